package com.pelnemex.payment.api.chinapay;

import androidx.fragment.app.FragmentManager;

import com.pelnemex.payment.api.PayDialogLauncher;

/**
 * A mainland purchase (Alipay or WeChat Pay) as the purchase screen asks for it, handed to the
 * payment sheet through PayDialogLauncher's builder. The sheet shows the price it reads as the
 * builder's cancelUrl and passes appId to WeChat Pay.
 */
public class ChinaPayRequestBuilder {
    private final PayDialogLauncher.PayDialogBuilder builder = new PayDialogLauncher.PayDialogBuilder();
    private boolean subscription;
    private boolean sandbox;
    private String appName;

    public ChinaPayRequestBuilder setApiToken(String apiToken) {
        builder.setUserToken(apiToken == null ? "" : apiToken);
        return this;
    }

    public ChinaPayRequestBuilder setGoodsId(String goodsId) {
        builder.setGoodsId(goodsId == null ? "" : goodsId);
        return this;
    }

    /** The sheet reads it as showBanner: WeChat Pay, which can't renew, is not offered for one. */
    public ChinaPayRequestBuilder setSubscription(boolean subscription) {
        this.subscription = subscription;
        builder.setShowBanner(subscription);
        return this;
    }

    public ChinaPayRequestBuilder setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
        return this;
    }

    public ChinaPayRequestBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public ChinaPayRequestBuilder setAppId(String appId) {
        builder.setAppId(appId);
        return this;
    }

    public ChinaPayRequestBuilder setPrice(String price) {
        builder.setCancelUrl(price);
        return this;
    }

    public Request build() {
        return new Request(builder.build());
    }

    /** A built request; start shows the payment sheet. */
    public static final class Request {
        private final PayDialogLauncher launcher;

        Request(PayDialogLauncher launcher) {
            this.launcher = launcher;
        }

        public void start(FragmentManager fragmentManager) {
            launcher.show(fragmentManager);
        }
    }
}
