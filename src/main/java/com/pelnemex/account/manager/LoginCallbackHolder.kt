/*
 * Holds a single app-wide login callback. Setting a new one replaces the old one, and the getter
 * returns null until a callback is set.
 */
package com.pelnemex.account.manager

object LoginCallbackHolder {
    private var callback: ((Any?, Any?) -> Boolean)? = null

    fun getCallback(): ((Any?, Any?) -> Boolean)? {
        return callback
    }

    fun setCallback(block: (Any?, Any?) -> Boolean) {
        callback = block
    }
}
