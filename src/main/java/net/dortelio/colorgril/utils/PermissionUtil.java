/*
 * Checks and requests runtime permissions for an Activity or a support Fragment. The caller's
 * onRequestPermissionsResult must pass its arguments, plus itself as receiver, to the static
 * method here. That method sorts the results into granted and denied lists. A receiver that does
 * not implement PermissionCallbacks gets no call.
 */
package net.dortelio.colorgril.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionUtil {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // hasPermissions is true only if every listed permission is granted, so an empty list
        // returns true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /**
     * Requesting through the Fragment sends the result to the fragment's own
     * onRequestPermissionsResult.
     */
    public static void requestPermissions(Fragment fragment, int requestCode, String... perms) {
        fragment.requestPermissions(perms, requestCode);
    }

    /**
     * 把结果分成已授予和被拒绝两组，交给实现了PermissionCallbacks的receiver
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // permissions and grantResults are parallel arrays. When a request is interrupted both are
        // empty, and neither callback runs.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (receiver instanceof PermissionCallbacks) {
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            // Each group is reported only when it is non-empty, and granted comes first. If camera
            // is granted and storage denied, onPermissionsGranted gets [camera] and then
            // onPermissionsDenied gets [storage].
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }
}
