/*
 * Supplies the OAID, kept in a static field once found, and a user agent string taken from WebView
 * settings or the http.agent system property.
 */
package com.pelnemex.tracker.myflyer;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.tracker.oaid.OaidClient;

import java.util.concurrent.TimeUnit;

public abstract class MyFlyerUtil {

    /**
     * Stays empty until getOaid receives a non-null Info, so a failed lookup is tried again on the
     * next call.
     */
    private static String cachedOaid;

    public static String getCachedOaid() {
        return cachedOaid;
    }

    public static String getOaid(Context context, long time, TimeUnit timeUnit) {
        String oaid = cachedOaid;
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        try {
            OaidClient client = new OaidClient(context, time, timeUnit);
            OaidClient.Info info = client.getInfo();
            if (info != null) {
                oaid = info.getOaid();
                // info.getOaid() may itself return null, and then the cache stays empty as well.
                cachedOaid = oaid;
                Logger.d("MyFlyerUtil", "OaidClient.Info oaid: " + oaid);
            }
        } catch (Exception e) {
            Logger.e("MyFlyerUtil", "getOaid fail：" + e.getMessage());
        }
        return oaid;
    }

    /**
     * Falls back to http.agent when WebView gives an empty string or throws; the result can be
     * null when that property is unset.
     */
    public static String getUserAgent(Context context) {
        String ua = "";
        try {
            ua = WebSettings.getDefaultUserAgent(context);
            if (TextUtils.isEmpty(ua)) {
                ua = getSystemUserAgent();
            }
            return ua;
        } catch (Exception ignored) {
        }
        try {
            ua = getSystemUserAgent();
        } catch (Exception e) {
            Logger.e("MyFlyerUtil", "getUserAgent fail：" + e.getMessage());
        }
        return ua;
    }

    private static String getSystemUserAgent() {
        String ua = "";
        try {
            ua = System.getProperty("http.agent");
        } catch (Exception e) {
            Logger.e("MyFlyerUtil", "getUAFromSystem fail：" + e.getMessage());
        }
        return ua;
    }
}
