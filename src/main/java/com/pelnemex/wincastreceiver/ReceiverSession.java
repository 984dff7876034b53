package com.pelnemex.wincastreceiver;

import com.pelnemex.wincastreceiver.bean.ConnectionConfig;
import com.pelnemex.wincastreceiver.mgr.ConnectErrorHandler;
import com.pelnemex.wincastreceiver.mgr.InputListener;
import com.pelnemex.wincastreceiver.procotol.RfbProtocol;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One RFB control session with a PC: connects to the configured PC, does the handshake, then reads
 * the PC's messages until the connection ends. Input from the phone reaches the PC through the
 * session's ProtocolDispatcher, registered with the InputDispatcher.
 */
public final class ReceiverSession {
    private static final String TAG = "ReceiverSession";

    /** Told when connecting or the session fails (1000 refused, 1001 password, 1003 timeout, 999 ended). */
    public ConnectErrorHandler errorHandler;
    /** The PC to connect to. */
    public ConnectionConfig config;

    public RfbProtocol protocol;
    public final ProtocolDispatcher listener = new ProtocolDispatcher(this);
    public final InputListener inputListener = listener;

    /**
     * Runs the session on the calling thread until the PC closes it.
     */
    public static void release(ReceiverSession session) throws Exception {
        session.run(session.config);
    }

    private void reportError(int code) {
        ConnectErrorHandler handler = errorHandler;
        if (handler != null) {
            handler.onConnectError(code);
        }
    }

    private void run(ConnectionConfig conf) throws Exception {
        try {
            protocol = new RfbProtocol(conf.getPort(), conf.getAddress());
        } catch (ConnectException e) {
            reportError(1000);
            throw e;
        } catch (SocketTimeoutException e) {
            reportError(1003);
            throw e;
        }
        RfbProtocol rfb = protocol;
        rfb.callback = new SessionHolder(this);
        try {
            handshake(rfb, conf);
            readMessages(rfb);
        } finally {
            WXCastLog.d(TAG, "session with " + conf.getAddress() + " ended");
            try {
                rfb.socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (rfb.authenticated) {
                reportError(999);
            }
        }
    }

    private void handshake(RfbProtocol rfb, ConnectionConfig conf) throws Exception {
        DataInputStream in = rfb.input;
        byte[] version = new byte[12];
        in.readFully(version);
        WXCastLog.d(TAG, "server " + new String(version, StandardCharsets.US_ASCII).trim());
        rfb.writeRaw("RFB 003.003\n".getBytes(StandardCharsets.US_ASCII));

        int flags = conf.getUserName() != null && conf.getUserName().length() > 0 ? 1 : 0;
        int securityType = rfb.selectSecurityType(flags);
        if (securityType == 2) {
            byte[] challenge = new byte[16];
            in.readFully(challenge);
            rfb.writeRaw(vncResponse(conf.getPassword(), challenge));
            rfb.authAttempts++;
            rfb.readHandshakingResponse("VNC authentication");
        } else if (securityType == -6) {
            rfb.readData();
            rfb.authAttempts++;
            rfb.readHandshakingResponse("Login authentication");
        }

        rfb.writeByte(1); // ClientInit: share the desktop
        rfb.screenWidth = in.readUnsignedShort();
        rfb.screenHeight = in.readUnsignedShort();
        byte[] pixelFormat = new byte[16];
        in.readFully(pixelFormat);
        bytesPerPixel = Math.max(1, (pixelFormat[0] & 0xff) / 8);
        byte[] name = new byte[in.readInt()];
        in.readFully(name);
        rfb.serverName = new String(name, StandardCharsets.UTF_8);
        rfb.authenticated = true;
        // only Raw, so any frame the PC sends can be skipped by its size
        rfb.writeRaw(new byte[]{2, 0, 0, 1, 0, 0, 0, 0});
        WXCastLog.d(TAG, "controlling " + rfb.serverName + " " + rfb.screenWidth + "x" + rfb.screenHeight);
    }

    private int bytesPerPixel = 4;

    private void readMessages(RfbProtocol rfb) throws IOException {
        DataInputStream in = rfb.input;
        while (!rfb.socket.isClosed()) {
            int type = in.readUnsignedByte();
            switch (type) {
                case 0: { // FramebufferUpdate: not shown here, skipped
                    in.readUnsignedByte();
                    int rects = in.readUnsignedShort();
                    for (int i = 0; i < rects; i++) {
                        in.skipBytes(4);
                        int w = in.readUnsignedShort();
                        int h = in.readUnsignedShort();
                        int encoding = in.readInt();
                        if (encoding == 0) {
                            in.readFully(new byte[w * h * bytesPerPixel]);
                        }
                    }
                    break;
                }
                case 1: { // SetColourMapEntries
                    in.readUnsignedByte();
                    in.readUnsignedShort();
                    in.readFully(new byte[6 * in.readUnsignedShort()]);
                    break;
                }
                case 2: // Bell
                    break;
                case 3: { // ServerCutText
                    in.skipBytes(3);
                    in.readFully(new byte[in.readInt()]);
                    break;
                }
                default: { // the PC app's own messages: length and text
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    WXCastLog.d(TAG, "PC message " + type + ": " + new String(data, StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** The VNC authentication answer: the challenge DES-encrypted with the bit-mirrored password. */
    private static byte[] vncResponse(String password, byte[] challenge) throws Exception {
        byte[] key = new byte[8];
        byte[] pw = password == null ? new byte[0] : password.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < 8 && i < pw.length; i++) {
            key[i] = (byte) (Integer.reverse(pw[i] & 0xff) >>> 24);
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
        return cipher.doFinal(challenge);
    }
}
