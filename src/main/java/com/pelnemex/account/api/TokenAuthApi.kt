/*
 * Holds the token from setToken and, on each extraHeaders call, passes it with the inherited
 * headers to CommonParams.addAuthHeader.
 */
package com.pelnemex.account.api

import com.pelnemex.account.api.params.CommonParams

/**
 * 在请求头中附带用户 token。
 */
class TokenAuthApi : AccountBaseApi() {
    private var token: String? = null

    fun setToken(token: String): TokenAuthApi {
        this.token = token
        return this
    }

    override fun extraHeaders(): MutableMap<String, String> {
        return CommonParams.addAuthHeader(super.extraHeaders(), token)
    }
}
