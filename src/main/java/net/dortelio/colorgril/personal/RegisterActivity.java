/*
 * Drives the account registration screen, sending the typed phone, password, SMS code, referral
 * code and chosen region to RegisterP once the agreement box is checked. Requesting an SMS code
 * runs as a chain: the phone-length check, the READ_PHONE_STATE permission, a background
 * GtAppDlgTask server check, then a GtDialog. A successful GtDialog result is parsed in
 * sendMsgRequest and passed to registerSms, and GetCodeSuccess starts a 60-second resend
 * countdown. Every step of that chain shares the captcha and mGtAppDlgTask fields. The region
 * picker is filled through RegionP callbacks into RegionSuccess, and each wheel change reloads the
 * lower levels while the remembered wheel positions are restored.
 */
package net.dortelio.colorgril.personal;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.view.WheelOptions;
import com.geetest.android.sdk.Geetest;
import com.geetest.android.sdk.GtDialog;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.WebViewActivity;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.Region;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.common.IRegionP;
import net.dortelio.colorgril.common.IRegionV;
import net.dortelio.colorgril.common.RegionP;
import net.dortelio.colorgril.personal.IView.IRegisterV;
import net.dortelio.colorgril.personal.presenter.RegisterP;
import net.dortelio.colorgril.personal.presenter.ipresenter.IGetCodeP;
import net.dortelio.colorgril.personal.presenter.ipresenter.IRegisterP;
import net.dortelio.colorgril.utils.PermissionUtil;
import net.dortelio.colorgril.utils.WWToast;

