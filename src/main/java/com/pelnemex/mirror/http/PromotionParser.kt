/*
 * Adapts a BaseHttpApi into a two-argument function that hands a response and its body to
 * transformResponseBody.
 */
package com.pelnemex.mirror.http

import com.zhy.http.okhttp.api.BaseHttpApi
import okhttp3.Response

class PromotionParser(api: BaseHttpApi?) :
    Function2<Response?, String?, String?> {
    private val api: BaseHttpApi?

    init {
        this.api = api
    }

    override fun invoke(response: Response?, body: String?): String? {
        // The !! throws NullPointerException here if the parser was built with a null api.
        return api!!.transformResponseBody(response, body)
    }
}
