package com.pelnemex.mirrorcast.screencast.servlet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ChannelSocketServlet under the name the cast-code screen uses: the connected receivers by IP and
 * the messages it sends them (start the cast, ask a PC for authorization, withdraw that request).
 */
public abstract class CastServlet {

    /** The receivers connected on /channel.do, by IP. */
    public static Map<String, CastClient> getClients() {
        Map<String, CastClient> clients = new LinkedHashMap<>();
        for (Map.Entry<String, ChannelSocketServlet.ChannelSocket> entry : ChannelSocketServlet.getClients().entrySet()) {
            clients.put(entry.getKey(), new CastClient(entry.getValue()));
        }
        return clients;
    }

    public static boolean sendMessage(String ip, String message) {
        return ChannelSocketServlet.sendMessage(ip, message);
    }

    public static String getStartCastMessage() {
        return ChannelSocketServlet.getStartCastJson();
    }

    public static String getAuthMessage() {
        return ChannelSocketServlet.getRequestAuthorizationJson();
    }

    /**
     * Sent while an authorization request is still unanswered and the user leaves or links
     * another IP: withdraws the request (Action "Cancel" with this phone's IP, port and name).
     */
    public static String getLocalId() {
        return ChannelSocketServlet.getCancelAuthorizationJson();
    }

    /** One receiver's channel socket. */
    public static final class CastClient {
        private final ChannelSocketServlet.ChannelSocket socket;

        CastClient(ChannelSocketServlet.ChannelSocket socket) {
            this.socket = socket;
        }

        public boolean sendMessage(String message) {
            return socket.sendMessage(message);
        }

        /** The receiver's version code, e.g. 1481 for PC 1.4.8. */
        public int getVersion() {
            return socket.getmVersion();
        }
    }
}
