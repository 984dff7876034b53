/*
 * Shared login flow for third-party providers. Each subclass supplies a provider name, a client ID
 * and its own request fields, and startLogin passes them to the backend provider-login call on a
 * worker pool. Results come back through two LiveData objects that each instance owns. Observers
 * registered at construction handle a delivered user info and record the provider as the last
 * login method. They also turn Error and Loading states into error handling, failure logging and a
 * start event. Call the subclass setters before the queued task runs, because the parameters are
 * built inside that task.
 */
package com.pelnemex.auth.thirdlogin

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.event.AccountEvent
import com.pelnemex.account.helper.AccountLogHelper
import com.pelnemex.account.manager.LastLoginMethodStore
import com.pelnemex.account.manager.LoginStateEventBus
import com.pelnemex.account.utils.LoginErrorHandler
import com.pelnemex.account.utils.LoginResultHandler
import com.pelnemex.account.utils.OneKeyWrapper
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.manager.ApiManager
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

/**
 * 第三方授权登录抽象基类（微信/QQ/钉钉/Facebook/Google/一键登录）
 */
abstract class BaseAuthLogin {
    abstract fun getProviderName(): String

    /**
     * 后端使用的登录类型，由 getProviderName() 映射得到
     */
    fun getLoginType(): String {
        // Only two names are translated: "dingding" becomes "dingtalk" and "quicklogin" becomes
        // "flash". Every other name, listed or not, passes through unchanged.
        return when (getProviderName()) {
            "google" -> "google"
            "twitter" -> "twitter"
            "wechat" -> "wechat"
            "qq" -> "qq"
            "dingding" -> "dingtalk"
            "facebook" -> "facebook"
            "quicklogin" -> "flash"
            else -> getProviderName()
        }
    }

    /**
     * 返回客户端 ID，非空时作为 client_id 参数提交。
     */
    abstract fun clientId(): String?
    /**
     * 子类提供的登录请求参数。
     */
    abstract fun getExtraParams(): Map<String, String>
    fun buildParams(): Map<String, String> {
        val params = mutableMapOf<String, String>()
        params.putAll(getExtraParams())
        val clientId = clientId()
        // client_id is put after the subclass fields, so it overwrites any client_id returned by
        // getExtraParams. A null client ID leaves the key out, or leaves that subclass value in
        // place.
        if (clientId != null) params["client_id"] = clientId
        return params
    }

    private val userInfoLiveData = MutableLiveData<BaseUserInfo>()
    private val stateLiveData = MutableLiveData<State>()
    init {
        // observeForever must be called on the main thread, so an instance has to be created
        // there, and these observers stay attached for the instance's lifetime. getProviderName is
        // only called inside the lambdas, after subclass construction has finished.
        userInfoLiveData.observeForever { userInfo: BaseUserInfo? ->
            LoginResultHandler.handleUserInfo(AccountSdk.getAppContext(), LOG_TAG,getProviderName() ,userInfo!!)
            LastLoginMethodStore.setLastLoginMethod(getProviderName())
        }
        stateLiveData.observeForever { state: State? ->
            Log.d(LOG_TAG, "state observeForever:$state")
            when (state) {
                is State.Error -> {
                    Log.d(LOG_TAG, "start observer error:" + state.errorMessage + " code:" + state.httpResponseCode + " status:" + state.status)

                    // 复用统一错误处理
                    LoginErrorHandler.handleStateError(
                        AccountSdk.getAppContext(),
                        state,
                        LoginErrorHandler.AccountAction.LOGIN
                    )
                    AccountLogHelper.logLoginFail(
                        LOG_TAG,
                        getProviderName(),
                        "api_error",
                        state.status.toString(),
                        state.errorMessage.orEmpty(),
                        state.httpResponseCode.toString()
                    )

                    // 一键登录的额外处理
                    if (getProviderName() == "quicklogin") {
                        // For one-key login, an API error also closes the one-key screen, on top
                        // of the shared handling.
                        OneKeyWrapper.finishActivity()
                    }
                }
                is State.Loading -> {
                    // Loading posts the start event; any other State reaching this observer is
                    // ignored.
                    LoginStateEventBus.postEvent(AccountEvent.LoginStartEvent(getProviderName()))
                }
                else -> {}
            }

        }
    }

    private val threadPool: ThreadManager.ThreadPoolProxy =
        ThreadManager.getSinglePool("thirdPartLogin")

    // 在单线程池中调用登录授权接口
    fun startLogin() {
        Log.d(LOG_TAG, "loginAuth")
        // Only the request is queued here. getLoginType and buildParams run later on the pool
        // thread, so the field values present when the task starts are the ones sent.
        threadPool.execute(Runnable { runLogin() })
    }

    /**
     * 发送授权失败事件
     */
    fun postLoginFailed() {
        LoginStateEventBus.postEvent(
            AccountEvent.AuthResultEvent(
                false,
                getProviderName()
            )
        )
    }

    /**
     * 第三方 SDK 返回错误时上报，sdkErrorCode 和 sdkErrorMsg 由调用方传入
     */
    fun reportSdkError(sdkErrorCode: String?, sdkErrorMsg: String?) {
        // A null code or message becomes the text "null" through toString; the last argument is
        // always the same fixed value.
        AccountLogHelper.logLoginFail(
            LOG_TAG,
            getProviderName(),
            "sdk_error",
            sdkErrorCode.toString(),
            sdkErrorMsg.toString(),
            "10003"
        )
    }

    private fun runLogin() {
        Log.d(LOG_TAG, "loginAuth run")
        ApiManager.orderApi.loginWithProvider(
            getLoginType(),
            buildParams(),
            userInfoLiveData,
            stateLiveData
        )
    }

    companion object {
        private val LOG_TAG:String= "WXBaseAuthLogin"
    }
}
