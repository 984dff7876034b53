/*
 * Sends a CountryCode to every java.util.Observable observer of this singleton.
 */
package com.pelnemex.account.manager

import com.pelnemex.account.helper.CountryCodeHelper.CountryCode
import java.util.Observable

object LoginStateNotifier : Observable() {
    fun notifyLoginState(model: CountryCode) {
        // Observable only notifies observers while its changed flag is set, so this call must come
        // before notifyObservers.
        this.setChanged()
        this.notifyObservers(model)
    }
}
