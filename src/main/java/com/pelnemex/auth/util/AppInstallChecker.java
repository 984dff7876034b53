/*
 * Checks by package name whether WeChat or Google Play services are installed, delegating each
 * check to GooglePlayUtil.isAppInstalled.
 */
package com.pelnemex.auth.util;

import android.content.Context;

import com.pelnemex.common.GooglePlayUtil;

public abstract class AppInstallChecker {
    public static boolean isWeChatInstalled(Context context) {
        return GooglePlayUtil.isAppInstalled(context, "com.tencent.mm");
    }

    public static boolean isGmsInstalled(Context context) {
        return GooglePlayUtil.isAppInstalled(context, "com.google.android.gms");
    }
}
