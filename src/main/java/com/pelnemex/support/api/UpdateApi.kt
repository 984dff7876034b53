/*
 * Asks the update endpoint for the current product's update info, and reports progress and result
 * through LiveData.
 */
package com.pelnemex.support.api

import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.support.config.SupportUrls
import com.pelnemex.support.data.PostData
import com.pelnemex.support.data.UpdateData
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.model.State

/**
 * 版本更新获取。
 * GET /v2/client/updates/{proId}
 */
class UpdateApi : BaseHttpApi() {

    private fun updatePath(): String {
        val proId = AppConfig.meta().proId
        // proId goes into the path, so proId 12 gives /v2/client/updates/12.
        return "/v2/client/updates/$proId"
    }

    override fun getBaseUrl(): String = SupportUrls.getEndpoint()

    fun fetchUpdate(liveData: MutableLiveData<UpdateData>, state: MutableLiveData<State>) {
        val path = updatePath()
        val data = PostData.getUpdateData()
        // Loading is posted before the request is built. postValue allows this to run off the main
        // thread.
        state.postValue(State.loading())
        val url = getBaseUrl() + path
        val senderBuilder = OkHttpUtils.get().url(url)
        senderBuilder.headers(requestHeaders())
        senderBuilder.params(BaseHttpApi.mergeParams(this, data))
        val requestCall = senderBuilder.build()
        // liveData and state are handed to the callback built by liveDataCallback, which decodes
        // the body through transformResponseBody.
        requestCall.execute(BaseHttpApi.liveDataCallback(liveData, state, UpdateData::class.java) { resp, body ->
            transformResponseBody(resp, body)
        })
    }
}
