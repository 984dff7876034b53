/*
 * Requests a verification code for an email address or a phone number from /v2/credentials, tagged
 * with a scene header. withScene must be called before a request, because defaultHeaders throws
 * while the scene is still null. Each send method builds a one- or two-key JSON body, posts a
 * loading State and passes the body through transformRequestBody with the full URL and method. It
 * then posts the body with extraHeaders. liveDataCallback gets a Boolean result type and a
 * callback that routes the response through transformResponseBody.
 */
package com.pelnemex.account.api

import androidx.lifecycle.MutableLiveData
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.model.State
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response

/**
 * 发送邮箱/手机验证码。
 *
 * 接口: POST /v2/credentials
 * 参数中的 scene 由 [withScene] 设置，未设置时构建参数会抛出异常。
 */
class CredentialApi : AccountJsonApi() {
    /**
     * Each value string is what goes into the scene header; CaptchaCredentialApi uses the same
     * enum.
     */
    enum class Scene(val value: String) {
        SCENE_REGISTER("register"),
        SCENE_LOGIN("login"),
        SCENE_BIND("bind"),
        SCENE_REBIND("rebind"),
        SCENE_UNBIND("unbind"),
        SCENE_RESET_PWD("resetpwd"),
        SCENE_FORCE_BIND("forcebind"),
    }

    private var scene: Scene? = null

    override fun defaultHeaders(): MutableMap<String, String> {
        val headers = super.defaultHeaders()
        headers["scene"] = (scene ?: throw Exception("场景未设置")).value
        return headers
    }

    fun withScene(scene: Scene): CredentialApi {
        this.scene = scene
        return this
    }

    /**
     * The body map holds only the email key; the scene is sent as a header, not as a body field.
     */
    fun sendEmailCode(email: String, liveData: MutableLiveData<Boolean>, state: MutableLiveData<State>) {
        val params = mutableMapOf<String, String>()
        params["email"] = email

        val requestBody = toJsonString(params)
        state.postValue(State.loading())
        val url = getBaseUrl() + "/v2/credentials"
        val requestBodyWrapper = transformRequestBody(url, "POST", requestBody)

        val builder = OkHttpUtils.postString().url(url)
        builder.headers(extraHeaders())
        builder.content(requestBodyWrapper)
        builder.mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
        // Boolean::class.javaObjectType is java.lang.Boolean, the boxed type that matches
        // MutableLiveData<Boolean>; Boolean::class.java would give the primitive boolean class.
        builder.build().execute(
            BaseHttpApi.liveDataCallback(
                liveData,
                state,
                Boolean::class.javaObjectType,
                EmailCredentialCallback(this)
            )
        )
    }

    fun sendPhoneCode(telephone: String, liveData: MutableLiveData<Boolean>, state: MutableLiveData<State>) {
        val params = mutableMapOf<String, String>()
        params["telephone"] = telephone
        // Country code is fixed to CN, so telephone t yields the body {telephone: t, country_code:
        // CN}.
        params["country_code"] = "CN"

        val requestBody = toJsonString(params)
        state.postValue(State.loading())
        val url = getBaseUrl() + "/v2/credentials"
        val requestBodyWrapper = transformRequestBody(url, "POST", requestBody)

        val builder = OkHttpUtils.postString().url(url)
        builder.headers(extraHeaders())
        builder.content(requestBodyWrapper)
        builder.mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
        builder.build().execute(
            BaseHttpApi.liveDataCallback(
                liveData,
                state,
                Boolean::class.javaObjectType,
                PhoneCredentialCallback(this)
            )
        )
    }

    /**
     * The callback forwards the response and its body text to transformResponseBody on this api
     * object and returns the result unchanged.
     */
    private class EmailCredentialCallback(private val api: BaseHttpApi) :
        (Response, String) -> String? {
        override fun invoke(response: Response, content: String): String? {
            return api.transformResponseBody(response, content)
        }
    }

    /**
     * Does the same as EmailCredentialCallback; only sendPhoneCode uses it.
     */
    private class PhoneCredentialCallback(private val api: BaseHttpApi) :
        (Response, String) -> String? {
        override fun invoke(response: Response, content: String): String? {
            return api.transformResponseBody(response, content)
        }
    }
}
