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
        registerSignUp(s);
    }

    /** Login by SMS, registration, forgotten passwords, the captcha check and the plain pages. */
    static void registerSignUp(BackendServer s) {
        s.route("User", "GeeValid", req -> {
            JSONObject captcha = new JSONObject();
            captcha.put("ClientId", req.str("clientId"));
            captcha.put("Challenge", java.util.UUID.randomUUID().toString().replace("-", ""));
            s.db.insert("captchas", captcha);
            JSONObject data = new JSONObject();
            data.put("success", 1);
            data.put("gt", "gt-stand-in");
            data.put("challenge", captcha.get("Challenge"));
            return data;
        });
        s.route("User", "LoginSms", req -> {
            passCaptcha(s, req);
            if (s.db.find("users", "Mobile", req.str("mobile")) == null) {
                return new BackendServer.Reply(false).put("Message", "该手机号尚未注册");
            }
            s.sendSms(req.str("mobile"));
            return true;
        });
        s.route("User", "SmsLogin", req -> {
            JSONObject user = s.db.find("users", "Mobile", req.str("mobile"));
            if (user == null || !s.checkSms(req.str("mobile"), req.str("sms"))) {
                throw new BackendServer.ApiException(1, "验证码错误");
            }
            return s.login(user.getLongValue("UserId"));
        });
        s.route("User", "RegisterSms", req -> {
            passCaptcha(s, req);
            if (s.db.find("users", "Mobile", req.str("mobile")) != null) {
                return new BackendServer.Reply(false).put("Message", "该手机号已注册");
            }
            s.sendSms(req.str("mobile"));
            return true;
        });
        s.route("User", "Register", req -> {
            String mobile = req.str("mobile");
            if (s.db.find("users", "Mobile", mobile) != null) {
                throw new BackendServer.ApiException(1, "该手机号已注册");
            }
            JSONObject inviter = null;
            if (req.str("inviterNo") != null) {
                inviter = s.db.find("users", "InviterNo", req.str("inviterNo"));
                if (inviter == null) {
                    throw new BackendServer.ApiException(1, "推荐人不存在");
                }
            }
            if (!s.checkSms(mobile, req.str("code"))) {
                throw new BackendServer.ApiException(1, "验证码错误");
            }
            JSONObject user = new JSONObject();
            user.put("UserId", s.db.nextId("users", "UserId"));
            user.put("Mobile", mobile);
            user.put("Password", req.str("logpsd"));
            user.put("PayPsd", "");
            user.put("UserName", mobile.substring(0, 3) + "****" + mobile.substring(7));
            user.put("HeadUrl", "");
            user.put("InviterNo", mobile);
            user.put("InviterId", inviter == null ? "" : inviter.getString("UserId"));
            user.put("LevelId", 1);
            user.put("IsReal", false);
            user.put("IsSeller", false);
            user.put("IsAgent", false);
            user.put("Status", 1);
            user.put("Province", req.str("province"));
            user.put("City", req.str("city"));
            user.put("County", req.str("county"));
            user.put("AreaName", areaName(s, req.str("province"), req.str("city"), req.str("county")));
            user.put("CreateTime", BackendServer.now());
            user.put("Balance", 0);
            s.db.insert("users", user);
            return s.login(user.getLongValue("UserId"));
        });
        s.route("User", "LogPsdForgetSms", req -> {
            if (s.db.find("users", "Mobile", req.str("mobile")) == null) {
                throw new BackendServer.ApiException(1, "该手机号尚未注册");
            }
            s.sendSms(req.str("mobile"));
            return true;
        });
        s.route("User", "LogPsdForget", req -> {
            JSONObject user = s.db.find("users", "Mobile", req.str("mobile"));
            if (user == null || !s.checkSms(req.str("mobile"), req.str("code"))) {
                throw new BackendServer.ApiException(1, "验证码错误");
            }
            user.put("Password", req.str("newPsd"));
            return true;
        });
        s.route("User", "PaypsdForgetSms", req -> {
            s.sendSms(req.user().getString("Mobile"));
            return true;
        });
        s.route("User", "PaypsdForget", req -> {
            JSONObject user = req.user();
            if (!s.checkSms(user.getString("Mobile"), req.str("code"))) {
                throw new BackendServer.ApiException(1, "验证码错误");
            }
            user.put("PayPsd", req.str("newPsd"));
            return true;
        });
        s.route("Variable", "UserProtocol", req -> pageUrl(s, "/Page/UserProtocol.html"));
        s.route("Variable", "AboutUs", req -> pageUrl(s, "/Page/AboutUs.html"));
    }

    /** The captcha's challenge must be one GeeValid gave out; it is used up. */
    private static void passCaptcha(BackendServer s, BackendServer.Req req) throws BackendServer.ApiException {
        JSONObject captcha = s.db.find("captchas", "Challenge", req.str("challenge"));
        if (captcha == null || req.str("validate") == null || req.str("validate").isEmpty()) {
            throw new BackendServer.ApiException(1, "验证失败，请重试");
        }
        s.db.remove("captchas", "Challenge", req.str("challenge"));
    }

    private static String pageUrl(BackendServer s, String path) throws BackendServer.ApiException {
        if (s.db.page(path) == null) {
            throw new BackendServer.ApiException(1, "页面不存在");
        }
        return "http://api.example" + path;
    }

    /** "省 市 区" from region ids. */
    static String areaName(BackendServer s, String... ids) {
        StringBuilder name = new StringBuilder();
        for (String id : ids) {
            JSONObject region = s.db.find("regions", "Id", id);
            if (region != null) {
                name.append(name.length() > 0 ? " " : "").append(region.getString("Name"));
            }
        }
        return name.toString();
    }

    /** The user as the app sees it: without the passwords. */
    static JSONObject publicUser(JSONObject user) {
        JSONObject copy = (JSONObject) user.clone();
        copy.remove("Password");
        copy.remove("PayPsd");
        return copy;
    }
}
