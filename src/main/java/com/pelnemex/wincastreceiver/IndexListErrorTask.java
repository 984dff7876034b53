/*
 * Logs an error under the RfbProtoService tag when run, and does nothing else. ProtocolDispatcher
 * queues it for event code 4665.
 */
package com.pelnemex.wincastreceiver;

import android.util.Log;

public final class IndexListErrorTask implements Runnable {
    public final ProtocolDispatcher owner;

    public IndexListErrorTask(ProtocolDispatcher protocolDispatcher) {
        this.owner = protocolDispatcher;
    }

    public final void run() {
        this.owner.session.getClass();
        Log.e("RfbProtoService", "mIndexList == null");
    }
}
