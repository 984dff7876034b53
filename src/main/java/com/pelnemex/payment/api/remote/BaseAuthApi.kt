package com.pelnemex.payment.api.remote

import com.pelnemex.payment.api.params.ApiParams
import com.pelnemex.payment.config.PaymentConfigs
import com.zhy.http.okhttp.api.EncryptedHttpApi

/**
 * JSON 接口的 API 基类：注入公共参数（product_id / language / region）、
 * Content-Type 与接口地址；Authorization 由各 Api 自己的 token 字段控制。
 */
abstract class BaseAuthApi : EncryptedHttpApi() {
    override fun getBaseUrl(): String = PaymentConfigs.getBaseUrl()

    override fun commonParams(): MutableMap<String, String> =
        ApiParams.addCommonParams(super.commonParams())

    /**
     * Headers always carry the JSON Content-Type; subclasses add Authorization by overriding
     * requestHeaders() and building on super.requestHeaders().
     */
    override fun requestHeaders(): MutableMap<String, String> =
        ApiParams.addContentTypeHeader(super.requestHeaders())
}
