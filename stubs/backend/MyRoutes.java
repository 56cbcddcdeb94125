/*
 * Part of the backend stand-in (see BackendServer): items, records, messages, follows, team, ranking and level upgrades.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

class MyRoutes {

    static void register(BackendServer s) {
        // 我的服务项 / 美容记录: collections userItems, itemRecs (fields of beans UserItem, ItemRec)
        s.route("User", "MyItem", req -> BackendServer.page(BackendServer.newestFirst(s.db.where("userItems", "UserId", req.user().get("UserId"))), req.integer("pageIndex"), 10));
        s.route("User", "MyItemRec", req -> {
            JSONArray recs = s.db.where("itemRecs", "UserId", req.user().get("UserId"));
            if (req.str("itemNo") != null) {
                recs.removeIf(r -> ((JSONObject) r).getLongValue("ItemNo") != req.lng("itemNo"));
            }
            return BackendServer.page(BackendServer.newestFirst(recs), req.integer("pageIndex"), 10);
        });
        // 消息: collection messages {MessageId, UserId, Title, Content, IsRead, CreateTime} as bean Message
        s.route("User", "InterMessage", req -> {
            JSONArray out = new JSONArray();
            for (Object o : BackendServer.newestFirst(s.db.where("messages", "UserId", req.user().get("UserId")))) {
                JSONObject m = (JSONObject) o;
                JSONObject msg = new JSONObject();
                msg.put("FlowId", m.get("MessageId"));
                msg.put("SendName", m.getString("Title"));
                msg.put("Content", m.getString("Content"));
                msg.put("ReadFlag", m.getBooleanValue("IsRead"));
                msg.put("CreateTime", m.get("CreateTime"));
                out.add(msg);
            }
            return BackendServer.page(out, req.integer("pageIndex"), 10);
        });
        s.route("User", "InterMessageRead", req -> {
            req.own("messages", "MessageId", req.lng("flowId"), "消息不存在").put("IsRead", true);
            return true;
        });
        // 关注的商家: collection favSellers {UserId, SellerId, CreateTime}
        s.route("User", "FavSellerGet", req -> {
            JSONArray out = new JSONArray();
            for (Object o : BackendServer.newestFirst(s.db.where("favSellers", "UserId", req.user().get("UserId")))) {
                JSONObject fav = (JSONObject) o;
                JSONObject seller = s.db.find("sellers", "SellerId", fav.get("SellerId"));
                if (seller == null) continue;
                JSONObject r = new JSONObject();
                r.put("SellerId", seller.get("SellerId"));
                r.put("SellerName", seller.get("SellerName"));
                r.put("ShopPicture", seller.get("ShopPicture"));
                r.put("JudgeLevel", seller.get("JudgeLevel"));
                r.put("CreateTime", fav.get("CreateTime"));
                out.add(r);
            }
            return BackendServer.page(out, req.integer("pageIndex"), 10);
        });
        // 收藏的商品: collection favProducts {UserId, ProductId, CreateTime}
        s.route("Shop", "Favorites", req -> {
            JSONArray out = new JSONArray();
            for (Object o : BackendServer.newestFirst(s.db.where("favProducts", "UserId", req.user().get("UserId")))) {
                JSONObject fav = (JSONObject) o;
                JSONObject product = s.db.find("products", "ProductId", fav.get("ProductId"));
                if (product == null) continue;
                JSONObject r = (JSONObject) product.clone();
                r.put("CreateTime", fav.get("CreateTime"));
                out.add(r);
            }
            return BackendServer.page(out, req.integer("pageIndex"), 10);
        });
        // 我关注的人: collection follows {UserId, FollowUserId, CreateTime}
        s.route("FriendCircle", "MyFollows", req -> {
            JSONArray out = new JSONArray();
            for (Object o : BackendServer.newestFirst(s.db.where("follows", "UserId", req.user().get("UserId")))) {
                JSONObject f = (JSONObject) o;
                JSONObject u = s.db.find("users", "UserId", f.get("FollowUserId"));
                if (u == null) continue;
                JSONObject r = new JSONObject();
                r.put("UserId", f.get("UserId"));
                r.put("FollowUserId", u.get("UserId"));
                r.put("FollowUserName", u.get("UserName"));
                r.put("FollowUserHead", u.get("HeadUrl"));
                r.put("CreateTime", f.get("CreateTime"));
                r.put("Followed", true);
                out.add(r);
            }
            return BackendServer.page(out, req.integer("pageIndex"), 10);
        });
        // 互动消息: collection notifies (fields of bean FriendCircleNotify; UserId = who is told,
        // OperUserId = who did it, MasterId = the post). Listing them marks them read.
        s.route("FriendCircle", "Notifies", req -> {
            JSONArray out = new JSONArray();
            for (Object o : BackendServer.newestFirst(s.db.where("notifies", "UserId", req.user().get("UserId")))) {
                JSONObject n = (JSONObject) o;
                JSONObject r = (JSONObject) n.clone();
                DiaryRoutes.putUser(s, r, n.get("OperUserId"), "OperUserName", "OperUserHead");
                JSONObject post = s.db.find("posts", "FlowId", n.get("MasterId"));
                if (post != null) {
                    JSONObject master = new JSONObject();
                    master.put("FlowId", post.get("FlowId"));
                    master.put("Context", post.get("Context"));
                    JSONArray images = post.getJSONArray("Images");
                    master.put("HeadUrl", images != null && !images.isEmpty() ? images.get(0) : post.get("HeadUrl"));
                    r.put("MasterInfo", master);
                }
                out.add(r);
                n.put("ReadFlag", true);
            }
            return BackendServer.page(out, req.integer("pageIndex"), 10);
        });
        // 我的团队: users whose InviterId is me; Message = my referrer's mobile
        s.route("User", "TeamsGet", req -> {
            JSONObject me = req.user();
            JSONArray team = new JSONArray();
            for (Object o : s.db.where("users", "InviterId", me.get("UserId"))) {
                JSONObject u = (JSONObject) o;
                JSONObject r = new JSONObject();
                r.put("UserId", u.get("UserId"));
                r.put("UserName", u.get("UserName"));
                r.put("Mobile", u.get("Mobile"));
                r.put("LevelId", u.get("LevelId"));
                r.put("RelLevel", 1);
                team.add(r);
            }
            JSONObject inviter = s.db.find("users", "UserId", me.getString("InviterId"));
            return BackendServer.page(team, req.integer("pageIndex"), 10).put("Message", inviter == null ? "" : inviter.getString("Mobile"));
        });
        s.route("User", "ChangeInviter", req -> {
            JSONObject me = req.user();
            if (s.db.find("users", "UserId", me.getString("InviterId")) != null) {
                throw new BackendServer.ApiException(1, "已设置推荐人");
            }
            JSONObject inviter = s.db.find("users", "InviterNo", req.str("inviterNo"));
            if (inviter == null) inviter = s.db.find("users", "Mobile", req.str("inviterNo"));
            if (inviter == null) {
                throw new BackendServer.ApiException(1, "推荐人不存在");
            }
            if (inviter == me) {
                throw new BackendServer.ApiException(1, "不能设置自己为推荐人");
            }
            me.put("InviterId", inviter.getString("UserId"));
            return inviter.getString("Mobile");
        });
        s.route("User", "UserLevelPay", req -> levelPay(s, req));
        // 团队排行: users by the size of their team; Followed for the logged-in user
        s.route("User", "TeamTop", req -> {
            JSONObject me = req.userOrNull();
            JSONArray tops = new JSONArray();
            for (Object o : s.db.list("users")) {
                JSONObject u = (JSONObject) o;
                int teamSum = s.db.where("users", "InviterId", u.get("UserId")).size();
                if (teamSum == 0) continue;
                JSONObject r = new JSONObject();
                r.put("UserId", u.get("UserId"));
                r.put("UserName", u.get("UserName"));
                r.put("HeadUrl", u.get("HeadUrl"));
                r.put("LevelId", u.get("LevelId"));
                r.put("TeamSum", teamSum);
                r.put("Followed", me != null && DiaryRoutes.follows(s, me, u.getLongValue("UserId")));
                tops.add(r);
            }
            tops.sort(Comparator.comparingLong(o -> -((JSONObject) o).getLongValue("TeamSum")));
            return BackendServer.page(tops, req.integer("pageIndex"), 10);
        });
    }

    /** 升级付款: the balance pays at once; offline waits for review (offlinePays); online codes only hand out pay data. */
    static Object levelPay(BackendServer s, BackendServer.Req req) throws BackendServer.ApiException {
        JSONObject user = req.user();
        JSONObject level = s.db.find("userLevels", "LevelId", req.integer("upLevel"));
        if (level == null || level.getIntValue("LevelId") <= user.getIntValue("LevelId")) {
            throw new BackendServer.ApiException(1, "请选择更高的等级");
        }
        double price = level.getDoubleValue("Price");
        String payCode = String.valueOf(req.str("payCode"));
        if (!"BalanPay".equals(payCode)) {
            return OrderRoutes.payData(s, user, payCode, BackendServer.now() + "L" + user.get("UserId"), price, "会员升级",
                    7, "UpLevel", level.get("LevelId"));
        }
        req.checkPayPsd(user);
        if (user.getDoubleValue("Balance") < price) {
            throw new BackendServer.ApiException(1, "余额不足");
        }
        PersonalRoutes.changeBalance(s, user, -price, "升级为" + level.getString("LevelName"));
        user.put("LevelId", level.getIntValue("LevelId"));
        return true;
    }
}
