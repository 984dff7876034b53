/*
 * Binds and rebinds a phone number or email to a user account, and lists, adds and removes OAuth
 * bindings, through endpoints under /v2/users/{userId} on the passport host. The phone and email
 * methods build a parameter map and hand it to postBinding or rebindingsPost, while the OAuth
 * methods build their requests inline. Every request posts a loading state first and attaches
 * headers from requestHeaders. Each also merges common parameters through BaseHttpApi.mergeParams
 * and runs with a callback from BaseHttpApi.liveDataCallback, built from the caller's liveData,
 * state and the expected response class.
 */
package com.pelnemex.account.api

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.params.CommonParams
import com.dratalor.commondata.bean.BaseUserInfo
import com.dratalor.commondata.bean.BindingInfo
import com.dratalor.commondata.bean.OauthInfo
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.model.State
import okhttp3.FormBody
import okhttp3.Response

class BindApi : AccountBaseApi() {
    /**
     * Stays null until setToken is called; requestHeaders() reads it on every request, so set it
     * before calling any bind method.
     */
    private var token: String? = null

    /**
     * Returns this so the token can be set in the same expression that creates the API, e.g.
     * BindApi().setToken(t).bindPhone(...).
     */
    fun setToken(token: String): BindApi {
        this.token = token
        return this
    }

    override fun requestHeaders(): MutableMap<String, String> {
        // A null or empty token only logs a warning; the request still goes out with whatever
        // header addAuthHeader produces for that token.
        if (token.isNullOrEmpty()) {
            Log.w("BindApi", "token未设置，请检查参数或者自己设置拦截器")
        }
        return CommonParams.addAuthHeader(super.requestHeaders(), token)
    }

    /**
     * Sends the caller's map unchanged to the bindings endpoint, for field sets other than the
     * phone and email ones built below.
     */
    fun bindWithParams(
        userId: String,
        params: Map<String, String>,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        postBinding(userId, params, liveData, state)
    }

    fun bindPhone(
        userId: String,
        telephone: String, captcha: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        val params = mutableMapOf<String, String>()
        params["telephone"] = telephone
        // The country code is fixed here, so a number under another code would need bindWithParams
        // with its own country_code.
        params["country_code"] = "CN"
        params["captcha"] = captcha

        postBinding(userId, params, liveData, state)
    }

    fun bindEmail(
        userId: String,
        email: String,
        password: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        val params = mutableMapOf<String, String>()
        params["email"] = email
        params["password"] = password

        postBinding(userId, params, liveData, state)
    }

    /**
     * Sends the same fields as bindPhone, but to the rebindings endpoint instead of bindings.
     */
    fun rebindPhone(
        userId: String,
        telephone: String,
        captcha: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        val params = mutableMapOf<String, String>()
        params["telephone"] = telephone
        params["country_code"] = "CN"
        params["captcha"] = captcha

        rebindingsPost(userId, params, liveData, state)
    }

    /**
     * Email counterpart of rebindPhone, sending the same email and password fields as bindEmail.
     */
    fun rebindEmail(
        userId: String,
        email: String,
        password: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        val params = mutableMapOf<String, String>()
        params["email"] = email
        params["password"] = password

        rebindingsPost(userId, params, liveData, state)
    }

    fun fetchOauthBindings(
        userId: String,
        liveData: MutableLiveData<BindingInfo>,
        state: MutableLiveData<State>,
    ) {
        val uri = "/v2/users/$userId/oauth-bindings"
        // postValue may be called from any thread; observers receive the loading state on the main
        // thread.
        state.postValue(State.loading())
        val request = OkHttpUtils.get().url("${getBaseUrl()}$uri")
        request.headers(requestHeaders())
        // A GET has no body, so the merged common parameters go in through params; null means no
        // extra ones.
        request.params(BaseHttpApi.mergeParams(this, null))
        // The callback gets the target class and a lambda that passes each response and its raw
        // body to transformResponseBody.
        request.build().execute(BaseHttpApi.liveDataCallback(liveData, state, BindingInfo::class.java) { response: Response, body: String ->
            transformResponseBody(response, body)
        })
    }

