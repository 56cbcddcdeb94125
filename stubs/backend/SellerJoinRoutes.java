/*
 * Part of the backend stand-in (see BackendServer): becoming a seller: shop info, real name and licence, review state.
 *
 * An applicant's shop info is kept in "sellerInfos", the real name and licence in "sellerReals"
 * (both by UserId). The review state is sellerReals' CheckStatus, in SellerStatus' terms: 1 not yet
 * sent, 2 being checked, 0 passed, 3 rejected (Explain gives the reason). The reviewer decides by
 * setting CheckStatus (and Explain) on the record. A user who already has a shop in "sellers" has
 * passed.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

class SellerJoinRoutes {

    private static final String[] SHOP_FIELDS = {"SellerName", "SellerTel", "TradeType", "TradeName", "LocationAddress",
            "Latitude", "Longitude", "Address", "ShopPicture", "Province", "City", "County"};
    private static final String[] REAL_FIELDS = {"LegalName", "LegalNo", "LicenceName", "LicenceNo", "LegalFrontPicture",
            "LegalBackPicture", "LicencePicture", "ShopPicture"};

    static void register(BackendServer s) {
        s.route("BaseData", "TradesGet", req -> s.db.list("trades"));
        s.route("User", "SellerStatus", req -> status(s, req.user()));
        s.route("User", "SellerInfoGet", req -> {
            long userId = req.user().getLongValue("UserId");
            JSONObject shop = s.db.find("sellers", "UserId", userId);
            return shop != null ? shop : s.db.find("sellerInfos", "UserId", userId);
        });
        s.route("User", "SellerInfoUpdate", req -> {
            JSONObject user = editable(s, req);
            JSONObject data = req.json.getJSONObject("data");
            if (data == null || isEmpty(data, "SellerName") || isEmpty(data, "SellerTel")) {
                throw new BackendServer.ApiException(1, "请填写完整的店铺信息");
            }
            JSONObject info = record(s, "sellerInfos", user);
            for (String field : SHOP_FIELDS) {
                info.put(field, data.get(field));
            }
            info.put("TradeId", data.getIntValue("TradeType"));
            info.put("UserMobile", user.getString("Mobile"));
            info.put("AreaName", AccountRoutes.areaName(s, data.getString("Province"), data.getString("City"), data.getString("County")));
            return true;
        });
        s.route("User", "SellerRealGet", req -> {
            JSONObject real = s.db.find("sellerReals", "UserId", req.user().getLongValue("UserId"));
            return real != null ? real : new JSONObject();
        });
        s.route("User", "SellerRealUpdate", req -> {
            JSONObject user = editable(s, req);
            JSONObject data = req.json.getJSONObject("data");
            for (String field : REAL_FIELDS) {
                if (data == null || isEmpty(data, field)) {
                    throw new BackendServer.ApiException(1, "请填写完整的实名和执照信息");
                }
            }
            JSONObject real = record(s, "sellerReals", user);
            for (String field : REAL_FIELDS) {
                real.put(field, data.get(field));
            }
            return true;
        });
        s.route("User", "SellerInfoCommit", req -> {
            JSONObject user = editable(s, req);
            long userId = user.getLongValue("UserId");
            if (s.db.find("sellerInfos", "UserId", userId) == null) {
                throw new BackendServer.ApiException(1, "请先填写店铺信息");
            }
            JSONObject real = s.db.find("sellerReals", "UserId", userId);
            if (real == null || isEmpty(real, "LegalName")) {
                throw new BackendServer.ApiException(1, "请先填写实名和执照信息");
            }
            real.put("CheckStatus", 2);
            real.put("Explain", "");
            real.put("CreateTime", BackendServer.now());
            return true;
        });
        s.route("User", "SellerInfoRewrite", req -> {
            JSONObject user = req.user();
            if (status(s, user) != 3) {
                throw new BackendServer.ApiException(1, "资料未被驳回，不能重新填写");
            }
            s.db.find("sellerReals", "UserId", user.getLongValue("UserId")).put("CheckStatus", 1);
            return true;
        });
    }

    /** 0 passed, 1 not yet sent, 2 being checked, 3 rejected. */
    static int status(BackendServer s, JSONObject user) {
        long userId = user.getLongValue("UserId");
        if (s.db.find("sellers", "UserId", userId) != null) {
            return 0;
        }
        JSONObject real = s.db.find("sellerReals", "UserId", userId);
        return real == null || real.get("CheckStatus") == null ? 1 : real.getIntValue("CheckStatus");
    }

    /** The user, while the application can still be changed (not sent, or sent back). */
    private static JSONObject editable(BackendServer s, BackendServer.Req req) throws BackendServer.ApiException {
        JSONObject user = req.user();
        int status = status(s, user);
        if (status == 0 || status == 2) {
            throw new BackendServer.ApiException(1, status == 0 ? "您已是商家" : "资料审核中，不能修改");
        }
        return user;
    }

    private static JSONObject record(BackendServer s, String collection, JSONObject user) {
        JSONObject r = s.db.find(collection, "UserId", user.getLongValue("UserId"));
        if (r == null) {
            r = new JSONObject();
            r.put("UserId", user.getLongValue("UserId"));
            s.db.insert(collection, r);
        }
        return r;
    }

    private static boolean isEmpty(JSONObject o, String field) {
        return o.getString(field) == null || o.getString(field).isEmpty();
    }
}
