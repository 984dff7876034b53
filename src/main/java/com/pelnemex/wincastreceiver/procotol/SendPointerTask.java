/*
 * Runnable that stages any modifier changes and one pointer event in the protocol's writeBuffer,
 * adds modifier releases when the button mask is 0, then sends everything in a single write.
 */
package com.pelnemex.wincastreceiver.procotol;

import java.io.IOException;

/**
 * Sends a pointer event to the server.
 */
public final class SendPointerTask implements Runnable {
    public final RfbProtocol target;
    public final int mask;
    public final int buttonMask;
    public final int x;
    public final int y;

    public SendPointerTask(RfbProtocol target, int mask, int buttonMask, int x, int y) {
        this.target = target;
        this.mask = mask;
        this.buttonMask = buttonMask;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        RfbProtocol target = this.target;
        // Restarting at 0 makes this message begin at the start of the shared buffer.
        target.bufferPos = 0;
        target.updateModifiers(mask);
        byte[] writeBuffer = target.writeBuffer;
        writeBuffer[target.bufferPos++] = 5; // msg type
        writeBuffer[target.bufferPos++] = (byte) buttonMask;
        // Coordinates go out as 16-bit big-endian values, so x = 1000 becomes 3, 232.
        writeBuffer[target.bufferPos++] = (byte) ((x >> 8) & 0xff);
        writeBuffer[target.bufferPos++] = (byte) (x & 0xff);
        writeBuffer[target.bufferPos++] = (byte) ((y >> 8) & 0xff);
        writeBuffer[target.bufferPos++] = (byte) (y & 0xff);
        // With no button held, every modifier pressed above is released right after the pointer
        // event.
        if (buttonMask == 0)
            target.updateModifiers(0);
        try {
            RfbProtocol.sendBytes(target, target.writeBuffer, target.bufferPos);
        } catch (IOException io_e) {
            io_e.printStackTrace();
        }
    }
}
