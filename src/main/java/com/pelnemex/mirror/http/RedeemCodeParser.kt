package com.pelnemex.mirror.http

import okhttp3.Response

class RedeemCodeParser(api: com.zhy.http.okhttp.api.a?) : Function2<Response?, String?, String?> {
    private val api: com.zhy.http.okhttp.api.a?

    init {
        this.api = api
    }

    /**
     * Throws NullPointerException if constructed with a null api.
     */
    override fun invoke(response: Response?, body: String?): String? {
        return api!!.transformResponseBody(response, body)
    }
}
