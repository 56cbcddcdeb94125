package net.dortelio.colorgril.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.main.HomeFragment;
import net.dortelio.colorgril.utils.AMapLocationUtils;

import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Helpers for the Home tab: its fragment, the location permission and fix, list items, pulls.
 */
abstract class HomeTestCase extends AppTestCase {

    protected static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    protected HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":0");
    }

    protected void grantLocation() {
        shadowOf(BeautyApplication.getInstance()).grantPermissions(LOCATION);
    }

    /** The user answers the location permission dialog the screen asked for last. */
    protected void answerLocationPermission(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /**
     * The AMap SDK never calls back under Robolectric (it binds its APSService, which Robolectric
     * doesn't run), so the test hands the screen's AMapLocationUtils the answer as the SDK would.
     */
    protected void amapAnswers(Object screen, AMapLocation location) throws Exception {
        Field field = screen.getClass().getDeclaredField("mMapLocationUtils");
        field.setAccessible(true);
        ((AMapLocationUtils) field.get(screen)).onLocationChanged(location);
        idle();
    }

    protected static AMapLocation fix(String city, double longitude, double latitude) {
        AMapLocation location = new AMapLocation("lbs");
        location.setCity(city);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        return location;
    }

    /** What the SDK reports when it can't locate. */
    protected static AMapLocation noFix() {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        location.setErrorInfo("定位失败");
        return location;
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Item i as the list binds it (its click listener included). */
    @SuppressWarnings("unchecked")
    protected static View item(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The screen the activity started last, checked and consumed. */
    protected static Intent started(Activity from, Class<?> expected) {
        Intent next = nextScreen(from);
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, was " + next);
        }
        return next;
    }

    /** The next screen started, past the system's permission dialogs; null if none. */
    protected static Intent nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** Drags a pull-to-refresh view as a finger does: down from its top (reload) or up at its end (next page). */
    protected void pull(View pull, boolean up) {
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
