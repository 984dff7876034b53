/*
 * Wraps the LiveEventBus channel "LoginStateEvent", which carries AccountEvent values. Every
 * method here works on that one shared channel, so all posters and observers see the same events.
 */
package com.pelnemex.account.manager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.pelnemex.account.event.AccountEvent
import com.pelnemex.common.event.LiveEventBus

object LoginStateEventBus {
    private val loginStateEvent =
        LiveEventBus.get().with("LoginStateEvent", AccountEvent::class.java)

    /**
     * This registration is not tied to any lifecycle owner. Callers should remove it with
     * removeObserver when they are done.
     */
    fun observeForever(observer: Observer<AccountEvent>) {
        loginStateEvent.myObserveForever(observer)
    }

    fun postEvent(event: AccountEvent) {
        loginStateEvent.postValue(event)
    }

    fun observe(owner: LifecycleOwner, observer: Observer<AccountEvent>) {
        loginStateEvent.myObserve(owner, observer)
    }

    fun removeObserver(observer: Observer<AccountEvent>) {
        loginStateEvent.myRemoveObserver(observer)
    }
}
