package com.pelnemex.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the maker's passport (account) server, a sign-in service: it registers the users it
 * is given (e-mail or phone, password) and signs them in (a new phone number signed in with its code
 * becomes an account), sends verification codes (written to the
 * console instead of a mail or SMS), keeps tokens, bindings and password changes, all in memory.
 * Sign-in through a provider (WeChat, Google, ...) is accepted with the provider's code or token as
 * the account key, since the providers' servers are not here. JSON bodies use the client's body
 * encryption (com.zhy.http.okhttp.safe.BodyCipher, as EncryptedHttpApi sends and reads them); form requests
 * are plain. Replies: {"status":200,"message":"ok","data":...}, errors HTTP 400 with the passport
 * status codes the client maps (LoginErrorHandler): 11000 no such account, 11020 already registered,
 * 11040 wrong password, 11070 wrong code, 11214 bad e-mail; deleting an account (DELETE
 * /v2/users/{id}) answers -228 when its password is needed and -205 when it is wrong. Codes have
 * 4 digits (what the app's code check takes). A QR login (POST /v2/qrcode/scan, the code's hash) is
 * confirmed for the user whose token comes with it.
 */
public final class PassportRoutes {
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(10001);
    private static final Map<String, User> BY_ACCOUNT = new ConcurrentHashMap<>();
    private static final Map<String, User> BY_TOKEN = new ConcurrentHashMap<>();
    private static final Map<String, User> BY_ID = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_BINDING = new AtomicInteger(1);

    private PassportRoutes() {
    }

    static final class User {
        String userId;
        String email;
        String telephone;
        String password;
        String nickname;
        String apiToken;
        String identityToken;
        long createdAt;
        long lastLogin;
        final List<Map<String, Object>> oauths = new ArrayList<>();
    }

    public static void register(HttpServer server) {
        server.createContext("/base/passport/", PassportRoutes::handle);
    }

