package com.pelnemex.payment.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of POST /v2/providers/wechat/app: the fields of the WeChat Pay request for an order.
 */
public class WechatPayBean extends BaseBean {
    @SerializedName("app_id")
    private String app_id;
    @SerializedName("partner_id")
    private String partner_id;
    @SerializedName("prepay_id")
    private String prepay_id;
    @SerializedName("nonce_str")
    private String nonce_str;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("package")
    private String packageValue;
    @SerializedName("sign")
    private String sign;
    private String transaction_id;

    public String getApp_id() {
        return app_id;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackage() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }
}
