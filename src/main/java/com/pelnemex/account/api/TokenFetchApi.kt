package com.pelnemex.account.api

import com.pelnemex.account.api.params.CommonParams
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi
import okhttp3.FormBody
import okhttp3.Response

/**
 * 用 token 同步获取用户信息。
 *
 * 接口: /v2/tokens（表单请求体）
 */
class TokenFetchApi : AccountBaseApi() {
    private var token: String? = null

    fun setToken(token: String): TokenFetchApi {
        this.token = token
        return this
    }

    override fun extraHeaders(): MutableMap<String, String> {
        return CommonParams.addAuthHeader(super.extraHeaders(), token)
    }

    /**
     * A Response is returned directly instead of being posted to LiveData, so the caller waits for
     * the result on its own thread.
     */
    fun fetchToken(): BaseUserInfo? {
        val url = getBaseUrl() + "/v2/tokens"
        val builder = OkHttpUtils.postBody().url(url)
        builder.headers(extraHeaders())
        // Each entry returned by mergeParams(this, null) becomes one form field, in iteration order.
        val requestParams = mergeParams(this, null)
        val formBuilder = FormBody.Builder()
        requestParams.forEach { entry ->
            formBuilder.add(entry.key, entry.value)
        }
        builder.requestBody(formBuilder.build())
        val response: Response = builder.build().execute()
        // The result is a nullable BaseUserInfo, so callers must handle a null return.
        return parse(response, BaseUserInfo::class.java, TokenFetchCallback(this))
    }

    private class TokenFetchCallback(private val api: BaseHttpApi) : (Response, String) -> String? {
        override fun invoke(response: Response, content: String): String? {
            return api.transformResponseBody(response, content)
        }
    }

}
