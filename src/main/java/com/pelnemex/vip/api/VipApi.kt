/*
 * Posts to the VIP service's v2/vips endpoint to fetch a VipInfo, either blocking for the parsed
 * result or reporting through LiveData. Every request carries the device and app fields from
 * commonParams together with the region code. It also carries a JSON content-type header, plus a
 * bearer Authorization header once withToken has stored a token. Callers chain withToken before a
 * fetch, e.g. VipApi().withToken(t).getVipInfo().
 */
package com.pelnemex.vip.api

import android.os.Build
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.config.AccountConfig
import com.pelnemex.account.utils.RegionHelper
import com.pelnemex.common.DeviceUtil
import com.pelnemex.vip.config.VipConfig
import com.pelnemex.vip.utils.OsVersionUtil
import com.dratalor.commondata.bean.VipInfo
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.model.State

class VipApi : BaseHttpApi() {

    private val TAG = "VipApi"
    /**
     * Held per instance; it stays null until withToken is called and is read each time headers are
     * built.
     */
    private var token: String? = null


    override fun commonParams(): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            put("device_hash", DeviceUtil.getNewDeviceId(AccountSdk.getAppContext()))
            put("product_id", AccountSdk.getInstance().proId2)
            put("app_type", AccountSdk.getInstance().buildInAppType2)
            put("os_version", OsVersionUtil.getOsVersion())
            put("os_name", Build.BRAND)
            put("platform", "android")
        }
    }

    override fun requestHeaders(): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            put("Content-Type", "application/json; charset=UTF-8")

            // A missing or empty token is only logged, and the request still goes out without
            // Authorization.
            if (token.isNullOrEmpty()) {
                Log.w(TAG, "token未设置，请检查参数或者自己设置拦截器")
            } else {
                put("Authorization", AccountConfig.toBearerToken(token!!))
            }
        }
    }

    override fun getBaseUrl(): String = VipConfig.getBaseUrl()

    fun getVipInfo(): VipInfo {
        val params = mutableMapOf(
            "region" to RegionHelper.getRegionCode()
        )
        val request = OkHttpUtils
            .post()
            .url("${getBaseUrl()}/v2/vips")
        request.tag(null)
        request.headers(requestHeaders())
        request.params(BaseHttpApi.mergeParams(this, params))
        // execute() without a callback runs the call on the current thread, so this method blocks
        // until the response arrives.
        val response = request.build().execute()
        return BaseHttpApi.parse(response, VipInfo::class.java) { resp, text -> transformResponseBody(resp, text) }
    }

    fun fetchVipInfoAsync(
        liveData: MutableLiveData<VipInfo?>,
        state: MutableLiveData<State>
    ) {
        val params = mutableMapOf(
            "region" to RegionHelper.getRegionCode()
        )
        // postValue lets this run off the main thread; loading is set before the request starts so
        // observers see it first.
        state.postValue(State.loading())
        val request = OkHttpUtils
            .post()
            .url("${getBaseUrl()}/v2/vips")
        request.tag(null)
        request.headers(requestHeaders())
        request.params(BaseHttpApi.mergeParams(this, params))
        request.build().execute(
            BaseHttpApi.liveDataCallback(
                liveData,
                state,
                VipInfo::class.java
            ) { resp, text -> transformResponseBody(resp, text) }
        )
    }

    /**
     * Returns the same instance so the token can be set inline before a fetch.
     */
    fun withToken(token: String): VipApi {
        this.token = token
        return this
    }
}
