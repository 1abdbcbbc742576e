/*
 * Asks for one runtime permission at a time and matches the answer to a callback by request code.
 * checkAndRequestPermission parks the callback in a SparseArray under the code before asking.
 * onRequestPermissionsResult takes it out and calls onGranted or onDenied once.
 */
package com.joyshow.library.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission requests. The screens forward their onRequestPermissionsResult here, which
 * hands the outcome to the callback waiting on that request code.
 */
public class PermissionUtils {
    /**
     * One callback per code: asking again with a code that is still pending replaces the earlier
     * callback, which is then never called.
     */
    private static final SparseArray<RequestCallback> pending = new SparseArray<>();

    public interface RequestCallback {
        void onGranted(int requestCode);

        void onDenied(int requestCode);
    }

    /**
     * True when the permission is already granted; otherwise asks for it and answers later
     * through the callback.
     */
    public static boolean checkAndRequestPermission(String permission, int requestCode,
            Activity activity, RequestCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED) {
            // Already granted: no callback is stored or called, and only true is returned.
            return true;
        }
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        RequestCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        // Removed before calling, so the callback may ask again with the same code.
        pending.remove(requestCode);
        // Granted only when there is at least one result and every result is granted; an empty
        // array counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted(requestCode);
        } else {
            callback.onDenied(requestCode);
        }
    }
}
