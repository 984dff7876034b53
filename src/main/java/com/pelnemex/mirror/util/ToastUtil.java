package com.pelnemex.mirror.util;

import android.content.Context;

/**
 * Short toasts from a string resource or a text.
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        com.pelnemex.common.util.ToastUtil.show(context, resId);
    }

    public static void show(Context context, String text) {
        com.pelnemex.common.util.ToastUtil.show(context, text);
    }
}
