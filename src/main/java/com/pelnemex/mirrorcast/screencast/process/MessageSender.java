package com.pelnemex.mirrorcast.screencast.process;

/**
 * ChannelMsgSender under the name the PC function screen uses: one message to the receiver at an
 * IP, sent in order on the channel queue.
 */
public final class MessageSender {

    private static final MessageSender INSTANCE = new MessageSender();

    private MessageSender() {
    }

    public static MessageSender getInstance() {
        return INSTANCE;
    }

    public void sendMessage(String ip, String message) {
        ChannelMsgSender.getInstance().send(ip, message);
    }
}
