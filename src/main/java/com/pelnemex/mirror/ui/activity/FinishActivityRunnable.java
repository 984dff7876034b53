/*
 * Exits the whole application through GlobalApplication; the exit dialog posts it one second after
 * finishing the airplay activity.
 */
package com.pelnemex.mirror.ui.activity;

import com.pelnemex.mirror.GlobalApplication;

class FinishActivityRunnable implements Runnable {

    final AndroidAirplayActivity activity;

    FinishActivityRunnable(AndroidAirplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GlobalApplication.getInstance().exitApp();
    }
}
