package com.pelnemex.common.business.api.domain;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The build's identity, read from the application's manifest meta-data: product id, app type
 * (channel), built-in app type, build date, self attribution id and the debug flag. Missing
 * values are empty strings (false for debug).
 */
public class Meta {
    private boolean debug;
    private String proId = "";
    private String appType = "";
    private String buildInAppType = "";
    private String buildDate = "";
    private String selfAttributionId = "";
    private String distribution = "";

    public void loadMetaData(Context context) {
        if (context == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data == null) {
                return;
            }
            debug = data.getBoolean("DEBUG", debug);
            proId = text(data, "PRO_ID", proId);
            appType = text(data, "APP_TYPE", appType);
            buildInAppType = text(data, "BUILD_IN_APP_TYPE", buildInAppType);
            buildDate = text(data, "BUILD_DATE", buildDate);
            selfAttributionId = text(data, "SELF_ATTRIBUTION_ID", selfAttributionId);
            distribution = text(data, "DISTRIBUTION", distribution);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    private static String text(Bundle data, String key, String def) {
        Object value = data.get(key);
        return value == null ? def : String.valueOf(value);
    }

    public boolean isDebug() {
        return debug;
    }

    public String getProId() {
        return proId;
    }

    public String getAppType() {
        return appType;
    }

    public String getBuildInAppType() {
        return buildInAppType;
    }

    public String getBuildDate() {
        return buildDate;
    }

    public String getSelfAttributionId() {
        return selfAttributionId;
    }

    /** "mainland" for the mainland China build; anything else is the overseas build. */
    public String getDistribution() {
        return distribution;
    }
}
