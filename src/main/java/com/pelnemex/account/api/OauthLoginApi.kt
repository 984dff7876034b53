/*
 * Handles third-party account login and the binding of a third-party identity, sending form
 * parameters rather than JSON. bindPhone and bindOauth both add oauth_id and go through
 * postBinding to /v2/login/binding. loginWithProvider posts to a path built from the provider
 * name. Each request posts a loading State, merges the given parameters with mergeParams and
 * attaches extraHeaders. liveDataCallback then parses the result as BaseUserInfo with a callback
 * that routes the response through transformResponseBody. defaultHeaders adds device parameters
 * through CommonParams.addDeviceParams.
 */
package com.pelnemex.account.api

import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.params.CommonParams
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.model.State
import okhttp3.Response

/**
 * 第三方登录与绑定（表单请求）。
 *
 * 接口: POST /v2/login/binding
 * 接口: POST /v2/login/{provider}
 */
class OauthLoginApi : AccountBaseApi() {
    override fun defaultHeaders(): MutableMap<String, String> {
        return CommonParams.addDeviceParams(super.defaultHeaders())
    }


    fun bindPhone(
        oauthId: String,
        telephone: String,
        captcha: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        val params = mutableMapOf<String, String>()
        params["oauth_id"] = oauthId
        params["telephone"] = telephone
        // Country code is fixed to CN; oauth_id, telephone, country_code and captcha are the four
        // keys handed to mergeParams.
        params["country_code"] = "CN"
        params["captcha"] = captcha
        postBinding(params, liveData, state)
    }

    fun bindOauth(
        oauthId: String,
        params: MutableMap<String, String>,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        // Writes into the caller's map, so the caller sees oauth_id added afterwards, and any
        // oauth_id the map already held is replaced.
        params["oauth_id"] = oauthId
        postBinding(params, liveData, state)
    }

    fun loginWithProvider(
        provider: String?,
        params: Map<String, String>,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        // The provider name becomes the last path segment, e.g. provider x posts to the base URL
        // plus /v2/login/x.
        val path = "/v2/login/${provider}"
        state.postValue(State.loading())
        val url = getBaseUrl() + path
        val builder = OkHttpUtils.post().url(url)
        builder.tag(null)
        builder.headers(extraHeaders())
        builder.params(mergeParams(this, params))
        builder.build().execute(
            BaseHttpApi.liveDataCallback(
                liveData,
                state,
                BaseUserInfo::class.java,
                OauthLoginCallback(this)
            )
        )
    }

    private fun postBinding(
        params: Map<String, String>,
        result: MutableLiveData<BaseUserInfo>,
        data: MutableLiveData<State>,
    ) {
        data.postValue(State.loading())
        val url = getBaseUrl() + "/v2/login/binding"
        val builder = OkHttpUtils.post().url(url)
        builder.tag(null)
        builder.headers(extraHeaders())
        builder.params(mergeParams(this, params))
        builder.build().execute(
            BaseHttpApi.liveDataCallback(
                result,
                data,
                BaseUserInfo::class.java,
                BindingCallback(this)
            )
        )
    }

    private class BindingCallback(private val api: BaseHttpApi) : (Response, String) -> String? {
        override fun invoke(response: Response, content: String): String? {
            return api.transformResponseBody(response, content)
        }
    }

    /**
     * Identical to BindingCallback; only loginWithProvider uses it.
     */
    private class OauthLoginCallback(private val api: BaseHttpApi) : (Response, String) -> String? {
        override fun invoke(response: Response, content: String): String? {
            return api.transformResponseBody(response, content)
        }
    }

}
