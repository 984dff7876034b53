/*
 * Holds static checks that gate casting. CastPermission.canCast combines isAllowed, which returns
 * true for every context and module, with the first-open flag from SettingManager. CastExpiry
 * reads a per-key timestamp from SPUtils that saveTimestamp writes, so a key counts as expired
 * until saveTimestamp has been called for it.
 */
package com.pelnemex.mirror.constant;

import android.content.Context;

import com.pelnemex.mirror.manager.SettingManager;
import com.blankj.utilcode.util.SPUtils;

public abstract class CastConfig {
    public static boolean isKaoyan;

    /**
     * 用户投屏权限控制
     */
    public abstract static class CastPermission {

        public static boolean isAllowed(Context base, String moduleName) {
            return true;
        }

        public static boolean canCast(Context base, String moduleName){
            // Any exception from the setting lookup is printed, and the method falls through to
            // false.
            try {
                boolean isFirstOpen = SettingManager.getInstance().isFirstOpenApp();
                if(isAllowed(base,moduleName) && isFirstOpen){
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * 投屏过期时间控制
     */
    public static abstract class CastExpiry {

        // 未保存过时间戳或距上次保存已超过 48 小时即视为过期
        public static boolean isExpired(String baseName){
            long savedTime = SPUtils.getInstance().getLong(baseName,0L);
            if(savedTime == 0){
                return true;
            }
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - savedTime;
            // 1000*60*60*48 = 172,800,000 ms, which fits in an int. Because the test is a strict
            // >, a gap of exactly 48 hours is not expired, while 49 hours (176,400,000 ms) is.
            long two = 1000 * 60 * 60 * 48;
            return diff > two;
        }

        public static void saveTimestamp(String baseName){
            SPUtils.getInstance().put(baseName,System.currentTimeMillis());
        }
    }
}
