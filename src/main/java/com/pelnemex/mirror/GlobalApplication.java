package com.pelnemex.mirror;

import android.app.Application;
import android.content.Context;

/**
 * The Application: holds the one application context that the code reads under several names,
 * and starts the engines the rest of the app expects to be running.
 */
public class GlobalApplication extends Application {
    private static GlobalApplication instance;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // each part starts its engines below its marker
        // part:foundation
        new com.pelnemex.common.CommonInitializer().create(this);
        // part:core
        // part:cast-sender
        // part:receivers
        // part:account
        // part:payment
        // part:ui
    }

    public static GlobalApplication getInstance() {
        return instance;
    }

    public static GlobalApplication getApp() {
        return instance;
    }

    public static GlobalApplication getApplication() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context j() {
        return context;
    }
}
