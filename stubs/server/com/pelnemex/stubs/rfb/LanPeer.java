package com.pelnemex.stubs.rfb;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.SocketFactory;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

/**
 * Stand-in for another device on the LAN that the phone finds by its discovery beacon, each at a
 * loopback address of its own ({@link PcRfbServer#ownLoopbackHost(int)}: 127.2.x.y, 127.3.x.y, ...):
 * - a Windows PC running the maker's desktop receiver (not available here), version 1870 unless
 *   given: it allows the phone's request to view and control it (RequestMirrorToPhone ->
 *   AllowMirrorToPhone) and serves its desktop over RFB on port 5900 ({@link PcRfbServer}, password
 *   1234, a plain test picture); it takes casts (CheckCast -> CheckCastReq with Code 0, nobody
 *   casting to it; RequestMirrorToPc -> AllowMirrorToPc); for the presentation remote (StartPPT with
 *   the phone's IP and Port) it opens the phone's ws://IP:PORT/ppt.do, answers PPTConnectResp with
 *   State 1 on the channel and shows its open presentation of 12 slides as the phone asks
 *   (ReqPPTStart, ReqPPTJump, ReqPPTEnd -> PPTStateNotify with the slide and the count);
 * - another Android phone with this app as receiver (a second app can't run in this process): it
 *   answers the channel check (Connect -> Connected) and agrees to be controlled
 *   (RequestMirrorControl -> AgreeMirrorControl naming its address and its cast service's port, a
 *   free one: the phone's own sender holds 15333 on every address of this machine). The cast
 *   service serves channel.do and mirror.do as the app's sender does (phone info, codec AVC and its
 *   screen size once opened, PONG to PING; no video, there is no encoder) and keeps the touches and
 *   keys it gets there or on the phone's channel; its device details (name, type, version, size,
 *   that port) it gives on port 25555, as the app's discovery server does.
 * Both listen for the phone's beacon (UDP, JSON with "Key":"DeviceDiscovery", the phone's "IP" and
 * "PORT"), open the phone's channel (ws://IP:PORT/channel.do?Key={deviceName, deviceType,
 * version}) from their own address, answer heartbeats and print what the phone sends.
 */
public class LanPeer implements AutoCloseable {

    /** Device types as the phone's channel names them. */
    public static final int WINDOWS_PC = 0, ANDROID = 3;
    /** The slides of the presentation open on the PC. */
    private static final int SLIDES = 12;
    /** The phone's screen (mirror.do sends its size). */
    private static final int PHONE_WIDTH = 1080, PHONE_HEIGHT = 2400;
    private static final AtomicInteger PEERS = new AtomicInteger();

    public final String host;
    public final PcRfbServer desktop;
    private final String name;
    private final int deviceType;
    private final int version;
    private final DatagramSocket beacons;
    private final WebSocketServer castService;
    private final ServerSocket details;
    /** Touches and keys the phone sent to control this one. */
    private final List<String> control = new CopyOnWriteArrayList<>();
    private volatile WebSocketClient channel;
    private volatile WebSocketClient presentation;
    private volatile int slide;
    private volatile boolean running = true;

    public LanPeer(String name, int deviceType, int beaconPort) throws IOException {
        this(name, deviceType, deviceType == WINDOWS_PC ? 1870 : 1816, beaconPort);
    }

