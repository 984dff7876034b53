/*
 * Stand-in for the maker's SDK licence client (com.pelnemex.sdk.manager.WxActiveManager), which
 * asks the maker's licence server whether an app key is activated and which paid features it
 * holds. That server can't be had: this stand-in is the licence server that always refuses.
 * Every key is reported as not activated and every feature as not held; there is no key, switch
 * or setting that turns activation on. The checks of the callers stay in force.
 */
package com.pelnemex.sdk.manager;

import android.content.Context;

import com.pelnemex.sdk.model.ActiveResult;

public final class WxActiveManager {

    /** Failure code and message of a refused activation. */
    public static final int CODE_REFUSED = 403;
    public static final String MSG_REFUSED = "activation refused by licence server";

    private static volatile WxActiveManager instance;

    private final Context context;

    private WxActiveManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static WxActiveManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WxActiveManager.class) {
                if (instance == null) {
                    instance = new WxActiveManager(context);
                }
            }
        }
        return instance;
    }

    /** Online activation: the licence server refuses, so nothing is stored. */
    public void active(Context context, String appId, String appKey, String product, String version) {
    }

    /** Local activation state: never activated. */
    public ActiveResult isActive(String appKey, String product) {
        return new ActiveResult(false, CODE_REFUSED, MSG_REFUSED);
    }

    /** Whether the activated key holds a paid feature: never. */
    public boolean containsFunction(String function, String appKey, String product) {
        return false;
    }
}
