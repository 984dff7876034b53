/*
 * Video channel that rebuilds whole frames from each client's binary messages and hands every
 * frame to the callbacks through onVideoData. Each message starts with a 4-byte header. Partial
 * chunks are appended to a per-address 2 MiB ByteBuffer and counted in frameLengths, and a last
 * chunk completes the frame. After a failure, the address enters a skip state (length -1) so the
 * rest of the broken frame is dropped. Closing frees the buffer, notifies callbacks and asks the
 * protocol to close that address.
 */
package com.melvovan.wxcastprotocol;

import android.util.Log;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

public final class WxCastVideoWsServlet extends WxCastBaseWebSocketServlet {
    public final HashMap<String, ByteBuffer> buffers = new HashMap<>();

    /**
     * Bytes gathered so far for the current frame per address, or -1 while the rest of a failed
     * frame is being skipped.
     */
    public final HashMap<String, Integer> frameLengths = new HashMap<>();

    @Override
    public final boolean onConnectionOpened(String ip) {
        Log.e("WxCastVideoWsServlet", "onWebSocketOpen: " + ip);
        WXCastLog.d("WxCastVideoWsServlet", "onWebSocketOpen ip:" + ip);
        this.buffers.put(ip, ByteBuffer.allocate(2097152));
        this.frameLengths.put(ip, 0);
        if (this.callbacks != null) {
            Iterator<WxCastProtocolCallback> it = this.callbacks.iterator();
            while (it.hasNext()) {
                it.next().onVideoConnectOpen(ip);
            }
        }
        return true;
    }

    @Override
    public final void onConnectionClosed(String ip, int statusCode, String reason) {
        if (this.buffers.containsKey(ip)) {
            ((Buffer) this.buffers.get(ip)).clear();
        }
        this.frameLengths.remove(ip);
        this.buffers.remove(ip);
        if (this.callbacks != null) {
            Iterator<WxCastProtocolCallback> it = this.callbacks.iterator();
            while (it.hasNext()) {
                it.next().onVideoConnectClose(ip, statusCode, reason);
            }
            Iterator<WxCastProtocolCallback> it2 = this.callbacks.iterator();
            while (it2.hasNext()) {
                it2.next().onCastClose(ip);
            }
            WxCastProtocol.getInstance().closeConnection(ip);
        }
    }

    @Override
    public final void onTextReceived(String ip, String message) {
    }

    @Override
    public final void onBinaryReceived(String ip, byte[] data, int offset, int length) {
        try {
            ByteBuffer buffer = this.buffers.get(ip);
            Integer receivedLength = this.frameLengths.get(ip);
            // Data for an address without a buffer is ignored, and so is any header that is
            // neither partial nor last.
            if (buffer != null && receivedLength != null) {
                // Header 0,0,0,0: partial frame chunk; header 0,0,0,2: last chunk of a frame.
                if (data[offset] == 0 && data[offset + 1] == 0 && data[offset + 2] == 0 && data[offset + 3] == 0) {
                    if (receivedLength.intValue() < 0) {
                        return;
                    }
                    int chunkLength = length - 4;
                    // Example: a 1004-byte partial message appends 1000 bytes, and a following
                    // 504-byte last chunk adds 500, giving a 1500-byte frame. A frame larger than
                    // 2097152 bytes makes put throw, and the catch handles it.
                    buffer.put(data, offset + 4, chunkLength);
                    this.frameLengths.put(ip, Integer.valueOf(receivedLength.intValue() + chunkLength));
                } else if (data[offset] == 0 && data[offset + 1] == 0 && data[offset + 2] == 0 && data[offset + 3] == 2) {
                    // A last chunk ends the skip state: the counter resets to 0 and this chunk is
                    // dropped as well.
                    if (receivedLength.intValue() < 0) {
                        this.frameLengths.put(ip, Integer.valueOf(0));
                        return;
                    }
                    int chunkLength = length - 4;
                    buffer.put(data, offset + 4, chunkLength);
                    int frameLength = receivedLength.intValue() + chunkLength;
                    ((Buffer) buffer).flip();
                    // After flip, the limit marks the bytes written and the position is zero, so
                    // get copies the frame from the start. The clear that follows readies the
                    // buffer for the next frame.
                    byte[] frame = new byte[frameLength];
                    buffer.get(frame, 0, frameLength);
                    ((Buffer) buffer).clear();
                    this.frameLengths.put(ip, Integer.valueOf(0));
                    if (this.callbacks != null) {
                        Iterator<WxCastProtocolCallback> it = this.callbacks.iterator();
                        while (it.hasNext()) {
                            it.next().onVideoData(ip, frame);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("WxCastVideoWsServlet", "onDataMessage error:" + e.getMessage());
            WXCastLog.e("WxCastVideoWsServlet", "onDataMessage error:" + e.getMessage());
            e.printStackTrace();
            // On failure the partial frame is discarded. If the failing message was a last chunk
            // (fourth header byte 2), the next frame starts clean; otherwise -1 skips the
            // remaining chunks until a last chunk arrives.
            ByteBuffer buffer = this.buffers.get(ip);
            if (buffer != null && this.frameLengths.containsKey(ip)) {
                ((Buffer) buffer).clear();
                boolean last = length >= 4 && data[offset + 3] == 2;
                this.frameLengths.put(ip, Integer.valueOf(last ? 0 : -1));
            }
        }
    }
}
