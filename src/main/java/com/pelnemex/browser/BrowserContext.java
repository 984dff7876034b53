/*
 * Keeps the Application and its application context in static fields once init runs, and sets up
 * the LitePal database layer from that Application; getContext returns null until init has been
 * called on the lazily created singleton.
 */
package com.pelnemex.browser;

import android.app.Application;
import android.content.Context;

import org.litepal.LitePalApplication;

public class BrowserContext {
    private static Context context;
    private static Application application;

    public static Context getContext() {
        return context;
    }

    public BrowserContext init(Application application){
        this.context = application.getApplicationContext();
        this.application = application;
        LitePalApplication.initialize(application);
        return this;
    }

    private static abstract class InstanceHolder{
        public static final BrowserContext instance = new BrowserContext();
    }

    public static BrowserContext getInstance(){
        return InstanceHolder.instance;
    }
}
