package com.pelnemex.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;

/**
 * Permission checks of the AirMore screens (over PermissionsChecker).
 */
public class PermissionUtils {

    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** True when any of the permissions is not granted. */
    public static boolean isPermissionMissing(Context context, String... permissions) {
        return PermissionsChecker.lacksPermissions(context, permissions);
    }

    /**
     * True when the permission is not granted and the user asked not to be asked again (the
     * system shows no rationale any more).
     */
    public static boolean isPermissionDenied(Activity activity, String permission) {
        return PermissionsChecker.lacksPermission(activity, permission)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
