package com.pelnemex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelnemex.payment.api.manager.PaymentApis;
import com.pelnemex.payment.api.manager.PaymentProductManager;
import com.pelnemex.payment.bean.GoodsData;
import com.pelnemex.stubs.server.LocalServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.bean.User;
import com.pelnemex.mirror.account.bean.UserInfo;
import com.pelnemex.mirror.ui.activity.VipPurchaseActivity;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.activity.PaySuccessActivity;
import com.pelnemex.mirror.ui.dialog.CastWidthDialog;
import com.pelnemex.payment.ui.activity.PayPalH5Activity;
import com.pelnemex.payment.ui.activity.WXPayEntryBaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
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

    private ActivityController<VipPurchaseActivity> screen;

    @After
    public void closeTheScreen() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        AccountManager.getInstance().logout();
    }

    /** A signed-in user's purchase screen, with the catalogue loaded. */
    private VipPurchaseActivity openPurchaseScreen() throws Exception {
        LocalServer.start();
        UserInfo info = new UserInfo();
        info.setApi_token("token");
        User user = new User();
        user.setUser_id("1");
        user.setNickname("buyer");
        info.setUser(user);
        AccountManager.getInstance().saveUserInfo(info, false);
        screen = Robolectric.buildActivity(VipPurchaseActivity.class).setup().visible();
        idleUntil(() -> !PaymentProductManager.INSTANCE.getPersonalGoods().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /** Taps the buy button and returns the payment sheet's view. */
    private android.view.View openPaymentSheet(VipPurchaseActivity activity) {
        activity.findViewById(R.id.tv_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PayBottomDialog");
        return sheet.getView();
    }

    /** What the purchase screen notes when Alipay reports a failed payment (it shows nothing). */
    private static String alipayFailure() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VipPurchaseActivity")) {
            if (item.msg.startsWith("AliPay onFail")) return item.msg;
        }
        return null;
    }

    private static String lastToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The overseas build offers PayPal and Google Play: the PayPal page opens on the order's
     *  pay_url and the order stays unpaid; Google Play, with the store on the phone, can't reach
     *  its billing service and says so; the user is still not VIP. */
    @Test
    public void payPalAndGooglePlayOrdersEndUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VipPurchaseActivity activity = openPurchaseScreen();
        android.view.View sheet = openPaymentSheet(activity);
        assertEquals("PayPal", ((TextView) sheet.findViewById(R.id.tv_payment_1)).getText().toString());
        sheet.findViewById(R.id.rl_payment_1).performClick();
        AtomicReference<Intent> page = new AtomicReference<>();
        idleUntil(() -> {
            page.compareAndSet(null, shadowOf(app).getNextStartedActivity());
            return page.get() != null;
        });
        assertEquals(PayPalH5Activity.class.getName(), page.get().getComponent().getClassName());
        String url = page.get().getStringExtra("url_key");
        String id = url.substring(url.lastIndexOf('/') + 1);
        assertEquals(0, PaymentApis.INSTANCE.getSubscriptionApi().getOrder(id).getTransaction().getStatus());

        for (String pkg : new String[]{"com.android.vending", "com.google.android.gms"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        openPaymentSheet(activity).findViewById(R.id.rl_payment_2).performClick();
        idleUntil(() -> "Could not connect to Google Play".equals(lastToast()));
        assertEquals("Could not connect to Google Play", lastToast());
        assertEquals(app.getString(R.string.not_open_vip_hint),
                ((TextView) activity.findViewById(R.id.tv_vip_hint)).getText().toString());
    }

    /** The mainland build offers Alipay and WeChat Pay: WeChat Pay needs the WeChat app, which
     *  this phone lacks; Alipay takes the stand-in's order string and reports it unpaid. */
    @Test
    public void alipayAndWeChatOrdersEndUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setDistribution("mainland");
        try {
            VipPurchaseActivity activity = openPurchaseScreen();
            RecyclerView products = activity.findViewById(R.id.re_products);
            products.findViewHolderForAdapterPosition(2).itemView.performClick(); // lifetime: no renewal terms
            android.view.View sheet = openPaymentSheet(activity);
            assertEquals("WeChat Pay", ((TextView) sheet.findViewById(R.id.tv_payment_2)).getText().toString());
            sheet.findViewById(R.id.rl_payment_2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("WeChat is not installed", lastToast());

            openPaymentSheet(activity).findViewById(R.id.rl_payment_1).performClick();
            idleUntil(() -> alipayFailure() != null);
            assertTrue(String.valueOf(alipayFailure()), alipayFailure().contains("sdk paying error."));
            assertEquals(app.getString(R.string.not_open_vip_hint),
                    ((TextView) activity.findViewById(R.id.tv_vip_hint)).getText().toString());
        } finally {
            setDistribution("");
        }
    }

    /** On the mainland a subscription is paid only once its terms are agreed: the buy button asks
     *  first, Agree and pay ticks the box and opens the sheet, which leaves out WeChat Pay (it can't renew). */
    @Test
    public void mainlandSubscriptionAsksForTheTermsBeforeThePayment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setDistribution("mainland");
        try {
            VipPurchaseActivity activity = openPurchaseScreen();
            activity.findViewById(R.id.tv_buy).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("PayBottomDialog"));
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((android.widget.CheckBox) activity.findViewById(R.id.cb_vip_term)).isChecked());
            DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PayBottomDialog");
            assertEquals(android.view.View.GONE, sheet.getView().findViewById(R.id.rl_payment_2).getVisibility());
        } finally {
            setDistribution("");
        }
    }

    /** A paid order (the test's own server says paid and VIP; the test gives WeChat's answer to
     *  the pay entry page): the purchase screen opens PaySuccessActivity, the user is VIP, and the
     *  1440p width that asked for VIP before is now taken. */
    @Test
    public void paidOrderOpensPaySuccessAndTheVipChecks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VipPurchaseActivity activity = openPurchaseScreen();
        long expiry = System.currentTimeMillis() / 1000 + 30 * 24 * 3600;
        HttpServer paid = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        paid.createContext("/base/payment/v2/transactions/", ex -> reply(ex,
                "{\"transaction\":{\"transaction_id\":\"t1\",\"status\":1}}"));
        paid.createContext("/base/vip/", ex -> reply(ex,
                "{\"status\":1,\"expired_at\":" + expiry + ",\"quota\":0,\"period_type\":\"monthly\"}"));
        paid.start();
        String before = System.getProperty("mirror.server");
        System.setProperty("mirror.server", "http://127.0.0.1:" + paid.getAddress().getPort());
        AtomicReference<Intent> started = new AtomicReference<>();
        try {
            WXPayEntryBaseActivity.transactionId = "t1";
            // the WeChat SDK's classes fail bytecode verification under Robolectric's
            // instrumentation, so the page's onCreate (WXAPIFactory) can't run here: the test
            // hands WeChat's answer to onResp as the SDK's handleIntent would
            WXPayEntryBaseActivity entry = Robolectric.buildActivity(WXPayEntryBaseActivity.class).get();
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            entry.onResp(resp);
            idleUntil(() -> {
                started.compareAndSet(null, shadowOf(app).getNextStartedActivity());
                return started.get() != null && VipManager.getInstance().isVip();
            });
        } finally {
            System.setProperty("mirror.server", before);
            paid.stop(0);
        }
        assertEquals(PaySuccessActivity.class.getName(), started.get().getComponent().getClassName());
        assertTrue(VipManager.getInstance().isVip());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) activity.findViewById(R.id.tv_vip_time)).getText().toString().startsWith("Expires: "));

        int width = GlobalApplication.screenWidth;
        int height = GlobalApplication.screenHeight;
        int castWidth = SettingManager.getInstance().getCastWidth();
        GlobalApplication.screenWidth = 1080;
        GlobalApplication.screenHeight = 2400;
        try {
            CastWidthDialog picker = new CastWidthDialog();
            picker.setUpgradeListener(() -> fail("a VIP user is not asked to upgrade"));
            picker.show(activity.getSupportFragmentManager(), "castWidth");
            shadowOf(Looper.getMainLooper()).idle();
            picker.binding.llForth.performClick();
            assertEquals(1440, SettingManager.getInstance().getCastWidth());
        } finally {
            GlobalApplication.screenWidth = width;
            GlobalApplication.screenHeight = height;
            SettingManager.getInstance().setCastWidth(castWidth);
            VipManager.getInstance().clearVipInfo();
        }
    }

    /** The payment server is down for a moment when WeChat reports the payment done: the check
     *  asks again after its pause, finds the order paid and the purchase screen opens PaySuccessActivity. */
    @Test
    public void paidOrderIsFoundAfterTheServerWasBrieflyDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        openPurchaseScreen();
        long upAt = System.currentTimeMillis() + 2000;
        HttpServer paid = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        paid.createContext("/base/payment/v2/transactions/", ex -> {
            if (System.currentTimeMillis() < upAt) {
                ex.sendResponseHeaders(503, -1);
                ex.close();
            } else {
                reply(ex, "{\"transaction\":{\"transaction_id\":\"t2\",\"status\":1}}");
            }
        });
        paid.start();
        String before = System.getProperty("mirror.server");
        System.setProperty("mirror.server", "http://127.0.0.1:" + paid.getAddress().getPort());
        AtomicReference<Intent> started = new AtomicReference<>();
        try {
            WXPayEntryBaseActivity.transactionId = "t2";
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            Robolectric.buildActivity(WXPayEntryBaseActivity.class).get().onResp(resp);
            idleUntil(() -> {
                started.compareAndSet(null, shadowOf(app).getNextStartedActivity());
                return started.get() != null;
            });
        } finally {
            System.setProperty("mirror.server", before);
            paid.stop(0);
        }
        assertTrue("no screen opened: the check gave up", started.get() != null);
        assertEquals(PaySuccessActivity.class.getName(), started.get().getComponent().getClassName());
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, String data) throws java.io.IOException {
        byte[] body = ("{\"status\":200,\"message\":\"ok\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** The DISTRIBUTION meta-data the app reads its edition from ("" for none). */
    private static void setDistribution(String distribution) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("DISTRIBUTION", distribution);
        AppConfig.meta().loadMetaData(app);
        if (distribution.isEmpty()) meta.remove("DISTRIBUTION");
    }
}
