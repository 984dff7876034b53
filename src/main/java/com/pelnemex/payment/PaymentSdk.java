/*
 * Process-wide singleton holding the payment module's application context and debug flag. init
 * must run before anything else: it stores the context in static fields and passes it to
 * GooglePayManager, and both startListening's background token setup and setAuthentication read
 * that context. startListening also subscribes to a test-bundle channel that can switch the debug
 * flag at runtime. The remaining getters delegate to AppConfig metadata.
 */
package com.pelnemex.payment;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.event.LiveEventBus;
import com.pelnemex.payment.api.manager.GooglePayManager;
import com.pelnemex.payment.api.manager.PaymentOrderManager;

public class PaymentSdk {
    /**
     * Holder idiom: the JVM builds the instance once, on first access, without explicit locking.
     */
    public static PaymentSdk getInstance() {
        return InstanceHolder.instance;
    }

    private int maxRetries = 6;
    private boolean debugMode;
    private String proId;

    private static Context appContext;

    private static Application application;

    public static Context getContext() {
        return appContext;
    }

    /**
     * A bundle missing isTest falls back to AppConfig's debug flag.
     */
    private void applyTestBundle(Bundle bundle) {
        setDebug(bundle.getBoolean("isTest", AppConfig.meta().isDebug()));
    }

    private static void initPaymentSession() {
        PaymentOrderManager.obtain(PaymentSdk.getContext()).initApiToken();
    }

    public PaymentSdk init(Application application) {
        this.appContext = application.getApplicationContext();
        this.application = application;
        GooglePayManager.INSTANCE.setAppContext(appContext);
        return this;
    }

    public String getAppType3() {
        return AppConfig.meta().getAppType();
    }

    public String getProId3() {
        // A null or empty proId falls back to AppConfig's product id.
        return TextUtils.isEmpty(proId) ? AppConfig.meta().getProId() : proId;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public String getSelfAttributionId2() {
        return AppConfig.meta().getSelfAttributionId();
    }

    public PaymentSdk startListening() {
        LiveEventBus.get().with("PaymentShellEgg", Bundle.class)
                .myObserveForever(
                        (Bundle newData) -> applyTestBundle(newData)
                );

        // Runs on the long pool so the token setup stays off the caller's thread.
        ThreadManager.getLongPool().execute(() -> initPaymentSession());
        return this;
    }

    public boolean isDebug2() {
        return debugMode;
    }

    /**
     * Ignored unless both key and value are non-empty.
     */
    public PaymentSdk setAuthentication(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            com.zhy.http.okhttp.safe.BodyCipher.setKey(getContext(), key, value);
        }
        return this;
    }

    public PaymentSdk setDebug(boolean d) {
        debugMode = d;
        return this;
    }

    private abstract static class InstanceHolder {
        private static final PaymentSdk instance = new PaymentSdk();
    }
}
