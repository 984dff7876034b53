package com.pelnemex.stubs.rfb;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the PC side of the PC-mirror job (the maker's desktop app, which is not available):
 * a plain RFB 3.8 server on a loopback port. It first sends the PC app's device-state message
 * (type 100), then does the version and security handshake (none, or VNC authentication when a
 * password is set), ServerInit, and answers each FramebufferUpdateRequest with one Raw rectangle
 * of its framebuffer in the pixel format the client set. Every client message it reads is kept in
 * {@link #received} so a test can see what the phone sent (pointer, key, JSON commands, ...).
 */
public class PcRfbServer implements AutoCloseable {

    /** One message read from the phone: its type and, where there is one, its payload. */
    public static class Message {
        public final int type;
        public final byte[] payload;

        Message(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }

        public String text() {
            return new String(payload, StandardCharsets.UTF_8);
        }
    }

    public final int width;
    public final int height;
    /** 0xRRGGBB per pixel, row after row. */
    public final int[] framebuffer;
    public final List<Message> received = new CopyOnWriteArrayList<>();
    public volatile int updatesSent;
    /** Whether the PC app's device-state message comes before the RFB version (the PC mirror app's way). */
    public volatile boolean sendDeviceState = true;

    private final String password;
    private final ServerSocket serverSocket;
    private volatile boolean running = true;
    private Socket client;

    // the client's pixel format
    private int bitsPerPixel = 32;
    private boolean bigEndian = false;
    private int redMax = 255, greenMax = 255, blueMax = 255;
    private int redShift = 16, greenShift = 8, blueShift = 0;

    public PcRfbServer(int width, int height, String password) throws IOException {
        this(width, height, password, 0);
    }

    /** On a given loopback port (0: any free one). */
    public PcRfbServer(int width, int height, String password, int port) throws IOException {
        this(width, height, password, InetAddress.getLoopbackAddress(), port);
    }

    /**
     * On a given address and port. A fixed port the phone's code dials (5900) can sit on a
     * loopback address of its own (127.x.y.z), so runs side by side on one machine do not meet.
     */
    public PcRfbServer(int width, int height, String password, InetAddress address, int port) throws IOException {
        this.width = width;
        this.height = height;
        this.password = password;
        this.framebuffer = new int[width * height];
        this.serverSocket = new ServerSocket();
        this.serverSocket.setReuseAddress(true);
        this.serverSocket.bind(new java.net.InetSocketAddress(address, port), 1);
        Thread t = new Thread(this::serve, "pc-rfb-server");
        t.setDaemon(true);
        t.start();
    }

    /** A loopback address of this process's own (127.1.x.y from the process id). */
    public static String ownLoopbackHost() {
        return ownLoopbackHost(0);
    }

    /** The n-th loopback address of this process's own (127.(1+n).x.y), one per device it stands for. */
    public static String ownLoopbackHost(int n) {
        long pid = ProcessHandle.current().pid();
        return "127." + (1 + n) + "." + (1 + (pid / 250) % 250) + "." + (1 + pid % 250);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void serve() {
        while (running) {
            try (Socket s = serverSocket.accept()) {
                client = s;
                session(new DataInputStream(s.getInputStream()), new DataOutputStream(s.getOutputStream()));
            } catch (IOException e) {
                // client gone or server closed: wait for the next one
            }
        }
    }

    private void session(DataInputStream in, DataOutputStream out) throws IOException {
        // the PC app's device state, before the RFB version
        if (sendDeviceState) {
            writeString(out, 100, "{\"state\":0,\"deviceCount\":0,\"versioncode\":0}");
        }
        out.write("RFB 003.008\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
        byte[] version = new byte[12];
        in.readFully(version);

        boolean vncAuth = password != null && !password.isEmpty();
        boolean v33 = version[10] < '7';
        int chosen;
        if (v33) { // the server picks the type
            out.writeInt(vncAuth ? 2 : 1);
            out.flush();
            chosen = vncAuth ? 2 : 1;
        } else {
            out.writeByte(1);
            out.writeByte(vncAuth ? 2 : 1);
            out.flush();
            chosen = in.readUnsignedByte();
        }
        if (vncAuth) {
            byte[] challenge = new byte[16];
            for (int i = 0; i < 16; i++) {
                challenge[i] = (byte) (i * 7 + 3);
            }
            out.write(challenge);
            out.flush();
            byte[] response = new byte[16];
            in.readFully(response);
            if (chosen != 2 || !java.util.Arrays.equals(response, vncResponse(password, challenge))) {
                out.writeInt(1);
                if (!v33) {
                    byte[] reason = "Authentication failed".getBytes(StandardCharsets.UTF_8);
                    out.writeInt(reason.length);
                    out.write(reason);
                }
                out.flush();
                return;
            }
        }
        if (vncAuth || !v33) {
            out.writeInt(0);
            out.flush();
        }

        in.readUnsignedByte(); // ClientInit shared flag
        out.writeShort(width);
        out.writeShort(height);
        out.writeByte(32);
        out.writeByte(24);
        out.writeByte(0);
        out.writeByte(1);
        out.writeShort(255);
        out.writeShort(255);
        out.writeShort(255);
        out.writeByte(16);
        out.writeByte(8);
        out.writeByte(0);
        out.write(new byte[3]);
        byte[] name = "Stand-in PC".getBytes(StandardCharsets.UTF_8);
        out.writeInt(name.length);
        out.write(name);
        out.flush();

        while (running) {
            int type = in.readUnsignedByte();
            switch (type) {
                case 0: { // SetPixelFormat
                    byte[] b = new byte[19];
                    in.readFully(b);
                    bitsPerPixel = b[3] & 0xff;
                    bigEndian = b[5] != 0;
                    redMax = ((b[7] & 0xff) << 8) | (b[8] & 0xff);
                    greenMax = ((b[9] & 0xff) << 8) | (b[10] & 0xff);
                    blueMax = ((b[11] & 0xff) << 8) | (b[12] & 0xff);
                    redShift = b[13] & 0xff;
                    greenShift = b[14] & 0xff;
                    blueShift = b[15] & 0xff;
                    received.add(new Message(type, b));
                    break;
                }
                case 2: { // SetEncodings
                    in.readUnsignedByte();
                    int n = in.readUnsignedShort();
                    byte[] b = new byte[4 * n];
                    in.readFully(b);
                    received.add(new Message(type, b));
                    break;
                }
                case 3: { // FramebufferUpdateRequest
                    byte[] b = new byte[9];
                    in.readFully(b);
                    received.add(new Message(type, b));
                    sendUpdate(out);
                    break;
                }
                case 4: { // KeyEvent
                    byte[] b = new byte[7];
                    in.readFully(b);
                    received.add(new Message(type, b));
                    break;
                }
                case 5: { // PointerEvent
                    byte[] b = new byte[5];
                    in.readFully(b);
                    received.add(new Message(type, b));
                    break;
                }
                case 6: { // ClientCutText
                    in.readFully(new byte[3]);
                    byte[] b = new byte[in.readInt()];
                    in.readFully(b);
                    received.add(new Message(type, b));
                    break;
                }
                default: { // the PC app's own messages: 4-byte length and payload
                    byte[] b = new byte[in.readInt()];
                    in.readFully(b);
                    received.add(new Message(type, b));
                    if (type == 72) {
                        writeString(out, 72, "{}");
                    }
                }
            }
        }
    }

    private synchronized void sendUpdate(DataOutputStream out) throws IOException {
        int bpp = bitsPerPixel / 8;
        byte[] data = new byte[width * height * bpp];
        for (int i = 0; i < framebuffer.length; i++) {
            int c = framebuffer[i];
            int v = ((((c >> 16) & 0xff) * redMax / 255) << redShift)
                    | ((((c >> 8) & 0xff) * greenMax / 255) << greenShift)
                    | (((c & 0xff) * blueMax / 255) << blueShift);
            for (int k = 0; k < bpp; k++) {
                int shift = bigEndian ? 8 * (bpp - 1 - k) : 8 * k;
                data[i * bpp + k] = (byte) (v >> shift);
            }
        }
        out.writeByte(0);
        out.writeByte(0);
        out.writeShort(1);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(width);
        out.writeShort(height);
        out.writeInt(0); // Raw
        out.write(data);
        out.flush();
        updatesSent++;
    }

    private static void writeString(DataOutputStream out, int type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        out.writeByte(type);
        out.writeInt(b.length);
        out.write(b);
        out.flush();
    }

    /** The VNC authentication answer: the challenge DES-encrypted with the bit-mirrored password. */
    static byte[] vncResponse(String password, byte[] challenge) {
        try {
            byte[] key = new byte[8];
            byte[] pw = password.getBytes(StandardCharsets.ISO_8859_1);
            for (int i = 0; i < 8 && i < pw.length; i++) {
                key[i] = (byte) (Integer.reverse(pw[i] & 0xff) >>> 24);
            }
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
            return cipher.doFinal(challenge);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The messages of one type the phone has sent so far. */
    public List<Message> messages(int type) {
        List<Message> list = new java.util.ArrayList<>();
        for (Message m : received) {
            if (m.type == type) {
                list.add(m);
            }
        }
        return list;
    }

    @Override
    public void close() throws IOException {
        running = false;
        if (client != null) {
            client.close();
        }
        serverSocket.close();
    }
}
