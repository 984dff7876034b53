/*
 * Sends user feedback as a POST built from PostData, merged with the base parameters and
 * optionally one attached file. Both public methods funnel into postFeedback, calling it with
 * different file lists and isJson flags.
 */
package com.pelnemex.support.api

import android.content.Context
import com.pelnemex.support.config.SupportUrls
import com.pelnemex.support.data.PostData
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseHttpApi
import com.zhy.http.okhttp.api.HttpApi

/**
 * 用户反馈提交。
 * POST /v2/feedbacks
 */
class FeedbackApi(private val context: Context) : BaseHttpApi() {

    /**
     * Replaces the base headers with a single JSON Content-Type header, without calling super.
     */
    override fun requestHeaders(): Map<String, String> = mutableMapOf("Content-Type" to "application/json; charset=UTF-8")

    override fun getBaseUrl(): String = SupportUrls.getEndpoint()

    /** 提交带文件的反馈（files 字段携带文件）。 */
    fun submitFeedbackWithFile(contact: String, comment: String, filePath: String): Boolean =
        postFeedback(contact, comment, mutableListOf(filePath), false)

    /** 提交纯文本反馈（不带文件）。 */
    fun submitFeedbackText(contact: String, comment: String): Boolean =
        postFeedback(contact, comment, null, true)

    private fun postFeedback(
        contact: String,
        content: String,
        fileList: List<String>?,
        isJson: Boolean,
    ): Boolean {
        return try {
            val reqDataMap = PostData.getFeedbackData(context, contact, content, isJson)
            val url = getBaseUrl() + "/v2/feedbacks"
            val senderBuilder = OkHttpUtils.post().url(url)
            senderBuilder.tag(null)
            senderBuilder.headers(requestHeaders())
            val params = BaseHttpApi.mergeParams(this, reqDataMap)
            senderBuilder.params(params)
            // The file is attached under "files" only when the list has entries, so the text path
            // sends params alone.
            if ("files".isNotEmpty() && !fileList.isNullOrEmpty()) {
                senderBuilder.files("files", fileList)
            }
            val response = senderBuilder.build().execute()
            // Any exception from building, sending or parsing is printed, and the method returns
            // false.
            HttpApi.parseResponse(response, Boolean::class.javaObjectType) { resp, body ->
                transformResponseBody(resp, body)
            } as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
