/*
 * Builds xUtils RequestParams in two styles: a JSON request body, which is also logged through
 * ZLog.showPost, or a form body carrying the current sessionId from BeautyApplication.
 */
package net.dortelio.colorgril.xutils;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.utils.ZLog;

import org.xutils.http.RequestParams;

/**
 * 请求参数
 */
public class ParamsUtils {

    /**
     * POST：参数以JSON放在请求体中
     */
    public static RequestParams getPostJsonParams(JSONObject body, String url) {
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        // The body is turned into a string now, so later changes to the JSONObject do not reach
        // the request.
        params.setBodyContent(body.toJSONString());
        ZLog.showPost(url + " " + body.toJSONString());
        return params;
    }

    /**
     * 带上sessionId的参数
     */
    public static RequestParams getSessionParams(String url) {
        RequestParams params = new RequestParams(url);
        // The session id is read when the params are built, so params built before a login carry
        // the earlier value.
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        return params;
    }
}
