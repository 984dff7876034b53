/*
 * Wraps a BaseHttpApi as a function that turns a response and its raw body into the body text the
 * callback reads.
 */
package com.pelnemex.mirror.http

import com.zhy.http.okhttp.api.BaseHttpApi
import okhttp3.Response

class RedeemCodeParser(api: BaseHttpApi?) : Function2<Response?, String?, String?> {
    private val api: BaseHttpApi?

    init {
        this.api = api
    }

    /**
     * This throws NullPointerException when the parser was built with a null api.
     */
    override fun invoke(response: Response?, body: String?): String? {
        return api!!.transformResponseBody(response, body)
    }
}
