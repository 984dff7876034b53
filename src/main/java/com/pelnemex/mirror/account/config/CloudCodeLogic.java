/*
 * Fetches the user's cloud code. requestCloudCode posts a JSON body with user id, device hash,
 * platform, region and app tag to the support host's /mirror/code path. loadUserCloudCode supplies
 * a callback that hands the reply's data field to CloudAuthManager. Requests run asynchronously
 * through OkHttpUtils, so results arrive only in the callback.
 */
package com.pelnemex.mirror.account.config;

import com.pelnemex.common.DeviceUtil;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.account.CloudAuthManager;
import com.pelnemex.mirror.account.bean.UserInfo;
import com.pelnemex.mirror.manager.MirrorLocationManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CloudCodeLogic {

    private static String TAG = "CloudCodeLogic";

    public static void loadUserCloudCode(UserInfo info){
        requestCloudCode(info, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(e, TAG + " loadUserCloudCode onError: ");
            }

            @Override
            public void onResponse(String response, int id) {
                parseResponse(response, id);
            }

            public void parseResponse(String responseStr, int id) {
                // A null body is dropped silently, with no log entry.
                if (null == responseStr) {
                    return;
                }
                try {
                    Logger.d("responseStr", responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // optInt yields 0 when status is absent, so such a reply takes the error
                    // branch, as does any status other than 200.
                    int status = jsonObject.optInt("status");
                    if (status == 200) {
                        responseStr = jsonObject.optString("data");
                        // Only the data field, read as a string, reaches the auth manager; for
                        // {"status":200,"data":{...}} the inner object's text is passed.
                        CloudAuthManager.getInstance().parseAndSetAuthInfo(responseStr);
                    } else {
                        Logger.e(TAG, "message:" + jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "解析错误");
                    Logger.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    public static void requestCloudCode(UserInfo info, Callback callback) {
        // With no UserInfo, no request is sent and the callback is never invoked.
        if (info == null) {
            Logger.e(TAG, " loadUserCloudCode UserInfo is null.");
            return;
        }

        // Resolves to the common host plus /base/support/mirror/code.
        String url = ApiUrls.getSupportUrl().concat("/mirror/code");
        PostStringBuilder builder = OkHttpUtils
                .postString()
                .url(url);
        builder.addHeader("Content-Type", "application/json");

        JSONObject json = new JSONObject();
        try {
            json.put("uid", info.getUserInfo().getUser_id());
            json.put("hash", DeviceUtil.getNewDeviceId(GlobalApplication.getContext()));
            json.put("device", "android");
            json.put("region", MirrorLocationManager.getInstance().getRegion());
            json.put("name", GlobalApplication.appTag);
        } catch (JSONException e) {
            Logger.e(TAG, "获取投屏码 json参数错误");
            e.printStackTrace();
        }
        builder.content(json.toString());
        builder.build().execute(callback);
    }
}
