package net.dortelio.colorgril.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;

import com.amap.api.location.AMapLocation;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.utils.AMapLocationUtils;

import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Helpers for the Home tab: the location permission and fix, list counts.
 */
abstract class HomeTestCase extends AppTestCase {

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
}
