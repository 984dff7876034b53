package com.dratalor.accountui.util

import android.app.Activity
import com.dratalor.accountui.interface_.AccountInterface

/**
 * The login router under the name the PC-mirror canvas calls it by: goes to AccountFlowManager.
 */
object AccountStartUtil {
    fun startLogin(activity: Activity, from: String, info: AccountInterface?) {
        AccountFlowManager.init(activity, from, info)
    }
}
