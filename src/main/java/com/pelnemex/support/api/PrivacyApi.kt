/*
 * Adds product_id and language to the common parameters and fetches the privacy policy with a GET,
 * mapping the reply to PrivacyData.
 */
package com.pelnemex.support.api

import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.support.config.SupportUrls
import com.pelnemex.support.data.PrivacyData
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.api.HttpApi

/**
 * 隐私政策获取。
 * GET /v2/policies/privacy
 */
class PrivacyApi : BaseHttpApi() {

    /**
     * Starts from the base set and adds product_id from AppConfig and the current language, using
     * "en" when the language is empty.
     */
    override fun commonParams(): MutableMap<String, String> {
        val params = super.commonParams()
        val proId = AppConfig.meta().proId
        params["product_id"] = proId
        params["language"] = LocalEnvUtil.getLanguage().ifEmpty { "en" }
        return params
    }

    private fun policyPath(): String = "/v2/policies/privacy"

    override fun getBaseUrl(): String = SupportUrls.getEndpoint()

    /**
     * Runs synchronously with no try, so network or parse failures reach the caller. Because it
     * blocks on the network, it must be called off the main thread.
     */
    fun fetchPrivacyPolicy(): PrivacyData {
        val path = policyPath()
        val url = getBaseUrl() + path
        val senderBuilder = OkHttpUtils.get().url(url)
        senderBuilder.headers(requestHeaders())
        senderBuilder.params(BaseHttpApi.mergeParams(this, null))
        val response = senderBuilder.build().execute()
        return HttpApi.parseResponse(response, PrivacyData::class.java) { resp, body ->
            transformResponseBody(resp, body)
        } as PrivacyData
    }
}
