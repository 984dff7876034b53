/*
 * Posts collected report data for a time window to the collections endpoint. The body passes
 * through the base class's request transform, and the reply is read back as a Boolean.
 */
package com.pelnemex.support.api

import android.content.Context
import com.pelnemex.support.config.SupportUrls
import com.pelnemex.support.data.PostData
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.EncryptedHttpApi
import com.zhy.http.okhttp.api.HttpApi
import okhttp3.MediaType.Companion.toMediaTypeOrNull

/**
 * 采集数据上报。
 * POST /v2/client/collections
 */
class CollectionApi(private val context: Context) : EncryptedHttpApi() {

    private fun collectionsPath(): String = "/v2/client/collections"

    override fun getBaseUrl(): String = SupportUrls.getEndpoint()

    fun reportCollections(cacheTime: LongArray): Boolean {
        return try {
            // cacheTime needs two elements: a start, and a span added to it. For example, [1000,
            // 500] asks PostData for 1000 to 1500. A shorter array throws, and the catch returns
            // false.
            val start = cacheTime[0]
            val orignReqData = PostData.getReportData(context, start, start + cacheTime[1])
            val path = collectionsPath()
            val url = getBaseUrl() + path
            // A null report from PostData fails here with a NullPointerException, which the catch
            // turns into false.
            val encryptedBody = transformRequestBody(url, "POST", orignReqData!!)
            val headers = requestHeaders()
            val postStringBuilder = OkHttpUtils.postString().url(url)
            postStringBuilder.headers(headers)
            postStringBuilder.content(encryptedBody)
            postStringBuilder.mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
            val response = postStringBuilder.build().execute()
            // The reply body is decoded through transformResponseBody before it is read as a
            // Boolean.
            HttpApi.parseResponse(response, Boolean::class.javaObjectType) { resp, body ->
                transformResponseBody(resp, body)
            } as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
