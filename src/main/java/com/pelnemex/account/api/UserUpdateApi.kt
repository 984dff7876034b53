/*
 * Updates a user's account fields with an authenticated PUT whose form body is built from the
 * merged parameters, and reports the outcome through LiveData. setToken stores the bearer token
 * that requestHeaders adds on every call. updateUser then posts the loading state, builds the
 * form, attaches the headers and runs the request. The Boolean result comes from
 * UserUpdateResponseParser, which hands parsing to transformResponseBody.
 */
package com.pelnemex.account.api

import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.params.CommonParams
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.model.State
import okhttp3.FormBody
import okhttp3.Response

/**
 * 功能:用户信息更新接口
 */
class UserUpdateApi : AccountBaseApi() {

    private var token: String? = null

    /**
     * Unlike a missing-token check, nothing is logged here; a null or empty token simply means no
     * Authorization header.
     */
    override fun requestHeaders(): MutableMap<String, String> {
        return CommonParams.addAuthHeader(super.requestHeaders(), token)
    }

    fun setToken(token: String): UserUpdateApi {
        this.token = token
        return this
    }

    fun updateUser(viewData: MutableLiveData<Boolean>, stateData: MutableLiveData<State>, userId: String, newPassword: String?) {
        val params = mutableMapOf<String, Any>()
        // A null password leaves the field out, so the body holds only what mergeParams adds to an
        // empty map.
        if (newPassword != null) {
            params["password"] = newPassword
        }

        val url = "/v2/users/$userId"

        stateData.postValue(State.loading())

        // requestHeaders is called on each update, so the token in effect at call time is the one
        // sent.
        val putBuilder = OkHttpUtils.put().url(getBaseUrl() + url)
        putBuilder.headers(requestHeaders())
        val mergedParams = BaseHttpApi.mergeParams(this, params)
        
        // 创建FormBody并添加参数
        val formBodyBuilder = FormBody.Builder()
        // Every merged entry becomes a form field; the builder URL-encodes keys and values.
        for ((key, value) in mergedParams) {
            formBodyBuilder.add(key, value)
        }
        putBuilder.requestBody(formBodyBuilder.build())

        val liveDataCallback = BaseHttpApi.liveDataCallback(
            viewData,
            stateData,
            Boolean::class.javaObjectType,
            UserUpdateResponseParser(this)
        )

        putBuilder
            .build()
            .execute(liveDataCallback)
    }

    /**
     * 响应解析器：解析updateUser的响应结果
     */
    private class UserUpdateResponseParser(private val api: BaseHttpApi) : (Response, String) -> String? {
        override fun invoke(response: Response, body: String): String? {
            return api.transformResponseBody(response, body)
        }
    }
}
