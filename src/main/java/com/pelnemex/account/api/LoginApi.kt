/*
 * Logs a user in by email or by phone number, with either a verification code or a password, and
 * delivers the parsed BaseUserInfo into the caller's LiveData. The four public methods only choose
 * the endpoint and which credential is filled in. postEmailLogin and postPhoneLogin drop any null
 * credential from the JSON body, post a loading State and pass the body through
 * transformRequestBody. They then send it to /v2/login/postbox or /v2/login/mobile. defaultHeaders
 * adds device parameters to the inherited default headers through CommonParams.addDeviceParams.
 */
package com.pelnemex.account.api

import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.params.CommonParams
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.model.State
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response

/**
 * 邮箱/手机 + 验证码或密码登录。
 *
 * 接口: POST /v2/login/postbox（邮箱）
 * 接口: POST /v2/login/mobile（手机）
 */
class LoginApi : AccountJsonApi() {
    override fun defaultHeaders(): MutableMap<String, String> {
        return CommonParams.addDeviceParams(super.defaultHeaders())
    }


    fun loginEmailCaptcha(
        email: String,
        captcha: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        // Named arguments matter here: captcha and password are both String?, so swapping them by
        // position would still compile.
        postEmailLogin(email, captcha = captcha, password = null, liveData, state)
    }

    fun loginEmailPassword(
        email: String,
        password: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        postEmailLogin(email, captcha = null, password = password, liveData, state)
    }

    fun loginPhoneCaptcha(
        phone: String,
        captcha: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        postPhoneLogin(phone, captcha = captcha, password = null, liveData, state)
    }

    fun loginPhonePassword(
        phone: String,
        password: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        postPhoneLogin(phone, captcha = null, password = password, liveData, state)
    }

    private fun postEmailLogin(
        email: String,
        captcha: String?,
        password: String?,
        result: MutableLiveData<BaseUserInfo>,
        data: MutableLiveData<State>,
    ) {
        val params = mutableMapOf<String, String>()
        params["email"] = email
        // Only a non-null credential becomes a key, so loginEmailPassword(e, p) yields {email: e,
        // password: p} with no captcha key.
        captcha?.let { params["captcha"] = it }
        password?.let { params["password"] = it }

        val requestBody = toJsonString(params)
        data.postValue(State.loading())
        val url = getBaseUrl() + "/v2/login/postbox"
        val requestBodyWrapper = transformRequestBody(url, "POST", requestBody)

        val builder = OkHttpUtils.postString().url(url)
        builder.headers(extraHeaders())
        builder.content(requestBodyWrapper)
        builder.mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
        // liveDataCallback is given BaseUserInfo as the result type and a PostboxLoginCallback,
        // which hands the response and its text to transformResponseBody.
        builder.build().execute(
            BaseHttpApi.liveDataCallback(
                result,
                data,
                BaseUserInfo::class.java,
                PostboxLoginCallback(this)
            )
        )
    }

    private fun postPhoneLogin(
        phone: String,
        captcha: String?,
        password: String?,
        result: MutableLiveData<BaseUserInfo>,
        data: MutableLiveData<State>,
    ) {
        val params = mutableMapOf<String, String>()
        // Country code is always CN; loginPhoneCaptcha(t, c) yields {country_code: CN, telephone:
        // t, captcha: c}.
        params["country_code"] = "CN"
        params["telephone"] = phone
        captcha?.let { params["captcha"] = it }
        password?.let { params["password"] = it }

        val requestBody = toJsonString(params)
        data.postValue(State.loading())
        // Uses the same request pipeline as postEmailLogin; only the path and the body keys
        // differ.
        val url = getBaseUrl() + "/v2/login/mobile"
        val requestBodyWrapper = transformRequestBody(url, "POST", requestBody)

        val builder = OkHttpUtils.postString().url(url)
        builder.headers(extraHeaders())
        builder.content(requestBodyWrapper)
        builder.mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
        builder.build().execute(
            BaseHttpApi.liveDataCallback(
                result,
                data,
                BaseUserInfo::class.java,
                MobileLoginCallback(this)
            )
        )
    }

    /**
     * PostboxLoginCallback and MobileLoginCallback each return transformResponseBody's result for
     * their api object unchanged; they differ only in which post method creates them.
     */
    private class PostboxLoginCallback(private val api: BaseHttpApi) : (Response, String) -> String? {
        override fun invoke(response: Response, content: String): String? {
            return api.transformResponseBody(response, content)
        }
    }

    private class MobileLoginCallback(private val api: BaseHttpApi) : (Response, String) -> String? {
        override fun invoke(response: Response, content: String): String? {
            return api.transformResponseBody(response, content)
        }
    }

}