public class RegisterActivity extends BaseActivity implements IRegisterV, IRegionV, WheelOptions.OnOptionSelectListener, PermissionUtil.PermissionCallbacks {
    private CheckBox mCbCheck;
    private EditText mEtPhone, mEtPwd, mEtCode, mEtRecommendCode;
    private TextView mTvDoCode, mTvAgreement, mTvToLLogin, mTvUsualArea;
    private ImageView mIvChangeType;
    /**
     * True while the password is masked; the eye icon in onClick flips it together with the input
     * type and the drawable.
     */
    private boolean isHintType = true;
    /**
     * 验证码倒计时动画
     */
    private ValueAnimator mValueAnimator;
    private IRegisterP mRegisterP;
    private IGetCodeP mGetCodeP;
    private IRegionP mRegionP;
    /**
     * Trimmed copies of the four inputs, refreshed by onTextChanged; each stays null until some
     * watched field has changed at least once.
     */
    private String mPhoneText, mCodeText, mRecommendCodeText, mPwdText;
    private OptionsPickerView mPvOptions;
    private List<Region> options1Items, options2Items , options3Items;
    /**
     * Region ids chosen in the picker; they stay null until a selection is confirmed, and
     * mCountyId becomes "0" when there is no third level.
     */
    private String mProvinceId,mCityId,mCountyId;
    @Override
    public void InitGee(){
        // mPhoneText is null when nothing was typed, which isEmpty also catches; the two length
        // tests together accept only exactly 11 characters, so "1380013800" (10 chars) is
        // rejected.
        if (TextUtils.isEmpty(mPhoneText) || mPhoneText.length()>11 || mPhoneText.length() < 11){
            WWToast.showShort(R.string.phone_num_error);
            return;
        }
        // The captcha flow starts directly only when the permission is already held; otherwise it
        // resumes from onPermissionsGranted after the system dialog.
        if (PermissionUtil.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)){
            startGeeTest();
        }else {
            // Request code 1111 travels through onRequestPermissionsResult into PermissionUtil,
            // which calls back onPermissionsGranted or onPermissionsDenied.
            PermissionUtil.requestPermissions(this, 1111, Manifest.permission.READ_PHONE_STATE);
        }
    }
    //获取极验验证信息
    @Override
    public void startGeeTest(){
        // A fresh task is created on every call because an AsyncTask instance can be executed only
        // once.
        mGtAppDlgTask = new GtAppDlgTask();
        mGtAppDlgTask.execute();
        // Showing a dialog on a finishing activity would fail, so the wait dialog and its cancel
        // hook are skipped in that case.
        if (!isFinishing()){
            showWaitDialog();
            mDialog_wait.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Only a running task needs stopping: the open captcha connection is closed
                    // first so the blocked read in checkServer returns, then the task is cancelled
                    // so onPostExecute will not open the captcha.
                    if (mGtAppDlgTask.getStatus() == AsyncTask.Status.RUNNING){
                        Log.i("async task", "status running");
                        captcha.cancelReadConnection();
                        mGtAppDlgTask.cancel(true);
                    } else {
                        Log.i("async task", "No thing happen");
                    }
                }
            });
        }
        // 设置获取这些参数的超时时间
        captcha.setTimeout(5000);
        captcha.setGeetestListener(new Geetest.GeetestListener() {
            @Override
            public void readContentTimeout() {
                mGtAppDlgTask.cancel(true);
                dismissWaitDialog();
                // The toast is posted through runOnUiThread here, while submitPostDataTimeout
                // shows its toast directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WWToast.showShort(R.string.get_params_time_out);
                    }
                });
            }

            @Override
            public void submitPostDataTimeout() {
                WWToast.showShort(R.string.commit_verify_time_out);
            }
        });
    }
    //正式打开极验验证
    @Override
    public void openGtTest(Context ctx, String geetestId, String resultChallenge, boolean resultSuccess) {
        GtDialog dialog = new GtDialog(ctx, R.style.DialogStyle, geetestId, resultChallenge, resultSuccess);
        // 设置dialog消失的监听
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // 设置获取验证结果的监听
        dialog.setGtListener(new GtDialog.GtListener() {

            @Override
            public void gtResult(boolean success, String result) {
                // On success the result string is the JSON that sendMsgRequest reads; any failure
                // cancels the task and only shows a toast.
                if (success) {
                    // 成功的回调
                    sendMsgRequest(result);
                } else {
                    mGtAppDlgTask.cancel(true);
                    WWToast.showShort(R.string.verify_fail);
                }
            }

            @Override
            public void gtCallClose() {

            }

            @Override
            public void gtCallReady(Boolean status) {
                dismissWaitDialog();
                if (!status){
                    mGtAppDlgTask.cancel(true);
                    WWToast.showShort(R.string.verify_load_time_out);
                }
            }

            @Override
            public void gtError() {
                dismissWaitDialog();
                mGtAppDlgTask.cancel(true);
                WWToast.showShort(R.string.error_happen);
            }
        });
    }
    /**
     * Created once with the activity and shared by the task, the listeners and sendMsgRequest,
     * which reads its client id; both constructor arguments are the same getGeeValid() value.
     */
    private Geetest captcha = new Geetest(ApiUser.getGeeValid(),ApiUser.getGeeValid());
    private GtAppDlgTask mGtAppDlgTask;
    // 异步任务来请求数据
    class GtAppDlgTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // 请求captcha服务器获取flag和challenge
            return captcha.checkServer();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // 打开滑动验证码; getSuccess() false opens it in the captcha's failback mode
                openGtTest(RegisterActivity.this, captcha.getGt(), captcha.getChallenge(), captcha.getSuccess());
            } else {
                dismissWaitDialog();
                WWToast.showShort(R.string.server_exception);
            }
        }
    }

    /**
     * These three fields remember the wheel positions across region reloads so RegionSuccess can
     * put the wheels back where the user left them.
     */
    private int provincePosion;//保存上一次所选省份位置
    private int cityPosion;//保存上一次所选城市位置
    private boolean isCityChange;//城市是否改变

    @Override
    public void initToolbar() {
        InitToolbar(R.string.register_account, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initSuccessView() {
        mCbCheck = (CheckBox) findViewById(R.id.cb_agreement);
        mEtPhone = (EditText) findViewById(R.id.et_register_mobile);
        mEtPwd = (EditText) findViewById(R.id.et_register_pwd);
        mEtCode = (EditText) findViewById(R.id.et_register_code);
        mEtRecommendCode = (EditText) findViewById(R.id.et_recommend_code);


        // The activity itself is the watcher for all four fields, so any edit triggers
        // onTextChanged, which re-reads every field.
        mEtPhone.addTextChangedListener(this);
        mEtPwd.addTextChangedListener(this);
        mEtCode.addTextChangedListener(this);
        mEtRecommendCode.addTextChangedListener(this);
        mTvDoCode = (TextView) findViewById(R.id.tv_register_do_code);
        mTvDoCode.setOnClickListener(this);
        mTvAgreement = (TextView) findViewById(R.id.tv_register_agreement);
        mTvToLLogin = (TextView) findViewById(R.id.tv_to_login);
        mIvChangeType = (ImageView) findViewById(R.id.iv_register_pwd_type);
        mIvChangeType.setImageResource(R.drawable.login_password_hide_icon);
        mIvChangeType.setOnClickListener(this);
        findViewById(R.id.tv_register_sure).setOnClickListener(this);
        mTvUsualArea = (TextView) findViewById(R.id.tv_usual_area);
        mTvUsualArea.setOnClickListener(this);
        doArticle();
        doToLogin();
        initData();

    }

    @Override
    public void initData() {
        mRegisterP = new RegisterP(this);
        options1Items = new ArrayList<>();
        options2Items = new ArrayList<>();
        options3Items = new ArrayList<>();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_usual_area:
                InitRegion();
                break;
            case R.id.iv_register_pwd_type:
                if (isHintType) {
                    isHintType = false;
                    // Android input type 144 is the visible-password text variation, which shows
                    // the characters; 129 (text class plus password variation) masks them again.
                    mEtPwd.setInputType(144);
                    mIvChangeType.setImageResource(R.drawable.login_password_show_icon);
                } else {
                    isHintType = true;
                    mEtPwd.setInputType(129);
                    mIvChangeType.setImageResource(R.drawable.login_password_hide_icon);
                }
                break;
            case R.id.tv_register_do_code:
                InitGee();
                break;
            case R.id.tv_register_sure:
                // Registration is blocked until the agreement box is checked; the other fields are
                // passed as captured, including null for fields never edited.
                if (!mCbCheck.isChecked()) {
                    WWToast.showShort(getString(R.string.please_check_agreement));
                    return;
                }
                mRegisterP.doRegister(mTvUsualArea.getText().toString(),mPhoneText,mPwdText,mCodeText,mRecommendCodeText,mProvinceId,mCityId,mCountyId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Re-reading all four fields on any change keeps every cached string in step with its
        // field, whichever field fired the event.
        mPhoneText = mEtPhone.getText().toString().trim();
        mCodeText = mEtCode.getText().toString().trim();
        mRecommendCodeText = mEtRecommendCode.getText().toString().trim();
        mPwdText = mEtPwd.getText().toString().trim();
    }

    @Override
    public void GetCodeSuccess() {
        mTvDoCode.setEnabled(false);
        WWToast.showShort(R.string.send_success);
        // Counts 60 down to 0 over 60000 ms with a linear interpolator, so about one unit per
        // second; after 15 s the label reads "45秒后重发".
        ValueAnimator valueAnimator = ValueAnimator.ofInt(60, 0);
        valueAnimator.setDuration(60000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTvDoCode.setText(animation.getAnimatedValue() + "秒后重发");
                // Only the final frame reaches 0, and that frame re-enables the button and
                // restores its original label.
                if ((int) animation.getAnimatedValue() == 0) {
                    mTvDoCode.setEnabled(true);
                    mTvDoCode.setText(R.string.do_code);
                }
            }
        });
        valueAnimator.start();
        // Kept so onDestroy can cancel a countdown still running and stop it updating the view.
        mValueAnimator = valueAnimator;
    }

    @Override
    public void GetCodeError() {
        // Re-enables the button so the user can request a code again after a failed send.
        mTvDoCode.setEnabled(true);
    }

    @Override
    public void InitRegisterProtocolSuccess(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", url);
        // The title is passed as a string resource id, not as text.
        intent.putExtra("title", R.string.register_protocol);
        intent.putExtra("module", 1);
        startActivity(intent);
    }

    @Override
    public void UerInfoSuccess(User user) {

    }

    void doArticle() {
        // The clickable span covers the last 9 characters of tv_agreement2, so that string must be
        // at least 9 characters long. A click asks the presenter for the protocol URL, which comes
        // back through InitRegisterProtocolSuccess.
        SpannableString spanText = new SpannableString(getString(R.string.tv_agreement2));
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(RegisterActivity.this, R.color.main_color));
                ds.setUnderlineText(true);
                ds.bgColor = ContextCompat.getColor(RegisterActivity.this, android.R.color.transparent);
            }

            @Override
            public void onClick(View widget) {
                mRegisterP.getRegisterProtocolUrl();
            }
        }, spanText.length() - 9, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAgreement.setText(spanText);
        // LinkMovementMethod is needed for the ClickableSpan to receive touches; without it the
        // text only looks like a link.
        mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    void doToLogin() {
        SpannableString spanText = new SpannableString(getString(R.string.have_username_login));
        // The span covers the last 4 characters of have_username_login, and clicking it just
        // closes this screen.
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(RegisterActivity.this, R.color.main_color));
                ds.setUnderlineText(true);
                ds.bgColor = ContextCompat.getColor(RegisterActivity.this, android.R.color.transparent);
            }

            @Override
            public void onClick(View widget) {
                finish();
            }
        }, spanText.length() - 4, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvToLLogin.setText(spanText);
        mTvToLLogin.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void InitRegisterSuccess() {
        intent(this,MainActivity.class);

    }

    @Override
    public void InitRegion() {
        // The presenter is created once and reused; the positions are reset so the first load
        // opens the picker at the top entries.
        mRegionP = (mRegionP == null) ? new RegionP(this) : mRegionP;
        provincePosion = 0;
        cityPosion = 0;
        isCityChange = false;
        mRegionP.doRegion(null, 0, 0);
    }

    @Override
    public void RegionSuccess(List<Region> options1, List<Region> options2, List<Region> options3) {
        // The lists are stored in fields so the confirm listener and
        // onOption1Select/onOption2Select index the latest loaded levels.
        options1Items = options1;
        options2Items = options2;
        options3Items = options3;
        // The picker is built only on the first load; later loads reuse it and restore the
        // remembered wheel positions.
        if (mPvOptions == null) {
            mPvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    String region = "";
                    // Each level is added only if its list is non-empty. With picks 0, 2 and 1 the
                    // text becomes "province city county", each part followed by its id. When a
                    // list is empty, mProvinceId or mCityId keeps its previous value, while the
                    // county id falls back to "0".
                    if (options1Items != null && options1Items.size() > 0) {
                        region = region + options1Items.get(options1).Name;
                        mProvinceId = options1Items.get(options1).Id;
                    }
                    if (options2Items != null && options2Items.size() > 0) {
                        region = region + " " + options2Items.get(options2).Name;
                        mCityId = options2Items.get(options2).Id;
                    }
                    if (options3Items != null && options3Items.size() > 0) {
                        region = region + " " + options3Items.get(options3).Name;
                        mCountyId = options3Items.get(options3).Id;
                    }else{
                        mCountyId = "0";
                    }
                    mTvUsualArea.setText(region);
                }
            })
                    .setDividerColor(ContextCompat.getColor(this, R.color.main_line_color))
                    .setTextColorCenter(ContextCompat.getColor(this, R.color.main_jet_black))
                    .setTextColorOut(ContextCompat.getColor(this, R.color.address_color))
                    .setCancelColor(ContextCompat.getColor(this, R.color.main_color))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.main_color))
                    .setTitleBgColor(ContextCompat.getColor(this, R.color.white))
                    .setBgColor(ContextCompat.getColor(this, R.color.white))
                    .setContentTextSize(16)
                    .setSubCalSize(16)
                    .build();
            // Passing this as the listener routes wheel scrolls to onOption1Select and
            // onOption2Select, which reload the dependent lists.
            mPvOptions.setNPicker(options1Items, options2Items, options3Items, this);
            mPvOptions.show();
        } else {
            //加入滑动联动效果
            mPvOptions.setNPicker(options1Items, options2Items, options3Items, this);
            // After a city change the city wheel keeps its position; after a province change the
            // city wheel restarts at 0.
            if (isCityChange)
                mPvOptions.setSelectOptions(provincePosion, cityPosion, 0);
            else
                mPvOptions.setSelectOptions(provincePosion, 0, 0);
            mPvOptions.show();
        }
    }

    @Override
    public void onOption1Select(int options) {
        // Reloads only on an actual change. It resets the city so the next RegionSuccess puts the
        // city wheel back at 0, then loads the regions under the chosen province's Id.
        if (provincePosion != options) {
            isCityChange = false;
            provincePosion = options;
            cityPosion = 0;
            mRegionP.doRegion(options1Items.get(options).Id, -1, 0);
        }
    }

    @Override
    public void onOption2Select(int options) {
        // Setting isCityChange makes the next RegionSuccess keep this city position while the
        // levels under the city are reloaded.
        if (cityPosion != options) {
            isCityChange = true;
            cityPosion = options;
            mRegionP.doRegion(options2Items.get(options).Id, -1, -1);
        }
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
    }

    @Override
    public void sendMsgRequest(String result) {
        // Expects the GtDialog JSON to contain geetest_challenge, geetest_seccode and
        // geetest_validate, which go to registerSms together with the phone and the captcha client
        // id.
        JSONObject res_json = (JSONObject) JSONObject.parse(result);
        // Created here as well in case this callback arrives before initData has set the
        // presenter.
        mRegisterP = mRegisterP == null ? new RegisterP(this) : mRegisterP;
        mRegisterP.registerSms(mPhoneText, captcha.getClientId(), res_json.getString("geetest_challenge"), res_json.getString("geetest_seccode"), res_json.getString("geetest_validate"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The request code is not checked, so any granted request restarts the captcha flow.
        startGeeTest();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        WWToast.showShort(R.string.permission_deny_cannot_open_verify);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown listener from touching the button after the activity is
        // gone.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        super.onDestroy();
    }
}
