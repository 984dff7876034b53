/*
 * Builds the JSON strings sent with a Play Billing purchase and checks that a purchase callback
 * belongs to the purchase that was started. buildPurchaseJson combines product details, the
 * Purchase and SDK-wide values from PaymentSdk into one object, taking env from
 * PackageChecker.envName as buildEnvJson does. matchesProduct and accountMatches compare fields
 * read from the purchase's original JSON and treat missing input or any parse error as a match, so
 * they reject only on a definite mismatch. Errors are caught inside each method.
 */
package com.pelnemex.payment.util

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.RecurrenceMode
import com.android.billingclient.api.Purchase
import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.logger.Logger
import com.pelnemex.payment.PaymentSdk
import com.pelnemex.payment.api.params.ApiParams
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object GooglePayUtil {
    @JvmStatic
    fun buildEnvJson(): String =
        JsonObject().apply {
            try {
                // If envName throws, the trace is printed and the result is just "{}".
                addProperty("env", PackageChecker.envName())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.toString()

    /** 回调中的商品需与发起购买时一致。 */
    @JvmStatic
    fun matchesProduct(productDetail: ProductDetails?, purchase: Purchase): Boolean =
        try {
            // `let` without `?.` runs even when productId is null, so a null product detail or id
            // counts as a match. Otherwise the productId field of purchase.originalJson must equal
            // it, and a missing field or bad JSON lands in the catch below.
            productDetail?.productId.let { productId ->
                productId == null || productId == JsonParser
                    .parseString(purchase.originalJson)
                    .asJsonObject["productId"]
                    .asString
            }
        } catch (ignored: Exception) {
            true
        }

    /** obfuscatedAccountId 的第二段需与本次购买一致。 */
    @JvmStatic
    fun accountMatches(obfuscatedAccountId: String?, purchaseJson: String?): Boolean =
        try {
            // Either input being null leaves nothing to compare, so the result is true. Only the
            // text after the first comma, up to the next comma, is compared: "a,42" and "b,42"
            // match, while "a,42" and "a,7" do not. A value with no comma throws IndexOutOfBounds
            // and falls through to true.
            if (obfuscatedAccountId == null || purchaseJson == null) true
            else JsonParser.parseString(purchaseJson).asJsonObject["obfuscated_account_id"]
                .asString
                .split(",")[1] == obfuscatedAccountId.split(",")[1]
        } catch (ignored: Exception) {
            true
        }

    @JvmStatic
    fun buildPurchaseJson(
        productDetail: ProductDetails?,
        purchase: Purchase,
        customParams: Map<String, String>?,
        adjustInfo: Map<String, String>?,
    ): String =
        JsonObject().apply {
            // Everything is in one try, so an exception part-way keeps the fields added so far and
            // only logs, and the returned JSON can be partial.
            try {
                addProperty("description", productDetail?.description)
                addProperty("name", productDetail?.name)
                // product_id comes from the SDK config, while goods_id carries the store product
                // id.
                addProperty("product_id", PaymentSdk.getInstance().proId3)
                addProperty("goods_id", productDetail?.productId)
                addProperty("goods_type", productDetail?.productType)

                // Any type other than INAPP takes the subscription branch, including a null
                // productDetail, which then adds no price.
                if (BillingClient.ProductType.INAPP == productDetail?.productType) {
                    productDetail?.oneTimePurchaseOfferDetails?.let { offer ->
                        addProperty("price_micros", offer.priceAmountMicros)
                        addProperty("price_currency", offer.priceCurrencyCode)
                    }
                } else {
                    productDetail?.subscriptionOfferDetails?.let { offers ->
                        var dailyPhase: PricingPhase? = null
                        var discountedDailyPhase: PricingPhase? = null
                        var monthlyPhase: PricingPhase? = null
                        // Scans every phase of every offer. A later phase with the same recurrence
                        // mode overwrites an earlier one, so each variable ends with the last
                        // match. The price then comes from the infinite-recurring phase if there
                        // is one, else the finite-recurring one, else the non-recurring one. With
                        // none, no price fields are written.
                        for (offer in offers) {
                            for (phase in offer.pricingPhases.pricingPhaseList) {
                                when (phase.recurrenceMode) {
                                    RecurrenceMode.INFINITE_RECURRING -> dailyPhase = phase
                                    RecurrenceMode.FINITE_RECURRING -> discountedDailyPhase = phase
                                    RecurrenceMode.NON_RECURRING -> monthlyPhase = phase
                                }
                            }
                        }
                        (dailyPhase ?: discountedDailyPhase ?: monthlyPhase)?.let { phase ->
                            addProperty("price_micros", phase.priceAmountMicros)
                            addProperty("price_currency", phase.priceCurrencyCode)
                        }
                    }
                }

                purchase.accountIdentifiers?.let { identifiers ->
                    addProperty("obfuscated_account_id", identifiers.obfuscatedAccountId)
                    try {
                        // The profile id is embedded as a nested object when it parses as a JSON
                        // object. Any other value is stored as a plain string.
                        add("obfuscated_profile_id", JsonParser.parseString(identifiers.obfuscatedProfileId).asJsonObject)
                    } catch (e: Exception) {
                        addProperty("obfuscated_profile_id", identifiers.obfuscatedProfileId)
                    }
                }
                addProperty("order_id", purchase.orderId)
                addProperty("purchase_time", purchase.purchaseTime)
                addProperty("purchase_state", purchase.purchaseState)
                addProperty("purchase_token", purchase.purchaseToken)
                addProperty("quantity", purchase.quantity)
                addProperty("acknowledged", purchase.isAcknowledged)
                addProperty("package_name", purchase.packageName)
                addProperty("env", PackageChecker.envName())

                val paymentSdk = PaymentSdk.getInstance()
                val appType3 = paymentSdk.appType3
                val selfAttributionId2 = paymentSdk.selfAttributionId2
                val deviceHash = DeviceUtil.getNewDeviceId(PaymentSdk.getContext())
                // An empty language falls back to "en", the same rule PrivacyApi uses.
                val language = LocalEnvUtil.getLanguage().ifEmpty { "en" }
                // device_hash is always present. attribution_id is added only when the SDK has
                // one.
                val trackInfo = mutableMapOf<String, String>().apply {
                    put("device_hash", deviceHash)
                    selfAttributionId2?.let { put("attribution_id", it) }
                }
                addProperty("apptype", appType3)
                addProperty("language", language)
                add("track_info", ApiParams.toJsonObject(trackInfo))
                adjustInfo?.let { add("adjust_info", ApiParams.toJsonObject(it)) }
                // customParams are applied last, after all fixed fields.
                ApiParams.fillJson(this, customParams)
            } catch (e: Exception) {
                Logger.e("GooglePayUtil", "Build json error: ${e.message}, purchaseJson = $purchase, productDetailJson = $productDetail")
            }
        }.toString()
}
