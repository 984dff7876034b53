/*
 * Runs the application's AirPlay exit handling; AirplayActivity posts it one second after
 * finishing on a confirmed exit.
 */
package com.pelnemex.mirror.ui.activity;

import com.pelnemex.mirror.GlobalApplication;

class ExitDelayedRunnable implements Runnable {
    final AirplayActivity activity;

    ExitDelayedRunnable(AirplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GlobalApplication.getInstance().handleAirplayExit();
    }
}
