/*
 * Fetches one order by transaction id with a GET request. The common parameters go in the query,
 * the token becomes an Authorization header, and the response is parsed into an OrderBean.
 */
package com.pelnemex.payment.api.remote

import com.pelnemex.payment.api.params.ApiParams
import com.pelnemex.payment.bean.OrderBean
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.builder.GetBuilder

/**
 * 订单查询 /transactions/{id}。
 */
class OrderApi : BaseEndpointApi() {
    private var token: String? = null

    /**
     * No JSON Content-Type is added on this path, and Authorization appears only after setToken is
     * given a non-empty token.
     */
    override fun requestHeaders(): MutableMap<String, String> =
        ApiParams.addAuthorization(super.requestHeaders(), token)

    fun setToken(token: String): OrderApi {
        this.token = token
        return this
    }

    /**
     * 获取订单信息
     */
    fun getOrder(transactionId: String): OrderBean {
        val url = "${getBaseUrl()}/v2/transactions/$transactionId"
        val builder: GetBuilder = OkHttpUtils.get().url(url).headers(requestHeaders())
            .params(BaseHttpApi.mergeParams(this, null))
        // execute() blocks the calling thread until the response arrives.
        val response = builder.build().execute()

        return parse(response, OrderBean::class.java) { resp, text -> transformResponseBody(resp, text) }
    }

}
