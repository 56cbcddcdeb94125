/*
 * Each call starts its own thread for the payment SDK's blocking pay call. The raw result string
 * is then posted back with runOnUiThread, so the listener runs on the UI thread and may update
 * views. The listener receives the string unparsed, tagged with PAY_TYPE_ALIPAY.
 */
package net.dortelio.colorgril.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：PayTask.pay要在子线程调用，结果（如 resultStatus={9000};result={...};memo={...}）
 * 回到主线程交给监听，用AlipayPayResult解析
 */
public class PayUtils {

    /**
     * 支付方式：支付宝
     */
    public static final int PAY_TYPE_ALIPAY = 1;

    public static void pay(final Activity activity, final String orderInfo, final PayResultLisentner lisentner) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(activity).pay(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lisentner.PayResult(result, PAY_TYPE_ALIPAY);
                    }
                });
            }
        }).start();
    }

    public interface PayResultLisentner {
        void PayResult(String result, int payType);
    }
}
