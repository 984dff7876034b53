/*
 * Sends a password login by calling updateUser on the cloud API from the short thread pool, and
 * exposes the outcome through loginResult and loginState.
 */
package com.pelnemex.account.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.manager.ApiManager
import com.zhy.http.okhttp.model.State

class LoginViewModel : ViewModel() {

    val loginResult = MutableLiveData<Boolean>()
    val loginState = MutableLiveData<State>()

    /**
     * 账户密码登录
     *
     * @param token 安全令牌
     * @param userId 用户 ID
     * @param password 传入密码，可为空
     */
    fun login(token: String, userId: String, password: String?) {
       // No loading guard exists, so each call starts a new request, and a null password is passed
       // through unchanged.
       ThreadManager.getShortPool().execute { doLogin(token, userId, password) }
    }

    private fun doLogin(token: String, userId: String, password: String?) {
        ApiManager.cloudApi.setToken(token).updateUser(
            loginResult,
            loginState,
            userId, password
        )
    }
}
