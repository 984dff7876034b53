/*
 * Fills price fields of GoodsData items from Play product details. fetchGroupedDetails splits the
 * goods by their subscription flag and runs one suspending query per group. For each item with a
 * matching product, the amount, formatted text and currency come from the first pricing phase of
 * the chosen subscription offer, or from the one-time offer.
 */
package com.pelnemex.payment.api.manager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import com.pelnemex.payment.bean.GoodsData

object PriceFetcher {
    private suspend fun fetchGoodsDetails(
        client: BillingClient,
        goods: List<GoodsData>?,
        inviteCode: String?
    ) {
        if (goods.isNullOrEmpty()) return
        // A null goodsId becomes an empty product id. The type follows the item's isSubscription
        // flag.
        val products = goods.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it.goodsId ?: "")
                .setProductType(if (it.isSubscription) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP)
                .build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        val result = client.queryProductDetails(params)
        val productDetailsList = result.productDetailsList
        val billingResult = result.billingResult

        goods.forEach { goodsData ->
            val pd = productDetailsList?.find { p -> p.productId == goodsData.goodsId }
            if (pd != null) {
                val priceInfoPair = when (pd.productType) {
                    BillingClient.ProductType.SUBS -> buildPriceInfo(pd.subscriptionOfferDetails)
                    else -> {
                        // Micros are divided by one million, so 4990000 becomes 4.99. A missing
                        // one-time offer gives 0.0 with null text and currency.
                        val price = pd.oneTimePurchaseOfferDetails?.priceAmountMicros?.div(1000000.0) ?: 0.0
                        Triple(price, pd.oneTimePurchaseOfferDetails?.formattedPrice, pd.oneTimePurchaseOfferDetails?.priceCurrencyCode)
                    }
                }
                // This is null only when a subscription has no offers. A null text or currency
                // leaves the existing field unchanged.
                if (priceInfoPair != null) {
                    goodsData.priceAmount = priceInfoPair.first
                    goodsData.priceUpdateByGoogle = true
                    priceInfoPair.second?.let { goodsData.priceText = it }
                    priceInfoPair.third?.let { goodsData.currency = it }
                }
            }
        }
    }

    /**
     * A null list returns at once. Groups are queried one after another, since each call suspends
     * until its result arrives.
     */
    suspend fun fetchGroupedDetails(client: BillingClient, goods: List<GoodsData>?, inviteCode: String?) {
        if (goods == null) return

        val grouped = goods.groupBy { it.isSubscription }
        for ((isSubscription, list) in grouped) {
            fetchGoodsDetails(client, list, inviteCode)
        }
    }

    /**
     * With several offers, it takes the first offer without an offerId, which is the base plan, or
     * else the first offer. The price comes from that offer's first pricing phase, with micros
     * divided by one million.
     */
    private fun buildPriceInfo(subscriptionOfferDetails: List<ProductDetails.SubscriptionOfferDetails>?): Triple<Double, String?, String?>? {
        if (subscriptionOfferDetails.isNullOrEmpty()) return null
        val des = if (subscriptionOfferDetails.size > 1) {
            subscriptionOfferDetails.firstOrNull { it.offerId.isNullOrEmpty() } ?: subscriptionOfferDetails.firstOrNull()
        } else {
            subscriptionOfferDetails.firstOrNull()
        }
        val pricingPhase = des?.pricingPhases?.pricingPhaseList?.firstOrNull()
        val amount = pricingPhase?.priceAmountMicros?.div(1000000.0) ?: 0.0
        return Triple(amount, pricingPhase?.formattedPrice, pricingPhase?.priceCurrencyCode)
    }
}
