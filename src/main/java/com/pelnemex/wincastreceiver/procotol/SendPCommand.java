/*
 * Runnable that writes a five-byte message: the command byte followed by four zero bytes, the same
 * shape as writeMessage with an empty payload. Errors are printed only.
 */
package com.pelnemex.wincastreceiver.procotol;

/**
 * Writes a 'P' single-byte command message.
 */
public final class SendPCommand implements Runnable {
    public final RfbProtocol target;
    public SendPCommand(RfbProtocol target) {
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            byte[] header = new byte[5];
            header[0] = 0x50;
            this.target.writeRaw(header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
