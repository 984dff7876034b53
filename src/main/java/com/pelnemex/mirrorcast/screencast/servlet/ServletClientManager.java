package com.pelnemex.mirrorcast.screencast.servlet;

/**
 * PptSocketServlet's clients under the name the presentation remote uses when it closes.
 */
public abstract class ServletClientManager {

    public static void closeClients() {
        PptSocketServlet.closeClients();
    }
}
