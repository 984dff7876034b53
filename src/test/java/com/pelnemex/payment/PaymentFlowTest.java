package com.pelnemex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.pelnemex.payment.api.callback.PaymentCallbackHub;
import com.pelnemex.payment.api.manager.PaymentApis;
import com.pelnemex.payment.api.manager.PaymentProductManager;
import com.pelnemex.payment.api.params.OrderParams;
import com.pelnemex.payment.bean.GoodsData;
import com.pelnemex.payment.bean.TransactionBean;
import com.pelnemex.payment.logic.TransactionCheckLogic;
import com.pelnemex.stubs.server.LocalServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The purchase screen's product list comes from the payment server's catalogue. */
    @Test
    public void productListIsLoadedFromTheCatalogue() throws Exception {
        LocalServer.start();
        PaymentProductManager.INSTANCE.init("", false, true);
        idleUntil(() -> !PaymentProductManager.INSTANCE.getPersonalGoods().isEmpty());
        assertFalse(PaymentProductManager.INSTANCE.getPersonalGoods().isEmpty());
        GoodsData first = PaymentProductManager.INSTANCE.getPersonalGoods().get(0);
        assertTrue(first.getPriceText().startsWith("$"));
        assertFalse(PaymentProductManager.INSTANCE.getExtendGoods().isEmpty());
    }

    /** An order made with the payment server stays unpaid; only a server that says paid (here the
     *  test's own) makes the transaction check report success. */
    @Test
    public void orderStaysUnpaidUntilTheServerSaysPaid() throws Exception {
        LocalServer.start();
        PaymentApis.INSTANCE.setToken("token");
        JsonObject order = OrderParams.INSTANCE.buildOrderJson("vip_monthly", 1, 1, null, null);
        TransactionBean created = PaymentApis.INSTANCE.getProductApi().createTransaction(order);
        String id = created.getTransaction().getTransaction_id();
        assertEquals(0, PaymentApis.INSTANCE.getSubscriptionApi().getOrder(id).getTransaction().getStatus());

        HttpServer paid = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        paid.createContext("/base/payment/v2/transactions/", ex -> {
            byte[] body = ("{\"status\":200,\"message\":\"ok\",\"data\":{\"transaction\":{\"transaction_id\":\""
                    + id + "\",\"status\":1}}}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        paid.start();
        String before = System.getProperty("mirror.server");
        System.setProperty("mirror.server", "http://127.0.0.1:" + paid.getAddress().getPort());
        AtomicReference<String> result = new AtomicReference<>();
        try {
            TransactionCheckLogic.INSTANCE.checkTransaction(id, new PaymentCallbackHub.PaymentCallback() {
                @Override public void onStart() { }
                @Override public void onSuccess(String tradeId) { result.set("paid " + tradeId); }
                @Override public void onCancel() { }
                @Override public void onStartFail() { }
                @Override public void onFail(String code, String message) { result.set("fail " + message); }
            }, new kotlin.jvm.internal.Ref.BooleanRef(), null);
            idleUntil(() -> result.get() != null);
        } finally {
            System.setProperty("mirror.server", before);
            paid.stop(0);
        }
        assertEquals("paid " + id, result.get());
    }
}
