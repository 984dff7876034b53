package com.pelnemex.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Replacement for the maker's servers (support, cloud code, RTC token, passport, payment, VIP),
 * one process on a loopback port for the runner and the tests. start() sets the system property
 * "mirror.server" to its base URL; the app's base-URL setting reads it.
 * Each part's routes are a class with a static register(HttpServer) method, listed in ROUTES.
 */
public final class LocalServer {
    private static final String[] ROUTES = {
            "com.pelnemex.stubs.server.SupportRoutes",
            "com.pelnemex.stubs.server.PassportRoutes",
            "com.pelnemex.stubs.server.PaymentRoutes",
    };
    private static HttpServer server;

    private LocalServer() {
    }

    /** Starts the server once per JVM on a free loopback port and returns its base URL. */
    public static synchronized String start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            for (String name : ROUTES) {
                try {
                    Class.forName(name).getMethod("register", HttpServer.class).invoke(null, server);
                } catch (ClassNotFoundException notYet) {
                    // that part's routes are not in the build yet
                }
            }
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("mirror.server", base);
        return base;
    }

    public static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    public static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
