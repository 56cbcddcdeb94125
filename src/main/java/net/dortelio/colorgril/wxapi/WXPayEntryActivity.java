/*
 * Receives the WeChat pay SDK's callback intent and passes it to the SDK's handleIntent, which
 * dispatches to onReq or onResp. onResp sends the errCode on as a "WXPayResult" broadcast, and the
 * activity finishes straight after handling, so nothing is shown.
 */
package net.dortelio.colorgril.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付的结果页：微信支付完后打开它，它把结果以"WXPayResult"广播发给支付页（"data"为errCode：
 * 0成功，-1错误，-2取消），然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").handleIntent(getIntent(), this);
        // finish runs right after the intent is handled, so the page never stays on screen.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("WXPayResult");
        // Receivers of the "WXPayResult" action read the code as the int extra "data".
        intent.putExtra("data", resp.errCode);
        sendBroadcast(intent);
    }
}
