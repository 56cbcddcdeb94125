package com.youku.cloud.player;

import android.app.Application;

/**
 * Stand-in for the Youku player's configuration (the player, a renderer, is not rebuilt here).
 */
public class YoukuPlayerConfig {

    public static void setClientIdAndSecret(String id, String secret) {
    }

    public static void setLog(boolean enable) {
    }

    public static void onInitial(Application application) {
    }
}
