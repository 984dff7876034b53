package com.pelnemex.mirrorreceiver.vnc.procotol;

import android.view.KeyEvent;

import com.pelnemex.mirrorreceiver.vnc.bean.KeyTable;
import com.pelnemex.mirrorreceiver.vnc.bean.SortableEntry;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import vnc.DH;

/**
 * The RFB (VNC) client connection to the PC: handshake, security, server messages and the client
 * messages RfbProtoService sends, including the PC app's own JSON, screen, heartbeat and drawing
 * messages (framed as type byte, 4-byte length, payload).
 */
public class RfbConnection {

    /**
     * Told when the server refuses the password or has too many devices.
     */
    public interface ConnectionListener {
        void linkDeviceTooMuch();

        void passwordError();
    }

    public final DataInputStream inStream;
    public final OutputStream outStream;
    private final Socket socket;
    private final String host;
    private final int port;
    private ConnectionListener connectionListener;

    public int serverMajor;
    public int serverMinor;
    public int clientMajor;
    public int clientMinor;

    public boolean protocolReady = false;

    // ServerInit
    public int framebufferWidth;
    public int framebufferHeight;
    public int bitsPerPixel;
    public int depth;
    public boolean bigEndian;
    public boolean trueColour;
    public int redMax;
    public int greenMax;
    public int blueMax;
    public int redShift;
    public int greenShift;
    public int blueShift;
    public String desktopName;

    // FramebufferUpdate and rectangle header
    public int rectCount;
    public int rectX;
    public int rectY;
    public int rectWidth;
    public int rectHeight;
    public int rectEncoding;

    // decode timing between beginRectDecode and endRectDecode
    private long decodeStart;
    public long decodeTimeTotal;
    public long rectsDecoded;

    // Tight security capabilities
    private int tunnelCount;
    private int authCount;

    // MS-Logon key from prepareLoginAuth
    private DH dh;
    private long serverKey;
    private byte[] clientKey;

    private int modifierState = 0;

