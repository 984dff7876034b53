/*
 * Lazily builds one shared BaseHttpService: getService checks the cached field, then creates it
 * under a class lock, and createService wires an OkHttp client with two interceptors and 8-second
 * timeouts into Retrofit with RxJava2 and Gson support.
 */
package com.pelnemex.mirror.http;

import com.pelnemex.common.business.api.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class RetrofitHelper {

    private static volatile BaseHttpService service;

    private static BaseHttpService createService() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        boolean mainland = AppConfig.distribution().isMainland();
        // Application interceptors run in the order added, so this one handles each request before
        // AuthInterceptor; the mainland flag fills both arguments.
        builder.addInterceptor(new com.zhy.http.okhttp.interceptor.HostBackupInterceptor(mainland, mainland));
        builder.addInterceptor(new AuthInterceptor());
        OkHttpClient client = builder
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(8, TimeUnit.SECONDS)
                .build();


        // Retrofit requires the base URL to end with '/', and relative paths in BaseHttpService
        // resolve against it.
        String baseUrl = AppConfig.getCommonHost() + "/base/support/";
        //创建Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Storing into the field, not just returning it, lets later getService calls skip
        // creation.
        return service = retrofit.create(BaseHttpService.class);
    }

    public static BaseHttpService getService() {
        if (service == null) {
            synchronized (RetrofitHelper.class) {
                // Rechecked under the lock so a waiting thread reuses a service another thread
                // just built.
                if (service == null)
                    return createService();
            }
        }
        return service;
    }
}
