package com.pelnemex.account.manager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.pelnemex.account.event.AccountEvent

/**
 * The login-state channel under the name the PC-mirror canvas uses: LoginStateEventBus.
 */
object LoginEventManager {
    fun observe(owner: LifecycleOwner, observer: Observer<AccountEvent>) {
        LoginStateEventBus.observe(owner, observer)
    }
}
