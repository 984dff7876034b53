/*
 * Runnable that quits the whole application through GlobalApplication.exitApp(); showExitDialog
 * posts it one second after calling exit().
 */
package com.pelnemex.vnc.activity;

import com.pelnemex.mirror.GlobalApplication;

class ExitRunnable  implements Runnable{

    final VncCanvasActivity activity;

    ExitRunnable(VncCanvasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GlobalApplication.getInstance().exitApp();
    }
}
