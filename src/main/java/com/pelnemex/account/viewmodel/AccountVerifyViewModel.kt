/*
 * Checks an email or phone number against a captcha for a given scene through the user API, on the
 * short thread pool. Both checks share verifyState, so while either one shows Loading, a new email
 * or phone request returns without a request. The account being checked is kept so that the error
 * observer can include it in its debug log line.
 */
package com.pelnemex.account.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.CredentialApi
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.manager.ApiManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel2
import com.zhy.http.okhttp.model.State

class AccountVerifyViewModel(app: Application) : BaseViewModel2(app) {

    private val application: Application = app

    /**
     * The validate calls write into these. The observers set up in init run on the main thread.
     */
    val verifyResult: MutableLiveData<Boolean> = MutableLiveData()
    val verifyState: MutableLiveData<State> = MutableLiveData()

    /**
     * This holds the last email or phone number sent for checking, and is read only for the error
     * log. It is null until the first request.
     */
    private var account: String? = null

    init {
        verifyResult.observeForever { this.onVerifyResult(it) }
        verifyState.observeForever { this.logVerifyError(it) }
    }

    /** 校验结果回调，不做处理。 */
    private fun onVerifyResult(result: Boolean?) {
    }

    /** 校验失败时记录日志。 */
    private fun logVerifyError(status: State?) {
        if (status is State.Error) {
            // This logs the account and the full State value at debug level and does nothing else.
            Logger.d("AccountVerifyViewModel", "verify error account=$account, error=$status")
        }
    }

    private fun requestEmailVerify(
        email: String,
        token: String,
        userId: String,
        captcha: String,
        scene: CredentialApi.Scene
    ) {
        // Because the two request methods share verifyState, an email check that is still loading
        // also blocks a phone check.
        val status = verifyState.value
        if (status is State.Loading) {
            return
        }
        verifyState.postValue(State.loading())
        // The account is set after Loading is posted but before the API call, so an error from
        // this request logs this account.
        account = email
        ApiManager.userApi
            .setToken(token)
            .validateEmail(userId, email, captcha, scene, verifyResult, verifyState)
    }

    private fun requestPhoneVerify(
        telephone: String,
        token: String,
        userId: String,
        captcha: String,
        scene: CredentialApi.Scene
    ) {
        val status = verifyState.value
        if (status is State.Loading) {
            return
        }
        verifyState.postValue(State.loading())
        account = telephone
        ApiManager.userApi
            .setToken(token)
            .validatePhone(userId, telephone, captcha, scene, verifyResult, verifyState)
    }

    /**
     * The caller's thread only schedules the work. The guard and the request both run on the pool
     * thread.
     */
    fun verifyEmail(
        userId: String,
        token: String,
        email: String,
        captcha: String,
        scene: CredentialApi.Scene
    ) {
        ThreadManager.getShortPool().execute { this.requestEmailVerify(email, token, userId, captcha, scene) }
    }

    fun verifyPhone(
        userId: String,
        token: String,
        telephone: String,
        captcha: String,
        scene: CredentialApi.Scene
    ) {
        ThreadManager.getShortPool().execute { this.requestPhoneVerify(telephone, token, userId, captcha, scene) }
    }
}
