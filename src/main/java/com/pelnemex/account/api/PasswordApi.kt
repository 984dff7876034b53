/*
 * Changes a user's password with a PUT of a JSON body to /v2/users/{userId}/cipher, authorised by
 * the token given to setToken. extraHeaders passes the inherited headers and that token to
 * CommonParams.addAuthHeader when the request is built, so setToken has to come before
 * changePassword. The body goes through transformRequestBody with the full URL and PUT, is sent
 * through OtherRequestBuilder, and the response is parsed as BaseUserInfo.
 */
package com.pelnemex.account.api

import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.params.CommonParams
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.builder.OtherRequestBuilder
import com.zhy.http.okhttp.model.State
import okhttp3.Response

/**
 * 修改密码。
 *
 * 接口: PUT /v2/users/{user_id}/cipher
 * 请求体: {"old_password": "", "password": "", "verified_status": "0"}
 */
class PasswordApi : AccountJsonApi() {
    private var token: String? = null

    override fun extraHeaders(): MutableMap<String, String> {
        return CommonParams.addAuthHeader(super.extraHeaders(), token)
    }

    fun setToken(token: String): PasswordApi {
        this.token = token
        return this
    }

    fun changePassword(
        userId: String,
        oldPassword: String?,
        newPassword: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        val params = mutableMapOf<String, String>()
        // old_password is left out when null, e.g. (null, n) sends {password: n, verified_status:
        // "0"}.
        oldPassword?.let { params["old_password"] = it }
        params["password"] = newPassword
        params["verified_status"] = "0"

        val requestBody = toJsonString(params)
        // This is only the relative path; both transformRequestBody and the builder receive
        // fullUrl.
        val url = "/v2/users/${userId}/cipher"
        state.postValue(State.loading())
        val fullUrl = getBaseUrl() + url
        val requestBodyWrapper = transformRequestBody(fullUrl, "PUT", requestBody)

        val builder = OtherRequestBuilder("PUT").url(fullUrl)
        builder.headers(extraHeaders())
        builder.requestBody(requestBodyWrapper)
        builder.build().execute(
            BaseHttpApi.liveDataCallback(
                liveData,
                state,
                BaseUserInfo::class.java,
                PasswordChangeCallback(this)
            )
        )
    }

    private class PasswordChangeCallback(private val api: BaseHttpApi) : (Response, String) -> String? {
        override fun invoke(response: Response, content: String): String? {
            return api.transformResponseBody(response, content)
        }
    }

}
