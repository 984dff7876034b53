/*
 * Logs in with WeChat. doPlatformLogin registers the configured app id and sends a SendAuth
 * request for the snsapi_userinfo scope. setOnActivityResult reads the returned code from the
 * intent extras and stores it. startAuthLogin then has fillAuthLogin copy the code into the shared
 * WechatLogin before the server login or the interceptor runs.
 */
package com.pelnemex.auth.manager

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.pelnemex.account.base.StringIds
import com.pelnemex.auth.thirdlogin.BaseAuthLogin
import com.pelnemex.auth.thirdlogin.WechatLogin
import com.pelnemex.auth.util.AppConfig2
import com.pelnemex.auth.util.AppInstallChecker
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WechatLoginManager : BaseLoginManager(WechatLogin()) {
    private var wechatCode: String? = null

    override fun setAndCheckAuthLoginParam(authLogin: BaseAuthLogin): Boolean {
        return fillAuthLogin(authLogin as WechatLogin)
    }

    fun fillAuthLogin(authLogin: WechatLogin): Boolean {
        // This only checks for null. An empty code never reaches startAuthLogin, because
        // setOnActivityResult stops it first.
        wechatCode ?: return false
        authLogin.setCode(wechatCode!!)
        return true
    }

    override fun doPlatformLogin(activity: Activity) {
        // A new API instance is created and registered on each login attempt.
        val wxapi: IWXAPI = WXAPIFactory.createWXAPI(activity, AppConfig2.AppIds.wechatAppId, false)
        wxapi.registerApp(AppConfig2.AppIds.wechatAppId)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"

        // If WeChat is not installed, only a toast is shown, and no failure or cancel callback
        // fires.
        if (!AppInstallChecker.isWeChatInstalled(activity)) {
            Toast.makeText(activity, StringIds.account__no_install_wechat, Toast.LENGTH_SHORT).show()
        } else {
            wxapi.sendReq(req)
        }
    }

    fun setOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("WechatLoginManager", "setOnActivityResult requestCode:$requestCode resultCode:$resultCode data:$data")
        if (requestCode == Activity.RESULT_OK) {
            data?.let {
                // The code is stored first, so fillAuthLogin can read it during startAuthLogin.
                wechatCode = it.getStringExtra("extra_code_key")
                if (wechatCode.isNullOrEmpty()) {
                    val message = it.getStringExtra("extra_error_message_key")
                    // An empty code is reported with resultCode as the response text and the
                    // error-message extra as the message. The early return skips startAuthLogin.
                    doOnFailureCallback(resultCode.toString(), message)
                    return
                }
                Log.d("WechatLoginManager", "wechatCode received")
                startAuthLogin()
            } ?: doOnFailureCallback(resultCode.toString(), "message is null")

        } else {
            doOnCancelCallback()
        }
    }

}
