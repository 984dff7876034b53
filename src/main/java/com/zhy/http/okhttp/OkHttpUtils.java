package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's HTTP helper over one shared OkHttpClient: each method starts a request builder
 * (URL, headers, parameters or body), whose build gives a RequestCall to execute or enqueue.
 */
public class OkHttpUtils {

    private static volatile OkHttpClient client;

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (OkHttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    /** GET. */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** POST with form parameters (multipart when files are added). */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** POST with a string body. */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** POST with a request body. */
    public static OtherRequestBuilder postBody() {
        return new OtherRequestBuilder("POST");
    }

    /** PUT with a request body. */
    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder("PUT");
    }
}
