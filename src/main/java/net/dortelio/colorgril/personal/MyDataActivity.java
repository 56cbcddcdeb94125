/*
 * Shows the user's profile screen with portrait, nickname and real-name verification status, all
 * loaded through the MyDataP presenter when the screen initialises and again in onResume. Row
 * clicks open the photo picker, the nickname editor, the address page, the bank page, or a
 * verification screen picked from the cached verification status. The picker (request 999) and the
 * nickname editor (998) return results that are handed to the presenter. The presenter then
 * reports success through the view callbacks that update the widgets.
 */
package net.dortelio.colorgril.personal;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.bean.UserReal;
import net.dortelio.colorgril.personal.IView.IMyDataV;
import net.dortelio.colorgril.personal.presenter.MyDataP;
import net.dortelio.colorgril.personal.presenter.ipresenter.IMyDataP;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.weight.ChoosePhotoPop;
import net.dortelio.colorgril.weight.CommonDialog;

/**
 * 个人资料
 */
public class MyDataActivity extends BaseActivity implements IMyDataV {

    /**
     * Extra key under which onActivityResult reads the new nickname returned by
     * EditNickNameActivity.
     */
    public static final String NICK_NAME = "nick_name";
    /**
     * 用户头像、昵称、实名认证状态
     */
    private ImageView mIvPortrait;
    private TextView mTvNickname;
    private TextView mTvAuthStatus;
    private ImageView mIvAuth;
    /**
     * 选择图片弹框
     */
    private ChoosePhotoPop choosePhotoPop;
    /**
     * Created in initData; onResume relies on it already existing when it refetches.
     */
    private IMyDataP mMyDataP;
    /**
     * Latest user from UerInfoSuccess; it stays null until the first fetch succeeds, and until
     * then a click on the bank row does nothing.
     */
    private User mUser;
    private String mNickName;
    /**
     * 图片地址
     */
    private String mHeadUrl;
    /**
     * Latest verification record from RealGetSuccess; every status check here treats null the same
     * as status 0.
     */
    private UserReal mUserReal;

