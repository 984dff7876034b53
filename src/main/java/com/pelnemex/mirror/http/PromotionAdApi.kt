/*
 * Fetches promotion ad info over HTTP and delivers it through LiveData. One shared instance,
 * reached through the companion's instance property, builds a GET request on the common support
 * base URL. It attaches the base class's headers and merged parameters and passes the response to
 * a LiveData callback that uses PromotionParser.
 */
package com.pelnemex.mirror.http

import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.mirror.bean.PromotionInfo
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi

class PromotionAdApi : BaseHttpApi() {

    companion object {
        @JvmStatic
        val instance: PromotionAdApi
            get() = InstanceHolder.instance
    }

    /**
     * The holder's instance is created the first time the companion's getter reads it.
     */
    private object InstanceHolder {
        val instance = PromotionAdApi()
    }

    /**
     * Adds nothing to the parameters the base class supplies.
     */
    override fun commonParams(): MutableMap<String, String> {
        return super.commonParams()
    }

    override fun getBaseUrl(): String {
        // Every request URL is built from this value: the support base on the common host.
        return AppConfig.getCommonHost() + "/base/support"
    }

    fun fetchPromotion(
        liveData: MutableLiveData<PromotionInfo?>,
        state: MutableLiveData<com.zhy.http.okhttp.model.State?>,
        params: Map<*, *>,
        ) {
        // Loading is posted before the request is built, so observers see it even if building
        // fails.
        state.postValue(com.zhy.http.okhttp.model.State.loading())
        // The path is appended to getBaseUrl().
        val url = getBaseUrl() + "/v2/client/promote-ads/114"
        val builder = OkHttpUtils.get().url(url)
        builder.headers(requestHeaders())
        builder.params(BaseHttpApi.mergeParams(this, params))
        // The results go to liveData and state through the callback from liveDataCallback, parsed
        // by a PromotionParser bound to this instance.
        builder.build().execute(BaseHttpApi.liveDataCallback(liveData, state, PromotionInfo::class.java, PromotionParser(this@PromotionAdApi)))
    }
}
