/*
 * Runnable that sends the command byte 0x53 followed by four zero bytes, the same layout
 * writeMessage produces for an empty payload. Exceptions are printed and swallowed.
 */
package com.pelnemex.wincastreceiver.procotol;

/**
 * Writes an 'S' single-byte command message.
 */
public final class SendSCommand implements Runnable {
    public final RfbProtocol target;

    public SendSCommand(RfbProtocol target) {
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            byte[] header = new byte[5];
            header[0] = 0x53;
            this.target.writeRaw(header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
