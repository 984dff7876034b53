/*
 * Logs in with DingTalk. doPlatformLogin sends a SendAuth request through the DingTalk share API.
 * The activity result carries an auth code, which setOnActivityResult stores before calling
 * startAuthLogin, and fillAuthLogin then puts it into the shared DingdingLogin.
 */
package com.pelnemex.auth.manager

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.android.dingtalk.share.ddsharemodule.IDDShareApi
import com.android.dingtalk.share.ddsharemodule.message.SendAuth
import com.pelnemex.account.base.StringIds
import com.pelnemex.auth.thirdlogin.BaseAuthLogin
import com.pelnemex.auth.thirdlogin.DingdingLogin
import com.pelnemex.auth.util.AppConfig2

object DingTalkLoginManager : BaseLoginManager(DingdingLogin()) {
    private var authCode: String? = null
    override fun setAndCheckAuthLoginParam(authLogin: BaseAuthLogin): Boolean {
        return fillAuthLogin(authLogin as DingdingLogin)
    }

    fun fillAuthLogin(authLogin: DingdingLogin): Boolean {
        // This only checks for null. An empty code is already stopped in setOnActivityResult
        // before startAuthLogin runs.
        authCode ?: return false
        authLogin.setCode(authCode!!)
        return true
    }

    override fun doPlatformLogin(activity: Activity) {
        Log.d("DingTalkLoginManager", "doPlatformLogin")
        // A new API instance is created on each login, using the configured DingTalk app id.
        val mIDDShareApi: IDDShareApi = DDShareApiFactory.createDDShareApi(activity, AppConfig2.AppIds.dingTalkAppId, false)
        val req = SendAuth.Req()
        req.scope = "sns_login"
        req.state = "test"
        // When the app is missing or its supported API level is below the request's version, only
        // a toast is shown and no failure or cancel callback fires.
        if (!mIDDShareApi.isDDAppInstalled) {
            Toast.makeText(activity, StringIds.account__no_install_ding_talk, Toast.LENGTH_SHORT).show()
        } else if (req.supportVersion > mIDDShareApi.ddSupportAPI) {
            //钉钉版本信息
            Toast.makeText(activity, "钉钉版本过低，不支持登录授权", Toast.LENGTH_SHORT).show()
        } else {
            mIDDShareApi.sendReq(req)
        }
    }

    fun setOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("setOnActivityResult", "doPlatformLogin")
        if (requestCode == Activity.RESULT_OK) {
            data?.let {
                authCode = data.getStringExtra("extra_code_key")
                // A missing or empty code is reported as a failure, with resultCode as the
                // response text and the error-message extra as the message. For example,
                // resultCode 0 becomes response "0".
                if (authCode.isNullOrEmpty()) {
                    val message = data.getStringExtra("extra_error_message_key")
                    doOnFailureCallback(resultCode.toString(), message)
                } else
                    startAuthLogin()
            } ?: doOnFailureCallback(resultCode.toString(), "message is null")

        } else {
            doOnCancelCallback()
        }
    }

}
