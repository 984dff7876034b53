package com.pelnemex.account.manager

import androidx.lifecycle.Observer
import com.pelnemex.account.event.AccountEvent

/**
 * The login-state channel under the name the cloud-cast screen listens on: LoginStateEventBus.
 */
class AccountManager private constructor() {
    fun addListener(observer: Observer<AccountEvent>) {
        LoginStateEventBus.observeForever(observer)
    }

    fun removeListener(observer: Observer<AccountEvent>) {
        LoginStateEventBus.removeObserver(observer)
    }

    companion object {
        @JvmField
        val instance = AccountManager()
    }
}
