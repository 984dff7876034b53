package com.pelnemex.payment.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One product of the payment catalogue (GET /v2/products/{proId}/goods). Google Play may update
 * the price fields with the store's local price (PriceFetcher).
 */
public class GoodsData extends BaseBean implements Serializable {
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("is_subscription")
    private boolean subscription;
    @SerializedName("price")
    private double priceAmount;
    @SerializedName("price_text")
    private String priceText;
    @SerializedName("original_price_text")
    private String originPriceText;
    @SerializedName("currency")
    private String currency;
    @SerializedName("short_name")
    private String shortName;
    @SerializedName("period_type")
    private String periodType;
    @SerializedName("gift_plan_desc")
    private String giftPlanDesc;
    @SerializedName("price_detail_desc")
    private String priceDetailDesc;
    @SerializedName("product_desc")
    private String productDesc;
    private boolean priceUpdateByGoogle;

    public String getGoodsId() {
        return goodsId;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public double getPriceAmount() {
        return priceAmount;
    }

    public void setPriceAmount(double priceAmount) {
        this.priceAmount = priceAmount;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public String getOriginPriceText() {
        return originPriceText;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getShortName() {
        return shortName;
    }

    public String getPeriodType() {
        return periodType;
    }

    public String getGiftPlanDesc() {
        return giftPlanDesc;
    }

    public String getPriceDetailDesc() {
        return priceDetailDesc;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public boolean getPriceUpdateByGoogle() {
        return priceUpdateByGoogle;
    }

    public void setPriceUpdateByGoogle(boolean priceUpdateByGoogle) {
        this.priceUpdateByGoogle = priceUpdateByGoogle;
    }

    @Override
    public String toString() {
        return "GoodsData{goodsId='" + goodsId + "', subscription=" + subscription + ", priceText='" + priceText + "'}";
    }
}
