package com.zhy.http.okhttp.api;

import androidx.lifecycle.MutableLiveData;

import com.zhy.http.okhttp.model.State;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function2;
import okhttp3.Response;

/**
 * HttpApi with the common parameters and the request headers (default and extra); mergeParams
 * merges the parameters, parse parses a response and liveDataCallback makes the LiveData callback.
 */
public abstract class BaseHttpApi extends HttpApi {

    /** The parameters every request of this API carries. */
    public Map<String, String> commonParams() {
        return new LinkedHashMap<>();
    }

    /** The request headers: the default ones, then the extra ones. */
    public Map<String, String> requestHeaders() {
        return mergeHeaders(extraHeaders());
    }

    /** The API's common parameters with the given ones over them (null gives just the common). */
    public static Map<String, String> mergeParams(BaseHttpApi api, Map<?, ?> params) {
        Map<String, String> result = new LinkedHashMap<>();
        Map<String, String> common = api.commonParams();
        if (common != null) {
            result.putAll(common);
        }
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                result.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return result;
    }

    /**
     * The callback of an enqueued request that parses an ApiResponse of the type into liveData
     * and its outcome into state; handle transforms the body first.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> HttpApi.LiveDataCallback<T> liveDataCallback(MutableLiveData<T> liveData, MutableLiveData<State> state,
                                                                   Class<?> type, Function2<? super Response, ? super String, String> handle) {
        return new HttpApi.LiveDataCallback<T>(liveData, state, type, (Function2) handle);
    }

    /** Parses the response as an ApiResponse of the type (see HttpApi.parseResponse). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T parse(Response response, Class<T> type, Function2<? super Response, ? super String, String> handle) {
        return (T) HttpApi.Companion.parseResponse(response, type, (Function2) handle);
    }
}
