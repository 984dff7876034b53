package com.pelnemex.account.api

import android.util.Log
import com.pelnemex.account.api.params.CommonParams

/**
 * 功能:用户信息接口
 */
class UserInfoApi : AccountBaseApi() {

    private var token: String? = null

    override fun d(): MutableMap<String, String> {
        // This only warns. The request still goes out, just without an Authorization header.
        if (token.isNullOrEmpty()) {
            Log.w("UserInfoApi", "token未设置，请检查参数或者自己设置拦截器")
        }
        return CommonParams.addAuthHeader(super.d(), token)
    }

    fun setToken(token: String): UserInfoApi {
        this.token = token
        return this
    }
}
