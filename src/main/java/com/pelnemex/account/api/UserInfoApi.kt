/*
 * Deletes a user account through an authenticated DELETE request that carries a form body, and
 * reports the result through LiveData. unregister posts the loading state, builds the form from
 * the merged parameters and sends it with the headers from requestHeaders. Those headers include
 * the bearer token stored by setToken. The response goes through UnregisterResponseParser, which
 * hands it to transformResponseBody.
 */
package com.pelnemex.account.api

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.params.CommonParams
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.builder.OtherRequestBuilder
import com.zhy.http.okhttp.model.State
import okhttp3.FormBody
import okhttp3.Response

/**
 * 功能:用户信息接口
 */
class UserInfoApi : AccountBaseApi() {

    private var token: String? = null

    override fun requestHeaders(): MutableMap<String, String> {
        // This only logs a warning; the request still goes out, without an Authorization header.
        if (token.isNullOrEmpty()) {
            Log.w("UserInfoApi", "token未设置，请检查参数或者自己设置拦截器")
        }
        return CommonParams.addAuthHeader(super.requestHeaders(), token)
    }

    fun setToken(token: String): UserInfoApi {
        this.token = token
        return this
    }

    /**
     * 注销账号: DELETE /v2/users/{user_id}, form body password (empty on the first try). The
     * server answers -228 when the account needs its password and -205 when it is wrong.
     */
    fun unregister(
        userId: String,
        password: String,
        liveData: MutableLiveData<Boolean>,
        state: MutableLiveData<State>,
    ) {
        state.postValue(State.loading())
        val form = FormBody.Builder()
        // The merged map is copied into a URL-encoded form, and the password key is always present
        // even when its value is empty.
        for ((key, value) in BaseHttpApi.mergeParams(this, mapOf("password" to password))) {
            form.add(key, value)
        }
        // A generic builder with the method name is used because the DELETE must carry the form
        // body attached below.
        val builder = OtherRequestBuilder("DELETE").url(getBaseUrl() + "/v2/users/$userId")
        builder.headers(requestHeaders())
        builder.requestBody(form.build())
        builder.build().execute(
            BaseHttpApi.liveDataCallback(
                liveData,
                state,
                Boolean::class.javaObjectType,
                UnregisterResponseParser(this)
            )
        )
    }

    /**
     * Passes the raw response and body text unchanged to the API's transformResponseBody and
     * returns its result.
     */
    private class UnregisterResponseParser(private val api: BaseHttpApi) : (Response, String) -> String? {
        override fun invoke(response: Response, content: String): String? {
            return api.transformResponseBody(response, content)
        }
    }
}
