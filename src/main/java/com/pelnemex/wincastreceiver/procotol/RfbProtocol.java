/*
 * Client side of an RFB-style connection over one TCP socket, plus extra framed messages. Reads
 * use input under readLock and writes use output under writeLock, so a reader thread and sending
 * tasks can share one instance. Handshake helpers read server security lists, match them against
 * registered SecurityRegistry entries, answer with a chosen type and report authentication
 * failures through the callback's error handler. Key and pointer messages are staged in
 * writeBuffer at bufferPos and sent in one write by SendPointerTask.
 */
package com.pelnemex.wincastreceiver.procotol;

import android.util.Log;

import com.pelnemex.wincastreceiver.SessionHolder;
import com.pelnemex.wincastreceiver.mgr.ConnectErrorHandler;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;

import lombok.SneakyThrows;
import vnc.DH;

/**
 * 主要实现串流的通用协议方法
 */
public final class RfbProtocol {
    /**
     * readData builds this from the server's base and modulus; serverKey holds the server key read
     * in the same step.
     */
    public DH dh;
    public long serverKey;
    public int securityState;
    public int retries;
    public int sessionType;
    /**
     * Once this reaches 8, an authentication failure also reads the server's reason before
     * reporting error 1001.
     */
    public int authAttempts;
    public boolean authenticated;
    /**
     * readSecurityResponse fills clientTypes and negotiateAuth fills securityTypes. Each keeps
     * only server types that match a registered entry.
     */
    public SecurityRegistry clientTypes;
    public SecurityRegistry securityTypes;
    public SecurityRegistry serverEncodings;
    public SecurityRegistry clientEncodings;
    public SecurityRegistry encodingTypes;
    /**
     * Its session's error handler receives codes 1001 and 1002 from readHandshakingResponse; when
     * this is null, the report is skipped.
     */
    public SessionHolder callback;
    public String serverName;
    public int screenWidth;
    public int screenHeight;
    /**
     * Next free index in writeBuffer for staged key and pointer messages.
     */
    public int bufferPos;
    /**
     * Guards every multi-step read so one message's fields are not split between threads.
     */
    public final Object readLock;
    public final byte[] intBuffer;
    public final byte[] smallBuffer;
    /**
     * 72 bytes leaves room for the largest SendPointerTask message: three 8-byte key events, one
     * 6-byte pointer event and three more key events, 54 bytes in all.
     */
    public final byte[] writeBuffer;
    /**
     * Last modifier mask staged; updateModifiers emits key events only for bits that differ from
     * it.
     */
    public int modifierState;
    /**
     * Guards every write so separate messages do not interleave on the socket.
     */
    public final Object writeLock;
    public final String host;
    public final int port;
    public final Socket socket;
    public final DataInputStream input;
    public final DataOutputStream output;

    static {
        Charset.forName("ISO-8859-1");
        Charset.forName("UTF-8");
    }

    /**
     * The socket connects here, so construction blocks until the server accepts or the connect
     * fails with IOException.
     */
    public RfbProtocol(int port, String host) throws IOException {
        this.readLock = new Object();
        this.intBuffer = new byte[4];
        this.smallBuffer = new byte[10];
        this.writeBuffer = new byte[72];
        this.modifierState = 0;
        this.writeLock = new Object();
        this.host = host;
        this.port = port;
        this.socket = new Socket(host, port);
        this.input = new DataInputStream(this.socket.getInputStream());
        this.output = new DataOutputStream(this.socket.getOutputStream());
        // Any read that waits longer than 300000 ms (five minutes) fails with
        // SocketTimeoutException.
        this.socket.setSoTimeout(300000);
    }

    /**
     * Writes the first size bytes of buffer in one call under the target's writeLock; nothing is
     * written once the socket is closed.
     */
    public static void sendBytes(RfbProtocol target, byte[] buffer, int size) throws IOException {
        synchronized (target.writeLock) {
            if (!target.socket.isClosed()) {
                target.output.write(buffer, 0, size);
            }
        }
    }

    /**
     * Reads a count of server security types; a count of 0 ends the read and returns 1. Otherwise
     * it reads and filters the entries, sends back the first enabled code equal to 1 or 2 as a
     * 4-byte int and returns it. If no such code exists, it throws.
     */
    public final int negotiateAuth() throws Exception {
        synchronized (this.readLock) {
            int numSecurityTypes = this.input.readInt();
            if (numSecurityTypes != 0) {
                this.readSecurities(this.securityTypes, numSecurityTypes);

                for (int i = 0; i < this.securityTypes.enabledTypes.size(); i++) {
                    SecurityRegistry types = this.securityTypes;
                    int typeCode = 0;
                    try {
                        typeCode = types.enabledTypes.elementAt(i);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        // an index out of range counts as type 0
                    }
                    if (typeCode == 1 || typeCode == 2) {
                        this.writeInt(typeCode);
                        return typeCode;
                    }
                }

                throw new Exception("No suitable authentication scheme found");
            }
        }
        return 1;
    }

