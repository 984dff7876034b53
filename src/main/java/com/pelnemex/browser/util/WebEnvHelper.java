package com.pelnemex.browser.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

/**
 * The web view environment of the browser: its pages can be inspected only in a debuggable build.
 */
public abstract class WebEnvHelper {

    public static void configure(Context context) {
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
