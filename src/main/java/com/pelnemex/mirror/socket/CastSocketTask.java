package com.pelnemex.mirror.socket;

/**
 * The link to a PC typed in by IP (mirror-number screen): sends startLink to port 15486, then
 * 15487, like PinCodeLinkRunnable. Setting cancelled stops it before the next port, so only the
 * newest attempt goes on.
 */
public class CastSocketTask extends PinCodeLinkRunnable {

    public volatile boolean cancelled = false;

    public CastSocketTask(String ip) {
        super(ip);
    }

    @Override
    protected boolean isStopped() {
        return cancelled || super.isStopped();
    }
}
