/*
 * Runnable that writes a five-byte message: command byte 0x52, then four zero bytes, matching
 * writeMessage's framing for an empty payload. Failures are printed, not rethrown.
 */
package com.pelnemex.wincastreceiver.procotol;

/**
 * Writes a 'R' single-byte command message.
 */
public final class SendRCommand implements Runnable {
    public final RfbProtocol target;
    public SendRCommand(RfbProtocol target) {
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            byte[] header = new byte[5];
            header[0] = 0x52;
            this.target.writeRaw(header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
