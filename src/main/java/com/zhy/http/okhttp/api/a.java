package com.zhy.http.okhttp.api;

import androidx.lifecycle.MutableLiveData;

import com.zhy.http.okhttp.model.State;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function2;
import okhttp3.Response;

/**
 * HttpApi under the short names its callers use: e() the base URL, c() the common parameters,
 * d() the request headers (default and extra), f()/g() the request/response body transforms;
 * a(api, params) merges the parameters, b(...) parses a response or makes the LiveData callback.
 */
public abstract class a extends HttpApi {

    /** The response parser, as a static field of this class. */
    public static final Parser a = new Parser();
    public static final Parser a_4 = a;

    public abstract String e();

    @Override
    public String getBaseUrl() {
        return e();
    }

    /** The parameters every request of this API carries. */
    public Map<String, String> c() {
        return new LinkedHashMap<>();
    }

    /** The request headers: the default ones, then the extra ones. */
    public Map<String, String> d() {
        Map<String, String> headers = new LinkedHashMap<>(defaultHeaders());
        headers.putAll(extraHeaders());
        return headers;
    }

    public String f(String url, String method, String body) {
        return transformRequestBody(url, method, body);
    }

    public String g(Response response, String body) {
        return transformResponseBody(response, body);
    }

    /** The API's common parameters with the given ones over them (null gives just the common). */
    public static Map<String, String> a(a api, Map<?, ?> params) {
        Map<String, String> result = new LinkedHashMap<>();
        Map<String, String> common = api.c();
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
    public static <T> HttpApi.LiveDataCallback<T> b(MutableLiveData<T> liveData, MutableLiveData<State> state,
                                                     Class<?> type, Function2<? super Response, ? super String, String> handle) {
        return new HttpApi.LiveDataCallback<T>(liveData, state, type, (Function2) handle);
    }

    /** Parses the response as an ApiResponse of the type (see HttpApi.parseResponse). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T b(Response response, Class<T> type, Function2<? super Response, ? super String, String> handle) {
        return (T) HttpApi.Companion.parseResponse(response, type, (Function2) handle);
    }

    public static class Parser {
        public Object b(Response response, Class<?> type, Function2<? super Response, ? super String, String> handle) {
            return com.zhy.http.okhttp.api.a.b(response, type, handle);
        }
    }
}
