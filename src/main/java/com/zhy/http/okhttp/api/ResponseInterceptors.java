package com.zhy.http.okhttp.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Interception of server answers: a registered interceptor may claim an answer by its status and
 * message (for instance a signed-out token), and HttpApi then reports it as intercepted instead of
 * handing it on.
 */
public final class ResponseInterceptors {

    public interface Interceptor {
        boolean intercept(int status, String message);
    }

    private static final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();

    private ResponseInterceptors() {
    }

    public static void add(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    /** True when an interceptor claims the answer. */
    public static boolean shouldIntercept(int status, String message) {
        for (Interceptor interceptor : interceptors) {
            if (interceptor.intercept(status, message)) {
                return true;
            }
        }
        return false;
    }
}
