/*
 * Part of the backend stand-in (see BackendServer): the Personal tab: profile, passwords, addresses, bank cards, real-name check, balance and withdrawals.
 * Collections: addresses, banks (a user's cards), supportBanks (banks a card can be of), userReals
 * (real-name checks, Status 0 none / 1 in review / 2 passed / 3 rejected; a passed one is set by
 * editing the data, there is no review call), balanceDetails (changes of users.Balance), cashes
 * (withdrawals); object appVersion (the newest app, bean VersionInfo).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class PersonalRoutes {

    /** The fee of a withdrawal. */
    static final double CASH_FEE = 0.02;

    static void register(BackendServer s) {
        // 收货地址
        s.route("User", "AddressGet", req -> s.db.where("addresses", "UserId", req.user().get("UserId")));
        s.route("User", "AddressSubmit", req -> {
            JSONObject user = req.user();
            JSONObject data = JSON.parseObject(req.str("data"));
            if (isEmpty(data, "Consignee") || isEmpty(data, "Mobile") || isEmpty(data, "Address") || isEmpty(data, "Province")) {
                throw new BackendServer.ApiException(1, "收货地址不完整");
            }
            JSONObject address;
            if (data.getLongValue("AddressId") == 0) {
                address = new JSONObject();
                address.put("AddressId", s.db.nextId("addresses", "AddressId"));
                address.put("UserId", user.get("UserId"));
                address.put("IsDefault", s.db.where("addresses", "UserId", user.get("UserId")).isEmpty());
                s.db.insert("addresses", address);
            } else {
                address = req.own("addresses", "AddressId", data.getLongValue("AddressId"), "地址不存在");
            }
            for (String field : new String[]{"Consignee", "Mobile", "AddressPre", "Address", "Province", "City", "County"}) {
                address.put(field, data.get(field));
            }
            return true;
        });
        s.route("User", "AddressDelete", req -> {
            JSONObject user = req.user();
            JSONObject address = req.own("addresses", "AddressId", req.lng("addressId"), "地址不存在");
            s.db.list("addresses").remove(address);
            JSONArray rest = s.db.where("addresses", "UserId", user.get("UserId"));
            if (address.getBooleanValue("IsDefault") && !rest.isEmpty()) {
                rest.getJSONObject(0).put("IsDefault", true);
            }
            return true;
        });
        s.route("User", "DefaultAddressSet", req -> {
            JSONObject user = req.user();
            JSONObject address = req.own("addresses", "AddressId", req.lng("addressId"), "地址不存在");
            for (Object o : s.db.where("addresses", "UserId", user.get("UserId"))) {
                ((JSONObject) o).put("IsDefault", o == address);
            }
            return true;
        });

        // 银行卡
        s.route("User", "BanksGet", req -> BackendServer.page(s.db.where("banks", "UserId", req.user().get("UserId")), req.integer("pageIndex"), 10));
        s.route("User", "BanksSupport", req -> s.db.list("supportBanks"));
        s.route("User", "BankSubmit", req -> {
            JSONObject user = req.user();
            if (!user.getBooleanValue("IsReal")) {
                throw new BackendServer.ApiException(1, "请先完成实名认证");
            }
            JSONObject data = JSON.parseObject(req.str("data"));
            JSONObject kind = s.db.find("supportBanks", "BankNo", data.getString("BankNo"));
            if (kind == null) {
                throw new BackendServer.ApiException(1, "请选择银行");
            }
            if (isEmpty(data, "AccountName") || isEmpty(data, "AccountNo") || !data.getString("AccountNo").matches("[0-9]{12,19}")) {
                throw new BackendServer.ApiException(1, "银行卡号有误");
            }
            JSONObject bank;
            if (data.getLongValue("FlowId") == 0) {
                bank = new JSONObject();
                bank.put("FlowId", s.db.nextId("banks", "FlowId"));
                bank.put("UserId", user.get("UserId"));
                s.db.insert("banks", bank);
            } else {
                bank = req.own("banks", "FlowId", data.getLongValue("FlowId"), "银行卡不存在");
            }
            bank.putAll(kind);
            for (String field : new String[]{"AccountName", "AccountNo", "BankAddress", "CardType"}) {
                bank.put(field, data.get(field));
            }
            return true;
        });
        s.route("User", "BankDelete", req -> {
            JSONObject bank = req.own("banks", "FlowId", req.lng("bankId"), "银行卡不存在");
            return s.db.list("banks").remove(bank);
        });

        // 余额和提现
        s.route("User", "AllowCashAccount", req -> req.user().getDoubleValue("Balance"));
        s.route("User", "CashSubmit", req -> {
            JSONObject user = req.user();
            req.checkPayPsd(user);
            double amount = req.dbl("cashAmt");
            if (amount < 100 || amount % 100 != 0) {
                throw new BackendServer.ApiException(1, "提现金额须为100的整数倍");
            }
            if (amount > user.getDoubleValue("Balance")) {
                throw new BackendServer.ApiException(1, "余额不足");
            }
            JSONObject bank = req.own("banks", "FlowId", req.lng("bankId"), "银行卡不存在");
            JSONObject cash = new JSONObject();
            cash.put("FlowId", s.db.nextId("cashes", "FlowId"));
            cash.put("UserId", user.get("UserId"));
            cash.put("ApplyAmt", amount);
            cash.put("Poundage", BackendServer.money(amount * CASH_FEE));
            cash.put("PayAmt", BackendServer.money(amount - amount * CASH_FEE));
            for (String field : new String[]{"BankNo", "BankName", "AccountNo", "AccountName", "BankAddress"}) {
                cash.put(field, bank.get(field));
            }
            cash.put("Explain", "提现到" + bank.getString("BankName"));
            cash.put("ProcessFlag", 0);
            cash.put("TransferFlag", 0);
            cash.put("CreateTime", BackendServer.now());
            s.db.insert("cashes", cash);
            changeBalance(s, user, -amount, "提现");
            return true;
        });
        s.route("User", "BalanceDetail", req -> byDate(s, "balanceDetails", req));
        s.route("User", "CashDetail", req -> byDate(s, "cashes", req));

        // 密码
        s.route("User", "LogpsdChange", req -> changePassword(req.user(), "Password", req));
        s.route("User", "PaypsdChange", req -> changePassword(req.user(), "PayPsd", req));

        // 实名认证
        s.route("User", "RealCommit", req -> {
            JSONObject user = req.user();
            JSONObject real = s.db.find("userReals", "UserId", user.get("UserId"));
            if (real != null && (real.getIntValue("Status") == 1 || real.getIntValue("Status") == 2)) {
                throw new BackendServer.ApiException(1, "实名认证已提交");
            }
            JSONObject data = JSON.parseObject(req.str("data"));
            for (String field : new String[]{"CredName", "CredNo", "ValidityTime", "IssuingAuthority", "FrontPicture", "BackPicture"}) {
                if (isEmpty(data, field)) {
                    throw new BackendServer.ApiException(1, "实名认证资料不完整");
                }
            }
            if (real == null) {
                real = s.db.insert("userReals", new JSONObject());
            }
            real.putAll(data);
            real.put("UserId", user.get("UserId"));
            real.put("Status", 1);
            real.put("Explain", "");
            return true;
        });
        s.route("User", "RealRewrite", req -> {
            JSONObject real = s.db.find("userReals", "UserId", req.user().get("UserId"));
            if (real == null || real.getIntValue("Status") != 3) {
                throw new BackendServer.ApiException(1, "实名认证不是未通过状态");
            }
            real.put("Status", 0);
            return true;
        });

        // 资料
        s.route("User", "NickNameUpdate", req -> {
            String name = req.str("nickName");
            if (name == null || name.trim().isEmpty()) {
                throw new BackendServer.ApiException(1, "昵称不能为空");
            }
            req.user().put("UserName", name.trim());
            return true;
        });
        s.route("User", "HeadUrlUpdate", req -> {
            String url = req.str("headUrl");
            if (url == null || !url.startsWith(BackendServer.IMAGE_HOST)) {
                throw new BackendServer.ApiException(1, "头像地址有误");
            }
            req.user().put("HeadUrl", url);
            return true;
        });

        s.route("BaseData", "AppVerGet", req -> s.db.object("appVersion"));
        // 未读的互动消息数（FriendCircle/Notifies列出时标为已读）
        s.route("FriendCircle", "NotifyCount", req -> {
            int count = 0;
            for (Object o : s.db.where("notifies", "UserId", req.user().get("UserId"))) {
                if (!((JSONObject) o).getBooleanValue("ReadFlag")) count++;
            }
            return count;
        });
    }

    /**
     * Moves the user's balance by the amount (negative = out) and records it in balanceDetails.
     * For other areas too (e.g. paying with the balance).
     */
    static void changeBalance(BackendServer s, JSONObject user, double amount, String explain) {
        user.put("Balance", BackendServer.money(user.getDoubleValue("Balance") + amount));
        JSONObject detail = new JSONObject();
        detail.put("FlowId", s.db.nextId("balanceDetails", "FlowId"));
        detail.put("UserId", user.get("UserId"));
        detail.put("ChangeAmt", amount);
        detail.put("Explain", explain);
        detail.put("Status", 2);
        detail.put("CreateTime", BackendServer.now());
        s.db.insert("balanceDetails", detail);
    }

    private static Object changePassword(JSONObject user, String field, BackendServer.Req req) throws BackendServer.ApiException {
        String old = user.getString(field);
        if (old == null || old.isEmpty()) {
            throw new BackendServer.ApiException(1, "还未设置支付密码");
        }
        if (!old.equals(req.str("oldPsd"))) {
            throw new BackendServer.ApiException(1, "原密码错误");
        }
        String psd = req.str("newPsd");
        if (psd == null || psd.length() < 6) {
            throw new BackendServer.ApiException(1, "新密码格式不正确");
        }
        user.put(field, psd);
        return true;
    }

    /** The user's records, newest first, of one day (queryDate yyyyMMdd) if asked, a page of 10. */
    private static BackendServer.Reply byDate(BackendServer s, String collection, BackendServer.Req req) throws BackendServer.ApiException {
        String date = req.str("queryDate");
        JSONArray list = new JSONArray();
        for (Object o : s.db.where(collection, "UserId", req.user().get("UserId"))) {
            long time = ((JSONObject) o).getLongValue("CreateTime") * 1000L;
            if (date == null || date.equals(new SimpleDateFormat("yyyyMMdd").format(new Date(time)))) {
                list.add(o);
            }
        }
        return BackendServer.page(BackendServer.newestFirst(list), req.integer("pageIndex"), 10);
    }

    private static boolean isEmpty(JSONObject data, String field) {
        String v = data.getString(field);
        return v == null || v.trim().isEmpty();
    }
}
