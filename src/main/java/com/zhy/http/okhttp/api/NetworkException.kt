/*
 * Exception raised for network, parse, business and intercept failures. errorCode holds one of the
 * companion categories, and status holds the server's business status or 0. errorMsg doubles as
 * the exception message, and the originating Response is attached when one exists.
 */
package com.zhy.http.okhttp.api

import okhttp3.Response

/**
 * 描述: 自定义的网络异常, 包含了code和msg以及原始的response
 *
 */
class NetworkException(
    val errorCode: Int,
    //用于解析错误
    val status: Int,
    val errorMsg: String?,
    val response: Response? = null
) : Exception(errorMsg) {

    companion object {
        /**
         * http errorcode
         */
        const val httpError = -1

        /**
         * 执行代码异常, 捕捉的默认异常也都算这个异常
         */
        const val execError = -2

        /**
         * 业务错误
         */
        const val businessError = -65281

        /**
         * 用户抛出异常
         */
        const val interceptError = -65282

        /**
         * 解析错误
         */
        const val responseError = -65280
    }

    override fun toString(): String {
        return "WXNetworkException(errorCode=$errorCode, status=$status, errorMsg='$errorMsg', response=$response)"
    }
}
