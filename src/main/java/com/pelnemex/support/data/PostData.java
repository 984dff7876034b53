/*
 * Builds the request payloads that the support code sends to a server: a flat string map for user
 * feedback, a JSON string for a usage report, and a string map for an update query. Each builder
 * reads the product identity from AppConfig and the locale and device details at call time, so the
 * values follow the current system locale. Two private helpers format the app and OS version
 * strings that the builders share. LinkedHashMap keeps the keys in the order they are put.
 */
package com.pelnemex.support.data;

import android.content.Context;
import android.os.Build;

import com.pelnemex.common.DeviceUtil;
import com.pelnemex.common.LanguageMap;
import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.function.DeviceInfoUtil;
import com.pelnemex.support.config.ProductConfig;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostData {

    /**
     * The version name and build date are joined with no separator after a leading "v", so the
     * result is only readable if the build date string carries its own delimiter.
     */
    private static String getAppVersion(){

        return   "v" + AppConfig.version().getVersionName()
                + AppConfig.meta().getBuildDate();
    }

    private static String getOsVersion(){
        return "Android " + Build.VERSION.RELEASE;
    }

    public static Map<String, String> getFeedbackData(Context context, String contact, String feedbackContent, boolean isCheckCallback) {

        // The language name comes from the default locale's language code and is used only for
        // pro_language, while os_language sends the locale-plus-country string from LocalEnvUtil.
        String language = LanguageMap.getLangName(Locale.getDefault().getLanguage());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pro_id", AppConfig.meta().getProId());
        map.put("pro_name", ProductConfig.getChannelName(AppConfig.meta().getProId()));
        map.put("pro_version", getAppVersion());
        map.put("pro_language", language);
        map.put("os_version", getOsVersion());
        map.put("os_language", LocalEnvUtil.getLocalLanguageCountry());
        map.put("os_resolution", DeviceInfoUtil.getDeviceResolution(context));
        map.put("contact", contact);
        // A true isCheckCallback sends type "0" and false sends "1"; feedback_type is always "1"
        // here.
        map.put("type", isCheckCallback?"0":"1");
        map.put("feedback_type", "1");
        map.put("description", feedbackContent);
        return map;
    }

    /**
     * Returns null if any put throws JSONException, so callers must handle a null body; user_id
     * and device_id go out as the number 0 and email as an empty string, leaving device_hash as
     * the only device identifier.
     */
    public static String getReportData(Context context, long startTime, long endTime){

        JSONObject object = new JSONObject();
        try {
            object.put("platform", "android");
            object.put("product_id", AppConfig.meta().getProId());
            object.put("device_hash", DeviceUtil.getNewDeviceId(context));
            object.put("user_id", 0);
            object.put("device_id", 0);
            object.put("email", "");
            object.put("apptype", AppConfig.meta().getAppType());
            object.put("start_time", startTime);
            object.put("end_time", endTime);
            object.put("app_version", getAppVersion());
            object.put("os_version", getOsVersion());
            object.put("os_language", LocalEnvUtil.getLocalLanguageCountry());
            // Derived from the same locale-country string as os_language, converted to the
            // server's language code.
            object.put("ui_language_code", LanguageMap.androidLCToServerLC(LocalEnvUtil.getLocalLanguageCountry()));
            object.put("device_brand", Build.BRAND);
            object.put("device_model", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return object.toString();
    }


    /**
     * Sends the bare version name, without the "v" prefix or build date that pro_version and
     * app_version carry.
     */
    public static Map<String, String> getUpdateData() {

        Map<String, String> map = new LinkedHashMap<>();
        map.put("product_id", AppConfig.meta().getProId());
        map.put("apptype", AppConfig.meta().getAppType());
        map.put("language", LanguageMap.androidLCToServerLC(LocalEnvUtil.getLocalLanguageCountry()));
        map.put("version" , AppConfig.version().getVersionName());
        map.put("platform" , "android");
        return map;
    }
}
