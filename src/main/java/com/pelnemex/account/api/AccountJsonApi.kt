/*
 * Base for account APIs built on the encrypted HTTP client, using the same passport URL and app
 * parameters as AccountBaseApi. It adds toJsonString, which flattens those parameters and the
 * caller's into one JSON object string.
 */
package com.pelnemex.account.api

import com.pelnemex.account.api.params.CommonParams
import com.pelnemex.account.config.AccountConfig
import com.google.gson.JsonObject
import com.zhy.http.okhttp.api.EncryptedHttpApi

abstract class AccountJsonApi : EncryptedHttpApi() {

    override fun getBaseUrl(): String {
        return AccountConfig.getPassportUrl2()
    }

    override fun commonParams(): MutableMap<String, String> {
        return CommonParams.addAppParams(super.commonParams())
    }

    fun toJsonString(params: Map<String, String>?): String {
        val json = JsonObject()
        commonParams().forEach { (key, value) ->
            json.addProperty(key, value)
        }
        // Caller params are added after the common ones, so on a duplicate key the caller's value
        // replaces the common one; a null map gives only the common parameters.
        params?.forEach { (key, value) ->
            json.addProperty(key, value)
        }
        return json.toString()
    }
}
