/*
 * Reads the status bar height from the platform's dimen resource and the display height in pixels
 * from the current resources.
 */
package net.dortelio.colorgril.utils;

import android.content.Context;

/**
 * 状态栏与屏幕高度
 */
public class BViewUtil {

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform has no such resource, getIdentifier returns 0 and the height is reported
        // as 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
