package com.dratalor.accountui.util

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.dratalor.accountui.interface_.AccountInterface

/**
 * The login router under the older name and forms the mirror screens call it by: each call goes
 * to AccountFlowManager, which does the work.
 */
class AccountBindHelper private constructor() {

    /** Enters the login flow (AccountFlowManager.init). */
    fun startLogin(activity: Activity, from: String, info: AccountInterface?) {
        AccountFlowManager.init(activity, from, info)
    }

    /** Binds a phone to the signed-in user (AccountFlowManager.bindCurrentUser). */
    fun startBindPhone(activity: FragmentActivity, userId: String, token: String) {
        AccountFlowManager.bindCurrentUser(activity, userId, token)
    }

    companion object {
        @JvmField
        val INSTANCE = AccountBindHelper()

        @JvmField
        val instance = INSTANCE

        fun launchBind(activity: Activity, from: String, info: AccountInterface?) {
            AccountFlowManager.init(activity, from, info)
        }

        fun login(activity: Activity, from: String, info: AccountInterface?) {
            AccountFlowManager.init(activity, from, info)
        }
    }
}
