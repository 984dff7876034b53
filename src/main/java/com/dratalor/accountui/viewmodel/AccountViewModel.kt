/*
 * Extends BaseViewModel2 with the given Application and keeps its own reference to it.
 */
package com.dratalor.accountui.viewmodel

import android.app.Application
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel2

internal class AccountViewModel internal constructor(app: Application) : BaseViewModel2(app) {
    private val application: Application = app
}
