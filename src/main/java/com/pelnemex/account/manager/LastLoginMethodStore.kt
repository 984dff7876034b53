/*
 * Remembers which login method was used last and answers questions about it. The value is read
 * once from SpUtils when the object first loads. After that, setLastLoginMethod updates both the
 * in-memory copy and the stored one. Every query goes through getLastLoginMethod, so the same
 * guest-mode check controls all of them.
 */
package com.pelnemex.account.manager

import com.pelnemex.account.AccountSdk
import com.pelnemex.common.SpUtils

object LastLoginMethodStore {

    private var lastLoginMethod: String? = SpUtils.getString(AccountSdk.getAppContext(), "last_time_login_method")

    fun getLastLoginMethod(): String? {
        // When isGuestMode() is false, the result is "" instead of the stored method. An empty
        // string matches no branch, so every check below then returns false.
        if (!AccountSdk.getInstance().isGuestMode()) {
            return ""
        }
        return lastLoginMethod
    }

    fun isQuickLogin(): Boolean {
        return getLastLoginMethod() == "quicklogin"
    }

    fun isMethodAuthorized(): Boolean {
        // Methods the code accepts directly return true. The three third-party methods depend on
        // the matching AccountSdk flag. Any other value, including null or "", returns false.
        return when (getLastLoginMethod()) {
            "phonepassword", "verificationcode" -> true
            "wechat" -> AccountSdk.getInstance().isDialogEnabled()
            "qq" -> AccountSdk.getInstance().isCacheEnabled()
            "dingding" -> AccountSdk.getInstance().isToastEnabled()
            else -> false
        }
    }

    fun isThirdPartyAuthorized(): Boolean {
        return when (getLastLoginMethod()) {
            "wechat" -> AccountSdk.getInstance().isDialogEnabled()
            "qq" -> AccountSdk.getInstance().isCacheEnabled()
            "dingding" -> AccountSdk.getInstance().isToastEnabled()
            else -> false
        }
    }

    fun isPasswordOrCodeLogin(): Boolean {
        return when (getLastLoginMethod()) {
            "verificationcode", "phonepassword" -> true
            else -> false
        }
    }

    /**
     * "quicklogin" counts as usable only when no verification is required. For example, needVerify
     * = true gives false.
     */
    fun canUseLoginMethod(needVerify: Boolean): Boolean {
        return when (getLastLoginMethod()) {
            "phonepassword", "verificationcode" -> true
            "quicklogin" -> !needVerify
            "qq" -> AccountSdk.getInstance().isCacheEnabled()
            "dingding" -> AccountSdk.getInstance().isToastEnabled()
            else -> false
        }
    }

    fun setLastLoginMethod(loginMethod: String) {
        lastLoginMethod = loginMethod
        // Writes the new value through to SpUtils, so it is still there after the process restarts
        // and the object reloads.
        SpUtils.putString(AccountSdk.getAppContext(), "last_time_login_method", lastLoginMethod)
    }
}
