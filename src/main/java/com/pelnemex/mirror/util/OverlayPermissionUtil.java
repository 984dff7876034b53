/*
 * Checks whether the app may draw overlay windows, calling the hidden AppOpsManager.checkOp
 * through reflection. canDrawOverlay adds a live probe: it adds and removes a 1x1 window of the
 * overlay type chosen for the SDK level.
 */
package com.pelnemex.mirror.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class OverlayPermissionUtil {
    public static boolean canDrawOverlay(Context context) {
        // 24: app-op code of SYSTEM_ALERT_WINDOW
        if (getAppOpMode(context, 24) == AppOpsManager.MODE_IGNORED) {
            return false;
        }

        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        View mChatHeadView = new View(context);
        WindowManager.LayoutParams LAYOUT_PARAMS = new WindowManager.LayoutParams();
        LAYOUT_PARAMS.width = 1;
        LAYOUT_PARAMS.height = 1;
        LAYOUT_PARAMS.type = getOverlayWindowType();
        boolean result = true;
        try {
            // Adding the view is the real permission test: without the permission WindowManager
            // throws, and the result becomes false.
            mWindowManager.addView(mChatHeadView, LAYOUT_PARAMS);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        // The probe view is removed only if it was added, so no stray window remains after a
        // successful check.
        if (result) {
            try {
                mWindowManager.removeView(mChatHeadView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isOverlayOpAllowed(Context context) {
        return checkAppOp(context, 24);
    }

    private static boolean checkAppOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        try {
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // Binder.getCallingUid returns the app's own uid when not serving an IPC call, so this
            // checks the app itself; any reflection failure yields false.
            int result = (int) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            if (result == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static int getAppOpMode(Context context, int op) {
        Object manager = context.getSystemService(Context.APP_OPS_SERVICE);
        Class<?> mgrClazz = manager.getClass();
        try {
            Method checkOpMethod = mgrClazz.getDeclaredMethod("checkOp", new Class[]{int.class, int.class, String.class});
            // Returns the raw mode, such as MODE_ALLOWED or MODE_IGNORED, or -1 when one of the
            // caught reflection errors occurs.
            return (Integer) checkOpMethod.invoke(manager, new Object[]{op, android.os.Binder.getCallingUid(), context.getPackageName()});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int getOverlayWindowType() {
        // From API 26 apps must use TYPE_APPLICATION_OVERLAY; TYPE_SYSTEM_ALERT is kept for API 25
        // and below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }
}
