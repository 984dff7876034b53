package com.pelnemex.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. show() must run on the main thread; showSafe() may be called from any thread and
 * ignores a null context.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, int resId) {
        if (context == null) return;
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, CharSequence text) {
        if (context == null) return;
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, CharSequence text) {
        showSafe(context, text);
    }

    public static void showSafe(final Context context, final int resId) {
        if (context == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(context, resId);
        } else {
            MAIN.post(() -> show(context, resId));
        }
    }

    public static void showSafe(final Context context, final CharSequence text) {
        if (context == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(context, text);
        } else {
            MAIN.post(() -> show(context, text));
        }
    }
}