    /** A device whose receiver app has this version (the phone sends a PC whose version begins below 147 to update). */
    public LanPeer(String name, int deviceType, int version, int beaconPort) throws IOException {
        this.name = name;
        this.deviceType = deviceType;
        this.version = version;
        this.host = PcRfbServer.ownLoopbackHost(PEERS.incrementAndGet());
        this.desktop = deviceType == WINDOWS_PC ? new PcRfbServer(320, 200, "1234", InetAddress.getByName(host), 5900) : null;
        for (int y = 0; desktop != null && y < desktop.height; y++) {
            for (int x = 0; x < desktop.width; x++) {
                // a blue desktop with a white window in the middle
                boolean window = x > 80 && x < 240 && y > 50 && y < 150;
                desktop.framebuffer[y * desktop.width + x] = window ? 0xFFFFFF : (y < 20 ? 0x203040 : 0x1E6FD0);
            }
        }
        castService = deviceType == ANDROID ? startCastService() : null;
        details = deviceType == ANDROID ? startDetailsService() : null;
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
        JSONObject key = new JSONObject().put("deviceName", name).put("deviceType", deviceType).put("version", version);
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
                    JSONObject msg = new JSONObject(message);
                    String action = msg.optString("Action");
                    System.out.println("peer " + host + ": got " + (action.startsWith("Control") || action.equals("AccessibilityControl") ? message : action));
                    if (deviceType == WINDOWS_PC) {
                        answerAsPc(this, action, msg);
                    } else if ("Connect".equals(action)) {
                        Thread.sleep(200); // the other phone's app handles the message first
                        send(new JSONObject().put("Action", "Connected").put("IP", host).put("Name", name).toString());
                    } else if ("RequestMirrorControl".equals(action)) {
                        send(new JSONObject().put("Action", "AgreeMirrorControl").put("IP", host)
                                .put("Port", castService.getPort()).put("Name", name).toString());
                    } else if (action.startsWith("ControlAction") || "AccessibilityControl".equals(action)) {
                        control.add(action.equals("AccessibilityControl") ? "touch " + msg.optString("Operation") : action);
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
        ws.setSocketFactory(fromOwnAddress());
        channel = ws;
        if (!ws.connectBlocking()) {
            channel = null;
        }
    }

    /** What the maker's PC receiver answers on its channel. */
    private void answerAsPc(WebSocketClient ws, String action, JSONObject msg) throws Exception {
        if ("RequestMirrorToPhone".equals(action)) {
            ws.send(new JSONObject().put("Action", "AllowMirrorToPhone").toString());
        } else if ("CheckCast".equals(action)) {
            ws.send(new JSONObject().put("Action", "CheckCastReq").put("Code", 0).toString());
        } else if ("RequestMirrorToPc".equals(action)) {
            ws.send(new JSONObject().put("Action", "AllowMirrorToPc").toString());
        } else if ("StartPPT".equals(action)) {
            boolean open = openPresentation(msg.getString("IP"), msg.getInt("Port"));
            ws.send(new JSONObject().put("Action", "PPTConnectResp").put("State", open ? 1 : -1000).toString());
        }
    }

    /** The presentation remote's socket to the phone (ppt.do), from this PC's address. */
    private boolean openPresentation(String phoneIp, int phonePort) throws Exception {
        JSONObject key = new JSONObject().put("deviceName", name).put("version", version);
        URI uri = new URI("ws://" + phoneIp + ":" + phonePort + "/ppt.do?Key=" + URLEncoder.encode(key.toString(), "UTF-8"));
        WebSocketClient ws = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                System.out.println("peer " + host + ": presentation remote open to " + uri);
            }

            @Override
            public void onMessage(String message) {
                try {
                    JSONObject msg = new JSONObject(message);
                    String action = msg.optString("Action");
                    System.out.println("peer " + host + ": presentation got " + message);
                    if ("ReqPPTStart".equals(action)) {
                        slide = 1;
                    } else if ("ReqPPTJump".equals(action)) {
                        // Type 0 the slide before, 1 the slide after
                        slide = Math.max(1, Math.min(SLIDES, slide + (msg.optInt("Type") == 1 ? 1 : -1)));
                    } else if ("ReqPPTEnd".equals(action)) {
                        slide = 0;
                    } else {
                        return;
                    }
                    // State 0: showing a slide, 1: the slide show ended
                    send(new JSONObject().put("Action", "PPTStateNotify").put("State", slide > 0 ? 0 : 1)
                            .put("Index", slide).put("PageCount", SLIDES).toString());
                } catch (Exception e) {
                    // not JSON (heartbeat)
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                slide = 0;
            }

            @Override
            public void onError(Exception ex) {
                System.out.println("peer " + host + ": presentation " + ex);
            }
        };
        ws.setSocketFactory(fromOwnAddress());
        presentation = ws;
        return ws.connectBlocking();
    }

