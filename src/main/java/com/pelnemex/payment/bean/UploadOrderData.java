package com.pelnemex.payment.bean;

import java.io.Serializable;

/**
 * A Google Play purchase whose upload to the payment server failed, kept to be sent again.
 */
public class UploadOrderData implements Serializable {
    private final String apiToken;
    private final String userId;
    private final String purchaseToken;
    private final String orderId;
    private final String json;

    public UploadOrderData(String apiToken, String userId, String purchaseToken, String orderId, String json) {
        this.apiToken = apiToken;
        this.userId = userId;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.json = json;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getJson() {
        return json;
    }
}
