/*
 * Defines the base for HTTP API classes. Subclasses supply the base URL and may override the
 * header hooks and the request/response body transform hooks. parseResponse reads the raw body,
 * runs the optional transform (for example decryption), then uses Gson to deserialize it into
 * ApiResponse wrapping the requested type, which is built at runtime as a ParameterizedType. It
 * turns every failure into a NetworkException with a category code. LiveDataCallback connects
 * parseResponse to a request callback: it posts the parsed value to one LiveData and a success or
 * error State to another.
 */
package com.zhy.http.okhttp.api

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.zhy.http.okhttp.callback.Callback
import com.zhy.http.okhttp.model.ApiResponse
import com.zhy.http.okhttp.model.State
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

/**
 * 描述: 接口配置
 *
 */
abstract class HttpApi {

    /**
     * Gives Gson ApiResponse<type> at runtime, when the generic argument cannot be written
     * statically. For example, rawClass ApiResponse with typeArgs [User] makes Gson read the data
     * field as User. The owner type is null because the raw class is treated as top level.
     */
    class ParameterizedTypeImpl(
        private val rawClass: Class<*>,
        private val typeArgs: Array<Type>
    ) :
        ParameterizedType {
        override fun getActualTypeArguments(): Array<Type> {
            return typeArgs
        }

        override fun getRawType(): Type {
            return rawClass
        }

        override fun getOwnerType(): Type? {
            return null
        }
    }

    /**
     * 基础Url
     */
    abstract fun getBaseUrl(): String

    /**
     * 默认头部
     */
    open fun defaultHeaders(): MutableMap<String, String> {
        return mutableMapOf()
    }

    /**
     * 默认头部和用户传入的合并
     */
    protected fun mergeHeaders(headers: MutableMap<String, String>?): MutableMap<String, String> {
        val result = mutableMapOf<String, String>()
        // Defaults go in first, so a caller header with the same name overrides them. For example,
        // a default "Accept: a" plus a passed "Accept: b" gives "b".
        result.putAll(defaultHeaders())
        headers?.let {
            result.putAll(it)
        }
        return result
    }

    /**
     * 附加头部, 例如[EncryptedHttpApi]就使用此方法进行了加密key的传输
     */
    open fun extraHeaders(): MutableMap<String, String> {
        return mutableMapOf()
    }

    /**
     * 转换请求body数据, 例如[EncryptedHttpApi]就使用此方法进行了加密
     */
    open fun transformRequestBody(url: String, method: String, body: String?): String? {
        return body
    }

    /**
     * 转换返回body数据, 例如[EncryptedHttpApi]就使用此方法进行了解密
     */
    open fun transformResponseBody(response: Response?, body: String?): String? {
        return body
    }

