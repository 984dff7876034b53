/*
 * Turns login, registration and bind outcomes into analytics reports and in-app events. Each
 * report to AccountEventReporter is sent only when AccountSdk reports isAutoLogin. The failure
 * paths also log to Logger. logLoginFail posts a LoginFailEvent to LoginStateEventBus, and
 * logRegisterSuccess posts to a LiveEventBus channel. Neither post depends on the isAutoLogin
 * flag, so listeners are notified even when reporting is off.
 */
package com.pelnemex.account.helper

import android.util.Log
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.event.AccountEvent
import com.pelnemex.account.manager.AccountEventReporter
import com.pelnemex.account.manager.LoginStateEventBus
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.logger.Logger
import com.zhy.http.okhttp.model.State

object AccountLogHelper {

    @JvmStatic
    fun reportLoginFailure(reason: String, code: String, message: String, page: String) {
        // Sends nothing at all when isAutoLogin is false; the failure is forwarded as a bind
        // failure.
        if (AccountSdk.getInstance().isAutoLogin) {
            AccountEventReporter.reportBindFail(reason, code, message, page)
        }
    }
    @JvmStatic
    fun reportErrorCode(code: Int) {
        if (AccountSdk.getInstance().isAutoLogin) {
            // The integer code is passed straight to reportBindSuccess, again only under
            // isAutoLogin.
            AccountEventReporter.reportBindSuccess(code)
        }
    }

    @JvmStatic
    fun logLoginFail(
        TAG: String,
        loginMethod: String,
        reason: String,
        code: String,
        networkMessage: String,
        responseCode: String,
    ) {
        Logger.d(
            TAG,
            "loginFailLog loginMethod=$loginMethod, reason=$reason, code=$code, networkMessage=$networkMessage, responseCode=$responseCode"
        )
        if (AccountSdk.getInstance().isAutoLogin) {
            // Two codes replace the caller's reason: code "11040" with reason "server" is reported
            // as "password_error", "11080" as "verificationlimit_error", and any other code keeps
            // the given reason.
            if (code == "11040") {
                AccountEventReporter.reportLoginFail(
                    loginMethod,
                    "password_error",
                    code,
                    networkMessage
                )
            } else if (code == "11080") {
                AccountEventReporter.reportLoginFail(
                    loginMethod,
                    "verificationlimit_error",
                    code,
                    networkMessage
                )
            } else {
                AccountEventReporter.reportLoginFail(
                    loginMethod,
                    reason,
                    code,
                    networkMessage
                )
            }
        }

        // Posted whatever the isAutoLogin flag says; the code goes into the event's status slot
        // and the network message into its message slot.
        LoginStateEventBus.postEvent(
            AccountEvent.LoginFailEvent(
                responseCode,
                code,
                networkMessage,
                loginMethod
            )
        )
    }

    @JvmStatic
    fun logLoginStateError(loginMethod: String, error: State.Error) {
        if (AccountSdk.getInstance().isAutoLogin) {
            // Passes the whole State.Error through to the reporter.
            AccountEventReporter.reportLoginVerificationLimit(loginMethod, error)
        }
    }

    @JvmStatic
    fun logNetworkError(TAG: String, loginMethod: String) {
        if (AccountSdk.getInstance().isAutoLogin) {
            // A fixed code "9999" and a fixed message are reported, independent of any actual
            // error.
            AccountEventReporter.reportLoginFail(
                loginMethod,
                "net_error",
                "9999",
                "network is not connected"
            )
        }
    }

    @JvmStatic
    fun logLoginSuccess(TAG: String, loginMethod: String) {
        // Logs through android.util.Log, while the failure paths use Logger.
        Log.d(TAG, "loginSuccessLog loginMethod=$loginMethod")
        if (AccountSdk.getInstance().isAutoLogin) {
            AccountEventReporter.reportLoginSuccess(loginMethod)
        }
    }

    @JvmStatic
    fun logRegisterError(registerMethod: String, error: State.Error) {
        Logger.d(
            "registerFailLog registerMethod=$registerMethod, responseCode = ${error.httpResponseCode}, status = ${error.status}, errorMessage = ${error.errorMessage}"
        )
        if (AccountSdk.getInstance().isAutoLogin) {
            AccountEventReporter.reportRegisterError(registerMethod, error)
        }
    }

    @JvmStatic
    fun logRegisterFail(registerMethod: String, reason: String, code: String, message: String) {
        Logger.d(
            "registerFailLog registerMethod=$registerMethod, reason=$reason, code=$code, message=$message"
        )
        if (AccountSdk.getInstance().isAutoLogin) {
            // Records the registration failure under isAutoLogin, after it has been logged above
            // unconditionally.
            AccountEventReporter.reportRegisterFail(
                registerMethod,
                reason,
                code,
                message
            )
        }
    }

    @JvmStatic
    fun logRegisterSuccess(registerMethod: String) {
        if (AccountSdk.getInstance().isAutoLogin) {
            AccountEventReporter.reportRegisterSuccess(registerMethod)
        }
        // The map holds one entry, such as {"method": "email"} for registerMethod "email", and is
        // posted on the "flyer_conversion_registration" channel on every call.
        val eventMap = mutableMapOf<String, String>()
        eventMap["method"] = registerMethod
        LiveEventBus.get().with("flyer_conversion_registration").postValue(eventMap)
    }

    @JvmStatic
    fun reportFailure(reason: String, code: String, message: String) {
        if (AccountSdk.getInstance().isAutoLogin) {
            // Forwarded as an unbind failure, and only under isAutoLogin.
            AccountEventReporter.reportUnbindFail(reason, code, message)
        }
    }

}
