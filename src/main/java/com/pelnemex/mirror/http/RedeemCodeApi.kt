/*
 * Redeems a code for product 114 by POSTing a JSON body, and reports the outcome through LiveData.
 * getInstance returns the one instance kept in the holder object. redeemCode builds the JSON and
 * passes it through transformRequestBody. It sends the request with headers from requestHeaders.
 * The response body goes through RedeemCodeParser and is mapped to a Boolean.
 */
package com.pelnemex.mirror.http

import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.params.CommonParams
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.mirror.account.UserManager
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.model.State
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import org.json.JSONObject

class RedeemCodeApi private constructor() : BaseHttpApi() {

    companion object {
        @Suppress("FunctionName")
        @JvmStatic
        fun getInstance(): RedeemCodeApi = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance = RedeemCodeApi()
    }

    override fun getBaseUrl(): String = AppConfig.getCommonHost()

    /**
     * The auth token is added only for a logged-in user; anonymous calls keep the base headers
     * unchanged.
     */
    override fun requestHeaders(): Map<String, String>? {
        val headers = super.requestHeaders()
        if (UserManager.getInstance().isLoggedIn) {
            return CommonParams.addAuthHeader(headers, UserManager.getInstance().getUserInfo().api_token)
        }
        return headers
    }

    fun redeemCode(code: String, liveData: MutableLiveData<Boolean?>, state: MutableLiveData<State?>) {
        val params: MutableMap<String, String?> = LinkedHashMap()
        val bodyParams = JSONObject()
        bodyParams.put("code", code)
        bodyParams.put("product_id", "114")
        val finalParams = bodyParams.toString()
        state.postValue(State.loading())
        // /base/vip/v2/codes
        val url = "${getBaseUrl()}/base/vip/v2/codes"
        // The body is transformed with the same URL and method the request uses, so change both
        // together.
        val body = transformRequestBody(url, "POST", finalParams)

        OkHttpUtils.postString().url(url).apply {
            // Inside apply, a plain this is the request builder, so the API instance is named
            // explicitly.
            headers(this@RedeemCodeApi.requestHeaders())
            content(body)
            mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
            // javaObjectType yields the boxed java.lang.Boolean class rather than primitive
            // boolean, which matches the nullable LiveData type.
            build().execute(BaseHttpApi.liveDataCallback(liveData, state, Boolean::class.javaObjectType, RedeemCodeParser(this@RedeemCodeApi)))
        }
    }
}
