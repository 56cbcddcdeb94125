package net.dortelio.colorgril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import backend.BackendServer;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.pull.PullListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against a fresh backend stand-in on a free port, which the app
 * reaches through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The backend's record of the collection whose two id fields hold these values, or null. */
    protected JSONObject record(String collection, String f1, long v1, String f2, long v2) {
        for (Object o : backend.db.where(collection, f1, v1)) {
            if (((JSONObject) o).getLongValue(f2) == v2) return (JSONObject) o;
        }
        return null;
    }

    /** Logs the seeded user in, as a successful login leaves it. */
    protected void loginAs(long userId) {
        BeautyApplication.getInstance().setSessionId(backend.login(userId));
        BeautyApplication.getInstance().setUserId(userId);
    }

    /** The app's start. */
    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Starts an activity of the app with the intent's extras. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent.setClass(BeautyApplication.getInstance(), cls));
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** The next screen the activity started, past the system's permission dialogs; null if none. */
    protected static Intent nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Waits until the screen the activity started last, past the system's permission dialogs, is
     * that one (the app may start it when the backend answers) and takes it.
     */
    protected Intent started(final Activity from, Class<?> expected) {
        final String name = expected.getName();
        try {
            waitFor(() -> {
                Intent next = shadowOf(from).peekNextStartedActivity();
                while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    shadowOf(from).getNextStartedActivity();
                    next = shadowOf(from).peekNextStartedActivity();
                }
                return next != null && next.getComponent() != null && name.equals(next.getComponent().getClassName());
            });
        } catch (AssertionError e) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, was " + nextStarted(from));
        }
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the activity the given one launched next (startActivity or startActivityForResult). */
    protected <T extends Activity> T startNext(Activity from, Class<T> expected) {
        return start(expected, started(from, expected));
    }

    /** The next launch of that screen, or null; launches of other screens met on the way are dropped. */
    protected static Intent launched(Class<?> cls) {
        Intent next;
        while ((next = shadowOf(BeautyApplication.getInstance()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    /** Hands the screen the result of the activity it started with that request. */
    protected void answer(Activity activity, Intent request, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(request, resultCode, data);
        idle();
    }

    /** Hands the screen the result of the activity it started last for a result. */
    protected void result(Activity activity, int resultCode, Intent data) {
        answer(activity, shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
    }

    /** Shows the tab of the pager holding a fragment of that class and returns the fragment. */
    protected <T extends Fragment> T openTab(FragmentActivity activity, int pagerId, Class<T> cls) {
        ViewPager pager = (ViewPager) activity.findViewById(pagerId);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + i);
            if (cls.isInstance(f != null ? f : adapter.getItem(i))) {
                pager.setCurrentItem(i);
                idle();
                return cls.cast(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + i));
            }
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    protected <T extends Fragment> T openTab(MainActivity main, Class<T> cls) {
        return openTab(main, R.id.vp_main, cls);
    }

    /** Shows the tab of MainActivity, clicks its entry once shown and brings up the screen it opens. */
    protected <T extends Activity> T openEntry(MainActivity main, Class<? extends Fragment> tab, int entryId, Class<T> screen) {
        final View entry = openTab(main, tab).getView().findViewById(entryId);
        waitFor(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        idle();
        return startNext(main, screen);
    }

    /** Runs the main looper until the condition holds (the backend answers on other threads). */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets pending requests and callbacks finish. */
    protected void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a toast with this text shows. */
    protected void waitForToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void waitForToast(int resId) {
        waitForToast(BeautyApplication.getInstance().getString(resId));
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void grantLocation() {
        shadowOf(BeautyApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected static String string(int resId, Object... args) {
        return BeautyApplication.getInstance().getString(resId, args);
    }

    protected static void assertToast(int resId) {
        assertEquals(string(resId), ShadowToast.getTextOfLatestToast());
    }

    /** Clicks and checks the toast the click shows. */
    protected void toast(Activity activity, int id, int resId) {
        click(activity, id);
        assertToast(resId);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The list of the PullListView (or plain ListView) with that id. */
    protected static ListView list(View root, int id) {
        View v = root.findViewById(id);
        return v instanceof PullListView ? ((PullListView) v).getRefreshableView() : (ListView) v;
    }

    protected static ListView list(Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    /** The rows of the list, without its header and footer views. */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i as the list draws it (its listeners act on that row's item). */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** Item i of a recycler list, bound as the list binds it (its click listener included). */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    protected void clickRow(ListView list, int i) {
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Clicks a view of row i, e.g. its button. */
    protected void clickInRow(ListView list, int i, int id) {
        row(list, i).findViewById(id).performClick();
        idle();
    }

    /** Drags a pull-to-refresh view as a finger does: down from its top (reload) or up at its end (next page). */
    protected void drag(View pull, boolean up) {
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

    /** Scrolls the list to its end (next page) or its top (reload) and drags it. */
    protected void pull(PullListView pull, boolean up) {
        ListView list = pull.getRefreshableView();
        list.setSelection(up ? list.getCount() - 1 : 0);
        idle();
        for (int i = 0; up && i < 5; i++) {
            list.scrollListBy(list.getHeight());
            idle();
        }
        drag(pull, up);
    }

    /** The text of the confirm dialog on top, or null. */
    protected static String dialogText() {
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content);
        return content == null ? null : content.getText().toString();
    }

    /** Answers the confirm dialog on top: OK (right) or cancel (left). */
    protected void confirm(boolean ok) {
        ShadowDialog.getLatestDialog().findViewById(ok ? R.id.tv_dialog_right : R.id.tv_dialog_left).performClick();
        idle();
    }

    /** Checks that the confirm dialog on top shows that text, then answers it. */
    protected void confirm(int contentId, boolean ok) {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(string(contentId), dialogText());
        confirm(ok);
    }

    /** Waits for the picker dialog, turns its wheels to the values, in order, and presses the button. */
    protected void pick(final String button, int... values) {
        waitFor(() -> pickerButton(button) != null);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, wheels);
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        pickerButton(button).performClick();
        idle();
    }

    /** The button of the dialog showing on top with this label, or null. */
    protected static Button pickerButton(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        return button(dialog.getWindow().getDecorView(), label);
    }

    /** The button under the view with this label, or null. */
    protected static Button button(View root, String label) {
        List<Button> buttons = new ArrayList<>();
        collect(root, Button.class, buttons);
        for (Button b : buttons) {
            if (label.equals(b.getText().toString())) return b;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) into.add((T) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, into);
        }
    }

    /** A small picture on disk, as the image picker returns it. */
    protected static String picture() {
        try {
            File file = File.createTempFile("pic", ".png", BeautyApplication.getInstance().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
