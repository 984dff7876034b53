/*
 * Decides what happens after the server returns a user. The work moves to a long-task pool thread,
 * where parseUserInfo checks the unbind status, logs first registrations and lets the app's
 * registered callback veto the login. It then either completes the login through onLoginSuccess or
 * posts the user to the primary-account-unbind channel for binding. Failures end in a login-fail
 * log and toast.
 */
package com.pelnemex.account.utils

import android.content.Context
import com.pelnemex.account.event.AccountEvent
import com.pelnemex.account.helper.AccountLogHelper
import com.pelnemex.account.manager.LoginCallbackHolder
import com.pelnemex.account.manager.LoginStateEventBus
import com.pelnemex.account.base.StringIds
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.isTrue
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.util.ToastUtil
import com.dratalor.commondata.LoginDataStore
import com.dratalor.commondata.bean.BaseUserInfo

object LoginResultHandler {

    @JvmStatic
    fun handleUserInfo(
        context: Context,
        TAG: String,
        loginMethod: String,
        user: BaseUserInfo,
    ) {
        // The argument order shifts here: loginMethod becomes parseUserInfo's platform, and TAG
        // becomes its mode.
        ThreadManager.getLongPool().execute {
            parseUserInfo(user, loginMethod, TAG, context)
        }
    }

    private fun parseUserInfo(
        userInfo: BaseUserInfo,
        platform: String,
        mode: String,
        context: Context,
    ) {
        try {
            // 主账号解绑状态
            if (userInfo.status == 3) {
                postPrimaryUnbind(AccountEvent.LoginSuccessEvent(userInfo, platform))
                return
            }

            // 判断是否为新注册用户
            if (userInfo.created_at == userInfo.last_login_time) {
                // When the creation time equals the last login time, the login is logged as a
                // registration, and the flow then continues as a normal login.
                AccountLogHelper.logRegisterSuccess(platform)
            }

            // 交由应用拦截处理登录结果
            if (!isTrue(LoginCallbackHolder.getCallback()?.invoke(userInfo, platform), true)) {
                // A veto from the app's callback is logged as an app error and ends the flow with
                // the login-fail toast.
                AccountLogHelper.logLoginFail(
                    mode, platform, "app_error", "10004",
                    "app intercept result and block invoke error", "-999"
                )
                ToastUtil.showSafe(context, StringIds.account_login_fail)
                return
            }
            // Mainland builds need a telephone and other builds need an email. For example, a
            // mainland user with an empty telephone goes to the unbind channel.
            val isBindComplete = when {
                AccountUtil.isMainland2() -> !userInfo.telephone.isNullOrEmpty()
                else -> !userInfo.email.isNullOrEmpty()
            }
            if (isBindComplete) {
                // 成功登录，有账户
                onLoginSuccess(AccountEvent.LoginSuccessEvent(userInfo, platform))
                AccountLogHelper.logLoginSuccess(mode, platform)
            } else {
                // 信息不全，需要绑定
                postPrimaryUnbind(AccountEvent.LoginSuccessEvent(userInfo, platform))
                AccountLogHelper.logLoginSuccess(mode, platform)
            }
        } catch (e: Exception) {
            // Catches exceptions from every step above, including the app callback, and reports
            // them as a parse error.
            Logger.e(e, "$mode parseResponse")
            AccountLogHelper.logLoginFail(
                mode, platform, "api_error", "10002",
                "parse user data error", "-998"
            )
            ToastUtil.showSafe(context, StringIds.account_login_fail)
        }
    }

    private fun postPrimaryUnbind(event: AccountEvent.LoginSuccessEvent) {
        LiveEventBus.get().with("account_primary_account_unbind", AccountEvent.LoginSuccessEvent::class.java)
            .postValue(event)
    }

    @JvmStatic
    fun onLoginSuccess(loginSuccessEvent: AccountEvent.LoginSuccessEvent) {
        // The user is written to LoginDataStore before the success event is posted, and then an
        // empty string is sent on account_same_close.
        LoginDataStore.setValue(loginSuccessEvent.user)
        LoginStateEventBus.postEvent(loginSuccessEvent)
        LiveEventBus.get().with("account_same_close").postValue("")
    }
}
