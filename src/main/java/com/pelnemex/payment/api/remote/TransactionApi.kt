/*
 * Creates transactions by POSTing JSON to /v2/transactions. createTransaction merges the common
 * parameters into the caller's product JSON and delegates to postTransaction, which transforms and
 * sends the body and parses the response into a TransactionBean.
 */
package com.pelnemex.payment.api.remote

import com.pelnemex.payment.api.params.ApiParams
import com.pelnemex.payment.bean.TransactionBean
import com.google.gson.JsonObject
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull

/**
 * 交易 /transactions。
 */
class TransactionApi : BaseAuthApi() {
    private var token: String? = null

    override fun requestHeaders(): MutableMap<String, String> =
        ApiParams.addAuthorization(super.requestHeaders(), token)

    fun setToken(token: String): TransactionApi {
        this.token = token
        return this
    }

    fun createTransaction(productJson: JsonObject): TransactionBean {
        val base = commonParams()
        // Changes the caller's productJson in place: product_id, language and region overwrite any
        // properties of the same name already in it.
        ApiParams.fillJson(productJson, base)
        val bodyString = productJson.toString()
        return postTransaction(bodyString)
    }

    /**
     * Can be called directly with a prebuilt body string, and in that case no common parameters
     * are added.
     */
    fun postTransaction(productJson: String): TransactionBean {
        val url = getBaseUrl() + "/v2/transactions"
        val requestBody = transformRequestBody(url, "POST", productJson)
        val builder = OkHttpUtils.postString().url(url).headers(requestHeaders()).content(requestBody)
            .mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
        val response = builder.build().execute()
        return parse(response, TransactionBean::class.java) { resp, text -> transformResponseBody(resp, text) }
    }
}
