/*
 * Drives the app from MainActivity under Robolectric with native graphics. One test checks that
 * the TabLayout and the ViewPager both hold seven pages with the expected labels, then lays out
 * and draws the whole window into a bitmap saved as a PNG. The other logs seeded user 1 in through
 * the backend and starts MainActivity with the "sission_error" extra set, then checks the stored
 * session and login state, the toast and the next screen started.
 */
package net.dortelio.colorgril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app starts: MainActivity opens with its pages and tab bar (and a picture of its screen is
 * written to target/screen-main.png, README's start command); started again for an expired
 * session, it clears the saved login and opens LoginActivity.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestCase {

    @Test
    public void mainActivityShowsItsPagesAndTabBar() throws Exception {
        MainActivity main = startMain();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_main);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        // Tab count and page count are checked separately, so a bar and pager that disagree fail
        // here.
        assertEquals(7, tabs.getTabCount());
        assertEquals(7, pager.getAdapter().getCount());
        // Tabs are looked up by MainActivity's page constants, so these checks cover both the
        // constants and the tab order.
        assertEquals(main.getString(R.string.tab_home), tabs.getTabAt(MainActivity.PAGE_HOME).getText());
        assertEquals(main.getString(R.string.tab_mj), tabs.getTabAt(MainActivity.PAGE_MJ).getText());
        assertEquals(main.getString(R.string.title_order), tabs.getTabAt(MainActivity.PAGE_ORDER).getText());

        View screen = main.getWindow().getDecorView();
        // Measuring and laying out by hand at 1080 by 1920 fixes the tree's size, so the picture
        // does not depend on the size of the test window.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        // The bitmap matches the laid-out size exactly; PNG is lossless, so the quality value of
        // 100 does not change the output.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // mkdirs lets the write succeed when target does not exist yet; its false result for an
        // existing folder is ignored.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen-main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void expiredSessionClearsTheLoginAndOpensLoginActivity() {
        // A real backend session is set up first so there is a saved login for the expired path to
        // clear.
        loginAs(1);
        Intent expired = new Intent().putExtra("sission_error", true);
        MainActivity main = start(MainActivity.class, expired);
        assertNull(SharedPreferenceUtils.getInstance().getSessionId());
        assertFalse(BeautyApplication.getInstance().isLogin());
        assertToast(R.string.session_past);
        // started fails with the intent that actually came next if LoginActivity is not started
        // within the wait.
        assertEquals(LoginActivity.class.getName(), started(main, LoginActivity.class).getComponent().getClassName());
    }
}
