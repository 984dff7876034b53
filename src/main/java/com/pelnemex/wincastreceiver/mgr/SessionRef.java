package com.pelnemex.wincastreceiver.mgr;

/*
 * `SessionRef` — thin handle to the VNC session, holding the owning manager and
 * the key (host) used for disconnection.
 */
public final class SessionRef {
    public final VncConnectionRegistry manager;

    public final String address;

    public SessionRef(VncConnectionRegistry manager, String address) {
        this.manager = manager;
        this.address = address;
    }
}
