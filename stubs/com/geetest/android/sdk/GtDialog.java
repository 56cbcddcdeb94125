/*
 * Stand-in for the Geetest captcha SDK's GtDialog (a sign-in service that can't be had here).
 * Like the SDK's dialog it shows itself once its listener is set; the stand-in has no puzzle, so
 * when shown it reports ready and then a passed check with the challenge it was given.
 */
package com.geetest.android.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

public class GtDialog extends Dialog {

    public interface GtListener {
        void gtResult(boolean success, String result);

        void gtCallClose();

        void gtCallReady(Boolean status);

        void gtError();
    }

    private final String challenge;
    private GtListener listener;

    public GtDialog(Context context, int theme, String gt, String challenge, boolean success) {
        super(context, theme);
        this.challenge = challenge;
        TextView text = new TextView(context);
        text.setText("captcha");
        setContentView(text);
    }

    public void setGtListener(GtListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (listener == null) return;
        listener.gtCallReady(true);
        JSONObject result = new JSONObject();
        result.put("geetest_challenge", challenge);
        result.put("geetest_validate", Integer.toHexString(challenge.hashCode()));
        result.put("geetest_seccode", Integer.toHexString(challenge.hashCode()) + "|jordan");
        dismiss();
        listener.gtResult(true, result.toJSONString());
    }
}
