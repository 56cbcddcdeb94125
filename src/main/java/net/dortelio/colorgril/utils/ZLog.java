/*
 * Writes Android log lines under a fixed app tag or a caller's tag, but only while the shared
 * isDebug flag is true. Messages go through String.valueOf, so a null message prints as "null".
 */
package net.dortelio.colorgril.utils;

import android.util.Log;

/**
 * 日志，isDebug为false时不输出
 */
public class ZLog {

    private static final String TAG = "ColorGril";
    /**
     * Public and mutable, so any code can turn all logging from this class on or off at run time.
     * It starts off false.
     */
    public static boolean isDebug = false;

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (isDebug) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    /**
     * 打印提交的参数
     */
    public static void showPost(String msg) {
        // Uses the app tag with "-post" added, so these lines can be filtered apart from other
        // logs.
        if (isDebug) Log.i(TAG + "-post", String.valueOf(msg));
    }
}
