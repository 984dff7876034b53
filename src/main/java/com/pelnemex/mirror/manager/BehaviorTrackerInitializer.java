/*
 * Sets up the behavior-logging manager at app start from a log config, credentials and two sets of
 * extra fields. A fixed map of channel, app version, device and OS fields is built once. A
 * supplier builds a fresh map of user, login, VIP, language and network fields each time its
 * getExtras runs. The setters are chained on what init returns, so init with the application comes
 * first.
 */
package com.pelnemex.mirror.manager;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelnemex.common.LanguageUtil;
import com.pelnemex.mirror.account.UserManager;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.util.NetworkInfoUtil;
import com.pelnemex.mirror.util.UiConstants;
import com.pelnemex.wxbehavior.WxBehaviorManager;
import com.pelnemex.wxbehavior.api.LogType;
import com.pelnemex.wxbehavior.config.LogConfig;
import com.pelnemex.wxbehavior.config.LogCredentials;

import java.util.HashMap;
import java.util.Map;

public abstract class BehaviorTrackerInitializer {

    /**
     * Reads versionName for the app's own package; if the lookup throws NameNotFoundException, the
     * trace is printed and "" is returned.
     */
    private static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void initBehaviorTracking(Application app) {
        LogConfig config = new LogConfig(
                "cn-hongkong.log.aliyuncs.com",
                "wx-user-behavior",
                "114");

        LogCredentials credentials = new  LogCredentials(
                "YOUR_ACCESS_KEY_ID",
                "YOUR_ACCESS_KEY_SECRET"
        );

        Map<String, String> extras = new HashMap<>();
        extras.put("__channel__", UiConstants.defaultText);
        // With versionName "3.2.0" this stores "V3.2.0"; a failed lookup gives just "V".
        extras.put("__appVersion__", "V" + getAppVersionName(app.getApplicationContext()));
        // Manufacturer and model are joined as MANUFACTURER(MODEL), so X and Y give "X(Y)".
        extras.put("__deviceType__", Build.MANUFACTURER + "(" + Build.MODEL + ")");
        extras.put("__osVersion__", Build.VERSION.RELEASE);

        WxBehaviorManager.getInstance()
                .init(app, config)
                .setCredentials(credentials)
                .setExtras(extras)
                .setExtraProvider(new WxBehaviorManager.ExtraSupplier() {
                    @Override
                    public Map<String, String> getExtras() {
                        // A new map is built on every call, so changes to login, VIP, language or
                        // network show up instead of being frozen at init.
                        Map<String, String> extras = new HashMap<>();
                        // __userID__ is added only when user info exists; the login and VIP flags
                        // are always present as "1" or "0".
                        if (UserManager.getInstance().getUserInfo() != null) {
                            extras.put("__userID__",
                                    UserManager.getInstance()
                                            .getUserInfo()
                                            .getUserInfo()
                                            .getUser_id());
                        }
                        extras.put("__isLoginOn__", UserManager.getInstance().isLoggedIn() ? "1" : "0");
                        extras.put("__isVIP__", VipManager.getInstance().isVip() ? "1" : "0");
                        extras.put("__language__", LanguageUtil.getQueryLanguage());
                        extras.put("__networkType__", NetworkInfoUtil.getNetworkType());
                        return extras;
                    }
                })
                .setLogListener(new WxBehaviorManager.OnLogListener() {
                    @Override
                    public void onLog(LogType level, String content, String tag, int lineOfCodeNumber, int wxCodeNo) {
                    }
                });
    }
}
