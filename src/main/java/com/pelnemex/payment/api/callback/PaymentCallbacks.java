package com.pelnemex.payment.api.callback;

/**
 * Process-wide holder with one listener slot for each payment outcome.
 */
public class PaymentCallbacks {

    private PaymentListener startListener;
    private PaymentListener successListener;
    private PaymentListener cancelListener;
    private PaymentListener failListener;

    /**
     * The same interface serves every slot. Each slot's owner decides which of these methods it
     * calls.
     */
    public interface PaymentListener {
        void onStart();
        void onSuccess(String tradeId);
        void onCancel();
        void onFinish();

        void onError(String code, String message);
    }

    public static PaymentCallbacks getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Puts no-op listeners in all four slots, so the getters return non-null until a clear method
     * is called.
     */
    private void registerDefaultListeners() {
        setStartListener(new PaymentListener() {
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
            public void onFinish() {
            }

            @Override
            public void onError(String code, String message) {
            }
        });

        setFailListener(new PaymentListener() {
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
            public void onFinish() {
            }

            @Override
            public void onError(String code, String message) {
            }
        });

        setSuccessListener(new PaymentListener() {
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
            public void onFinish() {
            }

            @Override
            public void onError(String code, String message) {
            }
        });

        setCancelListener(new PaymentListener() {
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
            public void onFinish() {
            }

            @Override
            public void onError(String code, String message) {
            }
        });
    }

    public PaymentListener getStartListener() {
        return startListener;
    }

    public PaymentListener getSuccessListener() {
        return successListener;
    }

    public PaymentListener getCancelListener() {
        return cancelListener;
    }

    public PaymentListener getFailListener() {
        return failListener;
    }

    public void setStartListener(PaymentListener startListener) {
        this.startListener = startListener;
    }

    public void setSuccessListener(PaymentListener successListener) {
        this.successListener = successListener;
    }

    public void setCancelListener(PaymentListener cancelt) {
        cancelListener = cancelt;
    }

    public void setFailListener(PaymentListener f) {
        failListener = f;
    }

    /**
     * After any clear call, the matching getter returns null, so callers must null-check.
     */
    public void clearStartListener() {
        startListener = null;
    }

    public void clearSuccessListener() {
        successListener = null;
    }

    public void clearCancelListener() {
        cancelListener = null;
    }

    public void clearFailListener() {
        failListener = null;
    }

    /**
     * Private, so getInstance is the only way to get an instance, and it already has its defaults
     * installed.
     */
    private PaymentCallbacks(){
        registerDefaultListeners();
    }

    /**
     * Class initialization builds the instance once, on first access.
     */
    private abstract static class  InstanceHolder {
        public static final PaymentCallbacks instance = new PaymentCallbacks();
    }
}
