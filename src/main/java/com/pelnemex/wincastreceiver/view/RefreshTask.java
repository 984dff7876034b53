/*
 * Runnable tied to one VncCanvas that reads the canvas cursor, device address and handler afresh
 * on every run, so changes to those fields show up on the next tick.
 */
package com.pelnemex.wincastreceiver.view;

import com.pelnemex.wincastreceiver.bean.PointerEvent;
import com.pelnemex.wincastreceiver.mgr.InputDispatcher;

// Sends the cursor position (with the sequence value, then with 0) and repeats every 100 ms.
public final class RefreshTask implements Runnable {
    public final VncCanvas canvas;
    public int sequence;

    @Override
    public final void run() {
        InputDispatcher.getInstance().notifyListeners(4663, canvas.device.getAddress(), new PointerEvent(canvas.cursorX, canvas.cursorY, 0, sequence));
        InputDispatcher.getInstance().notifyListeners(4663, canvas.device.getAddress(), new PointerEvent(canvas.cursorX, canvas.cursorY, 0, 0));
        // Reposting itself keeps the loop going; nothing here stops it, so removing this callback
        // from canvas.handler is what ends it.
        canvas.handler.postDelayed(this, 100);
    }

    public RefreshTask(VncCanvas canvas) {
        this.canvas = canvas;
        sequence = 0;
    }
}
