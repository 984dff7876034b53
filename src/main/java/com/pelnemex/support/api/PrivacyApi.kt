package com.pelnemex.support.api

import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.support.config.SupportUrls
import com.pelnemex.support.data.PrivacyData
import com.zhy.http.okhttp.OkHttpUtils

/**
 * 隐私政策获取。
 * GET /v2/policies/privacy
 */
class PrivacyApi : com.zhy.http.okhttp.api.a() {

    override fun c(): MutableMap<String, String> {
        val headers = super.c()
        val proId = AppConfig.meta().proId
        headers["product_id"] = proId
        headers["language"] = LocalEnvUtil.getLanguage().ifEmpty { "en" }
        return headers
    }

    private fun policyPath(): String = "/v2/policies/privacy"

    override fun e(): String = SupportUrls.getEndpoint()

    fun fetchPrivacyPolicy(): PrivacyData {
        val path = policyPath()
        val url = e() + path
        val senderBuilder = OkHttpUtils.get().url(url)
        senderBuilder.headers(d())
        senderBuilder.params(com.zhy.http.okhttp.api.a.a(this, null))
        val response = senderBuilder.build().execute()
        return com.zhy.http.okhttp.api.a.a.b(response, PrivacyData::class.java) { body, key ->
            g(body, key)
        } as PrivacyData
    }
}
