package com.pelnemex.onekeyjni.onekeysdk

/**
 * Outcome of a one-key SDK step: onSuccess with the SDK's result text (the token on login), or
 * onFailure with the wrapper's code (1001 start-up, 1002 number fetch, 1003 login, 1011 cancelled).
 */
interface OneKeyLoginCallback {
    fun onFailure(code: Int, msg: String?)

    fun onSuccess(result: String)
}
