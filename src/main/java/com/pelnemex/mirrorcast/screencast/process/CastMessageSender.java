package com.pelnemex.mirrorcast.screencast.process;

import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;

/**
 * ChannelMsgSender under the name the phone-call receiver uses: one message to every connected
 * receiver, sent in order on the channel queue.
 */
public final class CastMessageSender {

    private static final CastMessageSender INSTANCE = new CastMessageSender();

    private CastMessageSender() {
    }

    public static CastMessageSender getInstance() {
        return INSTANCE;
    }

    public void sendMessage(final String message) {
        if (message == null) {
            return;
        }
        ChannelMsgSender.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ChannelSocketServlet.sendMessage(message);
            }
        });
    }
}
