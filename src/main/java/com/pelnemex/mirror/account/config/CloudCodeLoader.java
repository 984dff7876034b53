/*
 * Fetches the user's cloud mirroring code from the server and stores it in AccountSession.
 * requestCloudCode posts a JSON body to the base URL plus "/mirror/code". The body holds the user
 * id, a device hash, the platform, the region and the device name. loadCloudCode supplies a
 * callback: when the response's "status" is 200, the "data" string becomes the session's cloud
 * code; any other status is only logged.
 */
package com.pelnemex.mirror.account.config;

import com.pelnemex.common.DeviceUtil;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.account.AccountSession;
import com.pelnemex.mirror.account.bean.UserInfo;
import com.pelnemex.mirror.manager.MirrorLocationManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端投屏码获取类
 */
public abstract class CloudCodeLoader {
    private static String TAG = "CloudCodeLogic";

    /**
     * Exposes TAG to the anonymous callback in loadCloudCode.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * 加载用户云端投屏码，并缓存
     */
    public static void loadCloudCode(UserInfo userInfoPure) {
        requestCloudCode(userInfoPure, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(e, getTag() + " loadUserCloudCode onError: ");
            }

            @Override
            public void onResponse(String response, int id) {
                parseResponse(response, id);
            }

            public void parseResponse(String responseStr, int i) {
                // A null body is ignored, and no error is logged.
                if (responseStr != null) {
                    try {
                        Logger.d("responseStr", responseStr);
                        JSONObject json = new JSONObject(responseStr);
                        // optInt gives 0 when "status" is missing or not a number, so such a body
                        // goes to the logging branch.
                        if (json.optInt("status") == 200) {
                            // optString gives "" when "data" is missing, so an empty code can be
                            // stored.
                            String cloudCode = json.optString("data");
                            AccountSession.getInstance().setCloudCode(cloudCode);
                        } else {
                            Logger.e(getTag(), "message:" + json.optString("message"));
                        }
                    } catch (Exception e) {
                        Logger.e(getTag(), "\u89e3\u6790\u9519\u8bef");
                        Logger.e(getTag(), e.toString());
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取用户云端投屏码
     */
    public static void requestCloudCode(UserInfo userInfo, Callback callback) {
        // With no user, nothing is sent and the callback is never called.
        if (userInfo == null) {
            Logger.e(TAG, " loadUserCloudCode UserInfo is null.");
            return;
        }
        String getCodeUrl = ServerConfig.getBaseUrl().concat("/mirror/code");
        PostStringBuilder requestBuilder = OkHttpUtils.postString().url(getCodeUrl);
        requestBuilder.addHeader("Content-Type", "application/json");
        JSONObject json = new JSONObject();
        try {
            // userInfo must hold a User, because only JSONException is caught here.
            json.put("uid", userInfo.getUserInfo().getUser_id());
            json.put("hash", DeviceUtil.getNewDeviceId(GlobalApplication.getContext()));
            json.put("device", "android");
            json.put("region", MirrorLocationManager.getInstance().getRegion());
            json.put("name", GlobalApplication.deviceName);
        } catch (JSONException exception) {
            Logger.e(TAG, "\u83b7\u53d6\u6295\u5c4f\u7801 json\u53c2\u6570\u9519\u8bef");
            exception.printStackTrace();
        }
        requestBuilder.content(json.toString());
        requestBuilder.build().execute(callback);
    }
}
