/*
 * Shows a text bar as its own window near the top of the screen and removes it after a number of
 * seconds. A static field tracks the bar currently on screen, so showing a new one first removes
 * the old one, and a timed hide removes a bar only if it is still the current one. The window
 * neither takes focus nor takes touches, so the page under it keeps working.
 */
package net.dortelio.colorgril.weight;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import net.dortelio.colorgril.R;

/**
 * 浮在页面上的提示条：文字显示在传入view的tv_toast里，距窗口顶部yOffset像素，duration秒后自动消失。
 * 同一时刻只显示一条，removeWindow移除正在显示的那条。
 */
public class CustomToast {

    /**
     * The bar that is on screen now, or null. It is shared by all instances, so at most one bar
     * shows at a time.
     */
    private static CustomToast sShowing;

    private final WindowManager mWindowManager;
    private final View mView;
    private final WindowManager.LayoutParams mParams;
    private final int mDuration;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The timed hide acts only when this bar is still the one showing, so a delay left from an
     * older bar cannot remove a newer one.
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            if (sShowing == CustomToast.this) {
                removeWindow();
            }
        }
    };

    private CustomToast(Context context, View view, int yOffset, int duration) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mView = view;
        mDuration = duration;
        // Sized to its content, as an application-type window that takes neither focus nor
        // touches, with a translucent pixel format.
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // Centered horizontally and pinned to the top, so y is measured down from the top edge.
        mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mParams.y = yOffset;
    }

    /**
     * @param context  所在的Activity
     * @param yOffset  距窗口顶部的像素
     * @param duration 显示的秒数
     */
    public static CustomToast makeText(Context context, View view, int yOffset, String text, int duration) {
        // The view passed in must contain the toast text view, or setText fails.
        CustomToast toast = new CustomToast(context, view, yOffset, duration);
        toast.setText(text);
        return toast;
    }

    /**
     * Can be called while the bar is showing to change its text in place.
     */
    public void setText(String text) {
        ((TextView) mView.findViewById(R.id.tv_toast)).setText(text);
    }

    /**
     * True only while this instance is the current bar.
     */
    public boolean isShow() {
        return sShowing == this;
    }

    /**
     * Needs the main thread, since it adds a window, and the hide is posted to the main looper.
     */
    public void show() {
        // Clears any current bar, including this same instance, so the view is never added twice.
        removeWindow();
        mWindowManager.addView(mView, mParams);
        sShowing = this;
        // The duration is in seconds, and the long multiply gives milliseconds: 3 becomes 3000.
        mHandler.postDelayed(mHide, mDuration * 1000L);
    }

    /**
     * 移除正在显示的提示条
     */
    public static void removeWindow() {
        // Does nothing when no bar is showing.
        if (sShowing != null) {
            CustomToast toast = sShowing;
            // Clearing the field before removing the view means an exception from removeView still
            // leaves no bar marked as showing.
            sShowing = null;
            toast.mHandler.removeCallbacks(toast.mHide);
            toast.mWindowManager.removeView(toast.mView);
        }
    }
}
