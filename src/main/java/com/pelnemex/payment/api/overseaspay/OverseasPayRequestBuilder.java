package com.pelnemex.payment.api.overseaspay;

import androidx.fragment.app.FragmentManager;

import com.pelnemex.payment.api.PayBottomSheetLauncher;

/**
 * An overseas purchase (PayPal or Google Play) as the purchase screen asks for it, handed to the
 * payment sheet through PayBottomSheetLauncher's builder. The sheet shows the price it reads as the
 * builder's returnUrl.
 */
public class OverseasPayRequestBuilder {
    private final PayBottomSheetLauncher.PayBottomSheetBuilder builder = new PayBottomSheetLauncher.PayBottomSheetBuilder();
    private boolean subscription;
    private boolean sandbox;

    public OverseasPayRequestBuilder setApiToken(String apiToken) {
        builder.setUserToken(apiToken == null ? "" : apiToken);
        return this;
    }

    public OverseasPayRequestBuilder setGoodsId(String goodsId) {
        builder.setGoodsId(goodsId == null ? "" : goodsId);
        return this;
    }

    /** The sheet reads it as showBanner: Google Play buys a subscription as one (SUBS). */
    public OverseasPayRequestBuilder setSubscription(boolean subscription) {
        this.subscription = subscription;
        builder.setShowBanner(subscription);
        return this;
    }

    public OverseasPayRequestBuilder setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
        return this;
    }

    public OverseasPayRequestBuilder setPrice(String price) {
        builder.setReturnUrl(price);
        return this;
    }

    public Request build() {
        return new Request(builder.build());
    }

    /** A built request; start shows the payment sheet. */
    public static final class Request {
        private final PayBottomSheetLauncher launcher;

        Request(PayBottomSheetLauncher launcher) {
            this.launcher = launcher;
        }

        public void start(FragmentManager fragmentManager) {
            launcher.show(fragmentManager);
        }
    }
}
