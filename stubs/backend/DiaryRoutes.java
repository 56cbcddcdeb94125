/*
 * Part of the backend stand-in (see BackendServer): the diary: posts, replies, follows and likes.
 * Collections: posts (fields of bean FriendCircleInfo; ProductInfo is the product of ProductId,
 * Lauded/Followed are worked out per user),
 * replies (bean ReplyInfo), subReplies (bean SubReply; ReplyId = the reply answered), follows
 * {UserId, FollowUserId, CreateTime}, lauds {UserId, FlowId, CreateTime}. ReplyNum counts the
 * replies to the post itself. Following, liking and replying tell the other user (notifies).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

class DiaryRoutes {

    static void register(BackendServer s) {
        s.route("FriendCircle", "Hots", req ->
                BackendServer.page(view(s, req.userOrNull(), s.db.list("posts")), req.integer("pageIndex"), 10));
        s.route("FriendCircle", "FcByUser", req ->
                BackendServer.page(view(s, req.userOrNull(), s.db.where("posts", "UserId", req.lng("userId"))), req.integer("pageIndex"), 10));
        s.route("FriendCircle", "FullInfo", req -> {
            JSONObject post = post(s, req.lng("masterId"));
            JSONObject full = view(s, req.userOrNull(), post);
            JSONArray replys = newestFirst(s.db.where("replies", "MasterId", post.get("FlowId")));
            for (int i = 0; i < replys.size(); i++) {
                JSONObject reply = (JSONObject) replys.getJSONObject(i).clone();
                JSONArray subs = s.db.where("subReplies", "ReplyId", reply.get("FlowId"));
                subs.sort(Comparator.comparingLong(o -> ((JSONObject) o).getLongValue("FlowId")));
                reply.put("SubReplys", subs);
                replys.set(i, reply);
            }
            full.put("Replys", replys);
            return full;
        });
        s.route("FriendCircle", "Follow", req -> {
            JSONObject me = req.user();
            JSONObject other = s.db.find("users", "UserId", req.lng("userId"));
            if (other == null) {
                throw new BackendServer.ApiException(1, "用户不存在");
            }
            if (other == me) {
                throw new BackendServer.ApiException(1, "不能关注自己");
            }
            if (follows(s, me, other.getLongValue("UserId"))) {
                return false;
            }
            JSONObject follow = new JSONObject();
            follow.put("UserId", me.getLongValue("UserId"));
            follow.put("FollowUserId", other.getLongValue("UserId"));
            follow.put("CreateTime", BackendServer.now());
            s.db.insert("follows", follow);
            notify(s, me, other.getLongValue("UserId"), 0, 0, 0, "");
            return true;
        });
        s.route("FriendCircle", "FollowCancel", req -> {
            long me = req.user().getLongValue("UserId");
            long other = req.lng("userId");
            return s.db.list("follows").removeIf(o -> ((JSONObject) o).getLongValue("UserId") == me
                    && ((JSONObject) o).getLongValue("FollowUserId") == other);
        });
        s.route("FriendCircle", "Laud", req -> {
            JSONObject me = req.user();
            JSONObject post = post(s, req.lng("masterId"));
            if (lauded(s, me, post)) {
                return false;
            }
            JSONObject laud = new JSONObject();
            laud.put("UserId", me.getLongValue("UserId"));
            laud.put("FlowId", post.getLongValue("FlowId"));
            laud.put("CreateTime", BackendServer.now());
            s.db.insert("lauds", laud);
            post.put("LaudNum", post.getIntValue("LaudNum") + 1);
            notify(s, me, post.getLongValue("UserId"), 1, post.getLongValue("FlowId"), 0, "");
            return true;
        });
        s.route("FriendCircle", "LaudCancel", req -> {
            final long me = req.user().getLongValue("UserId");
            JSONObject post = post(s, req.lng("masterId"));
            final long flowId = post.getLongValue("FlowId");
            boolean removed = s.db.list("lauds").removeIf(o -> ((JSONObject) o).getLongValue("UserId") == me
                    && ((JSONObject) o).getLongValue("FlowId") == flowId);
            if (removed) {
                post.put("LaudNum", Math.max(0, post.getIntValue("LaudNum") - 1));
            }
            return removed;
        });
        s.route("FriendCircle", "Reply", req -> {
            JSONObject me = req.user();
            String context = req.str("context");
            if (context == null || context.trim().isEmpty()) {
                throw new BackendServer.ApiException(1, "请输入回复内容");
            }
            JSONObject post = post(s, req.lng("masterId"));
            long replyId = req.lng("replyId");
            JSONObject r = new JSONObject();
            r.put("MasterId", post.getLongValue("FlowId"));
            r.put("UserId", me.getLongValue("UserId"));
            r.put("UserName", me.getString("UserName"));
            r.put("Context", context);
            r.put("CreateTime", BackendServer.now());
            long toUser;
            if (replyId == 0) {
                r.put("FlowId", s.db.nextId("replies", "FlowId"));
                r.put("HeadUrl", me.getString("HeadUrl"));
                s.db.insert("replies", r);
                post.put("ReplyNum", post.getIntValue("ReplyNum") + 1);
                toUser = post.getLongValue("UserId");
            } else {
                JSONObject reply = s.db.find("replies", "FlowId", replyId);
                if (reply == null || reply.getLongValue("MasterId") != post.getLongValue("FlowId")) {
                    throw new BackendServer.ApiException(1, "评论不存在");
                }
                r.put("FlowId", s.db.nextId("subReplies", "FlowId"));
                r.put("ReplyId", replyId);
                s.db.insert("subReplies", r);
                toUser = reply.getLongValue("UserId");
            }
            notify(s, me, toUser, 2, post.getLongValue("FlowId"), replyId, context);
            return r.getLongValue("FlowId");
        });
        s.route("FriendCircle", "DeleteReply", req -> {
            JSONObject reply = own(s, req.user(), "replies", req.lng("replyId"));
            s.db.remove("replies", "FlowId", reply.get("FlowId"));
            s.db.remove("subReplies", "ReplyId", reply.get("FlowId"));
            JSONObject post = s.db.find("posts", "FlowId", reply.get("MasterId"));
            if (post != null) {
                post.put("ReplyNum", Math.max(0, post.getIntValue("ReplyNum") - 1));
            }
            return true;
        });
        s.route("FriendCircle", "DeleteSubReply", req -> {
            JSONObject sub = own(s, req.user(), "subReplies", req.lng("subReplyId"));
            return s.db.remove("subReplies", "FlowId", sub.get("FlowId"));
        });
        s.route("FriendCircle", "Publish", req -> {
            JSONObject me = req.user();
            String context = req.str("context");
            JSONArray images = req.json.getJSONArray("images");
            if ((context == null || context.trim().isEmpty()) && (images == null || images.isEmpty())) {
                throw new BackendServer.ApiException(1, "请输入内容或选择图片");
            }
            JSONObject product = null;
            if (req.str("productId") != null) {
                product = s.db.find("products", "ProductId", req.lng("productId"));
                if (product == null) {
                    throw new BackendServer.ApiException(1, "商品不存在");
                }
            }
            JSONObject post = new JSONObject();
            post.put("FlowId", s.db.nextId("posts", "FlowId"));
            post.put("UserId", me.getLongValue("UserId"));
            post.put("UserName", me.getString("UserName"));
            post.put("HeadUrl", me.getString("HeadUrl"));
            post.put("Context", context == null ? "" : context);
            post.put("Images", images == null ? new JSONArray() : images);
            post.put("ProductId", product == null ? 0 : product.getLongValue("ProductId"));
            post.put("LaudNum", 0);
            post.put("ReplyNum", 0);
            post.put("CreateTime", BackendServer.now());
            s.db.insert("posts", post);
            return post.getLongValue("FlowId");
        });
    }

    /** The posts as the user sees them, newest first. */
    private static JSONArray view(BackendServer s, JSONObject me, JSONArray posts) {
        JSONArray out = new JSONArray();
        for (Object o : newestFirst((JSONArray) posts.clone())) {
            out.add(view(s, me, (JSONObject) o));
        }
        return out;
    }

    /** A copy of the post with its product, its author's current name and head, and Lauded/Followed for the user. */
    private static JSONObject view(BackendServer s, JSONObject me, JSONObject post) {
        JSONObject r = withProduct(s, post);
        putUser(s, r, post.get("UserId"), "UserName", "HeadUrl");
        r.put("Lauded", me != null && lauded(s, me, post));
        r.put("Followed", me != null && follows(s, me, post.getLongValue("UserId")));
        return r;
    }

    /** A copy of the post with the product it names as ProductInfo. */
    static JSONObject withProduct(BackendServer s, JSONObject post) {
        JSONObject r = (JSONObject) post.clone();
        r.put("ProductInfo", s.db.find("products", "ProductId", post.get("ProductId")));
        return r;
    }

    /** Puts the user's current name and head into the record under the keys given (none if the user is gone). */
    static void putUser(BackendServer s, JSONObject record, Object userId, String nameKey, String headKey) {
        JSONObject user = s.db.find("users", "UserId", userId);
        if (user != null) {
            record.put(nameKey, user.get("UserName"));
            record.put(headKey, user.get("HeadUrl"));
        }
    }

    private static JSONObject post(BackendServer s, long flowId) throws BackendServer.ApiException {
        JSONObject post = s.db.find("posts", "FlowId", flowId);
        if (post == null) {
            throw new BackendServer.ApiException(1, "日记不存在");
        }
        return post;
    }

    /** The user's own record of the collection; someone else's can't be deleted. */
    private static JSONObject own(BackendServer s, JSONObject me, String name, long flowId) throws BackendServer.ApiException {
        JSONObject r = s.db.find(name, "FlowId", flowId);
        if (r == null) {
            throw new BackendServer.ApiException(1, "评论不存在");
        }
        if (r.getLongValue("UserId") != me.getLongValue("UserId")) {
            throw new BackendServer.ApiException(1, "只能删除自己的评论");
        }
        return r;
    }

    private static boolean lauded(BackendServer s, JSONObject me, JSONObject post) {
        for (Object o : s.db.where("lauds", "UserId", me.get("UserId"))) {
            if (((JSONObject) o).getLongValue("FlowId") == post.getLongValue("FlowId")) return true;
        }
        return false;
    }

    static boolean follows(BackendServer s, JSONObject me, long userId) {
        for (Object o : s.db.where("follows", "UserId", me.get("UserId"))) {
            if (((JSONObject) o).getLongValue("FollowUserId") == userId) return true;
        }
        return false;
    }

    /** Tells the user what another did: NotifyType 0 followed, 1 liked, 2 replied. */
    private static void notify(BackendServer s, JSONObject me, long userId, int type, long masterId, long replyId, String context) {
        if (userId == me.getLongValue("UserId")) return;
        JSONObject n = new JSONObject();
        n.put("FlowId", s.db.nextId("notifies", "FlowId"));
        n.put("UserId", userId);
        n.put("OperUserId", me.getLongValue("UserId"));
        n.put("NotifyType", type);
        n.put("MasterId", masterId);
        n.put("ReplyId", replyId);
        n.put("Context", context);
        n.put("ReadFlag", false);
        n.put("CreateTime", BackendServer.now());
        s.db.insert("notifies", n);
    }

    private static JSONArray newestFirst(JSONArray records) {
        records.sort(Comparator.comparingLong((Object o) -> -((JSONObject) o).getLongValue("CreateTime"))
                .thenComparingLong(o -> -((JSONObject) o).getLongValue("FlowId")));
        return records;
    }
}
