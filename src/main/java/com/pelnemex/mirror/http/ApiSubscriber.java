/*
 * Reactive subscriber base that routes errors by type to two optional hooks and forwards each
 * emitted item to the abstract onData; subclasses override only what they need.
 */
package com.pelnemex.mirror.http;

import io.reactivex.subscribers.ResourceSubscriber;

public abstract class ApiSubscriber extends ResourceSubscriber {

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            onApiError((ApiException) e);
        } else {
            onFailure(e);
        }
        // Runs after either hook, so every error is printed whatever the handler did.
        e.printStackTrace();
    }

    /**
     * 当接收到的数据不是正常的200时，执行这个方法
     */
    public void onApiError(ApiException ex) {
    }

    /**
     * 接收到非请求方法功能的错误
     */
    public void onFailure(Throwable e) {
    }

    @Override
    public void onComplete() {

    }


    @Override
    public void onNext(Object data) {
        onData(data);
    }

    public abstract void onData(Object data);
}
