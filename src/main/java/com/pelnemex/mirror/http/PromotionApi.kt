/*
 * Fetches the promotion for product 114 with a GET request and publishes it through LiveData.
 * getInstance always returns one shared instance kept in a holder object. fetchPromotion builds
 * the URL from getBaseUrl and adds headers from requestHeaders. It merges the caller's parameters
 * with BaseHttpApi.mergeParams. It then registers a callback that runs PromotionParser on the body
 * and fills both the result and state LiveData.
 */
package com.pelnemex.mirror.http

import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.business.cache.CommonTestConfig
import com.pelnemex.mirror.bean.PromotionInfo
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.model.State

class PromotionApi private constructor() : BaseHttpApi() {

    companion object {
        @Suppress("FunctionName")
        @JvmStatic
        fun getInstance(): PromotionApi = SingletonHolder.instance
    }

    /**
     * The JVM initializes the holder on its first use, so the instance is created lazily and only
     * once, with no explicit locking.
     */
    private object SingletonHolder {
        val instance = PromotionApi()
    }

    override fun commonParams(): Map<String, String>? {
        return super.commonParams()
    }

    /**
     * The host is chosen again on every call: the server setting (mirror.server) when set, else
     * from the debug flag, so both builds share the same paths.
     */
    override fun getBaseUrl(): String = CommonTestConfig.urlPrefix().supportUrl ?: if (AppConfig.meta().isDebug) {
        "https://dev.api.example/base/support"
    } else {
        "https://api.example/base/support"
    }

    fun fetchPromotion(
        liveData: MutableLiveData<PromotionInfo?>,
        state: MutableLiveData<State?>,
        params: Map<String?, String?>
    ) {
        // Loading is posted before the request starts, so observers see it before any result;
        // postValue can be called from any thread.
        state.postValue(State.loading())
        val url = "${getBaseUrl()}/v2/client/promote-ads/114"
        val builder = OkHttpUtils.get().url(url)
        builder.headers(requestHeaders())
        val finalParams = BaseHttpApi.mergeParams(this, params)
        builder.params(finalParams)
        builder.build().execute(
            BaseHttpApi.liveDataCallback(
                liveData,
                state,
                PromotionInfo::class.java,
                PromotionParser(this)
            )
        )
    }
}