    /** The last verification code sent to an e-mail address or phone number (the console shows it too). */
    public static String lastCode(String account) {
        return CODES.get(account);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/base/passport".length());
            Map<String, String> p = params(ex);
            boolean encrypted = ex.getRequestHeaders().getFirst("X-Encrypt") != null;
            String[] seg = path.split("/");
            if (path.equals("/v2/signup")) {
                signup(ex, p, encrypted);
            } else if (path.equals("/v2/login/postbox")) {
                login(ex, p.get("email"), p, encrypted);
            } else if (path.equals("/v2/login/mobile")) {
                login(ex, p.get("telephone"), p, encrypted);
            } else if (path.equals("/v2/credentials") || path.equals("/v2/credential-codes")) {
                String account = p.containsKey("email") ? p.get("email") : p.get("telephone");
                String code = String.valueOf(1000 + RANDOM.nextInt(9000)); // 4 digits, as the app takes them
                CODES.put(String.valueOf(account), code);
                System.out.println("passport stand-in: verification code for " + account + " is " + code);
                ok(ex, Boolean.TRUE, encrypted);
            } else if (path.equals("/v2/login/binding")) {
                User u = BY_ACCOUNT.get("oauth:" + p.get("oauth_id"));
                if (u == null) {
                    error(ex, 11000, "account not found", encrypted);
                    return;
                }
                if (!checkCode(p.get("telephone"), p.get("captcha"))) {
                    error(ex, 11070, "wrong code", encrypted);
                    return;
                }
                u.telephone = p.get("telephone");
                BY_ACCOUNT.put(u.telephone, u);
                ok(ex, userJson(u), encrypted);
            } else if (path.startsWith("/v2/login/")) {
                providerLogin(ex, seg[3], p, encrypted);
            } else if (path.equals("/v2/tokens")) {
                User u = authorized(ex);
                if (u == null) {
                    send(ex, 401, 11001, "unauthorized", null, encrypted);
                    return;
                }
                u.apiToken = token();
                BY_TOKEN.put(u.apiToken, u);
                ok(ex, userJson(u), encrypted);
            } else if (path.equals("/v2/qrcode/scan")) {
                // a QR login shown on another device, confirmed by the user signed in here
                User u = authorized(ex);
                if (u == null) {
                    send(ex, 401, 11001, "unauthorized", null, encrypted);
                } else if (p.get("hash_key") == null || p.get("hash_key").isEmpty()) {
                    error(ex, 400, "hash_key missing", encrypted);
                } else {
                    System.out.println("passport stand-in: QR login " + p.get("hash_key") + " (product " + p.get("product_id") + ") confirmed for user " + u.userId);
                    ok(ex, Boolean.TRUE, encrypted);
                }
            } else if (path.startsWith("/v2/users/") && seg.length >= 4) {
                userRoute(ex, seg, p, encrypted);
            } else {
                send(ex, 404, 404, "not found", null, encrypted);
            }
        } catch (RuntimeException e) {
            LocalServer.send(ex, 500, "{\"status\":500,\"message\":\"" + e + "\"}");
        }
    }

    private static void signup(HttpExchange ex, Map<String, String> p, boolean encrypted) throws IOException {
        String email = p.get("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            error(ex, 11214, "invalid e-mail", encrypted);
            return;
        }
        if (BY_ACCOUNT.containsKey(email)) {
            error(ex, 11020, "already registered", encrypted);
            return;
        }
        if (p.containsKey("captcha") && !checkCode(email, p.get("captcha"))) {
            error(ex, 11070, "wrong code", encrypted);
            return;
        }
        User u = newUser();
        u.email = email;
        u.password = p.get("password");
        u.nickname = email.substring(0, email.indexOf('@'));
        BY_ACCOUNT.put(email, u);
        signIn(u);
        ok(ex, userJson(u), encrypted);
    }

    private static void login(HttpExchange ex, String account, Map<String, String> p, boolean encrypted)
            throws IOException {
        User u = account == null ? null : BY_ACCOUNT.get(account);
        boolean byCode = !p.containsKey("password");
        if (byCode && !checkCode(account, p.get("captcha"))) {
            error(ex, 11070, "wrong code", encrypted);
            return;
        }
        if (u == null && byCode && p.containsKey("telephone")) {
            // a phone number signed in with its code becomes an account (sign-up is e-mail only)
            u = newUser();
            u.telephone = account;
            u.nickname = account;
            BY_ACCOUNT.put(account, u);
        }
        if (u == null) {
            error(ex, 11000, "account not found", encrypted);
            return;
        }
        if (!byCode && (u.password == null || !u.password.equals(p.get("password")))) {
            error(ex, 11040, "wrong password", encrypted);
            return;
        }
        signIn(u);
        ok(ex, userJson(u), encrypted);
    }

    private static void providerLogin(HttpExchange ex, String provider, Map<String, String> p, boolean encrypted)
            throws IOException {
        String key = null;
        for (String k : new String[]{"code", "access_token", "token", "id_token", "auth_code", "openid"}) {
            if (p.get(k) != null && !p.get(k).isEmpty()) {
                key = p.get(k);
                break;
            }
        }
        if (key == null) {
            error(ex, 11203, "missing provider credential", encrypted);
            return;
        }
        String account = provider + ":" + key;
        User u = BY_ACCOUNT.get(account);
        if (u == null) {
            u = newUser();
            u.nickname = provider + " user";
            BY_ACCOUNT.put(account, u);
            BY_ACCOUNT.put("oauth:" + u.userId, u);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("state", 1);
            o.put("nickname", u.nickname);
            o.put("oauth_id", NEXT_BINDING.getAndIncrement());
            o.put("provider", provider);
            u.oauths.add(o);
        }
        signIn(u);
        JsonObject json = userJson(u);
        json.addProperty("oauth_id", u.userId);
        ok(ex, json, encrypted);
    }

    private static void userRoute(HttpExchange ex, String[] seg, Map<String, String> p, boolean encrypted)
            throws IOException {
        User u = authorized(ex);
        if (u == null || !u.userId.equals(seg[3])) {
            send(ex, 401, 11001, "unauthorized", null, encrypted);
            return;
        }
        String what = seg.length > 4 ? seg[4] : "";
        switch (what) {
            case "":
                if ("DELETE".equals(ex.getRequestMethod())) {
                    // Account deletion: -228 asks for the password, -205 says it is wrong.
                    String password = p.get("password");
                    if (u.password != null && (password == null || password.isEmpty())) {
                        error(ex, -228, "password required", encrypted);
                        return;
                    }
                    if (u.password != null && !u.password.equals(password)) {
                        error(ex, -205, "wrong password", encrypted);
                        return;
                    }
                    BY_ID.remove(u.userId);
                    BY_TOKEN.values().removeIf(x -> x == u);
                    BY_ACCOUNT.values().removeIf(x -> x == u);
                    ok(ex, Boolean.TRUE, encrypted);
                    return;
                }
                if (p.containsKey("password")) {
                    u.password = p.get("password");
                    ok(ex, Boolean.TRUE, encrypted);
                } else {
                    ok(ex, userJson(u), encrypted);
                }
                return;
            case "cipher":
                if (p.containsKey("old_password") && !p.get("old_password").equals(u.password)) {
                    error(ex, 11040, "wrong password", encrypted);
                    return;
                }
                u.password = p.get("password");
                ok(ex, userJson(u), encrypted);
                return;
            case "validates": {
                String account = p.containsKey("email") ? p.get("email") : p.get("telephone");
                if (!checkCode(account, p.get("captcha"))) {
                    error(ex, 11070, "wrong code", encrypted);
                    return;
                }
                ok(ex, Boolean.TRUE, encrypted);
                return;
            }
            case "bindings":
            case "rebindings": {
                String email = p.get("email");
                String phone = p.get("telephone");
                String account = email != null ? email : phone;
                User other = account == null ? null : BY_ACCOUNT.get(account);
                if (other != null && other != u) {
                    error(ex, email != null ? 11050 : 11020, "already bound", encrypted);
                    return;
                }
                if (p.containsKey("captcha") && !checkCode(account, p.get("captcha"))) {
                    error(ex, 11070, "wrong code", encrypted);
                    return;
                }
                if (email != null) {
                    u.email = email;
                    if (p.get("password") != null) {
                        u.password = p.get("password");
                    }
                }
                if (phone != null) {
                    u.telephone = phone;
                }
                BY_ACCOUNT.put(account, u);
                ok(ex, userJson(u), encrypted);
                return;
            }
            case "oauth-bindings":
                if (seg.length > 5) {
                    u.oauths.removeIf(o -> String.valueOf(o.get("oauth_id")).equals(seg[5]));
                    ok(ex, Boolean.TRUE, encrypted);
                } else if ("GET".equals(ex.getRequestMethod())) {
                    JsonObject info = new JsonObject();
                    info.addProperty("nickname", u.nickname);
                    info.addProperty("telephone", u.telephone);
                    info.addProperty("email", u.email);
                    info.add("oauths", GSON.toJsonTree(u.oauths));
                    ok(ex, info, encrypted);
                } else {
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("state", 1);
                    o.put("nickname", u.nickname);
                    o.put("oauth_id", NEXT_BINDING.getAndIncrement());
                    o.put("provider", p.get("provider"));
                    u.oauths.add(o);
                    ok(ex, GSON.toJsonTree(o), encrypted);
                }
                return;
            default:
                send(ex, 404, 404, "not found", null, encrypted);
        }
    }

    private static User newUser() {
        User u = new User();
        u.userId = String.valueOf(NEXT_ID.getAndIncrement());
        u.createdAt = System.currentTimeMillis() / 1000;
        BY_ID.put(u.userId, u);
        return u;
    }

    private static void signIn(User u) {
        u.apiToken = token();
        u.identityToken = token();
        u.lastLogin = System.currentTimeMillis() / 1000;
        BY_TOKEN.put(u.apiToken, u);
    }

    private static boolean checkCode(String account, String code) {
        return account != null && code != null && code.equals(CODES.get(account));
    }

    private static User authorized(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        return BY_TOKEN.get(auth.substring(7));
    }

    private static String token() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.userId);
        o.addProperty("email", u.email);
        o.addProperty("telephone", u.telephone);
        o.addProperty("nickname", u.nickname);
        o.addProperty("has_password", u.password != null && !u.password.isEmpty() ? 1 : 0);
        o.addProperty("status", 1);
        o.addProperty("created_at", u.createdAt);
        o.addProperty("last_login_time", u.lastLogin);
        o.addProperty("api_token", u.apiToken);
        o.addProperty("identity_token", u.identityToken);
        return o;
    }

    /** Query parameters, then the form or JSON body (decrypted when the client encrypted it). */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String body = LocalServer.readBody(ex);
        if (body.isEmpty()) {
            return p;
        }
        if (ex.getRequestHeaders().getFirst("X-Encrypt") != null) {
            String plain = cipher("decrypt", body);
            if (!plain.isEmpty()) {
                body = plain;
            }
        }
        String t = body.trim();
        if (t.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(t).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue().isJsonNull() ? null
                        : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            parseForm(t, p);
        }
        return p;
    }

    /**
     * The client's own body cipher (com.zhy.http.okhttp.safe.BodyCipher: decrypt or encrypt), with
     * the key the app set; "" when it is not there or gives nothing.
     */
    private static String cipher(String method, String text) {
        try {
            Object r = Class.forName("com.zhy.http.okhttp.safe.BodyCipher").getMethod(method, String.class).invoke(null, text);
            return r == null ? "" : (String) r;
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    private static void parseForm(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            p.put(k, v);
        }
    }

    private static void ok(HttpExchange ex, Object data, boolean encrypted) throws IOException {
        send(ex, 200, 200, "ok", data, encrypted);
    }

    private static void error(HttpExchange ex, int status, String message, boolean encrypted) throws IOException {
        send(ex, 400, status, message, null, encrypted);
    }

    /** Writes the reply envelope; encrypted like the client's bodies when the request was. */
    static void send(HttpExchange ex, int http, int status, String message, Object data, boolean encrypted)
            throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        String body = o.toString();
        if (encrypted) {
            String encryptedBody = cipher("encrypt", body);
            if (!encryptedBody.isEmpty()) {
                ex.getResponseHeaders().set("X-Content-Mode", "encrypted");
                body = encryptedBody;
            }
        }
        LocalServer.send(ex, http, body);
    }
}
