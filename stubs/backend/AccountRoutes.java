/*
 * Part of the backend stand-in (see BackendServer): accounts, sessions and the user's own record.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class AccountRoutes {

    static void register(BackendServer s) {
        s.route("User", "Login", req -> {
            JSONObject user = s.db.find("users", "Mobile", req.str("userName"));
            if (user == null || !user.getString("Password").equals(req.str("logPsd"))) {
                throw new BackendServer.ApiException(1, "账号或密码错误");
            }
            return s.login(user.getLongValue("UserId"));
        });
        s.route("User", "InfoGet", req -> publicUser(req.user()));
        s.route("User", "Logout", req -> {
            s.logout(req.str("sessionId"));
            return true;
        });
        s.route("User", "HavePaypsd", req -> !req.user().getString("PayPsd").isEmpty());
        s.route("User", "AccountGet", req -> {
            JSONObject user = req.user();
            JSONObject account = new JSONObject();
            account.put("UserId", user.getString("UserId"));
            account.put("Balance", user.getDoubleValue("Balance"));
            account.put("VipAccount", user.getDoubleValue("VipAccount"));
            account.put("AgentAccount", user.getDoubleValue("AgentAccount"));
            account.put("TotalIntegral", user.getDoubleValue("TotalIntegral"));
            account.put("TotalConsume", user.getDoubleValue("TotalConsume"));
            return account;
        });
        s.route("User", "RealGet", req -> {
            JSONObject real = s.db.find("userReals", "UserId", req.user().get("UserId"));
            if (real == null) {
                real = new JSONObject();
                real.put("Status", 0);
            }
            return real;
        });
        s.route("User", "UserLevels", req -> {
            JSONArray levels = new JSONArray();
            for (Object o : s.db.list("userLevels")) {
                JSONObject level = (JSONObject) ((JSONObject) o).clone();
                JSONArray products = new JSONArray();
                for (Object p : s.db.where("levelProducts", "LevelId", level.get("LevelId"))) {
                    products.add(s.db.find("products", "ProductId", ((JSONObject) p).get("ProductId")));
                }
                level.put("Products", products);
                levels.add(level);
            }
            return levels;
        });
        s.route("User", "UpImage", req -> {
            if (req.file == null || req.file.length == 0) {
                throw new BackendServer.ApiException(1, "没有收到图片");
            }
            return s.saveImage(req.file);
        });
        s.route("BaseData", "RegionsGet", req -> {
            String parentId = req.str("parentId");
            return s.db.where("regions", "ParentId", parentId == null || parentId.isEmpty() ? "0" : parentId);
        });
    }

    /** The user as the app sees it: without the passwords. */
    static JSONObject publicUser(JSONObject user) {
        JSONObject copy = (JSONObject) user.clone();
        copy.remove("Password");
        copy.remove("PayPsd");
        return copy;
    }
}
