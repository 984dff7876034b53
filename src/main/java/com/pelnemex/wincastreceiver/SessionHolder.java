/*
 * Holds one ReceiverSession in a final field and has no behaviour.
 */
package com.pelnemex.wincastreceiver;

public final class SessionHolder {
    public final ReceiverSession session;

    public SessionHolder(ReceiverSession session) {
        this.session = session;
    }
}
