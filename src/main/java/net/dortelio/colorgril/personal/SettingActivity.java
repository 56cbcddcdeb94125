/*
 * Settings screen that opens the password screens, checks for a newer app version and logs out
 * after the user confirms. A presenter (ISettingP) does the remote work and answers through the
 * ISettingV callbacks: InitIsPwdSuccess switches the pay-password rows, InitLastVersionSuccess
 * offers an update, and InitExitSuccess returns to MainActivity. The update path has four steps:
 * version lookup, then the update dialog, then a storage-permission check through PermissionUtil,
 * and finally UpdateVersionService started with the stored VersionInfo.
 */
package net.dortelio.colorgril.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.VersionInfo;
import net.dortelio.colorgril.personal.IView.ISettingV;
import net.dortelio.colorgril.personal.presenter.SettingP;
import net.dortelio.colorgril.personal.presenter.ipresenter.ISettingP;
import net.dortelio.colorgril.service.UpdateVersionService;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.PermissionUtil;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.weight.CommonDialog;

/**
 * 1. 修改密码
 * 2. 退出登陆
 * 3. 忘记密码
 */
public class SettingActivity extends BaseActivity implements ISettingV, PermissionUtil.PermissionCallbacks{

    private TextView mTvPayPwd, mTvVersion;
    private LinearLayout mRlAlterPayPwd;
    private ISettingP mSettingP;
    /**
     * Set as a side effect of getCurrentVersionName. It stays 0 when the package lookup fails, and
     * the version-check click is then ignored.
     */
    private int currentVersionCode;
    /** 是否设置了支付密码 */
    private boolean mIsHasPwd;
    /** 最新的版本信息 */
    private VersionInfo mInfo;
    @Override
    public void initToolbar() {
        InitToolbar(R.string.setting, true, true, false, 0, false, 0, false, false);
    }
    @Override
    public int successViewLayoutId() {
        return R.layout.activity_setting;
    }
    @Override
    public void initSuccessView() {

        mTvPayPwd = (TextView) findViewById(R.id.tv_forget_pay_pwd);

        mRlAlterPayPwd = (LinearLayout) findViewById(R.id.ll_alter_pay_pwd);

        findViewById(R.id.tv_exit).setOnClickListener(this);
        // 修改登陆密码
        findViewById(R.id.rl_alter_login_pwd).setOnClickListener(this);
        // 修改支付密码
        findViewById(R.id.ll_alter_pay_pwd).setOnClickListener(this);
        // 忘记支付密码
        findViewById(R.id.rl_forget_pay_pwd).setOnClickListener(this);
        // 检查更新
        findViewById(R.id.rl_setting_version).setOnClickListener(this);
        // 当前的版本号
        mTvVersion = (TextView) findViewById(R.id.tv_setting_versioncode);
        // getCurrentVersionName also fills currentVersionCode, so this call has to run before any
        // version-check click can do anything.
        mTvVersion.setText(getCurrentVersionName());

        initData();
    }

    @Override
    public void initData() {
        // 获取逻辑类
        if (mSettingP == null) {
            // Created lazily. onResume and the logout confirmation use the same null guard, so
            // whichever runs first creates the one presenter that all of them share.
            mSettingP = new SettingP(this);
        }

    }

    @Override
    protected void onResume() {
        // Each resume asks again whether a pay password exists, so coming back from the password
        // screens refreshes the rows through InitIsPwdSuccess.
        super.onResume();
        // 获取逻辑类
        if (mSettingP == null) {
            mSettingP = new SettingP(this);
        }
        // 查询是否设置了支付密码
        mSettingP.doIsSetPwd();
    }

