/*
 * Playback here is only a set of flags. Opening a video records it, marks it playing and hands
 * onLoaded to View.post, so the listener hears of it only after the open call has returned. Play
 * does nothing until a video has been opened. onPause remembers whether the video was playing, so
 * onResume restarts it only in that case. onDestroy clears the listener, so an onLoaded that is
 * still pending reaches no one.
 */
package com.youku.cloud.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Stand-in for the Youku player view (a renderer, not rebuilt here): a plain black view that
 * renders no picture but keeps the player's state (current video, playing or paused, full or small
 * screen, controller shown) and reports onLoaded to the listener once a video is opened. Its
 * controller, shown and hidden by showControllerView/hideControllerView, holds a play/pause
 * button and the back and full-screen buttons, which reach the attached activity when it is a
 * YoukuUIListener. The preferred definition is taken but not applied.
 */
public class YoukuPlayerView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private PlayerListener mListener;
    private boolean mUseOrientation;
    private boolean mShowBackBtn = true;
    private boolean mShowFullBtn = true;
    private boolean mControllerVisible;
    private String mCurrentVid;
    private boolean mPlaying;
    private boolean mPausedByActivity;
    private boolean mFullScreen;
    private final LinearLayout mController;
    private final Button mBtnBack;
    private final Button mBtnPlay;
    private final Button mBtnFull;

    public YoukuPlayerView(Context context) {
        this(context, null);
    }

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        mController = new LinearLayout(context);
        mController.setBackgroundColor(0x99000000);
        mBtnBack = addControl(context, "返回");
        mBtnPlay = addControl(context, "暂停");
        mBtnFull = addControl(context, "全屏");
        addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        updateController();
    }

    private Button addControl(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(this);
        mController.addView(button);
        return button;
    }

    /** Shows the controller's state: its visibility, the play/pause word and which buttons show. */
    private void updateController() {
        mController.setVisibility(mControllerVisible ? VISIBLE : GONE);
        mBtnPlay.setText(mPlaying ? "暂停" : "播放");
        mBtnFull.setText(mFullScreen ? "退出全屏" : "全屏");
        mBtnBack.setVisibility(mShowBackBtn ? VISIBLE : GONE);
        mBtnFull.setVisibility(mShowFullBtn ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnPlay) {
            if (mPlaying) {
                pause();
            } else {
                play();
            }
        } else if (mActivity instanceof YoukuUIListener) {
            if (v == mBtnFull) {
                ((YoukuUIListener) mActivity).onFullBtnClick();
            } else {
                ((YoukuUIListener) mActivity).onBackBtnClick();
            }
        }
    }

    public void attachActivity(Activity activity) {
        mActivity = activity;
    }

    public void setUseOrientation(boolean use) {
        mUseOrientation = use;
    }

    public void setPreferVideoDefinition(VideoDefinition definition) {
    }

    public void setShowBackBtn(boolean show) {
        mShowBackBtn = show;
        updateController();
    }

    public void setShowFullBtn(boolean show) {
        mShowFullBtn = show;
        updateController();
    }

    public void setPlayerListener(PlayerListener listener) {
        mListener = listener;
    }

    public boolean isControllerViewVisible() {
        return mControllerVisible;
    }

    public void showControllerView() {
        mControllerVisible = true;
        updateController();
    }

    public void hideControllerView() {
        mControllerVisible = false;
        updateController();
    }

    /** The video opened last, or null before any. */
    public String getCurrentVid() {
        return mCurrentVid;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void playYoukuVideo(String vid) {
        open(vid);
    }

    public void playYoukuPrivateVideo(String vid, String password) {
        open(vid);
    }

    public void playLocalVideo(String path) {
        open(path);
    }

    private void open(String vid) {
        mCurrentVid = vid;
        mPlaying = true;
        updateController();
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLoaded();
                }
            }
        });
    }

    public void play() {
        if (mCurrentVid != null) {
            mPlaying = true;
        }
        updateController();
    }

    public void pause() {
        mPlaying = false;
        updateController();
    }

    /** The activity paused: playback pauses and goes on at onResume. */
    public void onPause() {
        mPausedByActivity = mPlaying;
        pause();
    }

    public void onResume() {
        if (mPausedByActivity) {
            mPausedByActivity = false;
            play();
        }
    }

    public void onDestroy() {
        mPlaying = false;
        mCurrentVid = null;
        mListener = null;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public void goFullScreen() {
        mFullScreen = true;
        updateController();
        if (mUseOrientation && mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public void goSmallScreen() {
        mFullScreen = false;
        updateController();
        if (mUseOrientation && mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void hideSystemUI() {
        setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void showSystemUI() {
        setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
    }
}
