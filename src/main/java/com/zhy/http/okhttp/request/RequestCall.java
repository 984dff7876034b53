package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request: execute() runs it on the calling thread; execute(callback) runs it on OkHttp's
 * threads, where the callback checks and parses the response, and then hand the result or the
 * error to the callback on the main thread.
 */
public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;
    private long timeoutMillis;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Sets connect, read and write timeouts for this call. */
    public RequestCall timeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    private Call newCall() {
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        if (timeoutMillis > 0) {
            client = client.newBuilder()
                    .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client.newCall(request);
    }

    /** Runs the request and returns the response (the caller closes it). */
    public Response execute() throws IOException {
        return newCall().execute();
    }

    /** Runs the request in the background; the callback hears of the outcome. */
    public void execute(final Callback callback) {
        newCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, e);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        deliverError(callback, call, new IOException("Canceled!"));
                        return;
                    }
                    if (!callback.validateReponse(response, 0)) {
                        deliverError(callback, call, new IOException("request failed, response's code is : " + response.code()));
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, 0);
                    MAIN.post(() -> callback.onResponse(result, 0));
                } catch (Exception e) {
                    deliverError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final Callback callback, final Call call, final Exception e) {
        MAIN.post(() -> callback.onError(call, e, 0));
    }
}
