/*
 * Adapts a BaseHttpApi's transformResponseBody to a Kotlin two-argument function so Kotlin parsing
 * code can call it; invoke casts its arguments to Response and String.
 */
package com.pelnemex.payment.api.remote;

import com.zhy.http.okhttp.api.BaseHttpApi;

import kotlin.jvm.functions.Function2;

import okhttp3.Response;

public final class ResponseParser implements Function2 {
    final BaseHttpApi httpApi;

    public ResponseParser(BaseHttpApi httpApi) {

        this.httpApi = httpApi;
    }

    public final String parseResponse(Response response, String content) {
        return httpApi.transformResponseBody(response, content);
    }

    @Override
    public Object invoke(Object response, Object content) {
        return parseResponse((Response) response, (String) content);
    }
}
