/*
 * Keeps the Application and its application context in a lazily created process-wide singleton.
 * init must run before getAppContext returns non-null, and init and logInitialized return the
 * instance so the calls can be chained.
 */
package com.dratalor.commondata;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class CommonData {

    protected Context appContext;
    private Application application;

    /**
     * The nested holder delays building the instance until getInstance first reads it, and JVM
     * class initialization makes that creation thread-safe.
     */
    private static abstract class Holder {
        public static final CommonData INSTANCE = new CommonData();
    }

    public static CommonData getInstance() {
        return Holder.INSTANCE;
    }

    public CommonData init(Application application) {
        this.appContext = application.getApplicationContext();
        this.application = application;
        return this;
    }

    public Context getAppContext() {
        return appContext;
    }

    public CommonData logInitialized() {
        Log.d("CommonDataApplication", "init over!");
        return this;
    }
}
