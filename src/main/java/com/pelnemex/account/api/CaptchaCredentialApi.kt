/*
 * Sends a phone verification code to /v2/credential-codes with captcha verification data carried
 * in an X-CAPTCHA request header. sendCodeWithCaptcha serialises the captcha fields to JSON and
 * keeps them in the captcha field. extraHeaders copies that field into the header map that is read
 * while the request is built, and a finally block clears it afterwards. The scene chosen through
 * withScene goes into a scene header via defaultHeaders, which throws if no scene was set.
 */
package com.pelnemex.account.api

import androidx.lifecycle.MutableLiveData
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.model.State
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import org.json.JSONObject

/**
 * 携带人机验证信息（X-CAPTCHA 请求头）发送手机验证码。
 *
 * 接口: POST /v2/credential-codes
 */
class CaptchaCredentialApi : AccountJsonApi() {
    private var scene: CredentialApi.Scene? = null
    /**
     * Non-null only inside sendCodeWithCaptcha, between the JSON being stored and the finally
     * block; outside that window extraHeaders adds no X-CAPTCHA header.
     */
    private var captcha: String? = null

    override fun defaultHeaders(): MutableMap<String, String> {
        val headers = super.defaultHeaders()
        headers["scene"] = (scene ?: throw Exception("场景未设置")).value
        return headers
    }

    fun withScene(scene: CredentialApi.Scene): CaptchaCredentialApi {
        this.scene = scene
        return this
    }

    override fun extraHeaders(): MutableMap<String, String> {
        val headers = super.extraHeaders()
        captcha?.let { headers["X-CAPTCHA"] = it }
        return headers
    }


    fun sendCodeWithCaptcha(
        telephone: String,
        captchaAppId: String,
        captchaRet: Int,
        ticket: String,
        randStr: String,
        bizState: String,
        liveData: MutableLiveData<Boolean>,
        state: MutableLiveData<State>,
    ) {
        val headerObj = JSONObject()
        headerObj.put("appid", captchaAppId)
        headerObj.put("ret", captchaRet)
        headerObj.put("ticket", ticket)
        headerObj.put("randstr", randStr)
        // An empty bizState is sent as the JSON text {} rather than an empty string, e.g. bizState
        // "" gives "bizState":"{}" in the header value.
        headerObj.put("bizState", bizState.ifEmpty { "{}" })
        captcha = headerObj.toString()
        val params = mutableMapOf<String, String>()
        params["telephone"] = telephone
        params["country_code"] = "CN"

        val requestBody = toJsonString(params)
        // 验证信息只用于本次请求的请求头
        try {
            state.postValue(State.loading())
            val url = getBaseUrl() + "/v2/credential-codes"
            val requestBodyWrapper = transformRequestBody(url, "POST", requestBody)

            val builder = OkHttpUtils.postString().url(url)
            // Headers are read here, while captcha is still set; clearing captcha before this call
            // would leave the request without its X-CAPTCHA header.
            builder.headers(extraHeaders())
            builder.content(requestBodyWrapper)
            builder.mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
            builder.build().execute(
                BaseHttpApi.liveDataCallback(
                    liveData,
                    state,
                    Boolean::class.javaObjectType,
                    CaptchaCredentialCallback(this)
                )
            )
        } finally {
            captcha = null
        }
    }


    private class CaptchaCredentialCallback(private val api: BaseHttpApi) :
        (Response, String) -> String? {
        override fun invoke(response: Response, content: String): String? {
            return api.transformResponseBody(response, content)
        }
    }
}
