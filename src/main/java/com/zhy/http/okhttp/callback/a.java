package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of an enqueued request: g checks the response (a 2xx code by default), f parses it
 * (on the network thread), then e gets the result or d the error (on the main thread).
 */
public abstract class a<T> {

    public boolean g(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T f(Response response, int id) throws Exception;

    public abstract void d(Call call, Exception e, int id);

    public abstract void e(T response, int id);
}
