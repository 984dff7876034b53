package com.pelnemex.mirrordisplay.multicast;

import android.content.Context;

import java.io.IOException;

/**
 * The beacon that makes this device found on the LAN: the cast library's MulticastServer (its
 * device description sent on the port every second), with start and stop under the names the
 * mirror app uses.
 */
public class MulticastServer {
    private final com.pelnemex.mirrorcast.multicast.MulticastServer server;

    public MulticastServer(Context context, int port) throws IOException {
        try {
            server = new com.pelnemex.mirrorcast.multicast.MulticastServer(context, port);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public void start() throws IOException {
        try {
            server.startBroadcast();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        server.stopBroadcast();
    }
}