    @Override
    public void initToolbar() {
        InitToolbar(R.string.my_data, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_my_data;
    }

    @Override
    public void initSuccessView() {

        //        初始化详细界面View
        mIvPortrait = (ImageView) findViewById(R.id.iv_data_portrait);
        mTvNickname = (TextView) findViewById(R.id.tv_data_nickname);
        mTvAuthStatus = (TextView) findViewById(R.id.tv_auth_status);
        mIvAuth = (ImageView) findViewById(R.id.iv_real_auth);

        //        设置点击事件
        findViewById(R.id.rl_my_portrait).setOnClickListener(this);
        findViewById(R.id.rl_location).setOnClickListener(this);
        findViewById(R.id.rl_data_nickname).setOnClickListener(this);
        findViewById(R.id.rl_my_bank).setOnClickListener(this);
        findViewById(R.id.ll_real_auth).setOnClickListener(this);
        initData();

    }

    @Override
    public void initData() {
        mMyDataP = new MyDataP(this);
        mMyDataP.getUserInfo();
        mMyDataP.doRealGet();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mMyDataP.getUserInfo();
        mMyDataP.doRealGet();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_my_portrait:
                if (choosePhotoPop == null) {
                    // Built once and reused. 999 matches the onActivityResult case that uploads
                    // the returned portrait path.
                    choosePhotoPop = new ChoosePhotoPop(this, R.layout.activity_my_data, 999);
                }
                choosePhotoPop.showChooseWindow();
                break;
            case R.id.rl_data_nickname:
                // 998 matches the onActivityResult case that sends the edited nickname to the
                // presenter.
                intentForResult(this, EditNickNameActivity.class, 998, -1);
                break;
            case R.id.rl_location:
                intent(this, AddressActivity.class, 119);
                break;
            case R.id.rl_my_bank:
                if (mUser != null) {
                    if (mUser.IsReal) {
                        intent(this, BankActivity.class, 119);
                    } else {
                        // Unverified users get a confirm dialog worded by status; a status of 2
                        // while IsReal is false matches no branch, so nothing is shown.
                        if (mUserReal == null || mUserReal.Status == 0) {
                            showIdentityDialog("还未进行实名认证", "去认证");
                        } else if (mUserReal.Status == 1) {
                            showIdentityDialog("实名认证进行中，查看进度？", "去查看");
                        } else if (mUserReal.Status == 3) {
                            showIdentityDialog("实名认证失败，查看结果？", "去查看");
                        }
                    }
                }
                break;
            case R.id.ll_real_auth:
                // Null or 0 opens IdentifyAuthActivity, 1 opens the result screen without a
                // reason, 3 opens it with mUserReal.Explain; status 2 does nothing.
                if (mUserReal == null || mUserReal.Status == 0) {
                    intent(this, IdentifyAuthActivity.class);
                } else if (mUserReal.Status == 1) {
                    intent(false, null);
                } else if (mUserReal.Status == 3) {
                    intent(true, mUserReal.Explain);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled results and results without an Intent are
        // ignored.
        if (resultCode == -1 && data != null) {
            switch (requestCode) {
                case 999:
                    mMyDataP.upPortrait(data.getStringExtra("data"));
                    break;
                case 998:
                    mMyDataP.editNickname(data.getStringExtra(NICK_NAME));
                    break;
            }
        }
    }

    @Override
    public void EditNicknameSuccess(String nickname) {
        mTvNickname.setText(nickname);
    }

    @Override
    public void UpPortraitSuccess(String url) {
        ImageUtils.setCircleHeaderImage(this, url, mIvPortrait);
    }

    @Override
    public void UerInfoSuccess(User user) {
        if (user != null) {
            mUser = user;
            ImageUtils.setCircleHeaderImage(this, mUser.HeadUrl, mIvPortrait);
            // A null user name is shown as an empty string rather than the text "null".
            mTvNickname.setText(mUser.UserName == null ? "" : mUser.UserName);
        }
    }

    /**
     * 实名认证状态：
     * 0：未实名 1：已提交 2：已实名 3：不通过
     */
    @Override
    public void RealGetSuccess(UserReal userReal) {
        if (userReal != null) {
            mUserReal = userReal;
            // Statuses 0, 1 and 3 show a string resource. Status 2 shows the credential name and
            // hides the verification arrow while keeping its layout space. Any other value leaves
            // the old text.
            switch (userReal.Status) {
                case 0:
                    mTvAuthStatus.setText(R.string.no_auth);
                    break;
                case 1:
                    mTvAuthStatus.setText(R.string.wait_check);
                    break;
                case 2:
                    mTvAuthStatus.setText(userReal.CredName);
                    mIvAuth.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    mTvAuthStatus.setText(R.string.check_no_pass);
                    break;
            }
        }
    }

    Intent mIntent;

    /**
     * Builds the IdentifyResultActivity Intent on first use and reuses it afterwards. "module"
     * tells that screen whether to show the failure view, and only the failure call adds the
     * reason under "data".
     */
    void intent(boolean isFail, String data) {
        mIntent = mIntent == null ? new Intent(this, IdentifyResultActivity.class) : mIntent;
        mIntent.putExtra("module", isFail);
        if (isFail) {
            mIntent.putExtra("data", data);
        }
        startActivity(mIntent);
    }

    private void showIdentityDialog(String tipsStr, String confirmRight) {
        // The right button's label comes from confirmRight; the status is read again when the
        // button is tapped, not when the dialog opens.
        final CommonDialog commonDialog = DialogUtils.getCommonDialogTwiceConfirm(this, tipsStr, true);
        commonDialog.getButtonRight(confirmRight).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mUserReal == null || mUserReal.Status == 0) {
                    intent(MyDataActivity.this, IdentifyAuthActivity.class);
                } else if (mUserReal.Status == 1) {
                    intent(false, null);
                } else if (mUserReal.Status == 3) {
                    intent(true, mUserReal.Explain);
                }
                // Dismissed after navigating, so returning to this screen does not show the dialog
                // again.
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }
}
