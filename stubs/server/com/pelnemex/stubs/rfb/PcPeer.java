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
 * Stand-in for a Windows PC running the maker's desktop receiver on the LAN (not available here),
 * at a loopback address of its own ({@link PcRfbServer#ownLoopbackHost()}). It listens for the
 * phone's discovery beacon (UDP, JSON with "Key":"DeviceDiscovery", the phone's "IP" and "PORT"),
 * opens the phone's channel (ws://IP:PORT/channel.do?Key={deviceName, deviceType 0 (Windows),
 * version}) from its own address, answers heartbeats, allows the phone's request to view and
 * control it (RequestMirrorToPhone -> AllowMirrorToPhone), and serves its desktop over RFB on
 * port 5900 ({@link PcRfbServer}, password 1234, a plain test picture).
 */
public class PcPeer implements AutoCloseable {

    public final String host;
    public final PcRfbServer desktop;
    private final String name;
    private final DatagramSocket beacons;
    private volatile WebSocketClient channel;
    private volatile boolean running = true;

    public PcPeer(String name, int beaconPort) throws IOException {
        this.name = name;
        this.host = PcRfbServer.ownLoopbackHost();
        this.desktop = new PcRfbServer(320, 200, "1234", InetAddress.getByName(host), 5900);
        for (int y = 0; y < desktop.height; y++) {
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
                    System.out.println("PC peer " + host + ": heard the beacon of " + beacon.optString("NAME") + " at " + beacon.optString("IP") + ":" + beacon.optInt("PORT"));
                    open(beacon.getString("IP"), beacon.getInt("PORT"));
                }
            } catch (Exception e) {
                if (running) System.out.println("PC peer " + host + ": " + e);
            }
        }
    }

    private void open(String phoneIp, int phonePort) throws Exception {
        JSONObject key = new JSONObject().put("deviceName", name).put("deviceType", 0).put("version", 1870);
        URI uri = new URI("ws://" + phoneIp + ":" + phonePort + "/channel.do?Key="
                + URLEncoder.encode(key.toString(), "UTF-8"));
        WebSocketClient ws = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                System.out.println("PC peer " + host + ": channel open to " + uri);
            }

            @Override
            public void onMessage(String message) {
                if ("1".equals(message)) {
                    send("1");
                    return;
                }
                try {
                    String action = new JSONObject(message).optString("Action");
                    System.out.println("PC peer " + host + ": got " + action);
                    if ("RequestMirrorToPhone".equals(action)) {
                        send(new JSONObject().put("Action", "AllowMirrorToPhone").toString());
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
                System.out.println("PC peer " + host + ": channel " + ex);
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

    @Override
    public void close() throws Exception {
        running = false;
        beacons.close();
        WebSocketClient ws = channel;
        if (ws != null) {
            ws.close();
        }
        desktop.close();
    }
}
