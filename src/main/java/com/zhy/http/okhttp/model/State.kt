package com.zhy.http.okhttp.model

/**
 * The outcome of a request as the screens observe it: loading, success, or an error with the HTTP
 * code (or the layer's error category), the server's status and its message.
 */
sealed class State {
    object Loading : State()
    object Success : State()
    data class Error(val httpResponseCode: Int, val status: Int, val errorMessage: String?) : State()

    companion object {
        @JvmStatic
        fun loading(): State = Loading

        @JvmStatic
        fun success(): State = Success

        @JvmStatic
        fun error(httpResponseCode: Int, status: Int, errorMessage: String?): State =
            Error(httpResponseCode, status, errorMessage)
    }
}
