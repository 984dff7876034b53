package com.pelnemex.mirrorreceiver.vnc.control;

import android.app.Activity;
import android.os.Handler;

/**
 * Pans the canvas in steps posted on the canvas' UI handler; stop() ends a pan under way. The
 * input handlers stop it whenever a new touch begins.
 */
public class Panner {
    private final Activity activity;
    private final Handler handler;
    private Runnable step;

    public Panner(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void stop() {
        if (step != null) {
            handler.removeCallbacks(step);
            step = null;
        }
    }
}
