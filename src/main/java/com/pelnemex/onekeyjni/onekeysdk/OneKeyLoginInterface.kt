package com.pelnemex.onekeyjni.onekeysdk

import android.app.Activity
import android.app.Application
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig

/**
 * A one-key login SDK as WXOneKeyLoginManager drives it: start-up, number fetch, the login page
 * with its portrait and landscape looks, and closing that page. QuickCheckSDK is the one in use.
 */
interface OneKeyLoginInterface {
    fun initSDK(application: Application, callback: OneKeyLoginCallback?)

    fun loginPrepare(callback: OneKeyLoginCallback?)

    fun startLogin(
        activity: Activity,
        finishActivityWhenEnd: Boolean,
        portraitConfig: ShanYanUIConfig,
        landscapeConfig: ShanYanUIConfig,
        callback: OneKeyLoginCallback?
    )

    fun finishActivity()
}
