package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client (a push service that can't be had here): no messages arrive.
 */
public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
