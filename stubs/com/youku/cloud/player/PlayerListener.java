package com.youku.cloud.player;

import com.youku.cloud.module.PlayerErrorInfo;

/**
 * Stand-in for the Youku player's event listener (the player, a renderer, is not rebuilt here):
 * a class whose callbacks do nothing until overridden.
 */
public class PlayerListener {

    public void onLoaded() {
    }

    public void onComplete() {
    }

    public void onAdBegin(int index) {
    }

    public void onError(int errorCode, PlayerErrorInfo errorInfo) {
    }

    public void OnCurrentPositionChanged(int currentPosition) {
    }

    public void onVideoNeedPassword(int videoType) {
    }

    public void onVideoSizeChanged(int width, int height) {
    }
}
