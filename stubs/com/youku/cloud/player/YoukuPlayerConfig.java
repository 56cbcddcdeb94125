package com.youku.cloud.player;

import android.app.Application;

/**
 * Stand-in for the Youku player's configuration (the player, a renderer, is not rebuilt here).
 */
public class YoukuPlayerConfig {

    private static String clientId;
    private static String clientSecret;
    private static boolean log;

    public static void setClientIdAndSecret(String id, String secret) {
        clientId = id;
        clientSecret = secret;
    }

    public static void setLog(boolean enable) {
        log = enable;
    }

    public static void onInitial(Application application) {
    }
}
