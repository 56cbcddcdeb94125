package net.dortelio.colorgril.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.pull.PullListView;

import androidx.test.platform.app.InstrumentationRegistry;

/**
 * Helpers for the "my" screens: the Personal and Home tabs' entries, list rows and pulling a list up.
 */
abstract class MyTestCase extends AppTestCase {

    /** Logs the user in (0: nobody), starts the app and clicks the entry of the tab. */
    protected MainActivity openEntry(long userId, String tab, int entryId) {
        if (userId != 0) loginAs(userId);
        MainActivity main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getClass().getSimpleName().equals(tab)) {
                pager.setCurrentItem(i);
                idle();
                click(main, entryId);
                return main;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** Opens the screen from the Personal tab's entry. */
    protected <T extends Activity> T openPersonal(long userId, int entryId, Class<T> screen) {
        return startNext(openEntry(userId, "PersonalFragment", entryId), screen);
    }

    /** Opens the screen from the Home tab's entry. */
    protected <T extends Activity> T openHome(long userId, int entryId, Class<T> screen) {
        return startNext(openEntry(userId, "HomeFragment", entryId), screen);
    }

    protected ListView list(Activity activity, int id) {
        return ((PullListView) activity.findViewById(id)).getRefreshableView();
    }

    protected int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    protected void clickRow(ListView list, int i) {
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
        idle();
    }

    protected void clickInRow(ListView list, int i, int id) {
        row(list, i).findViewById(id).performClick();
        idle();
    }

    protected String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected String string(int resId, Object... args) {
        return BeautyApplication.getInstance().getString(resId, args);
    }

    /**
     * Waits for the activity to launch that screen and returns its intent (the screen isn't
     * started). Permission requests (the Home tab asks for the location) are passed over.
     */
    protected Intent nextIntent(final Activity from, final Class<? extends Activity> expected) {
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                next = shadowOf(from).peekNextStartedActivity();
            }
            return next != null;
        });
        Intent next = shadowOf(from).getNextStartedActivity();
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, was " + next);
        }
        return next;
    }

    @Override
    protected <T extends Activity> T startNext(Activity from, Class<T> expected) {
        return start(expected, nextIntent(from, expected));
    }

    /** The activity comes back to the front (onPause, onResume). */
    protected void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle();
    }

    /** Drags the list up from its end, as a finger does to load the next page. */
    protected void pullUp(PullListView pull) {
        ListView list = pull.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        idle();
        long t = SystemClock.uptimeMillis();
        float y = pull.getHeight() - 10;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y - i * 80, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y - 400, 0));
        idle();
    }
}
