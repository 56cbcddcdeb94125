/*
 * Shows the outcome of a payment flow, chosen from the "module" and "payCode" intent extras.
 * initToolbar reads the extras into mode, mPayCode, isSuccess and mUserLevel and picks the title.
 * initData fills the result panel from that same state, so initToolbar must have run before
 * initSuccessView calls initData. onClick, the back key and the toolbar back icon then decide
 * where to go next. The two listener fields are static, so they are shared by every instance and
 * last until they are replaced.
 */
package net.dortelio.colorgril;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.UserLevel;
import net.dortelio.colorgril.order.MerOrderActivity;
import net.dortelio.colorgril.order.ShopOrderActivity;

public class ResultActivity extends BaseActivity {

    /**
     * Holds the "module" extra, or -1 when it is absent. Only 124, 125 and 126 lead to any branch
     * below; any other value gets no title, no panel content and no right-button action.
     */
    private int mode;
    private String mPayCode;
    private boolean isSuccess;
    /**
     * For mode 125 the "data" extra is a JSON string. For modes 124 and 126 the same key holds a
     * boolean, read into isSuccess.
     */
    private String mIntentData;
    private UserLevel mUserLevel;
    /**
     * Set only through the static setters, and kept across activity instances until it is set
     * again.
     */
    private static OrderPayListen mOrderPayListen;
    private static UpgradeSuccessListen mUpgradeSuccessListen;
    //button
    private TextView mTvResultLeft;
    private TextView mTvResultRight;
    //购买成功之后显示文字
    private TextView mTvResultContent;
    private TextView mTvResult;
    private ImageView mIvResult;
    //线下显示
    private LinearLayout mLlOffline;
    //线上显示
    private LinearLayout mLlNoOffline;

    @Override
    public void initToolbar() {
        mode = getIntent().getIntExtra("module", -1);
        mPayCode = getIntent().getStringExtra("payCode");
        // A pay code that matches no case leaves the toolbar title unset and skips the branches
        // below.
        switch (mPayCode) {
            case "Offline":
                // For offline payment a successful order gets the pay_result_push title rather
                // than the order success title. Mode 125 uses that title whatever the outcome.
                if (mode == 124 || mode == 126) {
                    isSuccess = getIntent().getBooleanExtra("data", false);
                    if (isSuccess) {
                        InitToolbar(R.string.pay_result_push, true, true, false, 0, false, 0, false, false);
                    } else {
                        InitToolbar(R.string.order_pay_Fail, true, true, false, 0, false, 0, false, false);
                    }
                } else if (mode == 125) {
                    InitToolbar(R.string.pay_result_push, true, true, false, 0, false, 0, false, false);
                }
                break;
            case "FuYou":
            case "GhtNet":
            case "ALIPAY":
            case "BalanPay":
            case "WXPAY":
                if (mode == 124 || mode == 126) {
                    isSuccess = getIntent().getBooleanExtra("data", false);
                    if (isSuccess) {
                        InitToolbar(R.string.order_pay_success, true, true, false, 0, false, 0, false, false);
                    } else {
                        InitToolbar(R.string.order_pay_Fail, true, true, false, 0, false, 0, false, false);
                    }
                } else if (mode == 125) {
                    // Only this branch reads "data" as a string and parses it into a UserLevel.
                    // initData fills the content panel only when the result is non-null.
                    mIntentData = getIntent().getStringExtra("data");
                    mUserLevel = JSONObject.parseObject(mIntentData, UserLevel.class);
                    InitToolbar(R.string.upgrade_pay_success, true, true, false, 0, false, 0, false, false);
                }
                break;
        }
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_success;
    }

    @Override
    public void initSuccessView() {
        // Both panels are looked up here because initData chooses between them at run time.
        mLlNoOffline = (LinearLayout) findViewById(R.id.ll_no_offline);
        mLlOffline = (LinearLayout) findViewById(R.id.ll_offline);
        mIvResult = (ImageView) findViewById(R.id.iv_result);
        mTvResult = (TextView) findViewById(R.id.tv_result);
        mTvResultContent = (TextView) findViewById(R.id.tv_result_content);
        mTvResultLeft = (TextView) findViewById(R.id.tv_left_result);
        mTvResultRight = (TextView) findViewById(R.id.tv_right_result);
        mTvResultLeft.setOnClickListener(this);
        mTvResultRight.setOnClickListener(this);
        initData();
    }

