/*
 * Handles the audio WebSocket channel by giving each client IP its own 1 MiB staging buffer on
 * open and dropping it on close. Every binary frame is copied through that buffer into a fresh
 * array, which is handed to each registered callback. Open and close events are forwarded to the
 * callbacks as audio connect events, and text frames are not acted on.
 */
package com.melvovan.wxcastprotocol;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.nio.ByteBuffer;
import java.util.HashMap;

public final class WxCastAudioWsServlet extends WxCastBaseWebSocketServlet {

    public final HashMap<String, ByteBuffer> audioBuffers = new HashMap<>();
    private ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 1024);

    @Override
    public final boolean onConnectionOpened(String ip) {

        WXCastLog.d("WxCastAudioWsServlet", "onWebSocketOpen: " + ip);
        audioBuffers.put(ip, ByteBuffer.allocate(1024 * 1024));
        for (WxCastProtocolCallback protocolCallback : callbacks) {
            if (protocolCallback != null) {
                protocolCallback.onAudioConnectOpen(ip);
            }
        }
        return true;
    }


    @Override
    public final void onConnectionClosed(String ip, int statusCode, String reason) {
        if (audioBuffers.containsKey(ip)) {
            audioBuffers.get(ip).clear();
        }

        audioBuffers.remove(ip);
        for (WxCastProtocolCallback protocolCallback : callbacks) {
            if (protocolCallback != null) {
                protocolCallback.onAudioConnectClose(ip, statusCode, reason);
            }
        }
    }

    @Override
    public final void onTextReceived(String ip, String data) {

    }


    @Override
    public final void onBinaryReceived(String ip, byte[] data, int offset, int length) {

        ByteBuffer buffer = audioBuffers.get(ip);

        if (buffer == null) {
            return;
        }

        // The buffer is cleared after each frame, so every frame starts at position 0: a 4096-byte
        // frame yields a 4096-byte array, while a frame over 1 MiB makes put throw
        // BufferOverflowException.
        buffer.put(data, offset, length);
        buffer.flip();

        byte[] mesg = new byte[length];
        buffer.get(mesg, 0, length);
        buffer.clear();
        for (WxCastProtocolCallback protocolCallback : callbacks) {
            if (protocolCallback != null) {
                protocolCallback.onAudioData(ip, mesg);
            }
        }
    }


}
