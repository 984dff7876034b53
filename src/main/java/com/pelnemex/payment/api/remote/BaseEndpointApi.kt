/*
 * Base for endpoint APIs that takes the base URL from PaymentConfigs and adds product_id, language
 * and region to the parent's parameters.
 */
package com.pelnemex.payment.api.remote

import com.pelnemex.payment.api.params.ApiParams
import com.pelnemex.payment.config.PaymentConfigs
import com.zhy.http.okhttp.api.BaseHttpApi

/**
 * 注入公共参数并指定接口地址的 API 基类。
 */
abstract class BaseEndpointApi : BaseHttpApi() {
    override fun getBaseUrl(): String = PaymentConfigs.getBaseUrl()
    override fun commonParams(): MutableMap<String, String> =
        ApiParams.addCommonParams(super.commonParams())
}
