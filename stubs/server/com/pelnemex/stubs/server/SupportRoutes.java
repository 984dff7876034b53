package com.pelnemex.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Replacement for the maker's support, cloud-code, promotion, VIP, redeem-code and RTC token
 * endpoints, and the cloud-cast websocket gateway (a Java-WebSocket server on its own loopback
 * port; its base URL goes into the system property "mirror.gateway").
 * Written from what the app sends and reads: answers use the envelope
 * {"status":200,"message":"...","data":{...}} the app's HTTP layer parses; the RTC token answers
 * {"code":200,"data":{"token":...}}; the gateway speaks {"action":...,"data":{...}} in and
 * {"status":...,"message":...,"data":{...}} out, "PING"/"PONG" as heartbeat.
 * State lives in memory: registered cloud codes, running shares, published releases, redeem codes.
 */
public final class SupportRoutes {
    private static final String SECRET = UUID.randomUUID().toString();

    /** A device known to the gateway: the cloud code the support endpoint handed it. */
    static final class Device {
        final String code;
        final String auth;
        final String name;
        final String region;
        volatile WebSocket socket;
        volatile Share share;

        Device(String code, String auth, String name, String region) {
            this.code = code;
            this.auth = auth;
            this.name = name;
            this.region = region;
        }
    }

    /** One cloud cast: sender shares its screen into the channel the receiver watches. */
    static final class Share {
        final String channel;
        final Device sender;
        final Device receiver;
        boolean accepted;
        long startedAt;

        Share(String channel, Device sender, Device receiver) {
            this.channel = channel;
            this.sender = sender;
            this.receiver = receiver;
        }

        Device peerOf(Device d) {
            return d == sender ? receiver : sender;
        }
    }

    /** A release the update endpoint offers to older versions. */
    static final class Release {
        final String version;
        final int versionCode;
        final boolean forced;
        final String changeLog;

        Release(String version, int versionCode, boolean forced, String changeLog) {
            this.version = version;
            this.versionCode = versionCode;
            this.forced = forced;
            this.changeLog = changeLog;
        }
    }

    private static final Map<String, Device> byAuth = new ConcurrentHashMap<>();
    private static final Map<String, Device> byCode = new ConcurrentHashMap<>();
    private static final Map<String, Device> byHash = new ConcurrentHashMap<>();
    private static final Map<String, Share> shares = new ConcurrentHashMap<>();
    private static final Map<String, Release> releases = new ConcurrentHashMap<>();
    private static final List<String> feedbacks = new ArrayList<>();
    /** Cloud codes have 9 digits: the app sends only those down the cloud path. */
    private static int nextCode = 100000000;
    private static int nextChannel = 1;
    private static WebSocketServer gateway;

    private SupportRoutes() {
    }

    public static void register(HttpServer server) throws Exception {
        server.createContext("/base/support/", SupportRoutes::support);
        server.createContext("/base/vip/v2/vips", ex -> LocalServer.send(ex, 200, ok(notVip())));
        server.createContext("/base/vip/v2/codes", SupportRoutes::redeem);
        startGateway();
    }

    /** Makes a newer release known to the update endpoint (as the maker publishes one). */
    public static void publishRelease(String proId, String version, int versionCode, boolean forced, String changeLog) {
        releases.put(proId, new Release(version, versionCode, forced, changeLog));
    }

    /** Cuts the gateway connection of the device with this cloud code (as a network drop would). */
    public static void dropConnection(String code) {
        Device device = byCode.get(code);
        if (device != null && device.socket != null) {
            device.socket.closeConnection(1006, "dropped");
        }
    }

    public static synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    // ---- HTTP ----

