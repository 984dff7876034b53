package com.pelnemex.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the maker's payment and VIP servers. It serves a fixed product catalogue and takes
 * orders, but no payment is ever made here: every order stays unpaid (status 0), the provider
 * order data it hands out can't be paid with, the PayPal page says so, a Google Play purchase is
 * not verified, and every user is not VIP. Nothing in it can set paid.
 */
public final class PaymentRoutes {

    private PaymentRoutes() {
    }

    public static void register(HttpServer server) {
        server.createContext("/base/payment/", PaymentRoutes::payment);
        server.createContext("/base/vip/", PaymentRoutes::vip);
    }

    private static void payment(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/base/payment".length());
        boolean encrypted = ex.getRequestHeaders().getFirst("X-Encrypt") != null;
        Map<String, String> p = PassportRoutes.params(ex);
        String[] seg = path.split("/");
        if (path.startsWith("/v2/products/") && path.endsWith("/goods")) {
            JsonObject goods = new JsonObject();
            goods.add("personal", list(
                    goods("vip_monthly", true, 4.99, "$4.99", "Monthly", "monthly"),
                    goods("vip_yearly", true, 29.99, "$29.99", "Yearly", "yearly"),
                    goods("vip_lifetime", false, 59.99, "$59.99", "Lifetime", "lifetime")));
            goods.add("commercial", new JsonArray());
            goods.add("extend1", list(
                    goods("cloud_900", false, 1.99, "$1.99", "900 minutes", "once"),
                    goods("cloud_1800", false, 2.99, "$2.99", "1800 minutes", "once")));
            goods.add("extend2", new JsonArray());
            JsonObject data = new JsonObject();
            data.add("goods", goods);
            PassportRoutes.send(ex, 200, 200, "ok", data, encrypted);
        } else if (path.equals("/v2/transactions") && "POST".equals(ex.getRequestMethod())) {
            String id = UUID.randomUUID().toString().replace("-", "");
            JsonObject data = transaction(id);
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            data.addProperty("pay_url", host + "/base/payment/paypal/" + id);
            PassportRoutes.send(ex, 200, 200, "ok", data, encrypted);
        } else if (path.startsWith("/v2/transactions/") && seg.length == 4) {
            PassportRoutes.send(ex, 200, 200, "ok", transaction(seg[3]), encrypted);
        } else if (path.equals("/v2/providers/alipay/app")) {
            // an order string Alipay can't take: the stand-in has no merchant account
            PassportRoutes.send(ex, 200, 200, "ok", "stand-in_order=" + p.get("transaction_id"), encrypted);
        } else if (path.equals("/v2/providers/wechat/app")) {
            JsonObject data = new JsonObject();
            data.addProperty("app_id", String.valueOf(p.get("wechat_app_id")));
            data.addProperty("partner_id", "stand-in");
            data.addProperty("prepay_id", "stand-in-" + p.get("transaction_id"));
            data.addProperty("nonce_str", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("sign", "unsigned");
            PassportRoutes.send(ex, 200, 200, "ok", data, encrypted);
        } else if (path.equals("/v2/providers/googleplay/transactions")) {
            PassportRoutes.send(ex, 400, 12001, "purchase not verified", null, encrypted);
        } else if (path.startsWith("/paypal/")) {
            byte[] html = ("<html><head><title>PayPal</title></head><body><h3>PayPal stand-in</h3>"
                    + "<p>No payment can be made here. The order stays unpaid.</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, html.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(html);
            }
        } else {
            PassportRoutes.send(ex, 404, 404, "not found", null, encrypted);
        }
    }

    /** POST /base/vip/v2/vips: not VIP. */
    private static void vip(HttpExchange ex) throws IOException {
        boolean encrypted = ex.getRequestHeaders().getFirst("X-Encrypt") != null;
        PassportRoutes.params(ex);
        JsonObject data = new JsonObject();
        data.addProperty("status", 0);
        data.addProperty("expired_at", 0);
        data.addProperty("quota", 0);
        data.addProperty("period_type", "");
        PassportRoutes.send(ex, 200, 200, "ok", data, encrypted);
    }

    private static JsonObject transaction(String id) {
        JsonObject t = new JsonObject();
        t.addProperty("transaction_id", id);
        t.addProperty("status", 0);
        JsonObject data = new JsonObject();
        data.add("transaction", t);
        return data;
    }

    private static JsonArray list(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    private static JsonObject goods(String id, boolean sub, double price, String text, String name, String period) {
        JsonObject o = new JsonObject();
        o.addProperty("goods_id", id);
        o.addProperty("is_subscription", sub);
        o.addProperty("price", price);
        o.addProperty("price_text", text);
        o.addProperty("original_price_text", text);
        o.addProperty("currency", "USD");
        o.addProperty("short_name", name);
        o.addProperty("period_type", period);
        o.addProperty("product_desc", name + " VIP");
        return o;
    }
}
