/*
 * Part of the backend stand-in (see BackendServer): the mall: products, categories, favourites, the mall cart and mall orders.
 * Collections: products (core), shopClasses {ClassId, ParentId, ClassName, SortId}, productParams (bean
 * ShopProductExtend), productDescs {ProductId, Html}, favProducts {UserId, ProductId, CreateTime},
 * shopCarts {FlowId, UserId, ProductId, SkuId, Quantity, ModifiedTime}, orderPreviews (a checkout in
 * progress: {PreviewId, UserId, CartIds, Items [{ProductId, SkuId, Quantity}]}) and shopOrders, which
 * OrderSubmit creates (one per vendor; Status 0 to pay, or 1 when integral/balance paid it all).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MallRoutes {

    static void register(BackendServer s) {
        s.route("Shop", "ClassTree", req -> HomeRoutes.sorted((JSONArray) s.db.list("shopClasses").clone(), "SortId"));
        // 商品列表：分类（含子分类）、关键字，orderBy "sale" 销量从高到低，"price,a" 价格从低到高
        s.route("Shop", "Products", req -> {
            String classId = req.str("classId"), keyword = req.str("keyword"), orderBy = req.str("orderBy");
            List<Object> list = new ArrayList<>();
            for (Object o : s.db.list("products")) {
                JSONObject p = (JSONObject) o;
                if (p.getIntValue("Status") == 1 && inClass(s, p.getString("ClassId"), classId)
                        && (keyword == null || p.getString("ProductName").contains(keyword))) {
                    list.add(p);
                }
            }
            if ("sale".equals(orderBy)) {
                list.sort(Comparator.comparingInt(o -> -((JSONObject) o).getIntValue("SaleQty")));
            } else if ("price,a".equals(orderBy)) {
                list.sort(Comparator.comparingDouble(o -> ((JSONObject) o).getDoubleValue("SalePrice")));
            }
            return BackendServer.page(new JSONArray(list), req.integer("pageIndex"), 10);
        });
        s.route("Shop", "ProductGet", req -> product(s, req.lng("productId")));
        s.route("Shop", "ProductParams", req -> s.db.where("productParams", "ProductId", req.lng("productId")));
        s.route("Shop", "ProductDescribe", req -> {
            JSONObject desc = s.db.find("productDescs", "ProductId", req.lng("productId"));
            return desc == null ? "" : desc.getString("Html");
        });
        s.route("Shop", "ProductFavStatus", req -> fav(s, req.user(), req.lng("productId")) != null);
        s.route("Shop", "ProductFav", req -> {
            JSONObject user = req.user();
            JSONObject product = product(s, req.lng("productId"));
            JSONObject fav = fav(s, user, product.getLongValue("ProductId"));
            if (req.bool("fav") && fav == null) {
                fav = new JSONObject();
                fav.put("UserId", user.get("UserId"));
                fav.put("ProductId", product.get("ProductId"));
                fav.put("CreateTime", BackendServer.now());
                s.db.insert("favProducts", fav);
            } else if (!req.bool("fav") && fav != null) {
                s.db.list("favProducts").remove(fav);
            }
            return true;
        });

        s.route("Shop", "CartCount", req -> {
            int count = 0;
            for (Object o : s.db.where("shopCarts", "UserId", req.user().get("UserId"))) {
                count += ((JSONObject) o).getIntValue("Quantity");
            }
            return count;
        });
        s.route("Shop", "CartAdd", req -> {
            JSONObject user = req.user();
            JSONObject product = product(s, req.lng("productId"));
            if (product.getIntValue("Status") != 1) {
                throw new BackendServer.ApiException(1, "商品已下架");
            }
            JSONObject cart = cartItem(s, user, product.getLongValue("ProductId"), req.lng("skuId"));
            int quantity = cart == null ? 1 : cart.getIntValue("Quantity") + 1;
            if (quantity > product.getIntValue("StockQty")) {
                throw new BackendServer.ApiException(1, "库存不足");
            }
            if (cart == null) {
                cart = new JSONObject();
                cart.put("FlowId", s.db.nextId("shopCarts", "FlowId"));
                cart.put("UserId", user.get("UserId"));
                cart.put("ProductId", product.get("ProductId"));
                cart.put("SkuId", req.lng("skuId"));
                s.db.insert("shopCarts", cart);
            }
            cart.put("Quantity", quantity);
            cart.put("ModifiedTime", BackendServer.now());
            return quantity;
        });
        s.route("Shop", "CartSub", req -> {
            JSONObject cart = cartItem(s, req.user(), req.lng("productId"), req.lng("skuId"));
            if (cart == null) {
                throw new BackendServer.ApiException(1, "购物车中没有该商品");
            }
            cart.put("Quantity", Math.max(1, cart.getIntValue("Quantity") - 1));
            cart.put("ModifiedTime", BackendServer.now());
            return cart.getIntValue("Quantity");
        });
        // 购物车：按供应商分组，商品带上当前的价格、状态和库存
        s.route("Shop", "CartGet", req -> {
            Map<Long, JSONObject> groups = new LinkedHashMap<>();
            for (Object o : s.db.where("shopCarts", "UserId", req.user().get("UserId"))) {
                JSONObject cart = (JSONObject) o;
                JSONObject product = s.db.find("products", "ProductId", cart.get("ProductId"));
                if (product == null) continue;
                JSONObject item = (JSONObject) cart.clone();
                for (String key : new String[]{"VenderId", "VenderName", "ProductName", "ImageUrl", "SalePrice", "SourcePrice", "Status", "StockQty"}) {
                    item.put(key, product.get(key));
                }
                JSONObject group = groups.get(product.getLongValue("VenderId"));
                if (group == null) {
                    group = new JSONObject();
                    group.put("VenderId", product.get("VenderId"));
                    group.put("VenderName", product.get("VenderName"));
                    group.put("Products", new JSONArray());
                    groups.put(product.getLongValue("VenderId"), group);
                }
                group.getJSONArray("Products").add(item);
            }
            return new JSONArray(new ArrayList<Object>(groups.values()));
        });
        s.route("Shop", "CartsDelete", req -> {
            JSONObject user = req.user();
            JSONArray ids = req.json.getJSONArray("flowIds");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject cart = s.db.find("shopCarts", "FlowId", ids.getLongValue(i));
                if (cart != null && cart.getLongValue("UserId") == user.getLongValue("UserId")) {
                    s.db.list("shopCarts").remove(cart);
                }
            }
            return true;
        });

        // 结算预览：购物车中选中的商品
        s.route("Shop", "OrderPreview", req -> {
            JSONObject user = req.user();
            JSONArray ids = req.json.getJSONArray("cartIds");
            JSONArray items = new JSONArray();
            for (int i = 0; ids != null && i < ids.size(); i++) {
                items.add(req.own("shopCarts", "FlowId", ids.getLongValue(i), "购物车已变化，请刷新"));
            }
            if (items.isEmpty()) {
                throw new BackendServer.ApiException(1, "请选择要购买的商品");
            }
            return preview(s, user, ids, items, true);
        });
        // 立即购买：一件商品，不经过购物车
        s.route("Shop", "BuyNowPreview", req -> {
            JSONObject item = new JSONObject();
            item.put("ProductId", req.lng("productId"));
            item.put("SkuId", req.lng("skuId"));
            item.put("Quantity", Math.max(1, req.integer("quantity")));
            JSONArray items = new JSONArray();
            items.add(item);
            return preview(s, req.user(), new JSONArray(), items, true);
        });
        // 提交订单：每个供应商一单；用积分/余额抵扣时验证支付密码并扣除；买过的购物车商品移出购物车
        s.route("Shop", "OrderSubmit", req -> {
            JSONObject user = req.user();
            JSONObject preview = req.own("orderPreviews", "PreviewId", req.lng("previewId"), "订单已提交或已失效");
            JSONObject address = req.own("addresses", "AddressId", req.lng("addressId"), "请选择收货地址");
            JSONObject data = preview(s, user, preview.getJSONArray("CartIds"), preview.getJSONArray("Items"), false);
            double total = data.getDoubleValue("TotalAmt"), internal = 0;
            JSONArray pays = req.json.getJSONArray("internalPays");
            JSONArray used = new JSONArray();
            if (pays != null && !pays.isEmpty()) {
                req.checkPayPsd(user);
                for (Object o : pays) {
                    JSONObject pay = (JSONObject) o;
                    String field = "Balance".equals(pay.getString("PayCode")) ? "Balance" : "TotalIntegral";
                    double amt = BackendServer.money(Math.min(pay.getDoubleValue("UseAmt"), Math.min(user.getDoubleValue(field), total - internal)));
                    if (amt <= 0) continue;
                    if ("Balance".equals(field)) {
                        PersonalRoutes.changeBalance(s, user, -amt, "商城购物");
                    } else {
                        user.put(field, BackendServer.money(user.getDoubleValue(field) - amt));
                    }
                    internal = BackendServer.money(internal + amt);
                    JSONObject item = new JSONObject();
                    item.put("PayCode", pay.getString("PayCode"));
                    item.put("PayName", "Balance".equals(field) ? "余额" : "积分");
                    item.put("UseAmt", amt);
                    item.put("UseFlag", true);
                    used.add(item);
                }
            }
            // 抵扣依次摊到各个订单
            double left = internal, payAmt = 0;
            JSONArray orderIds = new JSONArray();
            for (Object o : data.getJSONArray("Orders")) {
                JSONObject order = (JSONObject) o;
                double share = Math.min(left, order.getDoubleValue("TotalAmt"));
                left = BackendServer.money(left - share);
                order.put("OrderId", s.db.nextId("shopOrders", "OrderId"));
                order.put("UserId", user.get("UserId"));
                order.put("PayAmt", BackendServer.money(order.getDoubleValue("TotalAmt") - share));
                order.put("Status", order.getDoubleValue("PayAmt") > 0 ? 0 : 1);
                order.put("PayTime", order.getIntValue("Status") == 1 ? BackendServer.now() : 0);
                order.put("PayCode", order.getIntValue("Status") == 1 ? "BalanPay" : "");
                order.put("Consignee", address.get("Consignee"));
                order.put("ReceiverMobile", address.get("Mobile"));
                order.put("Address", address.getString("AddressPre") + address.getString("Address"));
                order.put("InternalPayList", share > 0 ? used : new JSONArray());
                order.put("DistributorId", distributor(s, user));
                order.put("Logs", new JSONArray());
                for (Object g : order.getJSONArray("Products")) {
                    ((JSONObject) g).put("OrderId", order.get("OrderId"));
                    JSONObject product = s.db.find("products", "ProductId", ((JSONObject) g).get("ProductId"));
                    int quantity = ((JSONObject) g).getIntValue("Quantity");
                    product.put("StockQty", product.getIntValue("StockQty") - quantity);
                    product.put("SaleQty", product.getIntValue("SaleQty") + quantity);
                }
                s.db.insert("shopOrders", order);
                orderIds.add(order.get("OrderId"));
                payAmt = BackendServer.money(payAmt + order.getDoubleValue("PayAmt"));
            }
            for (Object id : preview.getJSONArray("CartIds")) {
                s.db.remove("shopCarts", "FlowId", id);
            }
            s.db.list("orderPreviews").remove(preview);
            JSONObject result = new JSONObject();
            result.put("PayAmt", payAmt);
            result.put("OrderIds", orderIds);
            return result;
        });
    }

    /**
     * Prices the items (current price and stock), one order per vendor, with the user's default
     * address and the integral/balance that can pay for it; with keep, stores it as a preview to submit.
     */
    private static JSONObject preview(BackendServer s, JSONObject user, JSONArray cartIds, JSONArray items, boolean keep) throws BackendServer.ApiException {
        Map<Long, JSONObject> orders = new LinkedHashMap<>();
        double goodsAmt = 0;
        int quantity = 0;
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            JSONObject product = product(s, item.getLongValue("ProductId"));
            int qty = item.getIntValue("Quantity");
            if (product.getIntValue("Status") != 1 || product.getIntValue("StockQty") < qty) {
                throw new BackendServer.ApiException(1, product.getString("ProductName") + " 库存不足");
            }
            JSONObject goods = new JSONObject();
            goods.put("FlowId", item.get("FlowId"));
            goods.put("ProductId", product.get("ProductId"));
            goods.put("SkuId", item.getLongValue("SkuId"));
            goods.put("ProductName", product.get("ProductName"));
            goods.put("ImageUrl", product.get("ImageUrl"));
            goods.put("SalePrice", product.get("SalePrice"));
            goods.put("SourcePrice", product.get("SourcePrice"));
            goods.put("Quantity", qty);
            JSONObject order = orders.get(product.getLongValue("VenderId"));
            if (order == null) {
                order = new JSONObject();
                order.put("VenderId", product.get("VenderId"));
                order.put("VenderName", product.get("VenderName"));
                order.put("PostFee", 0);
                order.put("GoodsAmt", 0);
                order.put("Products", new JSONArray());
                order.put("CreateTime", BackendServer.now());
                orders.put(product.getLongValue("VenderId"), order);
            }
            double amt = BackendServer.money(product.getDoubleValue("SalePrice") * qty);
            order.put("GoodsAmt", BackendServer.money(order.getDoubleValue("GoodsAmt") + amt));
            order.put("TotalAmt", order.getDoubleValue("GoodsAmt"));
            order.getJSONArray("Products").add(goods);
            goodsAmt = BackendServer.money(goodsAmt + amt);
            quantity += qty;
        }
        JSONObject address = null;
        for (Object o : s.db.where("addresses", "UserId", user.get("UserId"))) {
            if (address == null || ((JSONObject) o).getBooleanValue("IsDefault")) address = (JSONObject) o;
            if (address.getBooleanValue("IsDefault")) break;
        }
        JSONObject preview = new JSONObject();
        if (keep) {
            JSONObject stored = new JSONObject();
            stored.put("PreviewId", s.db.nextId("orderPreviews", "PreviewId"));
            stored.put("UserId", user.get("UserId"));
            stored.put("CartIds", cartIds);
            stored.put("Items", items);
            s.db.insert("orderPreviews", stored);
            preview.put("PreviewId", stored.get("PreviewId"));
        }
        preview.put("CartIds", cartIds);
        preview.put("GoodsAmt", goodsAmt);
        preview.put("PostFee", 0);
        preview.put("TotalAmt", goodsAmt);
        preview.put("PayAmt", goodsAmt);
        preview.put("Quantity", quantity);
        preview.put("Address", address);
        preview.put("Orders", new JSONArray(new ArrayList<Object>(orders.values())));
        JSONArray internal = new JSONArray();
        internal.add(internalItem("积分", "Integral", user.getDoubleValue("TotalIntegral"), goodsAmt));
        internal.add(internalItem("余额", "Balance", user.getDoubleValue("Balance"), goodsAmt));
        preview.put("InternalPayList", internal);
        return preview;
    }

    private static JSONObject internalItem(String name, String code, double balance, double total) {
        JSONObject item = new JSONObject();
        item.put("PayName", name);
        item.put("PayCode", code);
        item.put("Balance", balance);
        item.put("UseAmt", BackendServer.money(Math.min(balance, total)));
        item.put("UseNum", BackendServer.money(Math.min(balance, total)));
        item.put("UseFlag", false);
        return item;
    }

    /** The first level-4 user up the buyer's inviter chain ships the order (0: the platform). */
    private static long distributor(BackendServer s, JSONObject user) {
        JSONObject u = s.db.find("users", "UserId", user.getString("InviterId"));
        for (int i = 0; u != null && i < 10; i++) {
            if (u.getIntValue("LevelId") == 4) return u.getLongValue("UserId");
            u = s.db.find("users", "UserId", u.getString("InviterId"));
        }
        return 0;
    }

    private static JSONObject product(BackendServer s, long productId) throws BackendServer.ApiException {
        JSONObject product = s.db.find("products", "ProductId", productId);
        if (product == null) {
            throw new BackendServer.ApiException(1, "商品不存在");
        }
        return product;
    }

    /** The class or any class under it; no class (or "0") is every class. */
    private static boolean inClass(BackendServer s, String productClass, String classId) {
        if (classId == null || classId.isEmpty() || "0".equals(classId)) return true;
        for (JSONObject c = s.db.find("shopClasses", "ClassId", productClass); c != null; ) {
            if (classId.equals(c.getString("ClassId"))) return true;
            String parent = c.getString("ParentId");
            c = parent == null || parent.equals(c.getString("ClassId")) ? null : s.db.find("shopClasses", "ClassId", parent);
        }
        return false;
    }

    private static JSONObject fav(BackendServer s, JSONObject user, long productId) {
        for (Object o : s.db.where("favProducts", "UserId", user.get("UserId"))) {
            if (((JSONObject) o).getLongValue("ProductId") == productId) return (JSONObject) o;
        }
        return null;
    }

    private static JSONObject cartItem(BackendServer s, JSONObject user, long productId, long skuId) {
        for (Object o : s.db.where("shopCarts", "UserId", user.get("UserId"))) {
            JSONObject cart = (JSONObject) o;
            if (cart.getLongValue("ProductId") == productId && cart.getLongValue("SkuId") == skuId) return cart;
        }
        return null;
    }
}
