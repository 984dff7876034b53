/*
 * Logs in with QQ in two steps. A Tencent login, or an already valid SDK session, supplies the
 * access token and openid. A UnionInfo request then supplies the unionid. startAuthLogin runs only
 * after the unionid arrives, and fillAuthLogin needs all three values plus appId. Both listeners
 * share QQUiListener, which turns null or empty responses into AccountIsNull and passes errors and
 * cancels to the base callbacks. The Tencent instance exists only if init found a non-empty app
 * id, and the host must forward request code 11101 to setOnActivityResult.
 */
package com.pelnemex.auth.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.pelnemex.account.AccountSdk
import com.pelnemex.auth.thirdlogin.BaseAuthLogin
import com.pelnemex.auth.thirdlogin.QqLogin
import com.pelnemex.auth.util.AppConfig2
import com.pelnemex.common.isTrue
import com.tencent.connect.UnionInfo
import com.tencent.connect.common.Constants
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject

object QQLoginManager : BaseLoginManager(QqLogin()) {

    /**
     * This is assigned in initTencentSdk before createInstance, so whenever tencent is non-null,
     * appId is set.
     */
    private lateinit var appId: String
    private var tencent: Tencent? = null

    /**
     * These fields are held on the singleton between the login callback and the unionid callback.
     */
    private var accessToken: String? = null
    private var openId: String? = null
    private var unionId: String? = null

    init {
        val appId = AppConfig2.AppIds.qqAppId
        if (!appId.isNullOrEmpty()) {
            Log.d("QQLoginManager", "appId:$appId")
            initTencentSdk(appId)
        }
    }

    private var forceSsoLogin = false
    private var showLoginUi = false
    private var showProgress = false

    private val loginListener = object : QQUiListener() {
        override fun onJsonComplete(jsonResponse: JSONObject) {
            try {
                // A missing key makes getString throw JSONException. The catch below turns that
                // into a failure callback.
                QQLoginManager.accessToken = jsonResponse.getString("access_token")
                Log.d("QQLoginManager", "onComplete qqToken received")
                val expires = jsonResponse.getString("expires_in")
                Log.d("QQLoginManager", "onComplete expires:$expires")
                QQLoginManager.openId = jsonResponse.getString("openid")
                Log.d("QQLoginManager", "onComplete openId:$openId")

                // If any of the three values is empty, the method ends here and no callback fires.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(
                        openId
                    )
                )  //必要参数不能为空
                {
                    Log.d("QQLoginManager", "登录成功")
                    // The token and openId are handed to the SDK before fetchUnionInfo, which
                    // builds its request from tencent?.qqToken.
                    tencent?.setAccessToken(accessToken, expires)
                    tencent?.setOpenId(openId)

                    // The application context is used because the listener has no activity.
                    val context = AccountSdk.getAppContext()
                    fetchUnionInfo(context)
                }
            } catch (e: Exception) {
                doOnFailureCallback(e.toString(), e.message)
            }
        }
    }

    private fun fetchUnionInfo(context: Context) {
        // The request is built from the SDK's qqToken, which must already hold the token and
        // openid. Its response goes to unionIdListener.
        UnionInfo(context, tencent?.qqToken).getUnionId(unionIdListener)
    }

    private val unionIdListener = object : QQUiListener() {
        override fun onJsonComplete(jsonResponse: JSONObject) {
            try {
                QQLoginManager.unionId = jsonResponse.getString("unionid")
                Log.d("QQLoginManager", "onComplete unionid:$unionId")
                // An empty unionid stops the flow without any callback.
                if (!TextUtils.isEmpty(unionId)) {
                    Log.d("QQLoginManager", "unionInfo get over!")
                    QQLoginManager.startAuthLogin()
                }
            } catch (e: Exception) {
                doOnFailureCallback(e.toString(), e.message)
            }
        }
    }

    private fun initTencentSdk(appId: String) {
        try {
            QQLoginManager.appId = appId

            val packageName = AccountSdk.getAppContext().packageName
            Log.d("QQLoginManager", "initTencentSDK packageName:$packageName")

            // The file provider authority is the package name plus ".fileprovider". For example,
            // com.example.app gives com.example.app.fileprovider.
            tencent = Tencent.createInstance(
                appId,
                AccountSdk.getAppContext(),
                "$packageName.fileprovider"
            )
        } catch (e: Exception) {
            // If creation fails, tencent stays null, and doPlatformLogin will then finish the
            // activity.
            e.printStackTrace()
        }
    }

    override fun setAndCheckAuthLoginParam(authLogin: BaseAuthLogin): Boolean {
        return fillAuthLogin(authLogin as QqLogin)
    }

    /**
     * The checks run in order: token, then unionId, then openId. The first empty one returns
     * false, which startAuthLogin reports as AccountIsNull.
     */
    fun fillAuthLogin(authLogin: QqLogin): Boolean {
        if (accessToken.isNullOrEmpty()) {
            return false
        } else {
            if (unionId.isNullOrEmpty()) {
                return false
            } else {
                if (openId.isNullOrEmpty()) {
                    return false
                } else {
                    authLogin.setLoginInfo(accessToken!!, appId, unionId!!, openId!!)
                }
            }
        }
        return true
    }

    override fun doPlatformLogin(activity: Activity) {
        if (tencent == null) {
            // The calling activity is closed, and no login callback fires.
            activity.finish()
            return
        }

        //检测是否登录
        if (tencent?.isSessionValid.isTrue()) {
            // A valid session reuses the SDK's token and openid and goes straight to the unionid
            // request. If either is null, the method returns without a callback.
            tencent?.accessToken?.let {
                accessToken = it
                tencent?.openId?.let {
                    openId = it

                    Log.d("QQLoginManager", "sdk 登录成功")
                    fetchUnionInfo(activity)
                }
            }

            return
        }

        // The scope is "all". The login-UI and progress flags come from the fields above.
        val params: MutableMap<String, Any?> = HashMap()
        if (forceSsoLogin)
            params[Constants.KEY_FORCE_QR_LOGIN] = true
        params[Constants.KEY_SCOPE] = "all"
        params[Constants.KEY_ENABLE_SHOW_LOGIN_UI] = showLoginUi
        params[Constants.KEY_SHOW_PROGRESS] = showProgress
        tencent?.login(activity, loginListener, params)
    }

    fun setOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // QQ login request code
        if (requestCode == 11101)
            // Only this request code is forwarded, and its result is delivered to loginListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
    }

    abstract class QQUiListener : IUiListener {
        abstract fun onJsonComplete(jsonResponse: JSONObject)
        override fun onComplete(response: Any?) {
            // A null response and an empty JSON object both end in AccountIsNull, and
            // onJsonComplete is skipped.
            if (response == null) {
                doOnAccountIsNullCallback()
                return
            }

            val jsonResponse = response as JSONObject
            if (jsonResponse.length() == 0) {
                doOnAccountIsNullCallback()
                return
            }
            Log.d("QQLoginManager", "onComplete")
            onJsonComplete(jsonResponse)
        }

        override fun onError(error: UiError?) {
            Log.e("QQLoginManager", "onError error:" + error?.errorMessage)
            // The error message becomes the response, and the error detail becomes the failure
            // message.
            doOnFailureCallback(error?.errorMessage, error?.errorDetail)
        }

        override fun onCancel() {
            Log.e("QQLoginManager", "onCancel")
            doOnCancelCallback()
        }
    }

}
