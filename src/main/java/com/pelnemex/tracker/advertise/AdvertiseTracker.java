/*
 * Works out the app's channel (apptype) from advertising info, reports it through a
 * ChannelCallback, and sends an install report when fresh info arrives. requestAdvertise first
 * reads info cached through SpUtils. A cached bean with track_info skips the network; otherwise
 * fetchAdvertiseInfo runs a blocking GET on an io thread. A fetched reply that carries track_info
 * is cached, so later calls take the cached path, and reportInstall runs only after a fresh fetch.
 * Every failure path ends in changeAppChannel with null, which signals the default channel.
 */
package com.pelnemex.tracker.advertise;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.pelnemex.common.DeviceUtil;
import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.common.SpUtils;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.tracker.bean.AdvertiseInfo;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class AdvertiseTracker {

    private String TAG = "AdvertiseTrackHelper";

    private static final String SP_KEY_ADVERTISE_INFO = "advertise_info";

    private static AdvertiseTracker instance = null;

    private AdvertiseTracker() {
    }

    /**
     * Created at most once under the class lock; the second null check stops two threads that both
     * passed the first check from each building an instance.
     */
    public static AdvertiseTracker getInstance() {
        if (instance == null) {
            synchronized (AdvertiseTracker.class) {
                if (instance == null) {
                    instance = new AdvertiseTracker();
                }
            }
        }
        return instance;
    }

    /**
     * All the work runs on io scheduler threads, so the callback is invoked off the caller's
     * thread; the returned Disposable can cancel the pending work.
     */
    public Disposable requestAdvertise(Context context, ChannelCallback callback) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) {
                        String dataJson = SpUtils.getString(context, SP_KEY_ADVERTISE_INFO);
                        // Gson yields null for null or empty JSON text, which the next check
                        // treats as info that was never fetched.
                        AdvertiseInfo.AdvertiseBean bean = new Gson().fromJson(dataJson, AdvertiseInfo.AdvertiseBean.class);
                        if (bean == null || TextUtils.isEmpty(bean.track_info)) { //未取过数据,重新请求
                            // fetchAdvertiseInfo returns either the parsed AdvertiseInfo or the
                            // caught exception, and both go downstream for the map step to sort
                            // out.
                            emitter.onNext(fetchAdvertiseInfo(context));
                        } else {
                            // With a cached bean the channel is reported here and the stream
                            // completes with no item, so the consumer below, and reportInstall
                            // with it, is never reached.
                            changeAppChannel(callback, bean.apptype);
                            emitter.onComplete();
                        }
                    }
                })
                .map(new Function<Object, AdvertiseInfo.AdvertiseBean>() {
                    @Override
                    public AdvertiseInfo.AdvertiseBean apply(Object bean) {
                        // An exception object from fetchAdvertiseInfo fails this check and maps to
                        // null. RxJava 2 does not allow null items, so a null here, also when
                        // data.data is null, goes to the error consumer, which reports the default
                        // channel.
                        if (bean instanceof AdvertiseInfo) {
                            AdvertiseInfo data = (AdvertiseInfo) bean;
                            // Only replies with track_info are cached, so a reply without it is
                            // fetched again on the next call.
                            if (data.data != null && !TextUtils.isEmpty(data.data.track_info)) {
                                String dataJson = new Gson().toJson(data.data);
                                SpUtils.putString(context, SP_KEY_ADVERTISE_INFO, dataJson);
                            }
                            return data.data;
                        } else
                            return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<AdvertiseInfo.AdvertiseBean>() {
                    @Override
                    public void accept(AdvertiseInfo.AdvertiseBean bean) {
                        if (bean == null) { //error, need use default
                            changeAppChannel(callback, null);
                        } else {
                            changeAppChannel(callback, bean.apptype);

                            // Runs only after the channel is reported. Its own failures are caught
                            // inside it, so they never reach the error consumer.
                            reportInstall(context, bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Also receives the error raised when the map step returns null.
                        changeAppChannel(callback, null);
                    }
                });
    }

    /**
     * Forwards the type as is, null included; with a null callback the result is only logged.
     */
    private void changeAppChannel(ChannelCallback callback, String appType) {
        Logger.d(TAG, "changeAppChannel appType: " + appType);

        if (callback != null) {
            callback.onAppTypeChanged(appType);
        }
    }

    /**
     * Blocking GET that carries OS version, locale, time zone, window size, process name and CPU
     * count; mt and ct are two separate clock reads. Any exception, including a null body, is
     * returned as the result instead of thrown, so the Observable emits it as an ordinary item.
     */
    private Object fetchAdvertiseInfo(Context context) {
        try {
            GetBuilder builder = OkHttpUtils.get().url("https://download.cdn.example/api/client/info");
            builder.addParams("ot", "3");
            builder.addParams("ov", Build.VERSION.RELEASE);
            builder.addParams("mt", String.valueOf(System.currentTimeMillis()));
            builder.addParams("ct", String.valueOf(System.currentTimeMillis()));
            builder.addParams("cl", LocalEnvUtil.getLocalLanguageCountry());
            builder.addParams("tz", LocalEnvUtil.getTimeZone());
            builder.addParams("sw", String.valueOf(DeviceUtil.getWindowWidth(context)));
            builder.addParams("sh", String.valueOf(DeviceUtil.getWindowHeight(context)));
            builder.addParams("pn", DeviceUtil.getAppProcessName(context));
            builder.addParams("cc", String.valueOf(Runtime.getRuntime().availableProcessors()));
            ResponseBody body = builder.build().execute().body();

            Logger.d(TAG, "getTrackInfo requestData = " + builder.getParams());
            String responseData = body.string();
            Logger.d(TAG, "getTrackInfo responseData = " + responseData);
            return new Gson().fromJson(responseData, AdvertiseInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }
    }

    /**
     * track_info holds Base64 text of a JSON object. Its fields become query parameters together
     * with the fixed install fields below, and those fixed fields overwrite any keys with the same
     * name.
     */
    private void reportInstall(Context context, AdvertiseInfo.AdvertiseBean bean) {
        try {
            HashMap<String, Object> data = null;
            if (!TextUtils.isEmpty(bean.track_info)) {
                String base64Json = new String(Base64.decode(bean.track_info, Base64.DEFAULT));
                // Gson reads untyped JSON numbers as Double, so a track_info field holding 5 is
                // sent as the text "5.0" after the conversion below.
                data = new Gson().fromJson(base64Json, HashMap.class);
            }
            if (data == null) {
                return;
            }
            GetBuilder builder = OkHttpUtils.get().url("https://analytics.log.example/logstores/conversion/track_ua.gif?APIVersion=0.6.0");
            data.put("__topic__", "android");
            data.put("action", "install");
            data.put("app_name", DeviceUtil.getAppProcessName(context));
            data.put("device_id", DeviceUtil.getDeviceSerial(context));
            data.put("os_version", Build.VERSION.RELEASE);
            // The builder takes text parameters, so each value is sent as its text.
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            builder.params(params);
            ResponseBody body = builder.build().execute().body();
            // Reading the body drains the response; the returned text is not used.
            body.string();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives null when the default channel should be used.
     */
    public interface ChannelCallback {
        void onAppTypeChanged(String channel);
    }
}
