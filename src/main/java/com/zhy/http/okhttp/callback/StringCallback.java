package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The text callback (b) under its readable name and method names: validateReponse checks the
 * response (a 2xx code by default), then onResponse gets the body text or onError the error.
 */
public abstract class StringCallback extends b {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);

    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    @Override
    public boolean g(Response response, int id) {
        return validateReponse(response, id);
    }

    @Override
    public void d(Call call, Exception e, int id) {
        onError(call, e, id);
    }

    @Override
    public void e(String response, int id) {
        onResponse(response, id);
    }
}
