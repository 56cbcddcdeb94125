/*
 * Part of the backend stand-in (see BackendServer): sellers, their goods, reviews, albums, carts and orders.
 * Goods are in "goods" and "goodsKinds", reviews in "judges", albums in "sellerImages" {SellerId, ImageUrl},
 * a user's seller carts in "sellerCarts" {UserId, SellerId, GoodsId, Quantity}, favourite sellers in
 * "favSellers", seller orders in "orders" (Status 0 to pay, 1 to accept, 2 to receive, 3 finished).
 * Deductions when ordering: integral (VIP) from users.VipAccount, U (Fenxiao) from users.AgentAccount and
 * the balance from users.Balance, each 1 yuan for 1.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MerchantRoutes {

    static void register(BackendServer s) {
        s.route("Seller", "SellerGet", req -> seller(s, req.lng("sellerId")));
        s.route("Seller", "ClassGet", req -> s.db.where("goodsKinds", "SellerId", req.lng("sellerId")));
        s.route("Seller", "GoodsGet", req -> {
            JSONObject user = req.str("sessionId") == null ? null : req.user();
            JSONArray out = new JSONArray();
            for (Object o : s.db.where("goods", "SellerId", req.lng("sellerId"))) {
                JSONObject goods = (JSONObject) o;
                if (goods.getLongValue("ClassId") == req.lng("classId")) {
                    JSONObject copy = (JSONObject) goods.clone();
                    JSONObject line = user == null ? null : cartLine(s, user, goods.getLongValue("GoodsId"));
                    copy.put("CartNum", line == null ? 0 : line.getIntValue("Quantity"));
                    out.add(copy);
                }
            }
            return BackendServer.page(out, req.integer("pageIndex"), 10);
        });
        s.route("Seller", "JudgesGet", req -> {
            JSONArray judges = BackendServer.newestFirst(s.db.where("judges", "SellerId", req.lng("sellerId")));
            return BackendServer.page(judges, req.integer("pageIndex"), 10);
        });
        s.route("Seller", "ImagesGet", req -> {
            JSONArray urls = new JSONArray();
            for (Object o : s.db.where("sellerImages", "SellerId", req.lng("sellerId"))) {
                urls.add(((JSONObject) o).getString("ImageUrl"));
            }
            return urls;
        });

        s.route("User", "FavSellerStatus", req -> favourite(s, req.user(), req.lng("sellerId")) != null);
        s.route("User", "FavSellerAdd", req -> {
            JSONObject user = req.user();
            JSONObject seller = seller(s, req.lng("sellerId"));
            if (favourite(s, user, req.lng("sellerId")) == null) {
                JSONObject fav = new JSONObject();
                fav.put("UserId", user.get("UserId"));
                fav.put("SellerId", req.lng("sellerId"));
                fav.put("CreateTime", BackendServer.now());
                s.db.insert("favSellers", fav);
                seller.put("FavNum", seller.getLongValue("FavNum") + 1);
            }
            return true;
        });
        s.route("User", "FavSellerRemove", req -> {
            JSONObject fav = favourite(s, req.user(), req.lng("sellerId"));
            if (fav != null) {
                s.db.list("favSellers").remove(fav);
                JSONObject seller = seller(s, req.lng("sellerId"));
                seller.put("FavNum", Math.max(0, seller.getLongValue("FavNum") - 1));
            }
            return true;
        });
        s.route("User", "DefaultAddressGet", req -> {
            for (Object o : s.db.where("addresses", "UserId", req.user().get("UserId"))) {
                if (((JSONObject) o).getBooleanValue("IsDefault")) return o;
            }
            throw new BackendServer.ApiException(-1, "没有默认地址");
        });

        // A guest (no session at all) has an empty cart; an unknown session is refused as usual.
        s.route("Trade", "CartSumGet", req -> req.str("sessionId") == null || req.str("sessionId").isEmpty()
                ? cartSum(s, null, 0) : cartSum(s, req.user(), req.lng("sellerId")));
        s.route("Trade", "CartGet", req -> cartGoods(s, req.user(), req.lng("sellerId")));
        s.route("Trade", "CartAdd", req -> {
            JSONObject user = req.user();
            JSONObject goods = goods(s, req.lng("goodsId"));
            JSONObject line = cartLine(s, user, goods.getLongValue("GoodsId"));
            int quantity = line == null ? 0 : line.getIntValue("Quantity");
            if (quantity + 1 > goods.getIntValue("StockQty")) {
                throw new BackendServer.ApiException(1, "购买数量大于库存");
            }
            if (line == null) {
                line = new JSONObject();
                line.put("UserId", user.get("UserId"));
                line.put("SellerId", goods.get("SellerId"));
                line.put("GoodsId", goods.get("GoodsId"));
                s.db.insert("sellerCarts", line);
            }
            line.put("Quantity", quantity + 1);
            return cartSum(s, user, goods.getLongValue("SellerId"));
        });
        s.route("Trade", "CartSub", req -> {
            JSONObject user = req.user();
            JSONObject goods = goods(s, req.lng("goodsId"));
            JSONObject line = cartLine(s, user, goods.getLongValue("GoodsId"));
            if (line == null) {
                throw new BackendServer.ApiException(1, "购物车中没有该商品");
            }
            if (line.getIntValue("Quantity") <= 1) {
                s.db.list("sellerCarts").remove(line);
            } else {
                line.put("Quantity", line.getIntValue("Quantity") - 1);
            }
            return cartSum(s, user, goods.getLongValue("SellerId"));
        });
        s.route("Trade", "CartClear", req -> {
            s.db.list("sellerCarts").removeAll(cartLines(s, req.user(), req.lng("sellerId")));
            return true;
        });
        s.route("Trade", "OrderPreview", req -> preview(s, req.user(), seller(s, req.lng("sellerId"))));
        s.route("Trade", "OrderSubmit", req -> {
            JSONObject user = req.user();
            JSONObject seller = seller(s, req.lng("sellerId"));
            JSONObject preview = preview(s, user, seller);
            boolean deliver = req.integer("sendMode") == 1;
            if (deliver ? !seller.getBooleanValue("SupportDeliver") : !seller.getBooleanValue("SupportSince")) {
                throw new BackendServer.ApiException(1, deliver ? "该商家不支持配送" : "该商家不支持到店消费");
            }
            JSONObject address = null;
            if (req.lng("addressId") != 0) {
                address = req.own("addresses", "AddressId", req.lng("addressId"), "收货地址不存在");
            } else if (deliver) {
                throw new BackendServer.ApiException(1, "请选择收货地址");
            }
            boolean useVip = req.bool("useVip"), useFenxiao = req.bool("useFenxiao"), useBalance = req.bool("useBalance");
            if (useVip || useFenxiao || useBalance) {
                req.checkPayPsd(user);
            }
            double fees = deliver ? preview.getDoubleValue("PackageFee") + preview.getDoubleValue("DeliverFee") : 0;
            double total = BackendServer.money(preview.getDoubleValue("GoodsAmt") + fees);
            double left = total;
            if (useVip) left = deduct(s, user, "VipAccount", left);
            if (useFenxiao) left = deduct(s, user, "AgentAccount", left);
            if (useBalance) left = deduct(s, user, "Balance", left);
            for (Object o : preview.getJSONArray("Goods")) {
                JSONObject g = goods(s, ((JSONObject) o).getLongValue("GoodsId"));
                g.put("StockQty", g.getIntValue("StockQty") - ((JSONObject) o).getIntValue("Quantity"));
                g.put("SaleQty", g.getIntValue("SaleQty") + ((JSONObject) o).getIntValue("Quantity"));
            }
            s.db.list("sellerCarts").removeAll(cartLines(s, user, seller.getLongValue("SellerId")));

            JSONObject first = preview.getJSONArray("Goods").getJSONObject(0);
            JSONObject order = new JSONObject();
            order.put("OrderId", s.db.nextId("orders", "OrderId"));
            order.put("UserId", user.get("UserId"));
            order.put("SellerId", seller.get("SellerId"));
            order.put("SellerName", seller.get("SellerName"));
            order.put("Status", left > 0 ? 0 : 1);
            order.put("SendMode", deliver ? 1 : 0);
            order.put("GoodsAmt", preview.get("GoodsAmt"));
            order.put("PackageFee", deliver ? preview.get("PackageFee") : 0);
            order.put("DeliverFee", deliver ? preview.get("DeliverFee") : 0);
            order.put("TotalAmt", total);
            order.put("PayAmt", left);
            order.put("GoodsName", first.get("GoodsName"));
            order.put("GoodsImg", first.get("GoodsImg"));
            order.put("Quantity", preview.get("Quantity"));
            JSONArray lines = new JSONArray();
            for (Object o : preview.getJSONArray("Goods")) {
                JSONObject line = new JSONObject();
                for (String key : new String[]{"GoodsId", "GoodsName", "GoodsImg", "Price", "Quantity"}) {
                    line.put(key, ((JSONObject) o).get(key));
                }
                lines.add(line);
            }
            order.put("Goods", lines);
            order.put("ReceiverName", address == null ? user.get("UserName") : address.get("Consignee"));
            order.put("Mobile", address == null ? user.get("Mobile") : address.get("Mobile"));
            order.put("Address", address == null ? "" : address.getString("AddressPre") + " " + address.getString("Address"));
            order.put("UserExplain", req.str("userExplain") == null ? "" : req.str("userExplain"));
            order.put("PayCode", left > 0 ? "" : "BalanPay");
            order.put("CreateTime", BackendServer.now());
            order.put("PayTime", left > 0 ? 0 : BackendServer.now());
            order.put("SendTime", req.str("sendTime"));
            s.db.insert("orders", order);

            JSONObject detail = new JSONObject();
            for (String key : new String[]{"OrderId", "Quantity", "Goods", "TotalAmt", "GoodsAmt", "PackageFee", "DeliverFee", "PayAmt"}) {
                detail.put(key, order.get(key));
            }
            return detail;
        });
        s.route("Trade", "OrderOutline", req -> OrderRoutes.own(req, "orders"));
        s.route("Trade", "OrderJudge", req -> {
            JSONObject user = req.user();
            JSONObject order = OrderRoutes.own(req, "orders");
            if (order.getIntValue("Status") != 3) {
                throw new BackendServer.ApiException(1, "订单完成后才能评价");
            }
            if (order.getBooleanValue("IsJudged")) {
                throw new BackendServer.ApiException(1, "该订单已评价");
            }
            int level = (int) Math.round(req.dbl("judgeLevel"));
            if (level < 1 || level > 5) {
                throw new BackendServer.ApiException(1, "请选择评分");
            }
            JSONObject judge = new JSONObject();
            judge.put("SellerId", order.get("SellerId"));
            judge.put("OrderId", order.get("OrderId"));
            judge.put("UserId", user.get("UserId"));
            judge.put("UserName", user.get("UserName"));
            judge.put("HeadUrl", user.get("HeadUrl"));
            judge.put("JudgeLevel", level);
            judge.put("Content", req.str("content"));
            judge.put("IsAnonymous", req.bool("isAnonymous"));
            judge.put("CreateTime", BackendServer.now());
            s.db.insert("judges", judge);
            order.put("IsJudged", true);
            JSONObject seller = seller(s, order.getLongValue("SellerId"));
            double sum = 0;
            JSONArray judges = s.db.where("judges", "SellerId", seller.get("SellerId"));
            for (Object o : judges) sum += ((JSONObject) o).getDoubleValue("JudgeLevel");
            seller.put("JudgeLevel", BackendServer.money(sum / judges.size()));
            return true;
        });
    }

    private static JSONObject seller(BackendServer s, long sellerId) throws BackendServer.ApiException {
        JSONObject seller = s.db.find("sellers", "SellerId", sellerId);
        if (seller == null) {
            throw new BackendServer.ApiException(1, "商家不存在");
        }
        return seller;
    }

    private static JSONObject goods(BackendServer s, long goodsId) throws BackendServer.ApiException {
        JSONObject goods = s.db.find("goods", "GoodsId", goodsId);
        if (goods == null) {
            throw new BackendServer.ApiException(1, "商品不存在");
        }
        return goods;
    }

    private static JSONObject favourite(BackendServer s, JSONObject user, long sellerId) {
        for (Object o : s.db.where("favSellers", "UserId", user.get("UserId"))) {
            if (((JSONObject) o).getLongValue("SellerId") == sellerId) return (JSONObject) o;
        }
        return null;
    }

    private static JSONObject cartLine(BackendServer s, JSONObject user, long goodsId) {
        for (Object o : s.db.where("sellerCarts", "UserId", user.get("UserId"))) {
            if (((JSONObject) o).getLongValue("GoodsId") == goodsId) return (JSONObject) o;
        }
        return null;
    }

    private static JSONArray cartLines(BackendServer s, JSONObject user, long sellerId) {
        JSONArray out = new JSONArray();
        for (Object o : s.db.where("sellerCarts", "UserId", user.get("UserId"))) {
            if (((JSONObject) o).getLongValue("SellerId") == sellerId) out.add(o);
        }
        return out;
    }

    /** The cart's goods, each with its Quantity in the cart. */
    private static JSONArray cartGoods(BackendServer s, JSONObject user, long sellerId) throws BackendServer.ApiException {
        JSONArray out = new JSONArray();
        for (Object o : cartLines(s, user, sellerId)) {
            JSONObject copy = (JSONObject) goods(s, ((JSONObject) o).getLongValue("GoodsId")).clone();
            copy.put("Quantity", ((JSONObject) o).getIntValue("Quantity"));
            out.add(copy);
        }
        return out;
    }

    /** CartSum: goods amount and count, with the fees the seller charges for it. */
    private static JSONObject cartSum(BackendServer s, JSONObject user, long sellerId) throws BackendServer.ApiException {
        JSONObject sum = new JSONObject();
        double amount = 0;
        int quantity = 0;
        if (user != null) {
            for (Object o : cartGoods(s, user, sellerId)) {
                amount += ((JSONObject) o).getDoubleValue("Price") * ((JSONObject) o).getIntValue("Quantity");
                quantity += ((JSONObject) o).getIntValue("Quantity");
            }
        }
        sum.put("SumAmt", BackendServer.money(amount));
        sum.put("Quantity", quantity);
        JSONObject seller = user == null ? null : seller(s, sellerId);
        sum.put("PackageFee", quantity == 0 ? 0 : fee(seller, "PackageFee", "FullPackage", amount));
        sum.put("DeliverFee", quantity == 0 ? 0 : fee(seller, "DeliverFee", "FullDelivery", amount));
        return sum;
    }

    /** A fee of the seller, waived from its "full" amount on (0 = never waived). */
    private static double fee(JSONObject seller, String fee, String full, double amount) {
        double from = seller.getDoubleValue(full);
        return from > 0 && amount >= from ? 0 : seller.getDoubleValue(fee);
    }

    /**
     * OrderDetail of the seller cart: goods, amounts and fees (TotalAmt with delivery), what the
     * integral (VipPay/VipAmt, "1" = going to the shop) and U (FenxiaoConsume…, NoDeliver = going to
     * the shop) can take off, the balance (BalancePay) and what it can take off the delivery total
     * (BalanceAmt).
     */
    private static JSONObject preview(BackendServer s, JSONObject user, JSONObject seller) throws BackendServer.ApiException {
        JSONArray goods = cartGoods(s, user, seller.getLongValue("SellerId"));
        if (goods.isEmpty()) {
            throw new BackendServer.ApiException(1, "购物车是空的");
        }
        JSONObject sum = cartSum(s, user, seller.getLongValue("SellerId"));
        double goodsAmt = sum.getDoubleValue("SumAmt");
        double total = BackendServer.money(goodsAmt + sum.getDoubleValue("PackageFee") + sum.getDoubleValue("DeliverFee"));
        double vip = user.getDoubleValue("VipAccount"), u = user.getDoubleValue("AgentAccount");
        double balance = user.getDoubleValue("Balance");
        JSONObject detail = new JSONObject();
        detail.put("Goods", goods);
        detail.put("Quantity", sum.get("Quantity"));
        detail.put("GoodsAmt", goodsAmt);
        detail.put("PackageFee", sum.get("PackageFee"));
        detail.put("DeliverFee", sum.get("DeliverFee"));
        detail.put("TotalAmt", total);
        detail.put("PayAmt", total);
        detail.put("VipPay", Math.min(vip, total));
        detail.put("VipAmt", Math.min(vip, total));
        detail.put("VipPay1", Math.min(vip, goodsAmt));
        detail.put("VipAmt1", Math.min(vip, goodsAmt));
        detail.put("FenxiaoConsumePay", Math.min(u, total));
        detail.put("FenxiaoConsumeAmt", Math.min(u, total));
        detail.put("FenxiaoConsumePayNoDeliver", Math.min(u, goodsAmt));
        detail.put("FenxiaoConsumeAmtNoDeliver", Math.min(u, goodsAmt));
        detail.put("BalancePay", balance);
        detail.put("BalanceAmt", Math.min(balance, total));
        return detail;
    }

    /** Takes what the user's account (field) can pay off the amount; returns what is left. */
    private static double deduct(BackendServer s, JSONObject user, String field, double amount) {
        double paid = Math.min(user.getDoubleValue(field), amount);
        if ("Balance".equals(field)) {
            PersonalRoutes.changeBalance(s, user, -paid, "订单支付");
        } else {
            user.put(field, BackendServer.money(user.getDoubleValue(field) - paid));
        }
        return BackendServer.money(amount - paid);
    }
}
