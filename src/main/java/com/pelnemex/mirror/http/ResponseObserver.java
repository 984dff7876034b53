package com.pelnemex.mirror.http;

/**
 * ApiSubscriber for one typed payload: the data unwrapped by RxUtils.handleResponseTransformer
 * arrives in onSuccess; errors go to onApiError / onFailure as in ApiSubscriber.
 */
public abstract class ResponseObserver<T> extends ApiSubscriber {

    @Override
    @SuppressWarnings("unchecked")
    public void onData(Object data) {
        onSuccess((T) data);
    }

    public abstract void onSuccess(T data);
}
