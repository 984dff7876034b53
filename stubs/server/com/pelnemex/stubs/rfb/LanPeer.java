package com.pelnemex.stubs.rfb;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.SocketFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

/**
 * Stand-in for another device on the LAN that the phone finds by its discovery beacon, at a
 * loopback address of its own ({@link PcRfbServer#ownLoopbackHost()}, one per process):
 * - a Windows PC running the maker's desktop receiver (not available here): it allows the phone's
 *   request to view and control it (RequestMirrorToPhone -> AllowMirrorToPhone) and serves its
 *   desktop over RFB on port 5900 ({@link PcRfbServer}, password 1234, a plain test picture);
 * - another Android phone with this app as receiver (a second app can't run in this process): it
 *   answers the channel check (Connect -> Connected) and agrees to be controlled
 *   (RequestMirrorControl -> AgreeMirrorControl), as the app's receiver side does.
 * Both listen for the phone's beacon (UDP, JSON with "Key":"DeviceDiscovery", the phone's "IP" and
 * "PORT"), open the phone's channel (ws://IP:PORT/channel.do?Key={deviceName, deviceType,
 * version}) from their own address and answer heartbeats.
 */
public class LanPeer implements AutoCloseable {

    /** Device types as the phone's channel names them. */
    public static final int WINDOWS_PC = 0, ANDROID = 3;

    public final String host;
    public final PcRfbServer desktop;
    private final String name;
    private final int deviceType;
    private final DatagramSocket beacons;
    private volatile WebSocketClient channel;
    private volatile boolean running = true;

    public LanPeer(String name, int deviceType, int beaconPort) throws IOException {
        this.name = name;
        this.deviceType = deviceType;
        this.host = PcRfbServer.ownLoopbackHost();
        this.desktop = deviceType == WINDOWS_PC ? new PcRfbServer(320, 200, "1234", InetAddress.getByName(host), 5900) : null;
        for (int y = 0; desktop != null && y < desktop.height; y++) {
            for (int x = 0; x < desktop.width; x++) {
                // a blue desktop with a white window in the middle
                boolean window = x > 80 && x < 240 && y > 50 && y < 150;
                desktop.framebuffer[y * desktop.width + x] = window ? 0xFFFFFF : (y < 20 ? 0x203040 : 0x1E6FD0);
            }
        }
        beacons = new DatagramSocket(null);
        beacons.setReuseAddress(true);
        beacons.bind(new InetSocketAddress(System.getProperty("mirror.broadcast", "127.255.255.255"), beaconPort));
        Thread t = new Thread(this::listen, "pc-peer-beacons");
        t.setDaemon(true);
        t.start();
    }

    private void listen() {
        byte[] buf = new byte[4096];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                beacons.receive(p);
                JSONObject beacon = new JSONObject(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
                if (channel == null && "DeviceDiscovery".equals(beacon.optString("Key"))) {
                    System.out.println("peer " + host + ": heard the beacon of " + beacon.optString("NAME") + " at " + beacon.optString("IP") + ":" + beacon.optInt("PORT"));
                    open(beacon.getString("IP"), beacon.getInt("PORT"));
                }
            } catch (Exception e) {
                if (running) System.out.println("peer " + host + ": " + e);
            }
        }
    }

    private void open(String phoneIp, int phonePort) throws Exception {
        JSONObject key = new JSONObject().put("deviceName", name).put("deviceType", deviceType)
                .put("version", deviceType == WINDOWS_PC ? 1870 : 1816);
        URI uri = new URI("ws://" + phoneIp + ":" + phonePort + "/channel.do?Key="
                + URLEncoder.encode(key.toString(), "UTF-8"));
        WebSocketClient ws = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                System.out.println("peer " + host + ": channel open to " + uri);
            }

            @Override
            public void onMessage(String message) {
                if ("1".equals(message)) {
                    send("1");
                    return;
                }
                try {
                    String action = new JSONObject(message).optString("Action");
                    System.out.println("peer " + host + ": got " + action);
                    if (deviceType == WINDOWS_PC && "RequestMirrorToPhone".equals(action)) {
                        send(new JSONObject().put("Action", "AllowMirrorToPhone").toString());
                    } else if (deviceType == ANDROID && "Connect".equals(action)) {
                        Thread.sleep(200); // the other phone's app handles the message first
                        send(new JSONObject().put("Action", "Connected").put("IP", host).put("Name", name).toString());
                    } else if (deviceType == ANDROID && "RequestMirrorControl".equals(action)) {
                        send(new JSONObject().put("Action", "AgreeMirrorControl").put("IP", host).put("Port", 15333)
                                .put("Name", name).toString());
                    }
                } catch (Exception e) {
                    // not JSON
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                channel = null;
            }

            @Override
            public void onError(Exception ex) {
                System.out.println("peer " + host + ": channel " + ex);
            }
        };
        // the channel comes from this PC's own address, which the phone then dials for RFB
        ws.setSocketFactory(new SocketFactory() {
            @Override
            public Socket createSocket() throws IOException {
                Socket s = new Socket();
                s.bind(new InetSocketAddress(host, 0));
                return s;
            }

            @Override
            public Socket createSocket(String h, int p) throws IOException {
                throw new UnsupportedOperationException();
            }

            @Override
            public Socket createSocket(String h, int p, InetAddress l, int lp) throws IOException {
                throw new UnsupportedOperationException();
            }

            @Override
            public Socket createSocket(InetAddress h, int p) throws IOException {
                throw new UnsupportedOperationException();
            }

            @Override
            public Socket createSocket(InetAddress h, int p, InetAddress l, int lp) throws IOException {
                throw new UnsupportedOperationException();
            }
        });
        channel = ws;
        if (!ws.connectBlocking()) {
            channel = null;
        }
    }

    /** What the PC has seen so far, for the runner's report. */
    @Override
    public String toString() {
        if (desktop == null) return name + " at " + host + ": channel " + (channel != null ? "open" : "closed");
        StringBuilder keys = new StringBuilder();
        for (PcRfbServer.Message m : desktop.messages(4)) {
            // KeyEvent: down-flag, 2 bytes padding, key; a press of a printable key shows as its character
            int key = ((m.payload[3] & 0xFF) << 24) | ((m.payload[4] & 0xFF) << 16) | ((m.payload[5] & 0xFF) << 8) | (m.payload[6] & 0xFF);
            // keysyms: Latin-1 as is, other Unicode characters as 0x01000000 + code point
            int ch = key >= 0x01000000 ? key - 0x01000000 : key;
            if (m.payload[0] != 0) keys.append(ch >= 32 && ch < 0xFF00 ? new String(Character.toChars(ch)) : "<" + Integer.toHexString(key) + ">");
        }
        return "PC " + name + " at " + host + ": channel " + (channel != null ? "open" : "closed") + ", "
                + desktop.updatesSent + " screen updates sent, " + desktop.received.size() + " messages from the phone"
                + (keys.length() > 0 ? ", keys typed: " + keys : "");
    }

    @Override
    public void close() throws Exception {
        running = false;
        beacons.close();
        WebSocketClient ws = channel;
        if (ws != null) {
            ws.close();
        }
        if (desktop != null) desktop.close();
    }
}
