/*
 * When run, registers the session's listener with the InputDispatcher singleton and then calls
 * ReceiverSession.release on the session, discarding any exception the release throws.
 */
package com.pelnemex.wincastreceiver;

import com.pelnemex.wincastreceiver.mgr.InputDispatcher;

public final class SessionReleaseTask implements Runnable {
    public final ReceiverSession session;

    public SessionReleaseTask(ReceiverSession session) {
        this.session = session;
    }

    public final void run() {
        ReceiverSession session = this.session;
        InputDispatcher.getInstance().addListener(session.listener);
        try {
            ReceiverSession.release(this.session);
        } catch (Exception e) {
        }
    }
}