    private static void support(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath().substring("/base/support".length());
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = params(ex.getRequestURI().getRawQuery());
        params.putAll(params(body.startsWith("{") || type.startsWith("multipart/") ? null : body));
        JSONObject json = body.startsWith("{") ? parse(body) : obj();
        try {
            if (path.equals("/mirror/code")) {
                LocalServer.send(ex, 200, ok(cloudCode(json)));
            } else if (path.equals("/mirror/rtctoken")) {
                String channel = json.optString("channel_name", params.getOrDefault("channel_name", ""));
                String uid = json.optString("uid", params.getOrDefault("uid", ""));
                if (channel.isEmpty()) {
                    LocalServer.send(ex, 200, obj("code", 400, "message", "channel_name missing").toString());
                    return;
                }
                LocalServer.send(ex, 200, obj("code", 200, "data", obj("token", token(channel, uid))).toString());
            } else if (path.startsWith("/v2/client/updates/")) {
                LocalServer.send(ex, 200, update(path.substring("/v2/client/updates/".length()), params));
            } else if (path.equals("/v2/feedbacks")) {
                String feedback = type.startsWith("multipart/") ? parts(type, raw) : body;
                System.out.println("support stand-in: feedback " + feedback);
                synchronized (SupportRoutes.class) {
                    feedbacks.add(feedback);
                }
                LocalServer.send(ex, 200, ok(obj()));
            } else if (path.equals("/v2/policies/privacy")) {
                String lang = ex.getRequestHeaders().getFirst("language");
                LocalServer.send(ex, 200, ok(obj("language", lang == null ? "en" : lang, "version", 1, "url", "/base/support/privacy.html")));
            } else if (path.startsWith("/v2/client/promote-ads/")) {
                // no promotion is running: status 0 tells the app not to show the ad
                LocalServer.send(ex, 200, ok(obj("status", 0, "image_url_default", "")));
            } else if (path.equals("/v2/client/banners")) {
                // no banner is published for this product
                LocalServer.send(ex, 200, obj("status", 200, "message", "success", "data", new org.json.JSONArray()).toString());
            } else if (path.equals("/v2/client/collections")) {
                LocalServer.send(ex, 200, ok(obj()));
            } else {
                LocalServer.send(ex, 404, obj("status", 404, "message", "no route " + path).toString());
            }
        } catch (RuntimeException e) {
            LocalServer.send(ex, 200, obj("status", 400, "message", String.valueOf(e.getMessage())).toString());
        }
    }

    /** Registers the signed-in device (one code per uid + device hash) and hands out its Auth. */
    private static JSONObject cloudCode(JSONObject req) {
        String uid = req.optString("uid");
        if (uid.isEmpty()) {
            throw new IllegalArgumentException("uid missing");
        }
        String key = uid + "/" + req.optString("hash");
        Device device;
        synchronized (SupportRoutes.class) {
            Device old = byHash.get(key);
            String code = old != null ? old.code : String.valueOf(nextCode++);
            if (old != null) {
                byAuth.remove(old.auth);
            }
            device = new Device(code, UUID.randomUUID().toString(), req.optString("name"), req.optString("region"));
            if (old != null) {
                device.socket = old.socket;
                device.share = old.share;
            }
            byHash.put(key, device);
            byCode.put(code, device);
            byAuth.put(device.auth, device);
        }
        return obj("code", device.code, "auth", device.auth, "name", device.name, "region", device.region);
    }

    private static String update(String proId, Map<String, String> params) {
        Release release = releases.get(proId);
        String version = params.getOrDefault("version", "");
        if (release == null || compareVersions(version, release.version) >= 0) {
            return obj("status", 17101, "message", "already the newest version").toString();
        }
        JSONObject logs = obj(params.getOrDefault("language", "en"), release.changeLog);
        return ok(obj("version", release.version, "version_code", String.valueOf(release.versionCode), "enforcement", release.forced ? 1 : 0, "change_logs", logs, "change_log", release.changeLog));
    }

    private static void redeem(HttpExchange ex) throws java.io.IOException {
        JSONObject req = parse(LocalServer.readBody(ex));
        // no redeem code was ever issued by this server
        LocalServer.send(ex, 200, obj("status", 13101, "message", "invalid redeem code " + req.optString("code")).toString());
    }

    private static JSONObject notVip() {
        return obj("is_vip", 0, "status", 0, "period_type", 0, "expired_at", 0, "quota", 0, "remain_days", 0);
    }

    private static String ok(JSONObject data) {
        return obj("status", 200, "message", "success", "data", data).toString();
    }

