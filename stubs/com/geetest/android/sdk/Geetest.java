/*
 * Stand-in for the Geetest captcha SDK's Geetest class (a sign-in service that can't be had here).
 * checkServer() asks the captcha URL (the backend's GeeValid) for a challenge, as the SDK does;
 * the answer's Data holds success, gt and challenge.
 */
package com.geetest.android.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.UUID;

public class Geetest {

    public interface GeetestListener {
        void readContentTimeout();

        void submitPostDataTimeout();
    }

    private final String captchaURL;
    private final String clientId = UUID.randomUUID().toString().replace("-", "");
    private int timeout = 5000;
    private GeetestListener listener;
    private volatile HttpURLConnection connection;
    private boolean success;
    private String gt, challenge;

    public Geetest(String captchaURL, String validateURL) {
        this.captchaURL = captchaURL;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setGeetestListener(GeetestListener listener) {
        this.listener = listener;
    }

    /** Fetches gt and challenge; false when the server can't be reached or refuses. */
    public boolean checkServer() {
        try {
            connection = (HttpURLConnection) new URL(captchaURL + "?clientId=" + clientId).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            JSONObject data = JSON.parseObject(out.toString("UTF-8")).getJSONObject("Data");
            if (data == null) return false;
            success = data.getIntValue("success") == 1;
            gt = data.getString("gt");
            challenge = data.getString("challenge");
            return true;
        } catch (SocketTimeoutException e) {
            if (listener != null) listener.readContentTimeout();
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            connection = null;
        }
    }

    public void cancelReadConnection() {
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    public boolean getSuccess() {
        return success;
    }

    public String getGt() {
        return gt;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getClientId() {
        return clientId;
    }
}