    @Override
    public void initData() {
        // Offline success, and offline mode 125, show only mLlOffline with its layout-defined
        // content. Offline failure and every online code use mLlNoOffline, which is filled in code
        // below.
        switch (mPayCode) {
            case "Offline":
                if (mode == 124 || mode == 126) {
                    if (isSuccess) {
                        showView(mLlOffline);
                    } else {
                        showView(mLlNoOffline);
                        mIvResult.setImageResource(R.drawable.order_bedefeated_icon);
                        mTvResult.setText(R.string.order_pay_Fail);
                        mTvResultContent.setText(getString(R.string.order_pay_Fail_content));
                        mTvResultLeft.setText(getString(R.string.order_fail_result_left));
                        mTvResultRight.setText(getString(R.string.order_fail_result_right));
                    }
                } else if (mode == 125) {
                    showView(mLlOffline);
                }
                break;
            case "BalanPay":
            case "FuYou":
            case "GhtNet":
            case "ALIPAY":
            case "WXPAY":
                // All online pay codes share mLlNoOffline. Only the icon and the text differ
                // between success, failure and mode 125.
                showView(mLlNoOffline);
                if (mode == 124 || mode == 126) {
                    if (isSuccess) {
                        mIvResult.setImageResource(R.drawable.order_succeed_icon);
                        mTvResult.setText(R.string.order_pay_success);
                        mTvResultContent.setText(getString(R.string.order_pay_success_content));
                        // The left label here is the same string as in the failure case. onClick
                        // sends the left button to MainActivity in every mode.
                        mTvResultLeft.setText(getString(R.string.order_fail_result_left));
                        mTvResultRight.setText(getString(R.string.order_success_result_right));
                    } else {
                        mIvResult.setImageResource(R.drawable.order_bedefeated_icon);
                        mTvResult.setText(R.string.order_pay_Fail);
                        mTvResultContent.setText(getString(R.string.order_pay_Fail_content));
                        mTvResultLeft.setText(getString(R.string.order_fail_result_left));
                        mTvResultRight.setText(getString(R.string.order_fail_result_right));
                    }
                } else if (mode == 125) {
                    // If the UserLevel could not be parsed, the panel keeps whatever the layout
                    // defines.
                    if (mUserLevel != null) {
                        mIvResult.setImageResource(R.drawable.upgrade_succeed_icon);
                        mTvResult.setText(R.string.upgrade_pay_success);
                        // The format string gets two arguments, LevelName then Privilege, in that
                        // order.
                        mTvResultContent.setText(String.format(getString(R.string.upgrade_pay_success_content),
                                mUserLevel.LevelName, mUserLevel.Privilege));
                        mTvResultLeft.setText(getString(R.string.upgrade_result_left));
                        mTvResultRight.setText(getString(R.string.upgrade_result_right));
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The left button always opens MainActivity and does not finish this activity. The right
        // button's target depends on mode and isSuccess.
        switch (v.getId()) {
            case R.id.tv_left_result:
                //回到首页
                intent(ResultActivity.this, MainActivity.class);
                break;
            case R.id.tv_right_result:
                // On mode 124 the order list opens only on success, but the activity finishes
                // either way. Mode 126 behaves the same with MerOrderActivity and argument 3.
                if (mode == 124) {
                    //成功之后进入订单列表
                    if (isSuccess) {
                        intent(ResultActivity.this, ShopOrderActivity.class, 0);
                    }
                    finish();
                } else if (mode == 125) {
                    // In mode 125 the right button notifies the listener itself, because finish()
                    // does not pass through back().
                    if (mUpgradeSuccessListen != null) {
                        mUpgradeSuccessListen.upgradeSuccess();
                    }
                    finish();
                } else if (mode == 126) {
                    if (isSuccess) {
                        intent(ResultActivity.this, MerOrderActivity.class, 3);
                    }
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // back() runs before super, so the upgrade listener is notified before the activity
        // closes.
        back();
        super.onBackPressed();
    }

    //升级后返回时通知刷新
    void back() {
        // Only mode 125 notifies, and only when a listener has been registered.
        if (mode == 125 && mUpgradeSuccessListen != null) {
            mUpgradeSuccessListen.upgradeSuccess();
        }
    }

    @Override
    public void leftIvOnClick() {
        // The toolbar back icon gets the same notification as the hardware back key.
        back();
        super.leftIvOnClick();
    }

    public interface OrderPayListen {
        void orderPaySuccess();

        void orderPayFail();
    }

    public interface UpgradeSuccessListen {
        void upgradeSuccess();
    }

    public static void setOrderPaySuccessListen(OrderPayListen orderPayListen) {
        mOrderPayListen = orderPayListen;
    }

    public static void setUpgradeSuccessListen(UpgradeSuccessListen upgradeSuccessListen) {
        mUpgradeSuccessListen = upgradeSuccessListen;
    }
}
