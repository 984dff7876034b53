/*
 * Provides reusable RxJava pieces for HTTP calls. One transformer unwraps HttpResponse envelopes
 * into their data or an error. A factory makes a one-item Flowable. A second transformer runs
 * upstream work on the io scheduler and delivers results on the Android main thread.
 */
package com.pelnemex.mirror.http;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.bean.HttpResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public abstract class RxUtils {

    public static FlowableTransformer handleResponseTransformer() {
        return new FlowableTransformer() {
            // Each HttpResponse is flat-mapped. Status 200 becomes a stream of its data. Any other
            // status, say 404 with message "x", is logged and turned into an ApiException(404,
            // "x") error that ends the stream. A null message becomes the empty string.
            public Publisher apply(Flowable upstream) {
                return upstream
                        .flatMap(new Function<HttpResponse, Flowable>() {
                            public Flowable apply(HttpResponse response) {
                                if (response.getStatus() == 200) {
                                    return just(response.getData());
                                }
                                String err = response.getMessage() == null ? "" : response.getMessage();
                                Logger.e("httpError",response.getStatus() + ", " + err);
                                return Flowable.error(new ApiException(response.getStatus(), response.getMessage() != null ? response.getMessage() : ""));
                            }
                        });
            }
        };
    }

    public static Flowable just(final Object t) {
        // Emits t once and then completes. An exception thrown from onNext is routed to onError.
        // BUFFER holds the item until the subscriber requests it.
        return Flowable.create(new FlowableOnSubscribe() {
            @Override
            public void subscribe(FlowableEmitter emitter) {
                try {
                    emitter.onNext(t);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    public static FlowableTransformer ioToMainTransformer() {
        return new FlowableTransformer() {
            @Override
            public Publisher apply(Flowable upstream) {
                // subscribeOn moves the subscription and upstream work to the io pool, and
                // observeOn then delivers items on the main looper.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
