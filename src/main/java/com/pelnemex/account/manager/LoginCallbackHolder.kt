package com.pelnemex.account.manager

/**
 * Holds at most one callback; setCallback replaces any earlier one.
 */
object LoginCallbackHolder {
    private var callback: ((Any?, Any?) -> Unit)? = null

    fun getCallback(): ((Any?, Any?) -> Unit)? {
        return callback
    }

    fun setCallback(block: (Any?, Any?) -> Unit) {
        callback = block
    }
}
