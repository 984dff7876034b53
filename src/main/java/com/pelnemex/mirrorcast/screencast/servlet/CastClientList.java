package com.pelnemex.mirrorcast.screencast.servlet;

/**
 * The receivers on /channel.do under the name the app's ListenerService uses (sendMessage to all of
 * them is ChannelSocketServlet's own).
 */
public class CastClientList extends ChannelSocketServlet {

    /** Closes every channel connection (Wi-Fi went away). */
    public static void disconnectAll() {
        closeClients();
    }
}
