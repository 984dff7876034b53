package com.pelnemex.mirror.http;

/**
 * RetrofitHelper under the name the "more functions" page calls: getService() is its one service.
 */
public abstract class ApiServiceProvider extends RetrofitHelper {
}
