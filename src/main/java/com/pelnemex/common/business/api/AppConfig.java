package com.pelnemex.common.business.api;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.pelnemex.common.CommonApplication;
import com.pelnemex.common.business.api.domain.Meta;

/**
 * The app's configuration: build meta-data, distribution (mainland or overseas), version, screen
 * size, and the common host of the maker's servers. The host comes from the system property
 * "mirror.server" (read at each call) when it is set, else the distribution's own host.
 */
public class AppConfig {

    private static final Meta META = new Meta();

    public static Meta meta() {
        return META;
    }

    public static Distribution distribution() {
        return new Distribution("mainland".equalsIgnoreCase(META.getDistribution()));
    }

    public static Version version() {
        return new Version(CommonApplication.getContext());
    }

    public static Screen screen() {
        return new Screen(CommonApplication.getContext());
    }

    public static String getCommonHost() {
        String server = System.getProperty("mirror.server");
        if (server != null && !server.isEmpty()) {
            return server;
        }
        return distribution().isMainland() ? "https://aw.aoscdn.com" : "https://gw.aoscdn.com";
    }

    public static class Distribution {
        private final boolean mainland;

        Distribution(boolean mainland) {
            this.mainland = mainland;
        }

        public boolean isMainland() {
            return mainland;
        }

        public boolean isOverseas() {
            return !mainland;
        }
    }

    public static class Version {
        private String versionName = "";
        private int versionCode;

        Version(Context context) {
            if (context == null) {
                return;
            }
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName == null ? "" : info.versionName;
                versionCode = info.versionCode;
            } catch (Exception ignored) {
            }
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }

    public static class Screen {
        private int screenWidth;
        private int screenHeight;

        Screen(Context context) {
            if (context != null) {
                screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            }
        }

        public int getScreenWidth() {
            return screenWidth;
        }

        public int getScreenHeight() {
            return screenHeight;
        }
    }
}
