/*
 * Runs the payment screen for three sources, chosen by the "module" extra: several orders (124), a
 * level upgrade (125) or one order (126). The mode sets which extras hold the amount and ids,
 * which list the presenter loads, and which presenter call a chosen pay way triggers. Each method
 * then opens a WeChat request, an Alipay call, an offline page or a web page. Every route ends in
 * paySuccess or payFail: the broadcast receiver handles WeChat, the Alipay listener handles
 * Alipay, and onActivityResult handles the pages. Balance payment adds a password check before the
 * order call.
 */
package net.dortelio.colorgril.order;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.ResultActivity;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.AccountInfo;
import net.dortelio.colorgril.bean.AlipayPayResult;
import net.dortelio.colorgril.bean.PayWay;
import net.dortelio.colorgril.bean.UserLevel;
import net.dortelio.colorgril.bean.WXPay;
import net.dortelio.colorgril.order.iview.IPayOrderV;
import net.dortelio.colorgril.order.presenter.PayOrderP;
import net.dortelio.colorgril.order.presenter.ipresenter.IPayOrderP;
import net.dortelio.colorgril.personal.PayPwdCodeActivity;
import net.dortelio.colorgril.personal.VerifyPwdActivity;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.PayUtils;
import net.dortelio.colorgril.utils.PublicWay;
import net.dortelio.colorgril.utils.WWToast;

/**
 * 订单支付
 */
