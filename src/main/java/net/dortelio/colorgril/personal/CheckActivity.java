/*
 * Shows the outcome of a registration review, where the "module" intent extra picks which of three
 * panels is visible. A passed review offers a button that only closes the screen. A rejected
 * review fetches the rejection reason from the server and offers a button to enter the data again.
 * That button posts the session id to the rewrite endpoint and, once the server accepts, opens
 * BaseInfoInfoActivity and closes this screen. Each request shows the wait dialog first and hides
 * it in the finished callback.
 */
package net.dortelio.colorgril.personal;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.RealInfo;
import net.dortelio.colorgril.weight.RegisterTimeLine;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class CheckActivity extends BaseActivity {

    /**
     * The values are not consecutive: 1 has no constant and no case below, so it falls to the
     * default branch like any other unknown mode.
     */
    public static final int MODE_PASS = 0;// 审核通过模式
    public static final int MODE_CHECK = 2;// 审核中模式
    public static final int MODE_UNPASS = 3;// 审核未通过模式
    /**
     * Read from the intent in initToolbar, which must run before initSuccessView because the panel
     * switch reads it.
     */
    public int mMode;

    @Override
    public void initToolbar() {
        // A missing extra yields -1, which matches no mode, so no panel or button is made visible.
        mMode = getIntent().getIntExtra("module", -1);
        InitToolbar(R.string.check, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.act_check;
    }

    @Override
    public void initSuccessView() {
        ((RegisterTimeLine)findViewById(R.id.rt)).setStep(3);
        // Only the branch for the current mode registers its button as a click target, so onClick
        // only ever sees the button that belongs to that mode.
        switch (mMode) {
            case MODE_PASS://审核通过模式
                findViewById(R.id.tv_next).setOnClickListener(this);
                findViewById(R.id.tv_next).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_pass).setVisibility(View.VISIBLE);
                break;
            case MODE_CHECK://审核中模式
                findViewById(R.id.ll_checking).setVisibility(View.VISIBLE);
                break;
            case MODE_UNPASS://审核不通过模式
                findViewById(R.id.ll_unpass).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_input_again).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_input_again).setOnClickListener(this);
                // The rejection reason is fetched only in the rejected mode, since the fail_reason
                // view lives in that panel.
                getRealInfo();
                break;

            default:
                break;
        }
    }

    @Override
    public void initData() {
    }


    /**
     * 实名认证信息查看
     */
    private void getRealInfo() {
        RequestParams rp = new RequestParams(ApiUser.realInfoGet());
        rp.addQueryStringParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        showWaitDialog();
        // The callback tag "SellerRealGet" is passed to WWXCallBack along with the request.
        x.http().get(rp, new WWXCallBack("SellerRealGet") {

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The response's "Data" object is re-serialised and then parsed into RealInfo, and
                // only its Explain field is shown as the failure reason.
                RealInfo info = JSON.parseObject(data.getJSONObject("Data").toJSONString(), RealInfo.class);
                if (info != null) {
                    ((TextView) findViewById(R.id.fail_reason)).setText(info.Explain);
                }
            }

            @Override
            public void onAfterFinished() {
                // Dismissing in the finished callback rather than the success callback keeps the
                // dialog from staying up when the request fails.
                dismissWaitDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_next:
                finish();
                break;
            case R.id.tv_input_again:
                showWaitDialog();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
                // Only the session id is sent, and the server decides which registration is
                // reopened for editing.
                x.http().post(ParamsUtils.getPostJsonParams(jsonObject, ApiUser.regInfoRewrite()), new WWXCallBack("SellerInfoRewrite") {
                    @Override
                    public void onAfterSuccessOk(JSONObject data) {
                        // The next screen is opened only after the server confirms, so a failed
                        // request leaves the user on this screen with the dialog dismissed.
                        intent(CheckActivity.this, BaseInfoInfoActivity.class);
                        finish();
                    }

                    @Override
                    public void onAfterFinished() {
                        dismissWaitDialog();
                    }
                });
            default:
                break;
        }

    }
}
