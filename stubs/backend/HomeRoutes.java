/*
 * Part of the backend stand-in (see BackendServer): the Home tab: banners, recommendations, nearby sellers, locations, search, videos.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

class HomeRoutes {

    static void register(BackendServer s) {
        // 广告位：place 1 首页轮播, 7 左边大图, 8 右边两张小图
        s.route("BaseData", "BannersGet", req -> sorted(s.db.where("banners", "Place", req.str("place")), "SortId"));
        s.route("BaseData", "SearchHot", req -> sorted(s.db.where("hotSearch", "SType", req.str("stype")), "SortId"));
        s.route("Shop", "ProductRecommends", req -> {
            JSONArray out = new JSONArray();
            for (Object o : s.db.where("products", "Recommend", true)) {
                if (((JSONObject) o).getIntValue("Status") == 1) out.add(o);
            }
            return out;
        });
        // 商品搜索：key 可省略（全部在售商品）
        s.route("Shop", "Search", req -> {
            String key = req.str("key");
            JSONArray out = new JSONArray();
            for (Object o : s.db.list("products")) {
                JSONObject p = (JSONObject) o;
                if (p.getIntValue("Status") == 1 && contains(p.getString("ProductName"), key)) out.add(p);
            }
            return BackendServer.page(out, req.integer("pageIndex"), 10);
        });
        // 商家搜索：营业中和暂时休息的商家，距离(米)由坐标算出，近的在前
        s.route("Seller", "Search", req -> {
            double lng = req.dbl("longitude"), lat = req.dbl("latitude");
            String key = req.str("key");
            JSONArray out = new JSONArray();
            for (Object o : s.db.list("sellers")) {
                JSONObject seller = (JSONObject) o;
                int status = seller.getIntValue("Status");
                if ((status == 1 || status == 2) && (contains(seller.getString("SellerName"), key)
                        || contains(seller.getString("TradeName"), key))) {
                    JSONObject copy = (JSONObject) seller.clone();
                    copy.put("Distance", distance(lng, lat, seller.getDoubleValue("Longitude"), seller.getDoubleValue("Latitude")));
                    out.add(copy);
                }
            }
            out.sort(Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("Distance")));
            return BackendServer.page(out, req.integer("pageIndex"), 10);
        });
        s.route("User", "InterMessageCount", req -> {
            int count = 0;
            for (Object o : s.db.where("messages", "UserId", req.user().get("UserId"))) {
                if (!((JSONObject) o).getBooleanValue("IsRead")) count++;
            }
            return count;
        });
        // 商家用户返回店铺的位置和城市，其他用户返回最后提交的定位，没有时 Data 为空
        s.route("User", "LocationGet", req -> {
            Object userId = req.user().get("UserId");
            JSONObject seller = s.db.find("sellers", "UserId", userId);
            if (seller != null) {
                JSONObject city = s.db.find("regions", "Id", seller.getString("City"));
                JSONObject location = new JSONObject();
                location.put("UserId", userId);
                location.put("Address", city != null ? city.getString("Name") : seller.getString("AreaName"));
                location.put("Longitude", seller.getDoubleValue("Longitude"));
                location.put("Latitude", seller.getDoubleValue("Latitude"));
                location.put("ModifiedTime", seller.getLongValue("CreateTime"));
                return location;
            }
            return s.db.find("userLocations", "UserId", userId);
        });
        s.route("User", "LocationSubmit", req -> {
            Object userId = req.user().get("UserId");
            JSONObject location = s.db.find("userLocations", "UserId", userId);
            if (location == null) {
                location = s.db.insert("userLocations", new JSONObject());
                location.put("UserId", userId);
            }
            location.put("Address", req.str("address"));
            location.put("Longitude", req.dbl("longitude"));
            location.put("Latitude", req.dbl("latitude"));
            location.put("ModifiedTime", BackendServer.now());
            return true;
        });
        // 日记搜索：按内容，新的在前
        s.route("FriendCircle", "Search", req -> {
            String key = req.str("key");
            JSONArray out = new JSONArray();
            for (Object o : s.db.list("posts")) {
                JSONObject post = (JSONObject) o;
                if (contains(post.getString("Context"), key)) {
                    out.add(DiaryRoutes.withProduct(s, post));
                }
            }
            return BackendServer.page(BackendServer.newestFirst(out), req.integer("pageIndex"), 10);
        });
        s.route("FriendCircle", "Videos", req ->
                BackendServer.page(BackendServer.newestFirst(new JSONArray(s.db.list("videos"))), req.integer("pageIndex"), 10));
        s.route("FriendCircle", "Video", req -> {
            JSONObject video = s.db.find("videos", "VideoId", req.lng("videoId"));
            if (video == null) {
                throw new BackendServer.ApiException(1, "视频不存在");
            }
            return video;
        });
    }

    /** The list sorted by the (int) field, smallest first. */
    static JSONArray sorted(JSONArray list, String field) {
        list.sort(Comparator.comparingInt(o -> ((JSONObject) o).getIntValue(field)));
        return list;
    }

    /** An empty or missing key matches everything. */
    private static boolean contains(String text, String key) {
        return key == null || key.isEmpty() || (text != null && text.contains(key));
    }

    /** Great-circle distance in metres. */
    private static int distance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
