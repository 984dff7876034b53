package org.litepal;

import android.content.Context;

/**
 * Stand-in for LitePal's entry point (library not served): initialize() keeps the application
 * context whose database ("litepal.db") the models are stored in.
 */
public class LitePalApplication {

    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
