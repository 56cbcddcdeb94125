/*
 * Part of the backend stand-in (see BackendServer): accounts, sessions and the user's own record.
 */
package backend;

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
    }

    /** The user as the app sees it: without the passwords. */
    static JSONObject publicUser(JSONObject user) {
        JSONObject copy = (JSONObject) user.clone();
        copy.remove("Password");
        copy.remove("PayPsd");
        return copy;
    }
}
