package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.a;
import com.zhy.http.okhttp.builder.c;
import com.zhy.http.okhttp.builder.d;
import com.zhy.http.okhttp.builder.e;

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
    public static a get() {
        return new a();
    }

    /** POST with form parameters (multipart when files are added). */
    public static d post() {
        return new d();
    }

    /** POST with a string body. */
    public static e postString() {
        return new e();
    }

    /** POST with a request body. */
    public static c postBody() {
        return new c("POST");
    }

    /** PUT with a request body. */
    public static c put() {
        return new c("PUT");
    }
}
