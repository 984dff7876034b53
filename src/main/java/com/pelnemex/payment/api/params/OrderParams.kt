package com.pelnemex.payment.api.params

import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.payment.PaymentSdk
import com.pelnemex.payment.util.PackageChecker
import com.google.gson.JsonObject

/**
 * Order creation related helpers.
 *
 * <p>Centralizes the construction of the `referer`, optional `coupon`,
 * the `track_info` reporting object and the final request body used when
 * placing an order.
 */
object OrderParams {

    /**
     * Build the request body used when placing an order.
     *
     * <p>The `track_info` section carries the app type and attribution id.
     *
     * @param goodsId     purchased goods id
     * @param qty         quantity in cart (默认 1)
     * @param providerType provider type
     * @param coupon      optional coupon code, {@code null} / empty to skip
     * @param extends     optional extends parameters, added as the nested `extends` object
     *
     * @return full request body ready to be sent as JSON
     */
    fun buildOrderJson(
        goodsId: String,
        qty: Int,
        providerType: Int,
        coupon: String?,
        extends: Map<String, String>?
    ): JsonObject {
        val appType = PaymentSdk.getInstance().appType3
        val selfAttributionId = PaymentSdk.getInstance().selfAttributionId2

        // Falls back to "0.0.0" when no version name is available, so the referer always carries a
        // v value.
        val versionName = DeviceUtil.getVersionName(PaymentSdk.getContext()) ?: "0.0.0"
        // The language here is taken as is, without the "en" fallback from addCommonParams, so
        // lang may be empty.
        val referer = "http://android.native/inline?apptype=${appType}&v=${versionName}&lang=${LocalEnvUtil.getLanguage()}"


        // Build base map.
        val base = mutableMapOf<String, String>().apply {
            put("goods_id", goodsId)
            // A quantity of zero or less is sent as 1; for example qty = 0 gives "1" and qty = 3
            // gives "3".
            put("quantity", if (qty > 0) qty.toString() else "1")
            put("provider_type", providerType.toString())
            put("referer", referer)
            // apptype is left out when it is null, both here and in track_info.
            appType?.let { put("apptype", it) }
            put("env", PackageChecker.envName())
            if (!coupon.isNullOrEmpty()) {
                put("coupon", coupon)
            }
        }

        // track_info is always attached, even as an empty object when both values are null.
        val trackInfo = mutableMapOf<String, String>().apply {
            appType?.let { put("apptype", it) }
            selfAttributionId?.let { put("attribution_id", it) }
        }

        val body = ApiParams.toJsonObject(base)
        body.add("track_info", ApiParams.toJsonObject(trackInfo))
        // An empty extends map sends no extends key at all, not an empty object.
        if(!extends.isNullOrEmpty()) {
            // Add extends parameters if provided
            body.add("extends", ApiParams.toJsonObject(extends))
        }
        return body
    }
}
