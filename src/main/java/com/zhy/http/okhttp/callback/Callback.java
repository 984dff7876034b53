package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of an enqueued request: validateReponse checks the response (a 2xx code by default),
 * parseNetworkResponse parses it (on the network thread), then onResponse gets the result or
 * onError the error (on the main thread).
 */
public abstract class Callback<T> {

    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
