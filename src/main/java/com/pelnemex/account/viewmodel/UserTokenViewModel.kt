/*
 * Holds a user id and token in memory for as long as the ViewModel lives. Both are nullable and
 * start as null.
 */
package com.pelnemex.account.viewmodel

import android.app.Application
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel2

class UserTokenViewModel(app: Application) : BaseViewModel2(app) {
    /**
     * Plain fields with no synchronization, so they are meant for use from one thread.
     */
    private var userId: String? = null
    private var token: String? = null

    fun getUserId(): String? {
        return userId
    }

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun getToken(): String? {
        return token
    }

    fun setToken(token: String?) {
        this.token = token
    }
}
