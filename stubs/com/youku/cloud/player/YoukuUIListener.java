package com.youku.cloud.player;

/**
 * Stand-in for the Youku player's listener of its back and full-screen buttons (the player, a
 * renderer, is not rebuilt here).
 */
public interface YoukuUIListener {
    void onBackBtnClick();

    void onFullBtnClick();
}