    fun bindOauth(
        userId: String,
        provider: String?,
        basePlatformParams: Map<String, String>,
        liveData: MutableLiveData<OauthInfo>,
        state: MutableLiveData<State>,
    ) {
        val params = mutableMapOf<String, String>()
        // Platform params go in first, so a non-null provider argument overrides any provider key
        // they already hold.
        params.putAll(basePlatformParams)
        // 如果有 provider 则添加到参数中
        provider?.let { params["provider"] = it }
        val uri = "/v2/users/$userId/oauth-bindings"
        state.postValue(State.loading())
        // Same path as fetchOauthBindings, but a POST with a form body adds a binding instead of
        // listing them.
        val request = OkHttpUtils.postBody().url("${getBaseUrl()}$uri")
        request.headers(requestHeaders())
        val formBody = FormBody.Builder()
        // mergeParams combines the common parameters with these, and each resulting pair becomes
        // one form field.
        BaseHttpApi.mergeParams(this, params).forEach { (key, value) ->
            formBody.add(key, value)
        }
        request.requestBody(formBody.build())
        request.build().execute(BaseHttpApi.liveDataCallback(liveData, state, OauthInfo::class.java) { response: Response, body: String ->
            transformResponseBody(response, body)
        })
    }

    fun unbindOauth(
        userId: String,
        bindingId: Int,
        liveData: MutableLiveData<Boolean>,
        state: MutableLiveData<State>,
    ) {
        // The binding id goes into the path, so the PUT body carries only the merged common
        // parameters.
        val uri = "/v2/users/$userId/oauth-bindings/$bindingId"
        state.postValue(State.loading())
        val request = OkHttpUtils.put().url("${getBaseUrl()}$uri")
        request.headers(requestHeaders())
        val formBody = FormBody.Builder()
        BaseHttpApi.mergeParams(this, null).forEach { (key, value) ->
            formBody.add(key, value)
        }
        request.requestBody(formBody.build())
        // javaObjectType gives java.lang.Boolean, the boxed class matching
        // MutableLiveData<Boolean>; Boolean::class.java would give the primitive boolean.
        request.build().execute(BaseHttpApi.liveDataCallback(liveData, state, Boolean::class.javaObjectType) { response: Response, body: String ->
            transformResponseBody(response, body)
        })
    }


    /**
     * Shared by bindWithParams, bindPhone and bindEmail: one form POST to the bindings path, with
     * the result typed as BaseUserInfo.
     */
    private fun postBinding(
        userId: String,
        params: Map<String, String>,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        val uri = "/v2/users/${userId}/bindings"
        state.postValue(State.loading())
        val request = OkHttpUtils.postBody().url("${getBaseUrl()}$uri")
        request.headers(requestHeaders())
        val formBody = FormBody.Builder()
        BaseHttpApi.mergeParams(this, params).forEach { (key, value) ->
            formBody.add(key, value)
        }
        request.requestBody(formBody.build())
        request.build().execute(BaseHttpApi.liveDataCallback(liveData, state, BaseUserInfo::class.java) { response: Response, body: String ->
            transformResponseBody(response, body)
        })
    }


    /**
     * Same request shape as postBinding, differing only in the rebindings path; used by
     * rebindPhone and rebindEmail.
     */
    private fun rebindingsPost(
        userId: String,
        params: Map<String, String>,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
    ) {
        val uri = "/v2/users/${userId}/rebindings"
        state.postValue(State.loading())
        val request = OkHttpUtils.postBody().url("${getBaseUrl()}$uri")
        request.headers(requestHeaders())
        val formBody = FormBody.Builder()
        BaseHttpApi.mergeParams(this, params).forEach { (key, value) ->
            formBody.add(key, value)
        }
        request.requestBody(formBody.build())
        request.build().execute(BaseHttpApi.liveDataCallback(liveData, state, BaseUserInfo::class.java) { response: Response, body: String ->
            transformResponseBody(response, body)
        })
    }

}
