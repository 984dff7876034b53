/*
 * Registers an account by posting a JSON body to /v2/signup and delivering the resulting
 * BaseUserInfo into the caller's LiveData. signup sends whatever map it is given after
 * transformRequestBody. signupWithEmail builds that map from an email address and an optional
 * password and verification code.
 */
package com.pelnemex.account.api

import androidx.lifecycle.MutableLiveData
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.model.State
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response

/**
 * 注册。
 *
 * 接口: POST /v2/signup
 */
class SignupApi : AccountJsonApi() {
    fun signup(
        map: Map<String, String>,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        // The map is serialised as it is, so the caller decides every body key.
        val requestBody = toJsonString(map)
        state.postValue(State.loading())
        val url = getBaseUrl() + "/v2/signup"
        val requestBodyWrapper = transformRequestBody(url, "POST", requestBody)
        val builder = OkHttpUtils.postString().url(url)
        builder.headers(extraHeaders())
        builder.content(requestBodyWrapper)
        builder.mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
        builder.build().execute(
            BaseHttpApi.liveDataCallback(
                liveData,
                state,
                BaseUserInfo::class.java,
                SignupCallback(this)
            )
        )
    }

    fun signupWithEmail(
        email: String,
        password: String?,
        vcode: String?,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        val params = mutableMapOf<String, String>()
        params["email"] = email
        password?.let { params["password"] = it }
        // The vcode argument is sent under the key captcha, and null values are left out, e.g. (e,
        // null, c) gives {email: e, captcha: c}.
        vcode?.let { params["captcha"] = it }
        signup(params, liveData, state)
    }

    private class SignupCallback(private val api: BaseHttpApi) : (Response, String) -> String? {
        override fun invoke(response: Response, content: String): String? {
            return api.transformResponseBody(response, content)
        }
    }

}
