package com.pelnemex.mirrorcast.screencast.servlet;

import org.eclipse.jetty.websocket.WebSocket;

import java.util.ArrayList;
import java.util.List;

/**
 * The mirror clients under the name the host app's screens use: the same registry as
 * MirrorSocketServlet (getClients, closeClients, getClientIps are its own).
 */
public class CastClientRegistry extends MirrorSocketServlet {

    /** Closes every mirror connection. */
    public static void disconnectAll() {
        closeClients();
    }

    /** The mirror clients whose connection is open. */
    public static List<MirrorClient> getConnectedClients() {
        List<MirrorClient> connected = new ArrayList<>();
        for (MirrorClient client : getClients()) {
            WebSocket.Connection connection = client.getConnection();
            if (connection != null && connection.isOpen()) {
                connected.add(client);
            }
        }
        return connected;
    }
}
