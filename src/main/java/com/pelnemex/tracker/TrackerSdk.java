/*
 * Keeps one lazily created TrackerSdk and, once init runs, holds the application and its
 * application context in static fields; before init, getAppContext returns null.
 */
package com.pelnemex.tracker;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class TrackerSdk {

    private static Application application;
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static TrackerSdk getInstance() {
        return InstanceHolder.instance;
    }

    public TrackerSdk init(Application app) {
        appContext = app.getApplicationContext();
        application = app;
        return this;
    }

    public TrackerSdk logInitComplete() {
        Log.d("TrackerApplication", "init over!!");
        return this;
    }

    /**
     * This holder class is loaded on the first getInstance call, and that is when the single
     * instance is built.
     */
    private abstract static class InstanceHolder {
        private static final TrackerSdk instance = new TrackerSdk();
    }
}
