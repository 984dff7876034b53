package com.melvovan.wxcastprotocol;

import android.util.Log;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

public final class WxCastVideoWsServlet extends WxCastBaseWebSocketServlet {
    public final HashMap buffers = new HashMap<>();

    public final HashMap frameLengths = new HashMap<>();

    @Override
    public final boolean onConnectionOpened(String str) {
        Log.e("WxCastVideoWsServlet", "onWebSocketOpen: " + str);
        WXCastLog.d("WxCastVideoWsServlet", "onWebSocketOpen ip:" + str);
        this.buffers.put(str, ByteBuffer.allocate(2097152));
        this.frameLengths.put(str, 0);
        if (this.callbacks != null) {
            Iterator it = this.callbacks.iterator();
            while (it.hasNext()) {
                ((WxCastProtocolCallback) it.next()).onVideoConnectOpen(str);
            }
        }
        return true;
    }

    @Override
    public final void onConnectionClosed(String str, int i, String str2) {
        if (this.buffers.containsKey(str)) {
            ((Buffer) (ByteBuffer) this.buffers.get(str)).clear();
        }
        this.frameLengths.remove(str);
        this.buffers.remove(str);
        if (this.callbacks != null) {
            Iterator it = this.callbacks.iterator();
            while (it.hasNext()) {
                ((WxCastProtocolCallback) it.next()).onVideoConnectClose(str, i, str2);
            }
            Iterator it2 = this.callbacks.iterator();
            while (it2.hasNext()) {
                ((WxCastProtocolCallback) it2.next()).onCastClose(str);
            }
            WxCastProtocol.getInstance().closeConnection(str);
        }
    }

    @Override
    public final void onTextReceived(String str, String str2) {
    }

    @Override
    public final void onBinaryReceived(String str, byte[] bArr, int i, int i2) {
        try {
            ByteBuffer byteBuffer = (ByteBuffer) this.buffers.get(str);
            Integer num = (Integer) this.frameLengths.get(str);
            if (byteBuffer != null && num != null) {
                // Header 0,0,0,0: partial frame chunk; header 0,0,0,2: last chunk of a frame.
                if (bArr[i] == 0 && bArr[i + 1] == 0 && bArr[i + 2] == 0 && bArr[i + 3] == 0) {
                    if (num.intValue() < 0) {
                        return;
                    }
                    int i3 = i2 - 4;
                    byteBuffer.put(bArr, i + 4, i3);
                    this.frameLengths.put(str, Integer.valueOf(num.intValue() + i3));
                } else if (bArr[i] == 0 && bArr[i + 1] == 0 && bArr[i + 2] == 0 && bArr[i + 3] == 2) {
                    if (num.intValue() < 0) {
                        this.frameLengths.put(str, Integer.valueOf(0));
                        return;
                    }
                    int i4 = i2 - 4;
                    byteBuffer.put(bArr, i + 4, i4);
                    int intValue = num.intValue() + i4;
                    ((Buffer) byteBuffer).flip();
                    byte[] bArr2 = new byte[intValue];
                    byteBuffer.get(bArr2, 0, intValue);
                    ((Buffer) byteBuffer).clear();
                    this.frameLengths.put(str, Integer.valueOf(0));
                    if (this.callbacks != null) {
                        Iterator it = this.callbacks.iterator();
                        while (it.hasNext()) {
                            ((WxCastProtocolCallback) it.next()).onVideoData(str, bArr2);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("WxCastVideoWsServlet", "onDataMessage error:" + e.getMessage());
            WXCastLog.e("WxCastVideoWsServlet", "onDataMessage error:" + e.getMessage());
            e.printStackTrace();
            ByteBuffer byteBuffer2 = (ByteBuffer) this.buffers.get(str);
            if (byteBuffer2 != null && this.frameLengths.containsKey(str)) {
                ((Buffer) byteBuffer2).clear();
                boolean last = i2 >= 4 && bArr[i + 3] == 2;
                this.frameLengths.put(str, Integer.valueOf(last ? 0 : -1));
            }
        }
    }
}
