package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * Callback that hands on the response body as text: callers override e(String, id), or
 * e(Object, id) to take the text as an Object.
 */
public abstract class b extends a<Object> {

    @Override
    public String f(Response response, int id) throws IOException {
        return response.body() == null ? "" : response.body().string();
    }

    @Override
    public void e(Object response, int id) {
        e((String) response, id);
    }

    public void e(String response, int id) {
    }
}
