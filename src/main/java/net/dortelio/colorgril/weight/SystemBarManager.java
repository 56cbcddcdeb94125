/*
 * Adds a single window flag so the page can draw under a see-through status bar.
 */
package net.dortelio.colorgril.weight;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 状态栏
 */
public class SystemBarManager {

    /**
     * 透明状态栏（4.4及以上），页面自己留出状态栏的高度
     */
    public static void setTranslucentForDrawerLayout(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep their window as
        // it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