    /**
     * 获取当前的App版本号名称
     * */
    private String getCurrentVersionName() {
        // This empty string is what gets returned, and shown as the version, when the package
        // lookup throws.
        String currentVersionName = "";

        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            currentVersionCode = info.versionCode;
            currentVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersionName;
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_alter_login_pwd://登陆密码
                intent(this, EditPwdActivity.class, EditPwdActivity.EDIT_LOGIN);
                break;
            case R.id.ll_alter_pay_pwd://支付密码
                intent(this, EditPwdActivity.class, EditPwdActivity.EDIT_PAY);
                break;
            case R.id.rl_forget_pay_pwd://忘记密码
                // The forget-password row sends 111 when a pay password is set and 127 when it is
                // not. WithDrawActivity also sends 127 when none is set, and VerifyPwdActivity
                // sends 111.
                int code = mIsHasPwd ? 111 : 127;
                intent(this, PayPwdCodeActivity.class, code);
                break;
            case R.id.rl_setting_version:
                // A zero code means getCurrentVersionName failed, so no request is made. The
                // answer arrives in InitLastVersionSuccess.
                if (currentVersionCode != 0) {
                    mSettingP.getLatestVerssionCode();
                }
                break;
            case R.id.tv_exit://退出登陆
                // Logout happens only after the user confirms with the dialog's right button.
                // doExit then reports back through InitExitSuccess.
                showCommonDialog(R.string.exit_current_user, true, new CommonDialogListen() {
                    @Override
                    public void rightButtonClick() {
                        dismissCommonDialog();
                        // 获取逻辑类
                        if (mSettingP == null) {
                            mSettingP = new SettingP(SettingActivity.this);
                        }
                        // 退出登陆
                        mSettingP.doExit();
                    }
                });
                break;

        }
    }
    @Override
    public void InitExitSuccess() {
        intent(this, MainActivity.class);
    }
    @Override
    public void InitLastVersionSuccess(VersionInfo info) {
        if (info == null) return;
        mInfo = info;
        // Only an exact match counts as current; any other InterNo, higher or lower, opens the
        // update dialog. mInfo is kept so update can read the download URL and description later.
        if (info.InterNo == currentVersionCode) {
            WWToast.showShort(R.string.current_latest_version_colon);
        } else {
            final CommonDialog commonDialog = DialogUtils.getCommonDialog(this, info.Explain);
            commonDialog.setTitleText(R.string.have_new_version);
            commonDialog.getButtonLeft(R.string.ignore).setTextColor(getResources().getColor(R.color.main_color));
            commonDialog.getButtonRight(R.string.updata).setTextColor(getResources().getColor(R.color.main_color));
            commonDialog.setLeftButtonOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                }
            });
            commonDialog.setRightButtonCilck(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Downloading needs write access to external storage. Without it, request code
                    // 11111 starts the permission flow that ends in onPermissionsGranted or
                    // onPermissionsDenied. The dialog closes in both cases.
                    if (PermissionUtil.hasPermissions(SettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        update();
                    }else {
                        PermissionUtil.requestPermissions(SettingActivity.this, 11111, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    commonDialog.dismiss();
                }
            });

            commonDialog.show();
        }
    }

    @Override
    public void InitIsPwdSuccess(boolean isHasPwd) {
        // The flag is kept for the forget-password click. When no password exists, the
        // change-pay-password row is hidden and the forget row is relabelled as setting a pay
        // password.
        mIsHasPwd = isHasPwd;
        if (isHasPwd) {
            showView(mRlAlterPayPwd);
            mTvPayPwd.setText(R.string.forget_pwd_pay);
        }else {
            hideView(mRlAlterPayPwd);
            mTvPayPwd.setText(R.string.set_pay_pwd);
        }
    }
    /**
     * 下载服务端的最新的App
     */
    private void update() {
        // Relies on mInfo having been set by InitLastVersionSuccess. The service receives the
        // app-name resource id, the download URL and the description as extras.
        Intent updateIntent = new Intent(this, UpdateVersionService.class);
        updateIntent.putExtra("titleId", R.string.app_name);
        updateIntent.putExtra("downloadUrl", mInfo.DownloadUrl);
        updateIntent.putExtra("app_desc", mInfo.Explain);
        startService(updateIntent);
    }
    /**
     * 回调结果,检查是否准许了权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed on to PermissionUtil, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Granting the permission starts the download that the update dialog had to put off.
        update();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        WWToast.showShort(R.string.write_permission_deny_cannot_update);
    }
}
