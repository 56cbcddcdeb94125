/*
 * Part of the backend stand-in (see BackendServer): orders and payment. Mall orders are in
 * "shopOrders" (Status 0 to pay, 1 to ship, 2 to receive, 3 finished, 4 cancelled; DistributorId is
 * the level-4 user who ships it), seller orders in "orders" (0 to pay, 1 to accept, 2 to receive,
 * 3 finished, 4 cancelled). Paying with the balance moves money and orders at once; the online pay
 * codes only hand out pay data (the billing services are not rebuilt, their stand-ins answer
 * unpaid); an offline payment is recorded in "offlinePays" and its transfer photos wait for review.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class OrderRoutes {

    static void register(BackendServer s) {
        s.route("Shop", "OrderOutlines", req -> {
            JSONArray mine = s.db.where("shopOrders", "UserId", req.user().get("UserId"));
            return BackendServer.page(outlines(mine, req.str("status"), null), req.integer("pageIndex"), 10);
        });
        s.route("Shop", "OrderInfo", req -> shopOrder(s, req));
        s.route("Shop", "OrderCancel", req -> cancel(s, req, "shopOrders"));
        s.route("Shop", "OrderConfirm", req -> confirm(s, req, "shopOrders"));
        s.route("Shop", "OrderLog", req -> {
            JSONObject order = shopOrder(s, req);
            JSONArray logs = new JSONArray(new ArrayList<>(logs(order)));
            Collections.reverse(logs);
            JSONObject log = new JSONObject();
            log.put("Status", order.getIntValue("Status") == 2 ? "运输中" : order.getIntValue("Status") == 3 ? "已签收" : "未发货");
            log.put("DeliverNo", order.getString("DeliverNo"));
            log.put("DeliverName", order.containsKey("DeliverName") ? order.getString("DeliverName") : "");
            log.put("LogisticsNo", order.getString("LogisticsNo"));
            log.put("LastTime", logs.isEmpty() ? 0 : logs.getJSONObject(0).getLongValue("CreateTime"));
            log.put("Logs", logs);
            return log;
        });
        s.route("Shop", "MyFxOrder", req -> {
            JSONObject user = req.user();
            if (user.getIntValue("LevelId") != 4) {
                throw new BackendServer.ApiException(1, "只有分销商可以查看分销订单");
            }
            JSONArray mine = s.db.where("shopOrders", "DistributorId", user.get("UserId"));
            return BackendServer.page(outlines(mine, req.str("status"), Arrays.asList("1", "2", "3")), req.integer("pageIndex"), 10);
        });
        s.route("Shop", "MyFxNot", req -> {
            JSONObject order = distributed(s, req);
            order.put("DistributorId", 0);
            log(order, "分销商拒绝发货，改由平台发货");
            return true;
        });
        s.route("Shop", "MyFxSend", req -> {
            JSONObject order = distributed(s, req);
            JSONObject deliver = s.db.find("delivers", "DeliverNo", req.str("deliverNo"));
            if (deliver == null) {
                throw new BackendServer.ApiException(1, "请选择物流公司");
            }
            String logisticsNo = req.str("logisticsNo");
            if (logisticsNo == null || logisticsNo.trim().isEmpty()) {
                throw new BackendServer.ApiException(1, "请输入物流单号");
            }
            order.put("Status", 2);
            order.put("SendTime", BackendServer.now());
            order.put("DeliverNo", deliver.getString("DeliverNo"));
            order.put("DeliverName", deliver.getString("DeliverName"));
            order.put("LogisticsNo", logisticsNo.trim());
            log(order, "已发货：" + deliver.getString("DeliverName") + " " + logisticsNo.trim());
            return true;
        });
        s.route("Shop", "Delivers", req -> s.db.where("delivers", "Status", 1));
        s.route("Shop", "OrderStatusCount", req -> statusCount(s, req, "shopOrders"));

        s.route("Trade", "OrdersGet", req -> {
            String status = req.str("status");
            String sendMode = req.str("sendMode");
            JSONArray list = new JSONArray();
            for (Object o : BackendServer.newestFirst(s.db.where("orders", "UserId", req.user().get("UserId")))) {
                JSONObject order = (JSONObject) o;
                if ((status == null || status.equals(order.getString("Status")))
                        && (sendMode == null || "-1".equals(sendMode) || sendMode.equals(order.getString("SendMode")))) {
                    list.add(order);
                }
            }
            return BackendServer.page(list, req.integer("pageIndex"), 10);
        });
        s.route("Trade", "OrderInfo", req -> own(req, "orders"));
        s.route("Trade", "OrderCancel", req -> cancel(s, req, "orders"));
        s.route("Trade", "OrderUserConfirm", req -> confirm(s, req, "orders"));
        s.route("Trade", "OrderStatusCount", req -> statusCount(s, req, "orders"));

        s.route("Pay", "PaymentValid", req -> {
            req.user();
            String busType = req.str("busType");
            JSONArray ways = new JSONArray();
            for (Object o : s.db.list("payWays")) {
                JSONObject way = (JSONObject) o;
                if (busType == null || way.getJSONArray("BusTypes").contains(Integer.parseInt(busType))) {
                    JSONObject copy = (JSONObject) way.clone();
                    copy.remove("BusTypes");
                    ways.add(copy);
                }
            }
            return ways;
        });
        s.route("Pay", "OrdersPay", req -> {
            JSONArray orders = new JSONArray();
            JSONArray ids = req.json.getJSONArray("orderIds");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                orders.add(unpaid(s, req, "shopOrders", ids.getLongValue(i)));
            }
            if (orders.isEmpty()) {
                throw new BackendServer.ApiException(1, "请选择要支付的订单");
            }
            return pay(s, req, orders, 3);
        });
        s.route("Pay", "OrderPayGet", req -> {
            JSONArray orders = new JSONArray();
            orders.add(unpaid(s, req, "orders", req.lng("orderId")));
            return pay(s, req, orders, 1);
        });
        s.route("Pay", "CompanyAccounts", req -> {
            req.user();
            return s.db.where("companyAccounts", "Status", 1);
        });
        s.route("Pay", "OfflinePaySubmit", req -> {
            JSONObject pay = s.db.find("offlinePays", "PayId", req.lng("payId"));
            if (pay == null || !same(pay, "UserId", req.user()) || pay.getIntValue("Status") != 0) {
                throw new BackendServer.ApiException(1, "支付单不存在或已提交");
            }
            JSONArray images = req.json.getJSONArray("images");
            if (images == null || images.isEmpty()) {
                throw new BackendServer.ApiException(1, "请上传转账凭证");
            }
            pay.put("ImageUrls", String.join(",", images.toJavaList(String.class)));
            pay.put("Status", 1);
            pay.put("SubmitTime", BackendServer.now());
            return true;
        });
    }

    private static boolean same(JSONObject record, String field, JSONObject user) {
        return user.getLongValue("UserId") == record.getLongValue(field);
    }

    /** Mall orders as list rows (ShopOrderOutline), with the status asked for or one of those allowed. */
    private static JSONArray outlines(JSONArray orders, String status, List<String> allowed) {
        JSONArray list = new JSONArray();
        for (Object o : BackendServer.newestFirst(orders)) {
            JSONObject order = (JSONObject) o;
            String st = order.getString("Status");
            if (status != null ? !status.equals(st) : allowed != null && !allowed.contains(st)) continue;
            JSONArray products = order.getJSONArray("Products");
            JSONObject row = new JSONObject();
            int quantity = 0;
            for (int i = 0; i < products.size(); i++) quantity += products.getJSONObject(i).getIntValue("Quantity");
            row.put("OrderId", order.get("OrderId"));
            row.put("ProductName", products.isEmpty() ? "" : products.getJSONObject(0).getString("ProductName"));
            row.put("ImageUrl", products.isEmpty() ? "" : products.getJSONObject(0).getString("ImageUrl"));
            row.put("Quantity", quantity);
            row.put("TotalAmt", order.get("TotalAmt"));
            row.put("PayAmt", order.get("PayAmt"));
            row.put("Status", order.get("Status"));
            row.put("CreateTime", order.get("CreateTime"));
            list.add(row);
        }
        return list;
    }

    /** The caller's own order of the collection. */
    static JSONObject own(BackendServer.Req req, String collection) throws BackendServer.ApiException {
        return req.own(collection, "OrderId", req.lng("orderId"), "订单不存在");
    }

    /** A mall order the caller bought or is to ship. */
    private static JSONObject shopOrder(BackendServer s, BackendServer.Req req) throws BackendServer.ApiException {
        JSONObject order = s.db.find("shopOrders", "OrderId", req.lng("orderId"));
        JSONObject user = req.user();
        if (order == null || !(same(order, "UserId", user) || same(order, "DistributorId", user))) {
            throw new BackendServer.ApiException(1, "订单不存在");
        }
        return order;
    }

    /** A paid mall order the caller (a level-4 user) is to ship. */
    private static JSONObject distributed(BackendServer s, BackendServer.Req req) throws BackendServer.ApiException {
        JSONObject order = s.db.find("shopOrders", "OrderId", req.lng("orderId"));
        if (order == null || !same(order, "DistributorId", req.user())) {
            throw new BackendServer.ApiException(1, "订单不存在");
        }
        if (order.getIntValue("Status") != 1) {
            throw new BackendServer.ApiException(1, "订单不是待发货状态");
        }
        return order;
    }

    private static JSONObject unpaid(BackendServer s, BackendServer.Req req, String collection, long orderId) throws BackendServer.ApiException {
        JSONObject order = s.db.find(collection, "OrderId", orderId);
        if (order == null || !same(order, "UserId", req.user()) || order.getIntValue("Status") != 0) {
            throw new BackendServer.ApiException(1, "订单不存在或已支付");
        }
        return order;
    }

    /** Cancels an order not yet shipped; a paid one gives its money back to the balance. */
    private static Object cancel(BackendServer s, BackendServer.Req req, String collection) throws BackendServer.ApiException {
        JSONObject order = own(req, collection);
        int status = order.getIntValue("Status");
        if (status != 0 && status != 1) {
            throw new BackendServer.ApiException(1, "订单当前状态不能取消");
        }
        if (status == 1) {
            PersonalRoutes.changeBalance(s, req.user(), order.getDoubleValue("PayAmt"), "订单取消退款");
        }
        order.put("Status", 4);
        log(order, "订单已取消");
        return true;
    }

    private static Object confirm(BackendServer s, BackendServer.Req req, String collection) throws BackendServer.ApiException {
        JSONObject order = own(req, collection);
        if (order.getIntValue("Status") != 2) {
            throw new BackendServer.ApiException(1, "订单当前状态不能确认收货");
        }
        order.put("Status", 3);
        order.put("ConfirmTime", BackendServer.now());
        log(order, "已确认收货");
        return true;
    }

    /** Counts of the caller's orders for each status asked for ("0,1,2"), in that order. */
    private static Object statusCount(BackendServer s, BackendServer.Req req, String collection) throws BackendServer.ApiException {
        JSONArray mine = s.db.where(collection, "UserId", req.user().get("UserId"));
        JSONArray counts = new JSONArray();
        for (String status : String.valueOf(req.str("status")).split(",")) {
            counts.add(count(mine, status.trim()));
        }
        return counts;
    }

    private static long count(JSONArray orders, String status) {
        long n = 0;
        for (Object o : orders) if (status.equals(((JSONObject) o).getString("Status"))) n++;
        return n;
    }

    /** Pays the orders with the pay code; busType 3 for mall orders, 1 for a seller order. */
    private static Object pay(BackendServer s, BackendServer.Req req, JSONArray orders, int busType) throws BackendServer.ApiException {
        JSONObject user = req.user();
        String payCode = String.valueOf(req.str("payCode"));
        double amount = 0;
        List<Object> ids = new ArrayList<>();
        for (Object o : orders) {
            amount = BackendServer.money(amount + ((JSONObject) o).getDoubleValue("PayAmt"));
            ids.add(((JSONObject) o).get("OrderId"));
        }
        if (!"BalanPay".equals(payCode)) {
            return payData(s, user, payCode, BackendServer.now() + "" + ids.get(0), amount, "订单支付", busType, "OrderIds", ids);
        }
        req.checkPayPsd(user);
        if (user.getDoubleValue("Balance") < amount) {
            throw new BackendServer.ApiException(1, "余额不足");
        }
        PersonalRoutes.changeBalance(s, user, -amount, "订单支付");
        for (Object o : orders) {
            JSONObject order = (JSONObject) o;
            order.put("Status", 1);
            order.put("PayTime", BackendServer.now());
            order.put("PayCode", payCode);
            log(order, "已付款（余额支付）");
        }
        return true;
    }

    /**
     * What a pay code other than the balance hands out for paying the amount: the online codes only
     * pay data; Offline records a payment in "offlinePays" (of busType, paying for what key names)
     * that waits for its transfer photos.
     */
    static Object payData(BackendServer s, JSONObject user, String payCode, String payNo, double amount, String subject,
                          int busType, String key, Object value) throws BackendServer.ApiException {
        switch (payCode) {
            case "ALIPAY":
                // Unlike an Alipay app payment string, which carries the merchant app id and a
                // signature over its fields, this stub returns only the pay number, amount and
                // subject, unsigned.
                return "out_trade_no=" + payNo + "&total_fee=" + amount + "&subject=" + subject;
            case "WXPAY":
                JSONObject wx = new JSONObject();
                // Unlike WeChat Pay, where the prepay id comes from WeChat's own order call and
                // the sign is computed over these fields, this stub fixes appid, partnerid and
                // sign and reuses the pay number as prepayid, so the app gets no payment it can
                // actually complete.
                wx.put("appid", "YOUR_WX_APP_ID");
                wx.put("partnerid", "stand-in");
                wx.put("prepayid", payNo);
                wx.put("noncestr", Long.toHexString(s.random.nextLong()));
                wx.put("timestamp", String.valueOf(BackendServer.now()));
                wx.put("sign", "stand-in");
                return wx;
            case "FuYou":
            case "GhtNet":
                return "http://api.example/Pay/WebPay?payNo=" + payNo + "&amount=" + amount;
            case "Offline":
                long payId = s.db.nextId("offlinePays", "PayId");
                JSONObject pay = new JSONObject();
                pay.put("PayId", payId);
                pay.put("BusId", payNo + payId);
                pay.put("ImageUrls", "");
                pay.put("UserId", user.get("UserId"));
                pay.put("BusType", busType);
                pay.put(key, value);
                pay.put("Amount", amount);
                pay.put("Status", 0);
                pay.put("CreateTime", BackendServer.now());
                s.db.insert("offlinePays", pay);
                JSONObject data = new JSONObject();
                data.put("PayId", payId);
                data.put("BusId", pay.get("BusId"));
                data.put("ImageUrls", "");
                return data;
            default:
                throw new BackendServer.ApiException(1, "不支持的支付方式");
        }
    }

    private static JSONArray logs(JSONObject order) {
        JSONArray logs = order.getJSONArray("Logs");
        if (logs == null) {
            logs = new JSONArray();
            order.put("Logs", logs);
        }
        return logs;
    }

    /** Adds an entry to the order's log (bean Logs), shown by the delivery tracking screen. */
    private static void log(JSONObject order, String explain) {
        JSONArray logs = logs(order);
        JSONObject log = new JSONObject();
        log.put("FlowId", logs.size() + 1);
        log.put("OrderId", order.get("OrderId"));
        log.put("CreateTime", BackendServer.now());
        log.put("OperName", "系统");
        log.put("Explain", explain);
        logs.add(log);
    }
}