    companion object {

        private fun newParameterizedType(rawClass: Class<*>, vararg typeArgs: Type): ParameterizedType {
            return ParameterizedTypeImpl(rawClass, arrayOf(*typeArgs))
        }

        /**
         * @param handle 直接处理body，方便加解密接口，String为null或者空时抛解析异常
         */
        fun parseResponse(
            response: Response?,
            type: Type,
            handle: ((Response?, String?) -> String?)?
        ): Any? {
            var body: String?
            try {
                // The whole body is read into memory once. An OutOfMemoryError during this read or
                // the transform is rethrown as a responseError.
                body = response?.body?.string()
                val handled = handle?.invoke(response, body)
                // A transform that returns null keeps the raw body instead of discarding it.
                if (handled != null) {
                    body = handled
                }
            } catch (e: OutOfMemoryError) {
                throw NetworkException(
                    NetworkException.responseError,
                    0,
                    "response error:${e.message}",
                    response
                )
            }
            // This check runs after the transform, so an empty decrypted result is also rejected
            // here, with status 0.
            if (body.isNullOrEmpty()) {
                throw NetworkException(
                    NetworkException.responseError,
                    0,
                    "parse response body is null or empty",
                    response
                )
            }
            // Boolean results skip the ApiResponse wrapper and look only at an integer "status"
            // field. {"status":200} returns true. {"status":401,"message":"x"} throws
            // businessError with status 401. A missing status makes getInt throw a JSONException
            // instead of a NetworkException.
            if (type.toString() == "class java.lang.Boolean") {
                val jsonObject = JSONObject(body)
                val status = jsonObject.getInt("status")
                val message = jsonObject.optString("message")
                if (200 == status) {
                    return true
                } else {
                    throw NetworkException(
                        NetworkException.businessError,
                        status,
                        message,
                        response
                    )
                }
            }
            //使用type包一层
            val entity: Any = Gson().fromJson<Any>(
                body, newParameterizedType(
                    ApiResponse::class.java, type
                )
            )

            val apiResponse = entity as ApiResponse<*>
            val code = apiResponse.status
            val message = apiResponse.message

            // The interceptor check runs before any status or Void handling, so it applies
            // whatever code the body carries.
            if (ResponseInterceptors.shouldIntercept(code, message)) {
                throw NetworkException(
                    NetworkException.interceptError,
                    0,
                    "response is intercept"
                )
            }
            // Void.TYPE is the primitive void type. For it, the status code is never checked and
            // null is returned even when the status is not 200.
            if (type == Void.TYPE) {
                return null
            }
            // A status of 200 with null data is treated as a parse failure that carries code 200,
            // not as a success.
            if (200 == code) {
                return apiResponse.data
                    ?: throw NetworkException(
                        NetworkException.responseError,
                        code,
                        message,
                        response
                    )
            }

            //走到这里说明status不等于200，业务错误
            throw NetworkException(NetworkException.businessError, code, message, response)
        }

    }

    class LiveDataCallback<T>(
        private val liveData: MutableLiveData<T>,
        private val state: MutableLiveData<State>,
        private val type: Type,
        private val handle: (Response?, String?) -> String?
    ) : Callback<Any>() {

        /**
         * Returning true means no response is rejected by its HTTP status before
         * parseNetworkResponse runs.
         */
        override fun validateReponse(response: Response?, id: Int): Boolean {
            return true
        }

        override fun parseNetworkResponse(response: Response?, id: Int): Any? {
            return parseResponse(response, this.type, this.handle)
        }

        override fun onError(call: Call?, e: Exception?, id: Int) {
            when (e) {
                is NetworkException -> {
                    when (e.errorCode) {
                        // Parse failures report their own category code. Other NetworkExceptions
                        // report the HTTP status of the response when one exists. For example, a
                        // businessError from an HTTP 200 reply posts code 200, while
                        // interceptError has no response and posts -65282.
                        NetworkException.responseError -> {
                            //可能是json解析问题
                            state.postValue(
                                State.error(
                                    e.errorCode,
                                    e.status,
                                    e.errorMsg
                                )
                            )
                        }

                        else -> {
                            state.postValue(
                                State.error(
                                    e.response?.code ?: e.errorCode,
                                    e.status,
                                    e.errorMsg
                                )
                            )
                        }
                    }
                }

                // With a null exception, the error is reported as httpError with status 0.
                null -> {
                    state.postValue(
                        State.error(
                            NetworkException.httpError,
                            0,
                            "net except is null"
                        )
                    )
                }
                //其他异常暂定为code-2
                else -> {
                    // Any other exception, such as a JSONException from the Boolean path or a Gson
                    // syntax error, is reported as execError.
                    state.postValue(
                        State.error(
                            NetworkException.execError,
                            0,
                            "may be parse error! message:${e.message}"
                        )
                    )
                }
            }
        }

        override fun onResponse(response: Any?, id: Int) {
            // The cast is unchecked because T is erased. postValue allows this to run off the main
            // thread, and the data is posted before the success state.
            liveData.postValue(response as T?)
            state.postValue(State.success())
        }
    }
}
