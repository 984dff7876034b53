/*
 * Queued by ProtocolDispatcher for event code 4672. run only dereferences owner.session, so it
 * sends nothing and changes no state.
 */
package com.pelnemex.wincastreceiver;

public final class ReducePixTask implements Runnable {
    public final ProtocolDispatcher owner;

    public ReducePixTask(ProtocolDispatcher protocolDispatcher) {
        this.owner = protocolDispatcher;
    }

    public final void run() {
        this.owner.session.getClass();
    }
}
