/*
 * Plays one video with the Youku cloud player and shows its cover, title and description. The
 * video id arrives as the "data" long extra, defaulting to -1 when absent. The presenter loads the
 * details, and InitVideoSuccess fills the text and cover and builds the player vid; playback
 * starts only when the user taps the middle control. The activity forwards its pause, resume and
 * destroy steps and the back key to the player, swaps the toolbar and status-bar spacer on
 * rotation, and implements YoukuUIListener for the player's back and full-screen buttons.
 */
package net.dortelio.colorgril.home;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.cloud.module.PlayerErrorInfo;
import com.youku.cloud.player.PlayerListener;
import com.youku.cloud.player.VideoDefinition;
import com.youku.cloud.player.YoukuPlayerView;
import com.youku.cloud.player.YoukuUIListener;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity2;
import net.dortelio.colorgril.bean.VideoResult;
import net.dortelio.colorgril.home.presenter.VideoP;
import net.dortelio.colorgril.home.presenter.ipresenter.IVideoP;
import net.dortelio.colorgril.home.view.IVideoV;
import net.dortelio.colorgril.utils.BViewUtil;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.ZLog;

public class VideoActivity extends BaseActivity2 implements IVideoV, YoukuUIListener {
    @Override
    public void initToolbar() {
        mVideoId = getIntent().getLongExtra("data", -1);
        InitToolbar(R.string.home_prelection, true, true, false
                , 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_video;
    }

    private long mVideoId;
    private RelativeLayout mRLVideo;
    private ImageView mIvBg;
    private ImageView mIvControl;
    private LinearLayout mLlVideo;
    private TextView mTvTitle;
    private TextView mTvDescribe;
    private YoukuPlayerView mPlayerView;
    private String vid;
    private boolean local = false;

    private VideoResult mResult;
    private IVideoP mVideoP;
    private String password;
    private View mViewBar;

    @Override
    public void initSuccessView() {
        mViewBar = findViewById(R.id.view_bar);
        // From KitKat on, the spacer takes the status bar height measured by BViewUtil; older
        // versions collapse it to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mViewBar.getLayoutParams().height = BViewUtil.getStatusBarHeight(this);
        } else {
            mViewBar.getLayoutParams().height = 0;
        }
        showView(mViewBar);
        mLlVideo = (LinearLayout) findViewById(R.id.ll_video);
        mRLVideo = (RelativeLayout) findViewById(R.id.rl_video);
        mIvBg = (ImageView) findViewById(R.id.iv_video_bg);
        mIvControl = (ImageView) findViewById(R.id.iv_middle_control);
        mIvControl.setOnClickListener(this);
        mPlayerView = (YoukuPlayerView) findViewById(R.id.ypv);
        mPlayerView.setOnClickListener(this);
        // The cover takes the player's layout params, so it fills the same area as the player
        // until playback starts.
        mIvBg.setLayoutParams(mPlayerView.getLayoutParams());
        mPlayerView.attachActivity(this);
        // The player follows device rotation, prefers HD, and starts with its own back button
        // hidden, matching the portrait layout where the toolbar is shown.
        mPlayerView.setUseOrientation(true);
        mPlayerView.setPreferVideoDefinition(VideoDefinition.VIDEO_HD);
        mPlayerView.setShowBackBtn(false);
        mPlayerView.setPlayerListener(new MyPlayerListener());
        ZLog.e("vdbg", "play");
        mPlayerView.setShowFullBtn(true);


        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvDescribe = (TextView) findViewById(R.id.tv_describe);
        initData();
    }

    @Override
    public void initData() {
        // A new presenter is created on each call, and the loaded details come back through
        // InitVideoSuccess.
        mVideoP = new VideoP(this);
        mVideoP.Video(mVideoId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ypv:
                // Tapping the player itself toggles its controller overlay.
                if (mPlayerView.isControllerViewVisible()) {
                    mPlayerView.hideControllerView();
                } else {
                    mPlayerView.showControllerView();
                }
                break;
            case R.id.iv_middle_control:
                // An empty current vid means nothing has been loaded yet, so the first tap after
                // the video info arrives starts playback and hides the cover and button. Later
                // taps only toggle between pause and play.
                if (TextUtils.isEmpty(mPlayerView.getCurrentVid())) {
                    if (TextUtils.isEmpty(vid)) break;
                    autoplayvideo();
                    hideView(mIvControl);
                    hideView(mIvBg);
                } else {
                    // While playing, a tap pauses and brings the middle button back; otherwise it
                    // resumes and hides the button.
                    if (mPlayerView.isPlaying()) {
                        mPlayerView.pause();
                        showView(mIvControl);
                    } else {
                        mPlayerView.play();
                        hideView(mIvControl);
                    }
                }
                break;
        }
    }

