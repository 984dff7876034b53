package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * Callback that hands on the response body as text.
 */
public abstract class b extends a<String> {

    @Override
    public String f(Response response, int id) throws IOException {
        return response.body() == null ? "" : response.body().string();
    }
}
