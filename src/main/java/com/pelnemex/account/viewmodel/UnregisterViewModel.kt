package com.pelnemex.account.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.UserInfoApi
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel2
import com.zhy.http.okhttp.model.State

/**
 * 注销账号 ViewModel: state carries the request state (errors with the server status),
 * unregisterSucceed turns true once the server has deleted the account.
 */
class UnregisterViewModel(application: Application) : BaseViewModel2(application) {

    val state = MutableLiveData<State>()
    val unregisterSucceed = MutableLiveData<Boolean>()

    fun unregister(token: String, userId: String, password: String) {
        UserInfoApi().setToken(token).unregister(userId, password, unregisterSucceed, state)
    }
}
