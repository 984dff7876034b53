/*
 * Runnable that writes command byte 0x54 and four zero bytes, shaped like a writeMessage frame
 * with empty payload. Any exception is printed rather than rethrown.
 */
package com.pelnemex.wincastreceiver.procotol;

/**
 * Writes a 'T' single-byte command message.
 */
public final class SendTCommand implements Runnable {
    public final RfbProtocol target;

    public SendTCommand(RfbProtocol target) {
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            byte[] header = new byte[5];
            header[0] = 0x54;
            this.target.writeRaw(header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