    /**
     * SneakyThrows lets IOException and the thrown Exceptions escape without a throws clause.
     */
    @SneakyThrows
    public final int selectSecurityType(int flags) {
        synchronized (this.readLock) {
            int securityType = this.input.readInt();
            WXCastLog.d("RfbProto", "selectSecurityType secType:" + securityType);
            // -6 is accepted only when bit 0 of flags is set; flags 3 passes, while flags 2 fails
            // with "Username required.".
            if (securityType == -6) {
                if ((flags & 1) != 1) {
                    throw new Exception("Username required.");
                }
                return securityType;
            } else if (securityType == 0) {
                // always throws with the server's reason
                readErrorReason();
                return securityType;
            } else if (securityType == 1 || securityType == 2) {
                return securityType;
            } else {
                throw new Exception("Unknown security type from RFB server: " + securityType);
            }
        }
    }

    /**
     * 保持客户端帧缓冲区的参数与服务端将要发送的像素数据一致。
     */
    public final void sendSetPixelFormat(int bitsPerPixel, int depth, int maxRed, int maxGreen, int maxBlue, int shiftRed, int shiftGreen, int shiftBlue, boolean bigEndianFlag) throws IOException {
        // The message is 20 bytes: type 0, three padding bytes, then bits per pixel, depth,
        // big-endian flag and true-colour flag 1. Each colour maximum follows as two bytes with
        // the high byte always 0, then the three shifts and three padding bytes. A maximum above
        // 255 keeps only its low byte, so 300 is sent as 44.
        byte[] msg = new byte[20];
        msg[0] = 0;
        msg[4] = (byte) bitsPerPixel;
        msg[5] = (byte) depth;
        msg[6] = (byte) (bigEndianFlag ? 1 : 0);
        msg[7] = (byte) 1;
        msg[8] = (byte) 0;
        msg[9] = (byte) (maxRed & 0xff);
        msg[10] = (byte) 0;
        msg[11] = (byte) (maxGreen & 0xff);
        msg[12] = (byte) 0;
        msg[13] = (byte) (maxBlue & 0xff);
        msg[14] = (byte) shiftRed;
        msg[15] = (byte) shiftGreen;
        msg[16] = (byte) shiftBlue;
        msg[17] = (byte) 0;
        writeRaw(msg);
    }

    /**
     * Appends an 8-byte key event to writeBuffer at bufferPos without sending it: type 4, the down
     * flag, two zero bytes and the keysym big-endian. Callers reset bufferPos and send the buffer
     * themselves, as SendPointerTask does.
     */
    public final void writeKeyEvent(int keysym, boolean down) {
        byte[] msg = this.writeBuffer;
        int pos = this.bufferPos;
        msg[pos++] = 4;
        msg[pos++] = (byte) (down ? 1 : 0);
        msg[pos++] = 0;
        msg[pos++] = 0;
        msg[pos++] = (byte) ((keysym >> 24) & 0xff);
        msg[pos++] = (byte) ((keysym >> 16) & 0xff);
        msg[pos++] = (byte) ((keysym >> 8) & 0xff);
        msg[pos++] = (byte) (keysym & 0xff);
        this.bufferPos = pos;
    }

    /**
     * Wraps plain text in bytes into an RFB message
     *
     * @throws IOException Any exception throws by the underlying write operations
     */
    public final void writeMessage(int msgType, byte[] cdata) throws IOException {
        // A 300-byte payload becomes a 305-byte message whose length field is 0, 0, 1, 44, written
        // in one writeRaw call.
        final int messageLength = 5 + cdata.length;  // msg type + 4-byte payload length + payload

        byte[] buffer = new byte[messageLength];

        buffer[0] = (byte) msgType;
        int length = cdata.length;

        byte[] intBuffer = new byte[4];
        if (output != null) {
            intBuffer[0] = (byte) ((length >> 24) & 0xff);
            intBuffer[1] = (byte) ((length >> 16) & 0xff);
            intBuffer[2] = (byte) ((length >> 8) & 0xff);
            intBuffer[3] = (byte) (length & 0xff);
        }
        System.arraycopy(intBuffer, 0, buffer, 1,
                intBuffer.length);

        System.arraycopy(cdata, 0, buffer, 5, cdata.length);
        writeRaw(buffer);
    }

    /**
     * Each server entry is 16 bytes: a 4-byte code, a 4-byte vendor and an 8-byte signature,
     * decoded with the platform default charset. A registered entry with that code is enabled only
     * if vendor and signature also match. Unregistered codes are skipped, and a code already
     * enabled earlier is appended again.
     */
    public final void readSecurities(SecurityRegistry security, int numTypes) throws IOException {
        synchronized (this.readLock) {
            byte[] vendor = new byte[4];
            byte[] signature = new byte[8];

            for (int i = 0; i < numTypes; ++i) {
                int securityCode = this.input.readInt();
                this.input.readFully(vendor, 0, 4);
                this.input.readFully(signature, 0, 8);
                String v = new String(vendor);
                String s = new String(signature);
                Integer code = new Integer(securityCode);
                SecurityEntry entry = security.entries.get(code);
                if (entry != null) {
                    if (entry.code == securityCode && entry.vendor.equals(v) && entry.signature.equals(s)) {
                        entry.enabled = true;
                    }
                    if (entry.enabled) {
                        security.enabledTypes.addElement(code);
                    }
                }
            }

        }
    }

