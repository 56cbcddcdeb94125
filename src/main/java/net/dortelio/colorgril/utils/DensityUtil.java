/*
 * Converts between dp and pixels using the display density, rounding to the nearest whole value,
 * and reports the display width and height in pixels.
 */
package net.dortelio.colorgril.utils;

import android.content.Context;

/**
 * dp与px换算、屏幕尺寸
 */
public class DensityUtil {

    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 10dp at
        // density 2.75 is 27.5 + 0.5, which gives 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding works in reverse: 28px at density 2.75 is about 10.18, plus 0.5 gives
        // 10.68, which casts to 10dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
