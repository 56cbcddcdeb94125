/*
 * Reads the server's reply envelope. A reply counts as successful when its integer ErrCode is 0
 * and Data is present. The Data array is returned as JSON text for the caller to parse.
 */
package net.dortelio.colorgril.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 返回数据的解析
 */
public class JsonUtils {

    /**
     * Data中的数组，没有时为"[]"
     */
    public static String parserJsonDataArray(JSONObject jo) {
        JSONArray array = jo.getJSONArray("Data");
        // A missing or null Data becomes "[]", so callers can always parse a list, possibly empty.
        return array == null ? "[]" : array.toJSONString();
    }

    /**
     * ErrCode为0且带有Data
     */
    public static boolean parseJsonSuccess(JSONObject jo) {
        // getIntValue yields 0 when ErrCode is absent, so a reply with Data but no ErrCode also
        // counts as success.
        return jo.getIntValue("ErrCode") == 0 && jo.get("Data") != null;
    }
}