    /**
     * The other phone's cast service, as the app's sender serves it (channel.do, mirror.do) on the
     * port its AgreeMirrorControl names.
     */
    private WebSocketServer startCastService() {
        // The app's sender listens on 15333; here the phone's own sender holds that port on every
        // address of this machine, so this one takes a free port and names it.
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer server = new WebSocketServer(new InetSocketAddress(host, 0)) {
            @Override
            public void onStart() {
                started.countDown();
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                String path = handshake.getResourceDescriptor();
                System.out.println("peer " + host + ": cast service opened " + path.replaceAll("\\?.*", "") + " by " + conn.getRemoteSocketAddress());
                if (path.startsWith("/mirror.do")) {
                    // what the sender sends once its screen capture runs
                    conn.send(bytes("cmd-Phone-Info-Resp:{\"manufacturer\":\"Google\",\"model\":\"" + name + "\",\"brand\":\"google\"}"));
                    conn.send(bytes("cmd-Encode-Type-Resp:AVC"));
                    conn.send(bytes("cmd-OriginalResolution-Resp:" + PHONE_WIDTH + "_" + PHONE_HEIGHT));
                    conn.send(bytes("cmd-Resolution-Resp:" + PHONE_WIDTH / 2 + "_" + PHONE_HEIGHT / 2));
                }
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                if (!"1".equals(message)) System.out.println("peer " + host + ": cast service got " + message);
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer message) {
                String text = StandardCharsets.UTF_8.decode(message).toString();
                if (text.startsWith("PING")) {
                    conn.send(bytes("PONG"));
                } else if (text.startsWith("cmd_control_action_")) {
                    // down/move/up with "0,x,y,width,height", or back/home/task
                    System.out.println("peer " + host + ": cast service got " + text);
                    control.add(text.substring("cmd_control_action_".length()));
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                System.out.println("peer " + host + ": cast service " + ex);
            }
        };
        server.setReuseAddr(true);
        server.start();
        try {
            started.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    /**
     * The receiver's device details on port 25555, as the app's discovery server gives them: it
     * reads the asker's details and answers with its own, then closes.
     */
    private ServerSocket startDetailsService() {
        try {
            ServerSocket server = new ServerSocket(25555, 5, InetAddress.getByName(host));
            Thread t = new Thread(() -> {
                while (running) {
                    try (Socket s = server.accept()) {
                        byte[] buf = new byte[4096];
                        int n = s.getInputStream().read(buf);
                        System.out.println("peer " + host + ": asked for its details by " + (n > 0 ? new String(buf, 0, n, StandardCharsets.UTF_8) : "?"));
                        s.getOutputStream().write(bytes(new JSONObject().put("IP", host).put("PORT", castService.getPort())
                                .put("MIRRORPORT", castService.getPort()).put("NAME", name).put("VERSION", version)
                                .put("DEVICETYPE", deviceType).put("WIDTH", PHONE_WIDTH).put("HEIGHT", PHONE_HEIGHT).toString()));
                    } catch (Exception e) {
                        // the asker went, or this peer closed
                    }
                }
            }, "peer-details");
            t.setDaemon(true);
            t.start();
            return server;
        } catch (IOException e) {
            System.out.println("peer " + host + ": no device details service: " + e);
            return null;
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Sockets from this device's own address, which the phone then knows it by. */
    private SocketFactory fromOwnAddress() {
        return new SocketFactory() {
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
        };
    }

    /** What the PC has seen so far, for the runner's report. */
    @Override
    public String toString() {
        if (desktop == null) return name + " at " + host + ": channel " + (channel != null ? "open" : "closed")
                + ", cast service on port " + castService.getPort() + (control.isEmpty() ? "" : ", control received: " + control);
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
                + (keys.length() > 0 ? ", keys typed: " + keys : "") + (slide > 0 ? ", showing slide " + slide + " of " + SLIDES : "");
    }

    @Override
    public void close() throws Exception {
        running = false;
        beacons.close();
        WebSocketClient ws = channel;
        if (ws != null) {
            ws.close();
        }
        if (presentation != null) presentation.close();
        if (desktop != null) desktop.close();
        if (castService != null) castService.stop();
        if (details != null) details.close();
    }
}