    static String token(String channel, String uid) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((SECRET + "|" + channel + "|" + uid).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder("rtc.");
            for (int i = 0; i < 16; i++) sb.append(String.format("%02x", d[i]));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A multipart form as the server keeps it: name=value for a field, name=file name (its size, a zip's entries) for a file. */
    private static String parts(String type, byte[] raw) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        List<String> out = new ArrayList<>();
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
            if (start < 0 || !name.find() || name.start() > start) continue;
            byte[] content = part.substring(start + 4, Math.max(start + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, start));
            if (!file.find()) {
                out.add(name.group(1) + "=" + new String(content, StandardCharsets.UTF_8));
                continue;
            }
            List<String> entries = new ArrayList<>();
            try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(content))) {
                for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) entries.add(e.getName());
            } catch (java.io.IOException notZip) {
                // a file of another kind: its size only
            }
            out.add(name.group(1) + "=" + file.group(1) + " (" + content.length + " bytes" + (entries.isEmpty() ? "" : ": " + String.join(", ", entries)) + ")");
        }
        return String.join("&", out);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        String digits = s.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---- websocket gateway ----

    private static void startGateway() throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        gateway = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) {
            @Override
            public void onStart() {
                started.countDown();
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                Device device = byAuth.get(handshake.getFieldValue("Auth"));
                if (device == null) {
                    // unknown or replaced Auth: the app fetches a new cloud code on 101
                    send(conn, 101, "auth expired", obj());
                    return;
                }
                conn.setAttachment(device);
                device.socket = conn;
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                Device device = conn.getAttachment();
                if (device == null || device.socket != conn) return;
                device.socket = null;
                Share share = device.share;
                if (share != null && share.accepted) {
                    // the peer waits for this side to come back (207) or times out
                    send(share.peerOf(device), 206, "peer disconnected", channel(share));
                }
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                if ("PING".equals(message)) {
                    conn.send("PONG");
                    return;
                }
                Device device = conn.getAttachment();
                if (device == null) {
                    send(conn, 101, "auth expired", obj());
                    return;
                }
                JSONObject msg = parse(message);
                handle(device, msg.optString("action"), msg.optJSONObject("data") == null ? obj() : msg.optJSONObject("data"));
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                ex.printStackTrace();
            }
        };
        gateway.setReuseAddr(true);
        gateway.start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("gateway did not start");
        }
        System.setProperty("mirror.gateway", "ws://127.0.0.1:" + gateway.getPort());
    }

    private static synchronized void handle(Device from, String action, JSONObject data) {
        switch (action) {
            case "checkCode": {
                Device target = byCode.get(data.optString("target"));
                String status = target == null || target == from ? "0" : target.share != null ? "2" : "1";
                send(from, 205, "checkCode", obj("target_device", data.optString("target"), "target_status", status, "region", target == null ? "" : target.region));
                break;
            }
            case "startShare": {
                Device target = byCode.get(data.optString("target"));
                if (target == null || target == from || target.socket == null || target.share != null) {
                    send(from, 205, "target unavailable", obj("target_device", data.optString("target"), "target_status", target != null && target.share != null ? "2" : "0", "region", target == null ? "" : target.region));
                    return;
                }
                Share share = new Share("cast_" + from.code + "_" + target.code + "_" + nextChannel++, from, target);
                shares.put(share.channel, share);
                from.share = share;
                target.share = share;
                send(target, 201, "share request", with(channel(share), "sender", Integer.parseInt(from.code), "sender_name", from.name));
                break;
            }
            case "acceptShare": {
                Share share = shares.get(data.optString("channel_name"));
                if (share == null || share.receiver != from) return;
                share.accepted = true;
                for (Device d : new Device[]{share.sender, share.receiver}) {
                    send(d, 110, "start", with(channel(share), "token", token(share.channel, d.code), "receiver", Integer.parseInt(share.receiver.code), "receiver_name", share.receiver.name, "sender", Integer.parseInt(share.sender.code), "sender_name", share.sender.name));
                }
                break;
            }
            case "joinSuccess": {
                Share share = shares.get(data.optString("channel_name"));
                if (share != null && share.startedAt == 0) share.startedAt = System.currentTimeMillis();
                break;
            }
            case "rejoin": {
                Share share = shares.get(data.optString("channel_name"));
                if (share != null && (share.sender == from || share.receiver == from)) {
                    send(share.peerOf(from), 207, "peer back", channel(share));
                }
                break;
            }
            case "stopShare":
            case "stopNotice": {
                Share share = shares.remove(data.optString("channel_name"));
                if (share == null) return;
                share.sender.share = null;
                share.receiver.share = null;
                send(share.peerOf(from), 204, "stop", channel(share));
                // the cast used quota: both refresh their VIP info
                send(share.sender, 120, "vip changed", obj());
                send(share.receiver, 120, "vip changed", obj());
                break;
            }
            default:
                send(from, 400, "unknown action " + action, obj());
        }
    }

    static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject obj(Object... keysAndValues) {
        return with(new JSONObject(), keysAndValues);
    }

    static JSONObject with(JSONObject o, Object... keysAndValues) {
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject channel(Share share) {
        return obj("channel_name", share.channel);
    }

    private static void send(Device device, int status, String message, JSONObject data) {
        WebSocket socket = device.socket;
        if (socket != null && socket.isOpen()) send(socket, status, message, data);
    }

    private static void send(WebSocket socket, int status, String message, JSONObject data) {
        socket.send(obj("status", status, "message", message, "data", data).toString());
    }
}
