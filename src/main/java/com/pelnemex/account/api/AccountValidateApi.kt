/*
 * Sends a captcha check for an email address or a phone number as a form POST to the user's
 * validates endpoint, and reports the result through two LiveData objects. validateEmail and
 * validatePhone each fill a new parameter map and then call the private map extension. That
 * extension posts the loading state, merges the map through BaseHttpApi.mergeParams, attaches the
 * headers and runs the request with a callback that delivers a Boolean. requestHeaders reads the
 * token at send time, so setToken must be called before a validate call for the Authorization
 * header to be sent.
 */
package com.pelnemex.account.api

import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.params.CommonParams
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.model.State
import okhttp3.Response

/**
 * 功能:验证码校验接口
 *
 * 用于校验邮箱/手机号的验证码是否正确，比如用户收到验证码后，输入进行校验。
 */
class AccountValidateApi : AccountBaseApi() {

    /**
     * 简单的map扩展函数
     */
    private fun MutableMap<String, Any>.sendValidateRequest(
        userId: String,
        liveData: MutableLiveData<Boolean>,
        stateData: MutableLiveData<State>
    ) {
        // The user ID is placed directly into the path, so userId "42" gives
        // "/v2/users/42/validates".
        val url = "/v2/users/$userId/validates"
        // postValue lets this run off the main thread; the callback later replaces the loading
        // state with the outcome.
        stateData.postValue(State.loading())

        val postFormBuilder = OkHttpUtils.post().url(getBaseUrl() + url)
        postFormBuilder.tag(null)
        postFormBuilder.headers(requestHeaders())
        // Inside this extension `this` is the parameter map and `this@AccountValidateApi` is the
        // API, so the qualified label is needed to pass both.
        postFormBuilder.params(BaseHttpApi.mergeParams(this@AccountValidateApi, this))

        // javaObjectType yields the boxed java.lang.Boolean class rather than the primitive,
        // matching the element type of MutableLiveData<Boolean>.
        val liveDataCallback = BaseHttpApi.liveDataCallback(
            liveData,
            stateData,
            Boolean::class.javaObjectType,
            AccountValidateResponseParser(this@AccountValidateApi)
        )

        postFormBuilder
            .build()
            .execute(liveDataCallback)
    }

    /**
     * Stays null until setToken is called; addAuthHeader adds no Authorization header while it is
     * null or empty.
     */
    private var token: String? = null

    override fun requestHeaders(): MutableMap<String, String> {
        val headers = super.requestHeaders()
        return CommonParams.addAuthHeader(headers, token)
    }

    /**
     * Returns the same instance for chaining, as in
     * AccountValidateApi().setToken(t).validateEmail(...).
     */
    fun setToken(token: String): AccountValidateApi {
        this.token = token
        return this
    }

    /**
     * 邮箱校验
     *
     * @param userId 用户ID
     * @param email 邮箱地址
     * @param captcha 验证码
     * @param scene 验证码使用场景
     * @param liveData 数据回调
     * @param stateData 状态回调
     */
    fun validateEmail(userId: String, email: String, captcha: String, scene: CredentialApi.Scene, liveData: MutableLiveData<Boolean>, stateData: MutableLiveData<State>) {
        mutableMapOf<String, Any>().apply {
            put("email", email)
            put("captcha", captcha)
            put("scene", scene.value)
            sendValidateRequest(userId, liveData, stateData)
        }
    }

    /**
     * 手机号校验
     *
     * @param userId 用户ID
     * @param telephone 手机号码
     * @param captcha 验证码
     * @param scene 验证码使用场景
     * @param liveData 数据回调
     * @param stateData 状态回调
     */
    fun validatePhone(userId: String, telephone: String, captcha: String, scene: CredentialApi.Scene, liveData: MutableLiveData<Boolean>, stateData: MutableLiveData<State>) {
        mutableMapOf<String, Any>().apply {
            put("telephone", telephone)
            // The country code is fixed, so every phone validation is sent as "CN" whatever the
            // number.
            put("country_code", "CN")
            put("captcha", captcha)
            put("scene", scene.value)
            sendValidateRequest(userId, liveData, stateData)
        }
    }

    /**
     * 响应解析器：解析validateEmail/validatePhone的响应结果
     */
    private class AccountValidateResponseParser(private val api: BaseHttpApi) : (Response, String) -> String? {
        /**
         * Parsing is handed entirely to the API's transformResponseBody.
         */
        override fun invoke(response: Response, body: String): String? {
            return api.transformResponseBody(response, body)
        }
    }
}
