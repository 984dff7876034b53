/*
 * Keeps one replaceable PaymentCallback per provider in a singleton. The private constructor fills
 * all four slots with do-nothing callbacks, so each getter returns non-null until the matching
 * clear method runs; after that it returns null and callers must check. Setting a slot replaces
 * whatever was there, and passing null to a setter has the same effect as clearing it. Nothing
 * here invokes the callbacks; other code fetches them through the getters and calls them.
 */
package com.pelnemex.payment.api.callback;

/**
 * Process-wide holder with one callback slot for each payment provider (Alipay, Google Play, PayPal,
 * WeChat Pay).
 */
public class PaymentCallbackHub {

    private PaymentCallback aliPayCallback;
    private PaymentCallback googlePayCallback;
    private PaymentCallback payPalCallback;
    private PaymentCallback weChatPayCallback;

    /**
     * Five events: only onFail carries a code and message, onStartFail reports a failure with no
     * details, and onSuccess passes the trade id.
     */
    public interface PaymentCallback {
        void onStart();
        void onSuccess(String tradeId);
        void onCancel();
        void onStartFail();

        void onFail(String code, String message);
    }

    public static PaymentCallbackHub getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Installs empty implementations for all four providers so no slot starts out null; events
     * sent to them are silently dropped.
     */
    private void registerDefaultListeners() {
        setAliPayCallback(new PaymentCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String tradeId) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onStartFail() {
            }

            @Override
            public void onFail(String code, String message) {
            }
        });

        setWeChatPayCallback(new PaymentCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String tradeId) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onStartFail() {
            }

            @Override
            public void onFail(String code, String message) {
            }
        });

        setGooglePayCallback(new PaymentCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String tradeId) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onStartFail() {
            }

            @Override
            public void onFail(String code, String message) {
            }
        });

        setPayPalCallback(new PaymentCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String tradeId) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onStartFail() {
            }

            @Override
            public void onFail(String code, String message) {
            }
        });
    }

    public PaymentCallback getAliPayCallback() {
        return aliPayCallback;
    }

    public PaymentCallback getGooglePayCallback() {
        return googlePayCallback;
    }

    public PaymentCallback getPayPalCallback() {
        return payPalCallback;
    }

    public PaymentCallback getWeChatPayCallback() {
        return weChatPayCallback;
    }

    public void setAliPayCallback(PaymentCallback aliPayCallback) {
        this.aliPayCallback = aliPayCallback;
    }

    public void setGooglePayCallback(PaymentCallback googlePayCallback) {
        this.googlePayCallback = googlePayCallback;
    }

    /**
     * Replaces the PayPal slot; there is one slot per provider, so a second registration drops the
     * first without notice.
     */
    public void setPayPalCallback(PaymentCallback cancelt) {
        payPalCallback = cancelt;
    }

    public void setWeChatPayCallback(PaymentCallback f) {
        weChatPayCallback = f;
    }

    /**
     * After a clear, the getter returns null rather than a no-op callback; the defaults are not
     * restored.
     */
    public void clearAliPayCallback() {
        aliPayCallback = null;
    }

    public void clearGooglePayCallback() {
        googlePayCallback = null;
    }

    public void clearPayPalCallback() {
        payPalCallback = null;
    }

    public void clearWeChatPayCallback() {
        weChatPayCallback = null;
    }

    /**
     * Private, so only InstanceHolder creates it, and the defaults are installed exactly once.
     */
    private PaymentCallbackHub(){
        registerDefaultListeners();
    }

    /**
     * Holder idiom: the instance is built lazily on the first getInstance call, guarded by JVM
     * class initialization.
     */
    private abstract static class  InstanceHolder {
        public static final PaymentCallbackHub instance = new PaymentCallbackHub();
    }
}
