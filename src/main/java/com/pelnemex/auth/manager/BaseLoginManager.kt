/*
 * Runs a third-party login on one shared auth object. startLogin stores an optional interceptor
 * and starts the platform SDK flow. When a subclass gets a credential it calls startAuthLogin,
 * which copies the credential into authLogin and then either hands type and params to the
 * interceptor or starts the server login. Failures go to reportSdkError, and cancels go only to
 * postLoginFailed.
 */
package com.pelnemex.auth.manager

import android.app.Activity
import android.util.Log
import com.pelnemex.auth.thirdlogin.BaseAuthLogin

abstract class BaseLoginManager(val authLogin: BaseAuthLogin) {
    /**
     * This is replaced on every startLogin call, null included, so an earlier interceptor is not
     * carried into a later login.
     */
    private var loginInterceptor: ((loginType: Any, params: Any) -> Unit)? = null

    var logining = false
    fun doOnAccountIsNullCallback() {
        doOnFailureCallback("AccountIsNull", "get sdk account is null")
    }

    fun doOnCancelCallback() {
        authLogin.postLoginFailed()
    }

    fun doOnFailureCallback(response: String?, message: String?) {
        Log.d("WXBaseLoginManager", "doOnFailureCallback response:$response")
        authLogin.reportSdkError(response, message)
    }

    abstract fun setAndCheckAuthLoginParam(authLogin: BaseAuthLogin): Boolean
    abstract fun doPlatformLogin(activity: Activity)


    /**
     * 开始第三方登录获取sdk的信息
     *
     * @param activity
     * @param loginInterceptor 在sdk获取信息后，对sdk信息的处理，可以拦截登录
     */
    open fun startLogin(activity: Activity, loginInterceptor: ((loginType: Any, params: Any) -> Unit)? = null) {
        // A finishing activity returns before any state changes, and no callback fires.
        if (activity.isFinishing)
            return
        this.loginInterceptor = loginInterceptor
        logining = true
        doPlatformLogin(activity)
    }

    /**
     * 获取到sdk信息后，对服务器登录
     */
    fun startAuthLogin() {
        Log.d("WXBaseLoginManager", "startAuthLogin")
        if (setAndCheckAuthLoginParam(authLogin)) {
            if (loginInterceptor != null) {
                // When an interceptor is set, authLogin.startLogin is not called here.
                loginInterceptor?.invoke(authLogin.getLoginType(), authLogin.buildParams())
            } else {
                authLogin.startLogin()
            }
        } else {
            doOnAccountIsNullCallback()
        }
    }
}