    public RfbConnection(String host, int port) throws IOException {
        this.host = host;
        this.port = port;
        this.socket = new Socket();
        this.socket.connect(new InetSocketAddress(host, port), 10000);
        this.inStream = new DataInputStream(socket.getInputStream());
        this.outStream = socket.getOutputStream();
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    // ---------------------------------------------------------------- handshake

    public void readVersionMsg() throws Exception {
        byte[] b = new byte[12];
        inStream.readFully(b);
        String v = new String(b, StandardCharsets.US_ASCII);
        if (!v.startsWith("RFB ") || v.charAt(7) != '.' || v.charAt(11) != '\n') {
            throw new Exception("Host " + host + " port " + port + " is not an RFB server");
        }
        serverMajor = Integer.parseInt(v.substring(4, 7));
        serverMinor = Integer.parseInt(v.substring(8, 11));
        if (serverMajor < 3) {
            throw new Exception("RFB server does not support protocol version 3");
        }
    }

    public void writeVersionMsg() throws IOException {
        clientMajor = 3;
        if (serverMajor > 3 || serverMinor >= 8) {
            clientMinor = 8;
        } else if (serverMinor >= 7) {
            clientMinor = 7;
        } else {
            clientMinor = 3;
        }
        String v = String.format("RFB %03d.%03d\n", clientMajor, clientMinor);
        write(v.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Returns the security type chosen: 1 none, 2 VNC, 16 Tight, -6 login. A bitPref of 1 prefers
     * the login scheme when the server offers it.
     */
    public int negotiateSecurity(int bitPref) throws Exception {
        if (clientMinor < 7) {
            int secType = inStream.readInt();
            if (secType == 0) {
                readConnFailedReason();
            }
            return secType;
        }
        int n = inStream.readUnsignedByte();
        if (n == 0) {
            readConnFailedReason();
        }
        byte[] types = new byte[n];
        inStream.readFully(types);
        int chosen = 0;
        for (byte t : types) {
            int type = t;
            if (type == -6 && (bitPref & 1) == 1) {
                chosen = type;
                break;
            }
            if (chosen == 0 && (type == 1 || type == 2 || type == 16)) {
                chosen = type;
            }
        }
        if (chosen == 0) {
            throw new Exception("No suitable security type offered by the server");
        }
        write(new byte[]{(byte) chosen});
        return chosen;
    }

    public void initCapabilities() {
        tunnelCount = 0;
        authCount = 0;
    }

    /**
     * Tight security: reads the tunnel capabilities and asks for no tunnel.
     */
    public void setupTunneling() throws IOException {
        tunnelCount = inStream.readInt();
        if (tunnelCount > 0) {
            inStream.skipBytes(16 * tunnelCount);
            writeInt(0);
        }
    }

    /**
     * Tight security: picks none or VNC authentication from the server's list.
     */
    public int negotiateAuthentication() throws Exception {
        authCount = inStream.readInt();
        if (authCount == 0) {
            return 1;
        }
        int chosen = 0;
        for (int i = 0; i < authCount; i++) {
            int code = inStream.readInt();
            inStream.skipBytes(12);
            if (chosen == 0 && (code == 1 || code == 2)) {
                chosen = code;
            }
        }
        if (chosen == 0) {
            throw new Exception("No suitable authentication scheme found");
        }
        writeInt(chosen);
        return chosen;
    }

    /**
     * Login scheme: reads the server's key exchange values and sends the client's key.
     */
    public void prepareLoginAuth() throws IOException {
        long generator = inStream.readLong();
        long modulus = inStream.readLong();
        serverKey = inStream.readLong();
        dh = new DH(generator, modulus);
        clientKey = DH.longToBytes(dh.createInterKey());
        write(clientKey);
    }

    public void authenticateNone() throws Exception {
        if (clientMinor >= 8) {
            readSecurityResult("No authentication");
        }
    }

    public void authenticateVnc(String pw) throws Exception {
        byte[] challenge = new byte[16];
        inStream.readFully(challenge);
        byte[] key = new byte[8];
        byte[] pwBytes = pw == null ? new byte[0] : pw.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(pwBytes, 0, key, 0, Math.min(8, pwBytes.length));
        write(desEncrypt(reverseBits(key), challenge));
        readSecurityResult("VNC authentication");
    }

    public void authenticateLogin(String user, String pw) throws Exception {
        if (dh == null) {
            throw new Exception("Login authentication was not prepared");
        }
        byte[] secret = DH.longToBytes(dh.createEncryptionKey(serverKey));
        byte[] userBytes = new byte[256];
        byte[] pwBytes = new byte[64];
        byte[] u = user.getBytes(StandardCharsets.UTF_8);
        byte[] p = pw.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(u, 0, userBytes, 0, Math.min(u.length, 255));
        System.arraycopy(p, 0, pwBytes, 0, Math.min(p.length, 63));
        write(desEncrypt(secret, userBytes));
        write(desEncrypt(secret, pwBytes));
        readSecurityResult("Login authentication");
    }

    private void readSecurityResult(String authType) throws Exception {
        int result = inStream.readInt();
        switch (result) {
            case 0:
                return;
            case 1:
                if (connectionListener != null) {
                    connectionListener.passwordError();
                }
                if (clientMinor >= 8) {
                    readConnFailedReason();
                }
                throw new Exception(authType + ": failed");
            case 2:
                if (connectionListener != null) {
                    connectionListener.linkDeviceTooMuch();
                }
                throw new Exception(authType + ": failed, too many tries");
            default:
                throw new Exception(authType + ": unknown result " + result);
        }
    }

    private void readConnFailedReason() throws Exception {
        int len = inStream.readInt();
        byte[] reason = new byte[len];
        inStream.readFully(reason);
        throw new Exception(new String(reason, StandardCharsets.UTF_8));
    }

    private static byte[] reverseBits(byte[] key) {
        byte[] out = new byte[key.length];
        for (int i = 0; i < key.length; i++) {
            int b = key[i] & 0xff;
            int r = 0;
            for (int bit = 0; bit < 8; bit++) {
                r = (r << 1) | ((b >> bit) & 1);
            }
            out[i] = (byte) r;
        }
        return out;
    }

    private static byte[] desEncrypt(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
        return cipher.doFinal(data);
    }

    // ---------------------------------------------------------------- init

    public void writeClientInit() throws IOException {
        write(new byte[]{1});
    }

    public void readServerInit() throws IOException {
        framebufferWidth = inStream.readUnsignedShort();
        framebufferHeight = inStream.readUnsignedShort();
        bitsPerPixel = inStream.readUnsignedByte();
        depth = inStream.readUnsignedByte();
        bigEndian = inStream.readUnsignedByte() != 0;
        trueColour = inStream.readUnsignedByte() != 0;
        redMax = inStream.readUnsignedShort();
        greenMax = inStream.readUnsignedShort();
        blueMax = inStream.readUnsignedShort();
        redShift = inStream.readUnsignedByte();
        greenShift = inStream.readUnsignedByte();
        blueShift = inStream.readUnsignedByte();
        inStream.skipBytes(3);
        int nameLength = inStream.readInt();
        byte[] name = new byte[nameLength];
        inStream.readFully(name);
        desktopName = new String(name, StandardCharsets.UTF_8);
        protocolReady = true;
    }

    // ---------------------------------------------------------------- server messages

    public int readServerMessageType() throws IOException {
        return inStream.readUnsignedByte();
    }

    public void readFramebufferUpdate() throws IOException {
        inStream.skipBytes(1);
        rectCount = inStream.readUnsignedShort();
    }

    public void readRectHeader() throws IOException {
        rectX = inStream.readUnsignedShort();
        rectY = inStream.readUnsignedShort();
        rectWidth = inStream.readUnsignedShort();
        rectHeight = inStream.readUnsignedShort();
        rectEncoding = inStream.readInt();
    }

    public void beginRectDecode() {
        decodeStart = System.nanoTime();
    }

    public void endRectDecode() {
        decodeTimeTotal += System.nanoTime() - decodeStart;
        rectsDecoded++;
    }

    public void resizeFramebuffer(int width, int height) {
        framebufferWidth = width;
        framebufferHeight = height;
    }

    public String readServerCutText() throws IOException {
        inStream.skipBytes(3);
        int len = inStream.readInt();
        byte[] text = new byte[len];
        inStream.readFully(text);
        return new String(text, StandardCharsets.ISO_8859_1);
    }

    /**
     * Chat messages carry a length; the control values (open, close, finished) have no text.
     */
    public String readTextChat() throws IOException {
        inStream.skipBytes(3);
        int len = inStream.readInt();
        if (len < 0 || len > 4096) {
            return null;
        }
        byte[] text = new byte[len];
        inStream.readFully(text);
        return new String(text, StandardCharsets.UTF_8);
    }

    /**
     * The PC app's own messages: a 4-byte length, then UTF-8 text (JSON).
     */
    public String readStringData() throws IOException {
        int len = inStream.readInt();
        byte[] data = new byte[len];
        inStream.readFully(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    public byte[] readFully(byte[] buffer, int offset, int length) throws IOException {
        inStream.readFully(buffer, offset, length);
        return buffer;
    }

    public int readU8() throws IOException {
        return inStream.readUnsignedByte();
    }

    public int readU16() throws IOException {
        return inStream.readUnsignedShort();
    }

    public int readU32() throws IOException {
        return inStream.readInt();
    }

    // ---------------------------------------------------------------- client messages

    public void writeSetPixelFormat(int bitsPerPixel, int depth, boolean bigEndian, boolean trueColour,
                                    int redMax, int greenMax, int blueMax,
                                    int redShift, int greenShift, int blueShift) throws IOException {
        byte[] b = new byte[20];
        b[0] = 0;
        b[4] = (byte) bitsPerPixel;
        b[5] = (byte) depth;
        b[6] = (byte) (bigEndian ? 1 : 0);
        b[7] = (byte) (trueColour ? 1 : 0);
        b[8] = (byte) ((redMax >> 8) & 0xff);
        b[9] = (byte) (redMax & 0xff);
        b[10] = (byte) ((greenMax >> 8) & 0xff);
        b[11] = (byte) (greenMax & 0xff);
        b[12] = (byte) ((blueMax >> 8) & 0xff);
        b[13] = (byte) (blueMax & 0xff);
        b[14] = (byte) redShift;
        b[15] = (byte) greenShift;
        b[16] = (byte) blueShift;
        write(b);
        // the server sends pixels in this format from now on
        this.bitsPerPixel = bitsPerPixel;
        this.depth = depth;
        this.bigEndian = bigEndian;
        this.trueColour = trueColour;
        this.redMax = redMax;
        this.greenMax = greenMax;
        this.blueMax = blueMax;
        this.redShift = redShift;
        this.greenShift = greenShift;
        this.blueShift = blueShift;
    }

    public void writeSetEncodings(int[] encodings, int count) throws IOException {
        byte[] b = new byte[4 + 4 * count];
        b[0] = 2;
        b[2] = (byte) ((count >> 8) & 0xff);
        b[3] = (byte) (count & 0xff);
        for (int i = 0; i < count; i++) {
            putInt(b, 4 + 4 * i, encodings[i]);
        }
        write(b);
    }

    public void writeFramebufferUpdateRequest(int x, int y, int w, int h, boolean incremental) throws IOException {
        byte[] b = new byte[10];
        b[0] = 3;
        b[1] = (byte) (incremental ? 1 : 0);
        putShort(b, 2, x);
        putShort(b, 4, y);
        putShort(b, 6, w);
        putShort(b, 8, h);
        write(b);
    }

    public void writePointerEvent(int x, int y, int modifiers, int buttonMask) {
        try {
            writeModifierKeys(modifiers);
            byte[] b = new byte[6];
            b[0] = 5;
            b[1] = (byte) buttonMask;
            putShort(b, 2, Math.max(x, 0));
            putShort(b, 4, Math.max(y, 0));
            write(b);
            if (buttonMask == 0) {
                writeModifierKeys(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an Android key to an X keysym: the key table first, else the character.
     */
    public void writeKeyEvent(int keyCode, int metaState, int deviceId, int action, int unicodeChar) throws IOException {
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
            return;
        }
        boolean down = action == KeyEvent.ACTION_DOWN;
        int keysym;
        SortableEntry entry = KeyTable.keyMap.get(keyCode);
        if (entry != null) {
            keysym = entry.weight;
        } else if (unicodeChar != 0) {
            keysym = unicodeChar < 256 ? unicodeChar : unicodeChar + 0x1000000;
        } else {
            return;
        }
        writeKeySym(keysym, metaState, down);
    }

    public void writeKeySym(int keysym, int metaState, boolean down) {
        try {
            writeModifierKeys(metaState);
            byte[] b = new byte[8];
            b[0] = 4;
            b[1] = (byte) (down ? 1 : 0);
            putInt(b, 4, keysym);
            write(b);
            if (!down) {
                writeModifierKeys(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends press/release for ctrl (4), shift (1) and alt (2) as the mask changes.
     */
    private void writeModifierKeys(int mask) throws IOException {
        int[][] keys = {{4, 0xffe3}, {1, 0xffe1}, {2, 0xffe9}};
        for (int[] key : keys) {
            if ((mask & key[0]) != (modifierState & key[0])) {
                byte[] b = new byte[8];
                b[0] = 4;
                b[1] = (byte) ((mask & key[0]) != 0 ? 1 : 0);
                putInt(b, 4, key[1]);
                write(b);
            }
        }
        modifierState = mask;
    }

    /**
     * Type 120 carries JSON commands to the PC app (PPT keys and the like).
     */
    public void writeJsonCommand(String json) {
        writeMessage(120, json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Type 100 asks the PC app to start the session for this phone.
     */
    public void writeStartRequest() {
        writeMessage(100, "{\"action\":\"ReqStart\"}".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Type 70 asks for the PC screens; the reply is a type-70 message.
     */
    public void requestScreenInfo() {
        writeMessage(70, new byte[0]);
    }

    /**
     * Type 71 asks for one screen at the given size; the reply is a type-71 message.
     */
    public void requestScreenData(int index, int width, int height) {
        String json = "{\"index\":" + index + ",\"width\":" + width + ",\"height\":" + height + "}";
        writeMessage(71, json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Type 72 keeps the session alive; the PC answers with a type-72 message.
     */
    public void writeHeartbeat() {
        writeMessage(72, new byte[0]);
    }

    /**
     * Type 0x44 ('D'): one pen point of a drawing on the PC, as JSON like the web client's
     * Action 81 (colour as hex text, pen size, position, mouse event 0 down / 2 move / 4 up).
     */
    public void writeDrawPoint(String penColor, int penSize, int x, int y, int mouseEvent) {
        String json = "{\"x\":" + x + ",\"y\":" + y + ",\"mouseEvent\":" + mouseEvent
                + ",\"color\":\"" + penColor + "\",\"size\":" + penSize + "}";
        writeMessage(0x44, json.getBytes(StandardCharsets.UTF_8));
    }

    // drawing commands: 'T' begin, 'R' start, 'S' middle, 'P' stop
    public void writeMouseInit() {
        writeCommand(0x54);
    }

    public void writeMouseStart() {
        writeCommand(0x52);
    }

    public void writeMouseMid() {
        writeCommand(0x53);
    }

    public void writeMouseStop() {
        writeCommand(0x50);
    }

    private void writeCommand(int type) {
        writeMessage(type, new byte[0]);
    }

    private void writeMessage(int type, byte[] payload) {
        byte[] b = new byte[5 + payload.length];
        b[0] = (byte) type;
        putInt(b, 1, payload.length);
        System.arraycopy(payload, 0, b, 5, payload.length);
        try {
            write(b);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- plumbing

    private void writeInt(int v) throws IOException {
        byte[] b = new byte[4];
        putInt(b, 0, v);
        write(b);
    }

    private void write(byte[] b) throws IOException {
        synchronized (outStream) {
            if (!socket.isClosed()) {
                outStream.write(b);
                outStream.flush();
            }
        }
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) ((v >> 8) & 0xff);
        b[at + 1] = (byte) (v & 0xff);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) ((v >> 24) & 0xff);
        b[at + 1] = (byte) ((v >> 16) & 0xff);
        b[at + 2] = (byte) ((v >> 8) & 0xff);
        b[at + 3] = (byte) (v & 0xff);
    }

    public void close() {
        protocolReady = false;
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
