/*
 * Sends payment requests to the provider endpoints for WeChat, Alipay and Google Play. Each call
 * builds a JSON body (the first two start from commonParams plus the transaction id) and passes it
 * through transformRequestBody with the URL and method. It then posts the body with
 * requestHeaders, blocks on execute() and hands the response to parse together with
 * transformResponseBody. The token, set through the chained setToken, is shared by all three calls
 * and decides whether Authorization is sent.
 */
package com.pelnemex.payment.api.remote

import com.pelnemex.payment.api.params.ApiParams
import com.pelnemex.payment.bean.WechatPayBean
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response

/**
 * 支付提供方 /providers。
 */
class ProviderPayApi : BaseAuthApi() {
    /**
     * Stays null until setToken is called, and while it is null requestHeaders() adds no
     * Authorization header.
     */
    private var token: String? = null

    override fun requestHeaders(): MutableMap<String, String> =
        ApiParams.addAuthorization(super.requestHeaders(), token)

    /**
     * Returns this so the call can be chained, for example
     * ProviderPayApi().setToken(t).payWithAlipay(id).
     */
    fun setToken(token: String): ProviderPayApi {
        this.token = token
        return this
    }

    /** v2: POST /v2/providers/wechat/app（Authorization 放在 Header） */
    fun payWithWechat(transactionId: String, wechatAppId: String?, paymentAccount: String?): WechatPayBean {
        val base = commonParams()
        base["transaction_id"] = transactionId
        // wechat_app_id is left out when null, but an empty string is still sent.
        wechatAppId?.let { base["wechat_app_id"] = it }
        // A null or empty paymentAccount falls back to a fixed default account name, so
        // payment_account is always present in the body.
        if (!paymentAccount.isNullOrEmpty()) {
            base["payment_account"] = paymentAccount
        } else {
            base["payment_account"] = "examplecorp"
        }
        val body = ApiParams.toJsonObject(base).toString()

        val url = getBaseUrl() + "/v2/providers/wechat/app"
        val requestBody = transformRequestBody(url, "POST", body)
        val builder = OkHttpUtils.postString().url(url).headers(requestHeaders()).content(requestBody)
            .mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
        val response: Response = builder.build().execute()
        return parse(response, WechatPayBean::class.java) { resp, text -> transformResponseBody(resp, text) }
    }

    fun payWithAlipay(transactionId: String): String {
        val base = commonParams()
        base["transaction_id"] = transactionId

        val url = getBaseUrl() + "/v2/providers/alipay/app"
        val requestBody = transformRequestBody(url, "POST", ApiParams.toJsonObject(base).toString())
        val builder = OkHttpUtils.postString().url(url).headers(requestHeaders()).content(requestBody)
            .mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
        val response: Response = builder.build().execute()
        return parse(response, String::class.java) { resp, text -> transformResponseBody(resp, text) }
    }

    /**
     * transactionsInfo is sent as the body exactly as given, without the common parameters that
     * the other two calls add.
     */
    fun submitGooglePlayTransactions(transactionsInfo: String): Boolean {
        val url = getBaseUrl() + "/v2/providers/googleplay/transactions"
        val requestBody = transformRequestBody(url, "POST", transactionsInfo)
        val builder = OkHttpUtils.postString().url(url).headers(requestHeaders()).content(requestBody)
            .mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
        val response: Response = builder.build().execute()
        return parse(response, Boolean::class.javaObjectType) { resp, text -> transformResponseBody(resp, text) }
    }
}
