/*
 * Holds small feature helpers: a global enabled flag, a timestamp check kept in shared
 * preferences, and a check tied to the first app launch.
 */
package com.pelnemex.mirror.constant;

import android.content.Context;

import com.pelnemex.mirror.manager.SettingManager;
import com.blankj.utilcode.util.SPUtils;

public abstract class FeatureConfig {
    public static boolean enabled;

    public abstract static class ExpireTimer {
        /**
         * Reads the millis stored by saveTime under the same key. A stored value of 0, which is
         * also the default for a key never saved, counts as expired. Saved at T and checked at T
         * plus 49 hours, this returns true.
         */
        public static boolean isExpired(String time_key) {
            long lastTime = SPUtils.getInstance().getLong(time_key, 0L);
            if (lastTime == 0) {
                return true;
            }
            // expires after 48 hours
            return System.currentTimeMillis() - lastTime > 172800000;
        }

        public static void saveTime(String time_key) {
            SPUtils.getInstance().put(time_key, System.currentTimeMillis());
        }
    }

    public abstract static class PermissionCheck {
        public static boolean isPermitted(Context context, String function) {
            return true;
        }

        /**
         * isPermitted returns true for every input, so the result follows isFirstOpenApp. Any
         * exception from SettingManager yields false.
         */
        public static boolean checkPermission(Context context, String function) {
            try {
                SettingManager settingManager = SettingManager.getInstance();
                boolean isFirstOpen = settingManager.isFirstOpenApp();
                if (isPermitted(context, function) && isFirstOpen) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }
}
