package com.pelnemex.mirror.http

import okhttp3.Response

class PromotionParser(api: com.zhy.http.okhttp.api.a?) :
    Function2<Response?, String?, String?> {
    private val api: com.zhy.http.okhttp.api.a?

    init {
        this.api = api
    }

    override fun invoke(response: Response?, body: String?): String? {
        // Throws NullPointerException if constructed with a null api.
        return api!!.transformResponseBody(response, body)
    }
}
