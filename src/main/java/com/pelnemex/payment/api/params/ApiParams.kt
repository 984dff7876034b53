package com.pelnemex.payment.api.params

import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.payment.PaymentSdk
import com.pelnemex.payment.config.PaymentConfigs
import com.pelnemex.payment.util.RegionUtil
import com.google.gson.JsonObject

/**
 * Shared parameter builders for payment API calls.
 */
object ApiParams {

    /**
     * Add the common parameters (product_id, language, region).
     *
     * @param map the given map to add to
     * @return the map with common parameters added
     */
    fun addCommonParams(map: MutableMap<String, String>): MutableMap<String, String> {
        // Each helper changes the given map and returns the same map, so calls can be chained;
        // keys that are already present are overwritten.
        map["product_id"] = PaymentSdk.getInstance().proId3
        // An empty language falls back to "en", so the language parameter is never sent blank.
        val lang: String = LocalEnvUtil.getLanguage().ifEmpty { "en" }
        map["language"] = lang
        map["region"] = RegionUtil.resolveRegion()
        return map
    }

    /**
     * Build a JsonObject from a string map.
     *
     * @param values source key/value pairs
     * @return a JsonObject carrying the given values
     */
    fun toJsonObject(values: Map<String, String>?): JsonObject {
        val json = JsonObject()
        // A null map gives an empty object instead of failing.
        values?.forEach { (k, v) -> json.addProperty(k, v) }
        return json
    }

    /**
     * Copy a string map into an existing JsonObject, overwriting same keys.
     */
    fun fillJson(json: JsonObject, values: Map<String, String>?) {
        // Gson's addProperty replaces a key that is already present; a null map leaves json
        // unchanged.
        values?.forEach { (k, v) -> json.addProperty(k, v) }
    }

    /**
     * Add the `Content-Type: application/json` header.
     *
     * @param map the given header map to add to
     * @return the header map with JSON content type added
     */
    fun addContentTypeHeader(map: MutableMap<String, String>): MutableMap<String, String> {
        map["Content-Type"] = "application/json"
        return map
    }

    /**
     * Add an `Authorization` header built from the token.
     *
     * @param map   the given header map to add to
     * @param token the user token, can be null or empty to skip
     * @return the header map with authorization added
     */
    fun addAuthorization(map: MutableMap<String, String>, token: String?): MutableMap<String, String> {
        // A null or empty token leaves the map untouched, so no empty Authorization header is
        // sent.
        if (!token.isNullOrEmpty()) {
            map["Authorization"] = PaymentConfigs.bearerToken(token)
        }
        return map
    }
}
