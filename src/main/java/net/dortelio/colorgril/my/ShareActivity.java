/*
 * Shows the current user's name, avatar, invite number and QR image, loaded through ShareP.
 * Tapping the share button opens a share board for the QR image. initSuccessView binds the views
 * and calls initData; the request's answer arrives in InitShareContentSuccess, which stores mUser.
 * Until then the share button does nothing. onActivityResult and onDestroy pass lifecycle events
 * on to the UMeng share API.
 */
package net.dortelio.colorgril.my;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.my.presenter.ShareP;
import net.dortelio.colorgril.my.presenter.ipresenter.IShareP;
import net.dortelio.colorgril.my.view.IShareV;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.ShareUtils;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.utils.ZLog;

/**
 * @title 分享二维码：我的邀请码和二维码，点击分享打开分享面板
 */
public class ShareActivity extends BaseActivity implements IShareV {
    private IShareP mShareP;
    private User mUser;
    private ImageView mIvHead, mIvQr;
    private TextView mTvName, mTvInviterNo;

    @Override
    public void initToolbar() {
        InitToolbar(R.string.title_share, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initSuccessView() {
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mIvQr = (ImageView) findViewById(R.id.iv_qr);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvInviterNo = (TextView) findViewById(R.id.tv_inviter_no);
        // The click is handled in this activity's onClick.
        findViewById(R.id.btn_share).setOnClickListener(this);
        initData();
    }

    @Override
    public void initData() {
        mShareP = new ShareP(this);
        mShareP.getShareContent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // mUser stays null until the user info has loaded, so taps before that are ignored.
        if (v.getId() == R.id.btn_share && mUser != null) {
            openShareBoard();
        }
    }

    @Override
    public void InitShareContentSuccess(User user) {
        mUser = user;
        mTvName.setText(user.UserName);
        // The my_inviter_no format string receives the user's InviterNo.
        mTvInviterNo.setText(String.format(getString(R.string.my_inviter_no), user.InviterNo));
        ImageUtils.setCircleHeaderImage(this, user.HeadUrl, mIvHead);
        ImageUtils.setCommonImage(this, user.BarcodeUrl, mIvQr);
    }

    /**
     * 分享面板：分享我的二维码，链接带上我的邀请码
     */
    private void openShareBoard() {
        ShareBoardConfig config = new ShareBoardConfig();
        // The board is shown without its title and cancel button.
        config.setTitleVisibility(false);
        config.setCancelButtonVisibility(false);
        // The QR image URL is the shared image; the shared link carries the user's InviterNo as
        // its inviter query parameter.
        ShareUtils.doShare(this, mUser.BarcodeUrl, getString(R.string.share_title), getString(R.string.share_content),
                shareListener, "http://app.example/mobile/register.html?inviter=" + mUser.InviterNo).open(config);
    }

    /**
     * Each outcome is reported with a toast; errors are also logged with the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            WWToast.showShort(R.string.share_success);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ZLog.e(t.getMessage());
            WWToast.showShort(R.string.share_fail);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            WWToast.showShort(R.string.share_cancel);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities the share SDK launched are passed on to it, so it can complete
        // the share and report to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the share SDK's resources bound to this activity.
        UMShareAPI.get(this).release();
    }
}
