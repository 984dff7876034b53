/*
 * Runnable that writes a type-11 header, a 4-byte length and the text's UTF-8 bytes, printing any
 * failure.
 */
package com.pelnemex.wincastreceiver.procotol;

import java.nio.charset.StandardCharsets;

/**
 * Sends text as a type-11 message, UTF-8 encoded and cut to at most 4096 bytes.
 */
public final class SendTextTask implements Runnable {
    public final RfbProtocol target;
    public final String text;

    public SendTextTask(RfbProtocol target, String text) {
        this.target = target;
        this.text = text;
    }

    @Override
    public final void run() {
        try {
            // Type byte 11 and three zero padding bytes, each sent by its own writeByte call.
            target.writeByte(11);
            target.writeByte(0);
            target.writeByte(0);
            target.writeByte(0);
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // The cut is by bytes, so a character straddling byte 4096 is split; 5000 bytes of
            // text send a length of 4096.
            if (bytes.length > 4096) {
                byte[] truncated = new byte[4096];
                System.arraycopy(bytes, 0, truncated, 0, 4096);
                bytes = truncated;
            }
            target.writeInt(bytes.length);
            target.writeRaw(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