public class PayOrdersActivity extends BaseActivity implements IPayOrderV {
    private IPayOrderP mPayOrderP;
    /**
     * Set from the intent in initToolbar. It is shown on screen and compared with the account
     * balance before a balance payment.
     */
    private double mPayAmt;
    private List<PayWay> mPayWays;
    private TextView mTvPayAmt; //支付金额
    private LinearLayout mLlPayType; // 支付方式容器
    /**
     * Holds the last tapped pay way. The balance branch of onActivityResult resends it after the
     * password check, and it is passed to the result screen.
     */
    private String mPayCode; // 支付方式
    private UserLevel mUserLevel;
    private AccountInfo mAccount;
    /**
     * 支付来源：124 多个订单，125 升级，126 单个订单
     */
    private int mode;
    public static final int REQUEST_CODE_OFFLINE_SELF = 10091;
    private static final int REQUEST_CODE_VERIFY_PWD = 994;
    /**
     * One Intent reused by both intent(...) helpers, so extras from an earlier call stay unless
     * overwritten.
     */
    private Intent mIntent;
    private String mIntentData;
    private IWXAPI wxapi;
    private long mSellerId;
    private long[] mOrderIds;
    private long mProductId;
    /**
     * Turns the "WXPayResult" broadcast into a result. An intent with no "data" extra reads as 0
     * and takes the success path. Codes other than 0, -1 and -2 are ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int errCode = intent.getIntExtra("data", 0);
            switch (errCode) {
                case 0:
                    paySuccess();
                    break;
                case -1: //错误
                    payFail();
                    break;
                case -2: //用户取消
                    payFail();
                    break;
            }
        }
    };
    private long mOrderId;

    @Override
    public void initToolbar() {
        // An unknown or missing mode (-1) matches no branch, so the amount stays 0 and no ids are
        // read.
        mode = getIntent().getIntExtra("module", -1);
        if (mode == 124) {
            mPayAmt = getIntent().getDoubleExtra("money", -1);
            mOrderIds = getIntent().getLongArrayExtra("orderId");
        } else if (mode == 125) {
            mIntentData = getIntent().getStringExtra("data");
            mSellerId = getIntent().getLongExtra("sellerId", -1);
            // The level JSON is kept as a string in mIntentData so paySuccess can hand it to the
            // result screen. The parsed level supplies both the price and the LevelId.
            mUserLevel = JSONObject.parseObject(mIntentData, UserLevel.class);
            mPayAmt = mUserLevel.Price;
        } else if (mode == 126) {
            mPayAmt = getIntent().getDoubleExtra("money", -1);
            mOrderId = getIntent().getLongExtra("orderId", -1);
        }
        InitToolbar(R.string.pay_type, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_pay_orders;
    }


    @Override
    public void initSuccessView() {
        mTvPayAmt = (TextView) findViewById(R.id.tv_price);
        mTvPayAmt.setText(MyViewUtils.numberFormatPrice(mPayAmt));
        mLlPayType = (LinearLayout) findViewById(R.id.ll_payway_container);
        initData();
    }

    @Override
    public void initData() {
        // Listens for the action named "WXPayResult". onDestroy unregisters it.
        IntentFilter intent = new IntentFilter("WXPayResult");
        registerReceiver(mReceiver, intent);
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxapi.registerApp("YOUR_WX_APP_ID");
        // The presenter is built on the first call and reused on later calls.
        mPayOrderP = mPayOrderP == null ? new PayOrderP(this) : mPayOrderP;
        // Maps the mode to the list type the presenter loads: 124→3, 125→7, 126→1. Any other mode
        // loads nothing, so no pay way rows appear.
        switch (mode) {
            case 124:
                mPayOrderP.InitData(3);
                break;
            case 125:
                mPayOrderP.InitData(7);
                break;
            case 126:
                mPayOrderP.InitData(1);
                break;
        }
    }


    @Override
    public void goPay(String payCode) {
        mPayCode = payCode;
        switch (payCode) {
            case "BalanPay":
                // A null account means the list call has not given one. That case is blocked the
                // same way as a low balance: with balance 50 and amount 80, the toast shows and no
                // request is made.
                if (mAccount == null || mAccount.Balance < mPayAmt) {
                    WWToast.showShort("余额不足，请选择其他支付方式");
                    return;
                }
                // A balance payment must pass the password flow first. See InitIsPwdSuccess and
                // the REQUEST_CODE_VERIFY_PWD branch of onActivityResult.
                mPayOrderP.doIsSetPwd();
                break;
            case "WXPAY":
            case "Offline":
            case "ALIPAY":
            case "FuYou":
            case "GhtNet":
                // These codes go straight to the presenter call for the mode. A code not listed in
                // the switch does nothing.
                if (mode == 124) {
                    mPayOrderP.goPay(mPayCode, mOrderIds);
                } else if (mode == 126) {
                    mPayOrderP.doOrderPayGet(mPayCode, mOrderId);
                } else if (mode == 125) {
                    mPayOrderP.goUpgradePay(mPayCode, mUserLevel.LevelId, mSellerId);
                }
                break;
        }
    }

    @Override
    public void InitIsPwdSuccess(boolean isHasPwd) {
        // The verified password comes back to onActivityResult under REQUEST_CODE_VERIFY_PWD.
        if (isHasPwd) {
            Intent intent = new Intent(this, VerifyPwdActivity.class);
            intent.putExtra("module", VerifyPwdActivity.MODE_NOMAL);
            startActivityForResult(intent, REQUEST_CODE_VERIFY_PWD);//验证交易密码
        } else {
            showCommonDialog(R.string.unset_psw_do_it, true, new CommonDialogListen() {
                @Override
                public void rightButtonClick() {
                    dismissCommonDialog();
                    //去设置交易密码
                    intent(PayOrdersActivity.this, PayPwdCodeActivity.class, 127);
                }
            });
        }
    }

    @Override
    public void InitPayListSuccess(List<PayWay> list, AccountInfo accountInfo) {
        // A null list is treated as empty, so the loop below simply adds no rows.
        mPayWays = list == null ? new ArrayList<PayWay>() : list;
        mAccount = accountInfo;
        // Old rows are removed first so that a reload does not add the same ways twice.
        mLlPayType.removeAllViews();
        for (int i = 0; i < mPayWays.size(); i++) {
            // Final so the click listener can capture it. Each row sends its own PayCode to goPay.
            final PayWay payWay = mPayWays.get(i);
            @SuppressLint("InflateParams") View view = View.inflate(this, R.layout.item_payway, null);
            view.setTag(i);
            TextView tvPayName = (TextView) view.findViewById(R.id.tv_payname);
            tvPayName.setText(payWay.PayName);
            ImageView ivIco = (ImageView) view.findViewById(R.id.iv_pay_pic);
            ImageUtils.setCommonImage(this, payWay.PayIco, ivIco);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goPay(payWay.PayCode);
                }
            });
            mLlPayType.addView(view);
        }
    }

    @Override
    public void paySuccess() {
        // The order modes pass a boolean true as "data", while the upgrade mode passes the level
        // JSON instead. The activity finishes in every mode, even one matching no case.
        switch (mode) {
            case 124:
                intent(PayOrdersActivity.this, ResultActivity.class, true, mPayCode, 124);
                break;
            case 126:
                intent(PayOrdersActivity.this, ResultActivity.class, true, mPayCode, 126);
                break;
            case 125:
                intent(PayOrdersActivity.this, ResultActivity.class, mIntentData, mPayCode, 125);
                break;

        }
        finish();
    }

    @Override
    public void payFail() {
        // Unlike paySuccess, this does not finish. The order modes open the failure result screen,
        // and the upgrade mode only shows a toast so the user can try another way.
        switch (mode) {
            case 124:
                intent(PayOrdersActivity.this, ResultActivity.class, false, mPayCode, 124);
                break;
            case 126:
                intent(PayOrdersActivity.this, ResultActivity.class, false, mPayCode, 126);
                break;
            case 125:
                WWToast.showShort(R.string.pay_fail);
                break;
        }
    }

    @Override
    public void WXPAYOrderSuccess(WXPay wxPay) {
        // Without the WeChat app installed, no request is sent and only a toast explains why.
        if (wxapi.isWXAppInstalled()) {
            PayReq req = new PayReq();
            req.appId = wxPay.appid;
            req.partnerId = wxPay.partnerid;
            req.prepayId = wxPay.prepayid;
            // The package value is the fixed string "Sign=WXPay". The other fields are copied as
            // given.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = wxPay.noncestr;
            req.timeStamp = wxPay.timestamp;
            req.sign = wxPay.sign;
            wxapi.sendReq(req);
        } else {
            WWToast.showShort(R.string.please_download_wx_app);
        }
    }

    @Override
    public void ALIPAYOrderSuccess(String data) {
        PayUtils.pay(PayOrdersActivity.this, data, new PayUtils.PayResultLisentner() {
            @Override
            public void PayResult(String result, int payType) {
                AlipayPayResult alipayPayResult = new AlipayPayResult(result);
                String resultStatus = alipayPayResult.getResultStatus();
                // The status is read from the result string. "9000" goes to paySuccess, "8000"
                // shows a still-confirming toast and closes the screen without a result page, and
                // any other status goes to payFail.
                if (TextUtils.equals(resultStatus, "9000")) {
                    paySuccess(); //成功
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        WWToast.showShort(R.string.pay_result_is_confirming);
                        finish();
                    } else {
                        //错误
                        payFail();
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The offline, GhtNet and FuYou pages all return under REQUEST_CODE_OFFLINE_SELF.
        // RESULT_OK counts as success, and any other code, including a back-press cancel, counts
        // as failure.
        switch (requestCode) {
            case REQUEST_CODE_OFFLINE_SELF:
                if (resultCode == RESULT_OK) {
                    paySuccess();
                } else {
                    payFail();
                }
                break;
            case REQUEST_CODE_VERIFY_PWD:
                // 余额支付：带上验证过的支付密码
                if (resultCode == RESULT_OK) {
                    // The password is stored on the presenter before the same order call is
                    // repeated with the saved mPayCode. Mode 125 sends nothing here.
                    mPayOrderP.setPayPsd(data.getStringExtra("data"));
                    if (mode == 124) {
                        mPayOrderP.goPay(mPayCode, mOrderIds);
                    } else if (mode == 126) {
                        mPayOrderP.doOrderPayGet(mPayCode, mOrderId);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void OfflinePAYInfoSuccess(String data) {
        // Passes the mode and the presenter's data on, and expects RESULT_OK back on success.
        intentForResult(PayOrdersActivity.this, OfflinePayActivity.class, REQUEST_CODE_OFFLINE_SELF, mode, data);
    }

    @Override
    public void GHTNETPAYInfoSuccess(String data) {
        // The web page's result returns under the same request code as offline payment.
        PublicWay.startWebViewActivityForResult(PayOrdersActivity.this, R.string.net_pay, data, 2, REQUEST_CODE_OFFLINE_SELF);

    }

    @Override
    public void FuYouPAYInfoSuccess(String data) {
        PublicWay.startWebViewActivityForResult(PayOrdersActivity.this, R.string.fuyou_pay, data, 2, REQUEST_CODE_OFFLINE_SELF);
    }


    @Override
    public void onBackPressed() {
        // Back and the toolbar's left icon share dialogTips.
        dialogTips();
    }

    private void dialogTips() {
        // The order modes ask for confirmation before leaving. The upgrade mode closes at once.
        if (mode == 124
                || mode == 126) {
            showCommonDialog(R.string.pay_order_tips, true, new CommonDialogListen() {
                @Override
                public void rightButtonClick() {
                    dismissCommonDialog();
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void leftIvOnClick() {
        dialogTips();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * The two overloads differ only in the type of the "data" extra: a boolean flag for orders, a
     * JSON string for upgrades.
     */
    private void intent(Context context, Class clazz, boolean data, String payCode, int mode) {
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("data", data);
        mIntent.putExtra("module", mode);
        mIntent.putExtra("payCode", payCode);
        mIntent.setClass(context, clazz);
        startActivity(mIntent);
    }

    private void intent(Context context, Class clazz, String data, String payCode, int mode) {
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("data", data);
        mIntent.putExtra("payCode", payCode);
        mIntent.putExtra("module", mode);
        mIntent.setClass(context, clazz);
        startActivity(mIntent);
    }

}
