/*
 * Stand-in for the Alipay SDK's PayTask (Alipay is a billing service not rebuilt here). No payment
 * can be made, so every payment answers "not paid" (resultStatus 4000) in the SDK's result format.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Like the SDK, call it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
