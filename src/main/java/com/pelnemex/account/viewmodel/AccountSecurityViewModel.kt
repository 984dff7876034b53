/*
 * Requests a user's OAuth binding list, binds a third-party provider, and makes the bindCode
 * request, each on the short thread pool with its own state LiveData. Each do-method skips the
 * request while its state holds Loading, then posts Loading and passes result and state LiveData
 * to an account API call. Observers registered in init report errors from the provider and
 * bindCode requests under fixed action codes. The bindAccount path also has a pending flag that
 * closes the gap before its posted Loading arrives.
 */
package com.pelnemex.account.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dratalor.commondata.bean.OauthInfo
import com.pelnemex.account.helper.AccountLogHelper
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.manager.ApiManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel2
import com.dratalor.commondata.bean.BindingInfo
import com.zhy.http.okhttp.model.State
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 负责账号绑定相关的请求，并对失败进行埋点上报。
 */
class AccountSecurityViewModel(app: Application) : BaseViewModel2(app) {

    private val application: Application = app

    /** 绑定信息。 */
    val bindingInfo: MutableLiveData<BindingInfo> = MutableLiveData()

    /** 第三方绑定返回的数据。 */
    val providerResult: MutableLiveData<OauthInfo> = MutableLiveData()

    /** bindCode 请求返回的数据。 */
    val bindCodeResult: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * This is private and serves only as the gate for doBind. Its observer clears bindPending.
     */
    private val bindState = MutableLiveData<State>()

    /** True from the moment doBind posts Loading until bindState delivers the next value. */
    private val bindPending = AtomicBoolean(false)

    /** 第三方绑定请求的状态。 */
    val providerState: MutableLiveData<State> = MutableLiveData()

    /** bindCode 请求的状态。 */
    val bindCodeState: MutableLiveData<State> = MutableLiveData()

    /**
     * These observers run on the main thread. onBindingInfo does nothing, and the bindState
     * observer only resets the pending flag.
     */
    init {
        bindingInfo.observeForever { this.onBindingInfo(it) }
        providerState.observeForever { this.logSecurityError(it) }
        bindCodeState.observeForever { this.logBindError(it) }
        bindState.observeForever { bindPending.set(false) }
    }

    /** 绑定信息回调，不做处理。 */
    private fun onBindingInfo(info: BindingInfo?) {
    }

    /** 上报第三方绑定失败的埋点。 */
    private fun logSecurityError(status: State?) {
        if (status is State.Error) {
            AccountLogHelper.reportLoginFailure(
                "p5",
                status.status.toString(),
                status.errorMessage.orEmpty(),
                "securityPage"
            )
        }
    }

    /** 上报 bindCode 失败的埋点，状态码 11051 时标记为 p1。 */
    private fun logBindError(status: State?) {
        if (status is State.Error) {
            // Only status 11051 gets "p1". Every other error status is reported with an empty
            // error type.
            val errorType = if (status.status == 11051) "p1" else ""
            AccountLogHelper.reportFailure(
                errorType,
                status.status.toString(),
                status.errorMessage.orEmpty()
            )
        }
    }

    fun bindAccount(userId: String, token: String) {
        ThreadManager.getShortPool().execute { this.doBind(token, userId) }
    }

    /**
     * The pending flag is claimed before the Loading check, so two pooled calls cannot both pass.
     * If the state already shows Loading, the flag is released here because no new value will
     * arrive to clear it.
     */
    private fun doBind(token: String, userId: String) {
        if (!bindPending.compareAndSet(false, true)) {
            return
        }
        val status = bindState.value
        if (status is State.Loading) {
            bindPending.set(false)
            return
        }
        bindState.postValue(State.loading())
        ApiManager.accountApi
            .setToken(token)
            .fetchOauthBindings(userId, bindingInfo, bindState)
    }

    fun bindProvider(
        userId: String,
        token: String,
        provider: String,
        params: Map<String, String>
    ) {
        ThreadManager.getShortPool().execute { this.doBindProvider(token, userId, provider, params) }
    }

    private fun doBindProvider(
        token: String,
        userId: String,
        provider: String,
        params: Map<String, String>
    ) {
        // This request is gated only by the current value of providerState, with no pending flag.
        val status = providerState.value
        if (status is State.Loading) {
            return
        }
        providerState.postValue(State.loading())
        ApiManager.accountApi
            .setToken(token)
            .bindOauth(userId, provider, params, providerResult, providerState)
    }

    /**
     * The bindCode method sends an unbindOauth request with extra, and stores the result in
     * bindCodeResult and bindCodeState.
     */
    fun bindCode(userId: String, token: String, extra: Int) {
        ThreadManager.getShortPool().execute { this.doBindCode(token, userId, extra) }
    }

    private fun doBindCode(token: String, userId: String, extra: Int) {
        val status = bindCodeState.value
        if (status is State.Loading) {
            return
        }
        bindCodeState.postValue(State.loading())
        ApiManager.accountApi
            .setToken(token)
            .unbindOauth(userId, extra, bindCodeResult, bindCodeState)
    }
}
