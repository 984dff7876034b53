package com.pelnemex.common;

import android.content.Context;

/**
 * Holds the application context for the common library; CommonInitializer sets it at start.
 */
public class CommonApplication {

    private static Context context;

    static void attach(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
