package com.youku.cloud.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Youku player view (a renderer, not rebuilt here): a plain black View that
 * renders nothing but keeps the player's state (current video, playing or paused, full or small
 * screen, controller shown) and reports onLoaded to the listener once a video is opened. The
 * preferred definition and the back and full-screen button settings are taken but not applied.
 */
public class YoukuPlayerView extends View {

    private Activity mActivity;
    private PlayerListener mListener;
    private boolean mUseOrientation;
    private boolean mControllerVisible;
    private String mCurrentVid;
    private boolean mPlaying;
    private boolean mPausedByActivity;
    private boolean mFullScreen;

    public YoukuPlayerView(Context context) {
        this(context, null);
    }

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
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
    }

    public void setShowFullBtn(boolean show) {
    }

    public void setPlayerListener(PlayerListener listener) {
        mListener = listener;
    }

    public boolean isControllerViewVisible() {
        return mControllerVisible;
    }

    public void showControllerView() {
        mControllerVisible = true;
    }

    public void hideControllerView() {
        mControllerVisible = false;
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
    }

    public void pause() {
        mPlaying = false;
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
        if (mUseOrientation && mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public void goSmallScreen() {
        mFullScreen = false;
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