    @SneakyThrows
    public final void readHandshakingResponse(String authName) {
        synchronized (this.readLock) {
            int result = this.input.readInt();
            if (result == 0) {
                System.out.println(authName.concat(": success"));
            } else {
                if (result != 1) {
                    if (result != 2) {
                        throw new Exception("ErrorCode:" + result);
                    }

                    if (this.callback != null) {
                        ConnectErrorHandler handler = this.callback.session.errorHandler;
                        if (handler != null) {
                            handler.onConnectError(1002);
                        }
                    }

                    throw new Exception("ErrorCode:1002");
                }

                try {
                    // readErrorReason always throws; catching it here lets the 1001 report below
                    // still run.
                    if (this.authAttempts >= 8) {
                        this.readErrorReason();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SessionHolder holder = this.callback;
                if (holder != null) {
                    ConnectErrorHandler handler = holder.session.errorHandler;
                    if (handler != null) {
                        handler.onConnectError(1001);
                    }
                }
            }
        }
    }

    /**
     * Writes all of data in one call under writeLock; a closed socket makes this a silent no-op.
     */
    public final void writeRaw(byte[] data) throws IOException {
        synchronized (this.writeLock) {
            if (!this.socket.isClosed()) {
                this.output.write(data);
                return;
            }
        }
    }

    /**
     * 读取 DH 基数、模数和服务端密钥，并发送客户端密钥
     */
    public final void readData() throws Exception {
        // Three 8-byte longs arrive in order: base, modulus, server key. The reply is
        // DH.longToBytes of createInterKey on a DH built from base and modulus.
        synchronized (this.readLock) {
            long DHFixedBase = this.input.readLong();
            long DHFixedMod = this.input.readLong();
            this.serverKey = this.input.readLong();
            this.dh = new DH(DHFixedBase, DHFixedMod);
            byte[] result = DH.longToBytes(this.dh.createInterKey());
            this.writeRaw(result);
        }
    }

    /**
     * Writes the low 8 bits of b, under writeLock and only while the socket is open.
     */
    public final void writeByte(int b) throws IOException {
        synchronized (this.writeLock) {
            if (!this.socket.isClosed()) {
                this.output.write(b);
                return;
            }
        }
    }

    /**
     * Reads a 4-byte length and that many bytes, logs them as text and then always throws an
     * Exception carrying that text. A negative length throws IOException instead.
     */
    public final void readErrorReason() throws Exception {
        synchronized (this.readLock) {
            int reasonLen = this.input.readInt();
            if (reasonLen < 0) {
                throw new IOException("Invalid error reason length: " + reasonLen);
            }
            String reason = new String(readBytes(reasonLen));
            Log.v("RfbProto", reason);
            throw new Exception(reason);
        }
    }

    private byte[] readBytes(int length) throws IOException {
        // Reads in chunks of at most 4096 bytes, so length 10000 is read as 4096, 4096 and 1808.
        // Length 0 reads nothing and returns an empty array.
        byte[] chunk = new byte[Math.min(length, 4096)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            this.input.readFully(chunk, 0, n);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public final void writeInt(int v) throws IOException {
        if (this.output == null) {
            return;
        }

        // Big-endian order, so v = 1 is sent as 0, 0, 0, 1.
        byte[] data = this.intBuffer;
        data[0] = (byte) (v >> 24 & 0xFF);
        data[1] = (byte) (v >> 16 & 0xFF);
        data[2] = (byte) (v >> 8 & 0xFF);
        data[3] = (byte) (v & 0xFF);
        writeRaw(data);
    }

    /**
     * Reads a count and that many entries into clientTypes, then answers with a 4-byte 0. A count
     * of 0 sends no answer.
     */
    public final void readSecurityResponse() throws IOException {
        synchronized (this.readLock) {
            int numServerSecurities = this.input.readInt();
            if (numServerSecurities != 0) {
                this.readSecurities(this.clientTypes, numServerSecurities);
                this.writeInt(0);
            }
        }
    }

    /**
     * Stages a key press or release for each of bits 0x4, 0x1 and 0x2 whose state differs from
     * modifierState, then stores mask. Example: state 0 and mask 5 stage two key events, 16 bytes;
     * a second call with 5 stages none.
     */
    public final void updateModifiers(int mask) {
        if ((mask & 0x4) != (this.modifierState & 0x4)) {
            writeKeyEvent(65507, (mask & 0x4) != 0);
        }

        if ((mask & 0x1) != (this.modifierState & 0x1)) {
            writeKeyEvent(65505, (mask & 0x1) != 0);
        }

        if ((mask & 0x2) != (this.modifierState & 0x2)) {
            writeKeyEvent(65513, (mask & 0x2) != 0);
        }

        this.modifierState = mask;
    }
}