    @Override
    public void InitVideoSuccess(VideoResult result) {
        // A null result leaves the title, cover and vid unchanged, so vid stays empty and the
        // middle control keeps ignoring taps.
        if (result != null) {
            mResult = result;
            ImageUtils.setCommonImageNo(this, mResult.CoverPic, mIvBg);
            mTvTitle.setText(mResult.Title);
            mTvDescribe.setText(mResult.Describe);
            // The player vid is VideoParam with "==" appended. Once it is non-empty, the first tap
            // on the middle control can start playback.
            vid = mResult.VideoParam + "==";
        }
    }

    private void autoplayvideo() {
        // local chooses local file playback. Otherwise an empty password plays the vid as a public
        // Youku video, and a non-empty one plays it as a private video with that password.
        if (local) {
            mPlayerView.playLocalVideo(vid);
        } else {
            if (TextUtils.isEmpty(password))
                mPlayerView.playYoukuVideo(vid);
            else
                mPlayerView.playYoukuPrivateVideo(vid, password);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait restores the toolbar and status-bar spacer and hides the player's back button.
        // Landscape hides both and shows the player's back button, so a way back remains. Other
        // orientation values change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mToolbar.setVisibility(View.VISIBLE);
            showView(mViewBar);
            mPlayerView.setShowBackBtn(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mToolbar.setVisibility(View.GONE);
            hideView(mViewBar);
            mPlayerView.setShowBackBtn(true);
        }
    }

    /**
     * 以下生命周期方法中同步调用mPlayerView相应的方法。
     */
    @Override
    protected void onPause() {
        // Each lifecycle step is passed to the player before the superclass runs, so the player
        // pauses, resumes or shuts down in step with the activity.
        mPlayerView.onPause();
        Log.e("vdbg", "player onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        mPlayerView.onResume();
        Log.e("vdbg", "player onResume");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mPlayerView.onDestroy();
        Log.e("vdbg", "player onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only logs; nothing is added to the bundle.
        Log.e("vdbg", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        Log.e("vdbg", "onSaveInstanceState2");
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * 在点击返回键之后，判断全屏与半屏
     */
    @Override
    public void onBackPressed() {
        // In full screen, back returns to the small player instead of leaving. Only from the small
        // screen does it fall through to the default back handling.
        if (mPlayerView.isFullScreen()) {
            mPlayerView.goSmallScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 监听顶部返回箭头的点击
     * 判断全屏或半屏
     */
    @Override
    public void onBackBtnClick() {
        // The player's back arrow behaves the same, except that from the small screen it finishes
        // the activity directly.
        if (mPlayerView.isFullScreen()) {
            mPlayerView.goSmallScreen();
        } else {
            finish();
        }
    }

    /**
     * 监听全屏模式的点击
     * 判断全屏或半屏
     */
    @Override
    public void onFullBtnClick() {
        // The full-screen button toggles between small and full screen based on the player's
        // current mode.
        if (mPlayerView.isFullScreen()) {
            mPlayerView.goSmallScreen();
        } else {
            mPlayerView.goFullScreen();
        }
    }

    /**
     * 平板竖屏
     */
    private void goTabletSmall() {
        mPlayerView.goSmallScreen();
        mPlayerView.showSystemUI();
        ViewGroup.LayoutParams params = mRLVideo.getLayoutParams();
        params.width = mPlayerView.getWidth();
        params.height = mPlayerView.getHeight();
        mRLVideo.setLayoutParams(params);
    }

    /**
     * 平板全屏
     */
    private void goTabletFull() {
        mPlayerView.goFullScreen();
        mPlayerView.hideSystemUI();

        ViewGroup.LayoutParams params = mRLVideo.getLayoutParams();
        params.width = computeUsableWidth();
        params.height = computeUsableHeight();
        mRLVideo.setLayoutParams(params);
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mRLVideo.getWindowVisibleDisplayFrame(r);
        return Math.abs(r.bottom - r.top);
    }

    private int computeUsableWidth() {
        Rect r = new Rect();
        mRLVideo.getWindowVisibleDisplayFrame(r);
        return Math.abs(r.right - r.left);
    }

    /**
     * 播放器回调接口
     */
    private class MyPlayerListener extends PlayerListener {

        @Override
        public void onLoaded() {
            super.onLoaded();
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }

        @Override
        public void onAdBegin(int index) {
            super.onAdBegin(index);
        }

        @Override
        public void onError(int errorCode, PlayerErrorInfo errorInfo) {
        }

        @Override
        public void OnCurrentPositionChanged(int currentPos) {
            super.OnCurrentPositionChanged(currentPos);
        }

        @Override
        public void onVideoNeedPassword(int videoType) {
            super.onVideoNeedPassword(videoType);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            super.onVideoSizeChanged(width, height);
        }
    }
}
