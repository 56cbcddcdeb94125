package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Stand-in for Umeng's ShareAction (a sign-in and share service, not rebuilt here). It keeps the
 * share content, shows the board as a plain list of the platforms and hands the choice to the
 * board listener. Sharing needs the platform's app, and none is installed here, so share() reports
 * the error to the listener as the SDK does for a missing app.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};
    private SHARE_MEDIA platform;
    private ShareBoardlistener boardListener;
    private UMShareListener listener;
    public String title, text, targetUrl;
    public UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public void open() {
        open(new ShareBoardConfig());
    }

    /** The board: one row per platform; a tap goes to the board listener, or shares directly. */
    public void open(ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].toSnsPlatform().mShowWord;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SHARE_MEDIA chosen = displayList[which];
                SnsPlatform sns = chosen.toSnsPlatform();
                if (boardListener != null) {
                    boardListener.onclick(sns, chosen);
                } else {
                    setPlatform(chosen).share();
                }
            }
        });
        if (config.titleVisible) builder.setTitle("分享到");
        if (config.cancelButtonVisible) builder.setNegativeButton("取消", null);
        builder.show();
    }

    /** No platform app is installed here: the listener hears the error a missing app gives. */
    public void share() {
        if (listener != null) {
            listener.onError(platform, new Throwable("没有安装应用"));
        }
    }
}
