package com.pelnemex.account.manager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.pelnemex.account.event.AccountEvent

/**
 * The login-state channel under the name the mirror account manager and the receive screen use:
 * LoginStateEventBus. addObserver listens for the life of the process, observe for the owner's.
 */
object AccountEventManager {
    fun observe(owner: LifecycleOwner, observer: Observer<AccountEvent>) {
        LoginStateEventBus.observe(owner, observer)
    }

    fun addObserver(observer: Observer<AccountEvent>) {
        LoginStateEventBus.observeForever(observer)
    }

    fun removeObserver(observer: Observer<AccountEvent>) {
        LoginStateEventBus.removeObserver(observer)
    }
}
