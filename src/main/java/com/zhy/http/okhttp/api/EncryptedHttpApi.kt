package com.zhy.http.okhttp.api

import com.zhy.http.okhttp.safe.BodyCipher
import okhttp3.Response

/**
 * 描述: 加密的请求, 统一在这里配置
 *
 */
abstract class EncryptedHttpApi() : BaseHttpApi() {


    /**
     * One instance serves every request, so this is kept per thread: it holds the value from the
     * most recent encrypted request body built on the calling thread.
     */
    private val encryptKey = object : ThreadLocal<String>() {
        override fun initialValue() = ""
    }

    override fun extraHeaders(): MutableMap<String, String> {
        val headers = super.extraHeaders()
        //设置请求类型
        headers["Content-Type"] = "application/json; charset=UTF-8"
        // X-Encrypt is sent only after a request body has been encrypted on this thread.
        if (encryptKey.get().isNotEmpty()){
            headers["X-Encrypt"] = encryptKey.get()
        }
        return headers
    }

    /**
     * 请求加密
     */
    override fun transformRequestBody(url: String, method: String, body: String?): String? {

        if (body.isNullOrEmpty()) {
            //如果body为空, 则什么也不进行
            return body
        }

        val safeResult = BodyCipher.encrypt(body)
        if (safeResult.isNotEmpty()) {
            encryptKey.set(BodyCipher.sign(url, method, safeResult))
        }
        // When the encrypted result is empty, the plain body is sent and encryptKey keeps its
        // earlier value.
        return if (safeResult.isEmpty()) body else safeResult
    }

    /**
     * 返回解密
     */
    override fun transformResponseBody(response: Response?, body: String?): String? {
        if (body.isNullOrEmpty()) {
            //如果body为空, 直接返回
            return body
        }
        val contentMode = response?.header("X-Content-Mode")
        // Decryption is attempted only when X-Content-Mode is exactly "encrypted". An empty result
        // falls back to the raw body.
        if (!contentMode.isNullOrEmpty() && contentMode == "encrypted") {

            val decryptedMode = BodyCipher.decrypt(body)
            return if (decryptedMode.isEmpty()) body else decryptedMode
        }

        return body
    }
}
