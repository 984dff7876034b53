/*
 * Holds the app's attribution state, fetches it on start, and reports it through a ResultCallback.
 * Setup runs init, then the setters, then start. start loads the id, result and state cached in
 * SharedPreferences. Without a valid id it builds device identifiers and calls
 * MyFlyerClient.attribute; otherwise it sends an activate event. Both routes end in
 * resultCallback, which merges the reply with the held data, saves it and calls notifyCallback.
 * attributionData is shared with MyFlyerClient, which reads it before sending each event.
 */
package com.pelnemex.tracker.myflyer;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.pelnemex.common.DeviceUtil;
import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.api.domain.Meta;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.tracker.bean.AttributionResponse.DataBean;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MyFlyerHelper {

    private final String TAG = "MyFlyerHelper";

    private MyFlyerHelper() {
    }

    private Application application;
    private Context context;

    /**
     * Set by start from the cache and replaced only by successful replies that carry data;
     * MyFlyerClient reads it from pool threads.
     */
    private DataBean attributionData;
    /**
     * Comes from setAppType or, in init, from the built-in meta value.
     */
    private String appType;
    private String productId;

    public final int permissionCheckSdk = 23;
    public final int imeiRestrictSdk = 29;

    private ResultCallback callback;

    public interface ResultCallback {
        void onResult(String attributionId, String appType, boolean isFirstInstall);
    }

    /**
     * Runs on MyFlyerClient's pool threads. A null reply keeps the held data. A non-null reply is
     * patched by fillMissingId, then cached and held. A failure reports the held data, and the 402
     * message also wipes the cached id and result, while the copy in memory stays until the next
     * start.
     */
    private final MyFlyerClient.AttributionCallback resultCallback = new MyFlyerClient.AttributionCallback() {
        @Override
        public void onSuccess(DataBean data) {
            if (data == null) {
                data = attributionData;
            } else {
                fillMissingId(data);
                saveCache(context, data);
                attributionData = data;
            }
            notifyCallback(data);
        }

        @Override
        public void onFailure(String msg) {
            DataBean data = attributionData;
            notifyCallback(data);

            if ("attribution_does_not_exist".equals(msg)) {
                clearCache(context);
            }
        }
    };

    /**
     * The callback's second argument gets data.result, not appType; null data gives null, null and
     * false.
     */
    private void notifyCallback(DataBean data) {
        if (callback == null) {
            Logger.d(TAG, "callbackResult mCallback is null !!!");
            return;
        }
        String attributionId = data == null ? null : data.id;
        String resultCode = data == null ? null : data.result;
        boolean isFirstInstall = data != null && data.isAttributeSuccess();
        Logger.d(TAG, "callbackResult attributionId: " + attributionId + ", appType: " + resultCode + ", success: " + isFirstInstall);
        callback.onResult(attributionId, resultCode, isFirstInstall);
    }

    /**
     * Example: the held data has id "abc" and a success state, and a reply arrives without a valid
     * id. The reply takes id "abc", and if its own state is not a success it takes the old state
     * too.
     */
    private void fillMissingId(DataBean data) {
        if (data != null && !data.isIdValid()) {
            DataBean old = attributionData;
            if (old != null) {
                data.id = old.id;
                if (!data.isStateSuccess() && old.isStateSuccess()) {
                    data.state = old.state;
                }
            }
        }
    }

    private abstract static class InstanceHolder {
        public static final MyFlyerHelper instance = new MyFlyerHelper();
    }

    public static MyFlyerHelper getInstance() {
        return InstanceHolder.instance;
    }

    private final String configName = "MyflyerConfig";
    private final String idCacheKey = "AttributionIdCache";
    private final String resultCacheKey = "AttributionResultCache";
    private final String stateCacheKey = "AttributionStateCache";

    /**
     * Entries without an id are not stored, so the cache keeps the last attribution that had one.
     */
    private void saveCache(Context context, DataBean data) {
        if (data == null || TextUtils.isEmpty(data.id)) {
            return;
        }
        try {
            SharedPreferences preference = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(idCacheKey, data.id);
            editor.putString(resultCacheKey, data.result);
            editor.putInt(stateCacheKey, data.state);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing keys read as null, null and -1, so this still returns a DataBean on first launch;
     * start relies on isIdValid, not on null, to spot an empty cache. It returns null only when
     * reading the preferences throws.
     */
    private DataBean loadCachedAttribution(Context context) {
        try {
            SharedPreferences preference = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
            String id = preference.getString(idCacheKey, null);
            String result = preference.getString(resultCacheKey, null);
            int state = preference.getInt(stateCacheKey, -1);
            return new DataBean(id, result, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * putString with null removes the key. The state entry is kept, so a later load gets the old
     * state with a null id.
     */
    private void clearCache(Context context) {
        try {
            SharedPreferences preference = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(idCacheKey, null);
            editor.putString(resultCacheKey, null);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DataBean getAttributionData() {
        return attributionData;
    }

    /**
     * Must run before start and requestAttribution, which use context. An appType set earlier with
     * setAppType wins. Otherwise the built-in type is read from AppConfig.meta(), and the meta
     * data is loaded from the context once if that value is still empty.
     */
    public MyFlyerHelper init(Application app) {
        this.application = app;
        context = application.getApplicationContext();
        if (TextUtils.isEmpty(appType)) {
            String buildInAppType = AppConfig.meta().getBuildInAppType();
            if (TextUtils.isEmpty(buildInAppType)) {
                Meta meta = AppConfig.meta();
                meta.loadMetaData(context);
                buildInAppType = meta.getBuildInAppType();
            }
            if (TextUtils.isEmpty(appType) && !TextUtils.isEmpty(buildInAppType)) {
                appType = buildInAppType;
            }
        }
        return this;
    }

    /**
     * Acts only below API 29, and only as a retry. It returns when the held attribution already
     * succeeded, an OAID is cached, READ_PHONE_STATE is not granted or productId is unset;
     * otherwise it sends the device info again.
     */
    public void requestAttribution() {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < imeiRestrictSdk) {
            if (attributionData != null && attributionData.isAttributeSuccess()) {
                return;
            }
            if (!TextUtils.isEmpty(MyFlyerUtil.getCachedOaid())) {
                return;
            }
            if (PermissionsChecker.lacksPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                return;
            }
            if (TextUtils.isEmpty(productId)) {
                return;
            }
            requestPhoneInfo();
        }
    }

    public MyFlyerHelper setAppType(String appType) {
        this.appType = appType;
        return this;
    }

    public MyFlyerHelper setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public MyFlyerHelper setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    /**
     * The cache read runs on the caller's thread; the network work goes to pools, and results come
     * back through the callback set beforehand.
     */
    public void start() {
        attributionData = loadCachedAttribution(context);
        if (attributionData == null || !attributionData.isIdValid()) { //未取过数据或已删除
            requestPhoneInfo();
        } else {
            MyFlyerClient.activate(resultCallback);
        }
    }

    private void requestPhoneInfo() {
        // Runs off the caller's thread, since building the JSON can wait on the OAID lookup.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "loadPhoneInfo start");
                String infoJson = buildPhoneInfoJson(context, productId, appType);
                Logger.d(TAG, "loadPhoneInfo infoJson=" + infoJson);
                MyFlyerClient.attribute(infoJson, resultCallback);
            }
        });
    }

    private String buildPhoneInfoJson(Context context, String productId, String appType) {
        String hash = DeviceUtil.getDeviceSerial(context);
        // Passes 6 seconds to OaidClient; an OAID that is already cached is returned at once.
        String oaid = MyFlyerUtil.getOaid(context, 6, TimeUnit.SECONDS);
        String imei = DeviceUtil.getIMEI(context);
        String android_id = DeviceUtil.getAndroidId(context);
        String userAgent = MyFlyerUtil.getUserAgent(context);
        String mac = "";
        String idfa = "";
        try {
            //identifier
            JSONObject identifierJson = new JSONObject();
            // org.json drops a key whose value is null, so an identifier that could not be read is
            // left out instead of sent.
            identifierJson.put("imei", imei);
            identifierJson.put("oaid", oaid);
            identifierJson.put("android_id", android_id);
            identifierJson.put("ua", userAgent);
            identifierJson.put("mac", mac);
            identifierJson.put("idfa", idfa);
            //os
            String version = Build.VERSION.RELEASE;
            String lang = LocalEnvUtil.getLocalLanguageCountry();
            String type = "1";
            JSONObject osJson = new JSONObject();
            osJson.put("version", version);
            osJson.put("lang", lang);
            osJson.put("type", type);
            //device
            String brand = Build.BRAND;
            String model = Build.MODEL;
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("hash", hash);
            deviceJson.put("brand", brand);
            deviceJson.put("model", model);
            //main
            JSONObject mainJson = new JSONObject();
            mainJson.put("proid", productId);
            mainJson.put("apptype", appType);
            mainJson.put("identifier", identifierJson);
            mainJson.put("os", osJson);
            mainJson.put("device", deviceJson);

            return mainJson.toString();
        } catch (Exception e) {
            Logger.e(e, "MyFlyerHelper loadPhoneInfo fail");
            // This null is then passed to MyFlyerClient.attribute as the POST content.
            return null;
        }
    }
}
