/*
 * Shows short toast messages from anywhere in the app through static methods. init stores the
 * application context, and the overloads without a Context use it, so init must run before any of
 * them. Resource ids are turned into text first, and empty or null text shows nothing.
 */
package net.dortelio.colorgril.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局Toast
 */
public class WWToast {

    /**
     * Holds the application context rather than the caller's, so it can outlive any single screen.
     * It stays null until init runs.
     */
    private static Context sContext;

    public static void init(Context context) {
        // Taking the application context means an Activity passed in here is not held by this
        // static field.
        sContext = context.getApplicationContext();
    }

    /**
     * Uses the stored context, so calling this before init fails.
     */
    public static void showShort(int resId) {
        show(sContext, resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(String msg) {
        show(sContext, msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * Resolves the resource id to text with the given context, then goes through the same
     * empty-text check as plain strings.
     */
    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    private static void show(Context context, String msg, int duration) {
        // A null or zero-length message returns early, so no blank toast appears.
        if (msg == null || msg.length() == 0) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }
}
