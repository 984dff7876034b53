/*
 * Sends attribution requests and user action events as JSON POST bodies to a fixed base URL,
 * always on background pools, and reports results through AttributionCallback. attribute posts
 * device info to /attributions/client. Each event first needs an attribution with a valid id from
 * MyFlyerHelper and posts to /attributions/client/ followed by that id. Replies are parsed into
 * AttributionResponse, and dispatchResult turns status 402 into the "attribution_does_not_exist"
 * failure that MyFlyerHelper uses to clear its cache. Callbacks run on the pool thread.
 */
package com.pelnemex.tracker.myflyer;

import android.text.TextUtils;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.tracker.bean.AttributionResponse;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.util.Map;

import org.json.JSONObject;

public abstract class MyFlyerClient {

    public interface AttributionCallback {
        void onSuccess(AttributionResponse.DataBean data);

        void onFailure(String msg);
    }

    public enum ActionType {
        activate,
        register,
        login,
        cart,
        checkout,
        purchase
    }

    /**
     * activate is an event like the others, so it fails at once with onFailure(null) when
     * MyFlyerHelper holds no valid attribution id.
     */
    public static void activate(AttributionCallback callback) {
        trackWithCallback(ActionType.activate, null, callback);
    }

    public static void attribute(String dataJson, AttributionCallback callback) {
        attributeInBackground(dataJson, callback);
    }

    private static void attributeInBackground(String json, AttributionCallback callback) {
        // Work goes to the pool ThreadManager returns for the name "MyFlyerClient", not the long
        // pool that events use.
        ThreadManager.getSinglePool("MyFlyerClient").execute(new Runnable() {
            @Override
            public void run() {
                postAttribution(json, callback);
            }
        });
    }

    private static void postAttribution(String dataJson, AttributionCallback callback) {
        AttributionResponse result = null;
        String url = buildUrl("/attributions/client");
        PostStringBuilder builder = OkHttpUtils.postString().url(url);
        builder.content(dataJson);
        String response = null;
        try {
            // Because dispatchResult runs inside the try, an exception thrown by the callback's
            // onSuccess is also caught, and onFailure(null) follows it.
            response = builder.build().execute().body().string();
            result = new Gson().fromJson(response, AttributionResponse.class);
            Logger.d("MyFlyerClient", "postAttribution response: " + response);
            dispatchResult(result, callback);
        } catch (Exception e) {
            // response is still null when the request itself failed, and holds the raw text when
            // only parsing failed.
            Logger.e(e, "MyFlyerClient postAttribution fail: " + response);
            if (callback != null) {
                callback.onFailure(null);
            }
        }
    }

    public static void track(ActionType action) {
        dispatchEvent(action, null, null);
    }

    public static void trackWithData(ActionType action, Map<String, String> data) {
        dispatchEvent(action, data, null);
    }

    public static void trackWithCallback(ActionType action, Map<String, String> data, AttributionCallback callback) {
        dispatchEvent(action, data, callback);
    }

    private static void dispatchEvent(final ActionType action, final Map<String, String> data, final AttributionCallback callback) {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                postEvent(action, data, callback);
            }
        });
    }

    private static void postEvent(ActionType action, Map<String, String> data, AttributionCallback callback) {
        AttributionResponse result = null;
        // Read at run time on the pool thread, so an event queued before attribution finished sees
        // whatever MyFlyerHelper holds by then.
        AttributionResponse.DataBean attribution = MyFlyerHelper.getInstance().getAttributionData();
        if (attribution == null || !attribution.isIdValid()) {
            if (callback != null) {
                callback.onFailure(null);
            }
            return;
        }

        String attributionId = attribution.id;
        String dataJson = buildParamJson(action, data);
        // buildParamJson returns null only when building the JSON throws.
        if (TextUtils.isEmpty(dataJson)) {
            if (callback != null) {
                callback.onFailure(null);
            }
            return;
        }
        Logger.d("MyFlyerClient", "postEvent action: " + dataJson);

        // For an id of "abc" the path becomes /attributions/client/abc on the base URL.
        String url = buildUrl("/attributions/client/" + attributionId);
        PostStringBuilder builder = OkHttpUtils.postString().url(url);
        builder.content(dataJson);
        String response = null;
        try {
            response = builder.build().execute().body().string();
            result = new Gson().fromJson(response, AttributionResponse.class);
            Logger.d("MyFlyerClient", "postEvent response: " + response);
            dispatchResult(result, callback);
        } catch (Exception e) {
            Logger.e(e, "MyFlyerClient postEvent fail: " + response);
            if (callback != null) {
                callback.onFailure(null);
            }
        }
    }

    private static void dispatchResult(AttributionResponse result, AttributionCallback callback) {
        if (callback == null) {
            return;
        }
        // Gson gives a null result for empty response text.
        if (result == null) {
            callback.onFailure(null);
        } else if (result.status == 402) {
            callback.onFailure("attribution_does_not_exist");
        } else {
            callback.onSuccess(result.data);
        }
    }

    /**
     * Example: purchase with {"sku":"a"} gives {"action":"purchase","data":{"sku":"a"}}; a null or
     * empty map leaves out the data key.
     */
    private static String buildParamJson(ActionType action, Map<String, String> data) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", action.name());
            if (data != null && data.size() > 0) {
                JSONObject dataJson = new JSONObject();
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    dataJson.put(entry.getKey(), entry.getValue());
                }
                json.put("data", dataJson);
            }
            return json.toString();
        } catch (Exception e) {
            Logger.d("MyFlyerClient", "getParamJson fail:" + e.getMessage());
            return null;
        }
    }

    /**
     * The endpoint is appended directly, so it must begin with a slash.
     */
    public static String buildUrl(String endpoint) {
        return "https://aw.cdn.example/base/flyer" + endpoint;
    }
}
