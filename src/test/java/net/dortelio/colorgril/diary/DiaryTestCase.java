package net.dortelio.colorgril.diary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.main.DiaryFragment;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.weight.CommonDialog;

import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers for the diary screens: the Diary tab, list rows, pulling, results and confirm dialogs.
 * Seed (diary.json): posts 1-12, newest first 12..1; post 12 by user 3 (2 likes, replies 2 and 1),
 * post 10 by user 1 with 3 images; user 1 follows user 2 (my.json).
 */
abstract class DiaryTestCase extends AppTestCase {

    /** Starts the app on the Diary tab and returns the tab's fragment once its feed shows. */
    protected Fragment openDiary(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        int tab = 0;
        while (!(((FragmentPagerAdapter) pager.getAdapter()).getItem(tab) instanceof DiaryFragment)) tab++;
        pager.setCurrentItem(tab);
        idle();
        Fragment diary = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + tab);
        final ListView list = list(diary.getView(), R.id.plv_main_diary);
        waitFor(() -> rows(list) == 10);
        return diary;
    }

    protected ListView list(View root, int id) {
        return ((PullListView) root.findViewById(id)).getRefreshableView();
    }

    protected int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row as the list draws it (its listeners act on that row's item). */
    protected View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    protected void clickInRow(ListView list, int i, int id) {
        row(list, i).findViewById(id).performClick();
        idle();
    }

    protected String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected String string(int resId, Object... args) {
        return BeautyApplication.getInstance().getString(resId, args);
    }

    /** The intent the activity launched last, checked to be for that class (kept for receiveResult). */
    protected Intent next(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, was " + next);
        }
        return next;
    }

    /** Hands the finished activity's result back to the one that started it for result. */
    protected void returnResult(Activity from, Intent request, Activity finished) {
        shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Answers the shown confirm dialog: OK (right) or cancel (left). */
    protected void confirm(boolean ok) {
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        (ok ? dialog.getButtonRight() : dialog.getButtonLeft()).performClick();
        idle();
    }

    protected JSONObject post(long flowId) {
        return backend.db.find("posts", "FlowId", flowId);
    }

    protected boolean has(String collection, String f1, long v1, String f2, long v2) {
        for (Object o : backend.db.where(collection, f1, v1)) {
            if (((JSONObject) o).getLongValue(f2) == v2) return true;
        }
        return false;
    }

    /** Drags the list as a finger does: up from its end (next page) or down from its top (reload). */
    protected void pull(PullListView pull, boolean up) {
        ListView list = pull.getRefreshableView();
        list.setSelection(up ? list.getCount() - 1 : 0);
        idle();
        for (int i = 0; up && i < 5; i++) {
            list.scrollListBy(list.getHeight());
            idle();
        }
        long t = SystemClock.uptimeMillis();
        float y = up ? pull.getHeight() - 10 : 10;
        int step = up ? -80 : 80;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y + i * step, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y + 5 * step, 0));
        idle();
    }
}
