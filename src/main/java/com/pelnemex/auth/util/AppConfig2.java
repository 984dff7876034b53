/*
 * Loads third-party app ids and keys from the application's manifest meta-data into the static
 * AppIds fields. The login activities read these fields when they create their SDK clients.
 * initConfig should run before those reads; otherwise the placeholder defaults in AppIds are used.
 */
package com.pelnemex.auth.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class AppConfig2 {
    public static void initConfig(Context context) {
        // Any failure, such as absent meta-data, is logged, and fields not yet assigned keep their
        // defaults.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // Bundle.getString returns null for a missing key, which replaces the default with
            // null.
            AppIds.wechatAppId = applicationInfo.metaData.getString("wechatId");
            AppIds.dingTalkAppId = applicationInfo.metaData.getString("dingTalkId");
            AppIds.googleAppId = applicationInfo.metaData.getString("googleId");
            AppIds.oneKeyAppId = applicationInfo.metaData.getString("oneKeyLoginAppId");
            AppIds.facebookAppId = applicationInfo.metaData.getString("com.facebook.sdk.ApplicationId");
            AppIds.twitterKey = applicationInfo.metaData.getString("twitterKey");

            // A purely numeric manifest value comes back as an Integer, so it is converted to
            // text. Any other value is cast to String.
            Object qqAppId = applicationInfo.metaData.get("qqAppId");
            if(qqAppId instanceof Integer) {
                AppIds.qqAppId = String.valueOf(qqAppId);
            }else{
                AppIds.qqAppId = (String) qqAppId;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Constant", "initConfig error!检查一下哪里配置少配了");
        }
    }

    public abstract static class AppIds {
        public static String wechatAppId = "YOUR_WECHAT_APP_ID";
        public static String dingTalkAppId = "YOUR_DINGTALK_APP_ID";
        public static String oneKeyAppId = "";
        public static String qqAppId = "";
        public static String googleAppId = "YOUR_GOOGLE_CLIENT_ID";
        public static String facebookAppId = "";
        public static String twitterKey = "";
    }

}
