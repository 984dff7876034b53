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
import com.tencent.connect.common.b
import com.tencent.tauth.d
import org.json.JSONObject

/**
 * Three values are needed: accessToken and openId from the login response, and then unionId from a
 * second request. startAuthLogin runs only after a non-empty unionid arrives.
 */
object QQLoginManager : BaseLoginManager(QqLogin()) {

    private lateinit var appId: String
    private var tencent: d? = null

    private var accessToken: String? = null
    private var openId: String? = null
    private var unionId: String? = null

    /**
     * Without a configured qqAppId the SDK is never created, and doPlatformLogin then closes the
     * activity.
     */
    init {
        val appId = AppConfig2.AppIds.qqAppId
        if (!appId.isNullOrEmpty()) {
            Log.d("QQLoginManager", "appId:$appId")
            initTencentSdk(appId)
        }
    }

    /**
     * These are private and never set to true in this object. So the login params always send
     * false for UI and progress, and leave out the SSO key.
     */
    private var forceSsoLogin = false
    private var showLoginUi = false
    private var showProgress = false

    private val loginListener = object : QQUiListener() {
        override fun onJsonComplete(jsonResponse: JSONObject) {
            try {
                QQLoginManager.accessToken = jsonResponse.getString("access_token")
                Log.d("QQLoginManager", "onComplete qqToken received")
                val expires = jsonResponse.getString("expires_in")
                Log.d("QQLoginManager", "onComplete expires:$expires")
                QQLoginManager.openId = jsonResponse.getString("openid")
                Log.d("QQLoginManager", "onComplete openId:$openId")

                // If any value is empty, the union request is skipped and no callback follows.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(
                        openId
                    )
                )  //必要参数不能为空
                {
                    Log.d("QQLoginManager", "登录成功")
                    // The token and openId are handed to the SDK before fetchUnionInfo, which
                    // builds its request from tencent?.j().
                    tencent?.o(accessToken, expires)
                    tencent?.p(openId)

                    val context = AccountSdk.getAppContext()
                    fetchUnionInfo(context)
                }
            } catch (e: Exception) {
                // getString throws when a key is missing, and that exception becomes a failure
                // callback.
                doOnFailureCallback(e.toString(), e.message)
            }
        }
    }

    private fun fetchUnionInfo(context: Context) {
        com.tencent.connect.a(context, tencent?.j()).i(unionIdListener)
    }

    private val unionIdListener = object : QQUiListener() {
        override fun onJsonComplete(jsonResponse: JSONObject) {
            try {
                // A missing "unionid" key throws and becomes a failure callback. An empty value
                // only stops the login, with no callback.
                QQLoginManager.unionId = jsonResponse.getString("unionid")
                Log.d("QQLoginManager", "onComplete unionid:$unionId")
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

            // The SDK is created with the "<packageName>.fileprovider" authority. Any exception
            // leaves tencent null.
            tencent = d.f(
                appId,
                AccountSdk.getAppContext(),
                "$packageName.fileprovider"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setAndCheckAuthLoginParam(authLogin: BaseAuthLogin): Boolean {
        return fillAuthLogin(authLogin as QqLogin)
    }

    /**
     * accessToken, unionId and openId must all be non-empty before login info is set.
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
        // Without an SDK instance, the hosting activity is closed rather than a failure being
        // reported.
        if (tencent == null) {
            activity.finish()
            return
        }

        //检测是否登录
        if (tencent?.k().isTrue()) {
            tencent?.g()?.let {
                accessToken = it
                tencent?.i()?.let {
                    openId = it

                    Log.d("QQLoginManager", "sdk 登录成功")
                    fetchUnionInfo(activity)
                }
            }

            return
        }

        val params: MutableMap<String, Any?> = HashMap()
        if (forceSsoLogin)
            params[b.c] = true
        params[b.d] = "all"
        params[b.e] = showLoginUi
        params[b.f] = showProgress
        tencent?.l(activity, loginListener, params)
    }

    fun setOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // QQ login request code
        if (requestCode == 11101)
            // Other request codes are never passed to the SDK.
            d.n(requestCode, resultCode, data, loginListener)
    }

    abstract class QQUiListener : com.tencent.tauth.a() {
        abstract fun onJsonComplete(jsonResponse: JSONObject)
        override fun b(response: Any?) {
            // Null and empty JSON responses are both reported as AccountIsNull, before
            // onJsonComplete runs.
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

        override fun a(e: com.tencent.tauth.e?) {
            Log.e("QQLoginManager", "onError error:" + e?.c)
            doOnFailureCallback(e?.c, e?.b)
        }

        override fun onCancel() {
            Log.e("QQLoginManager", "onCancel")
            doOnCancelCallback()
        }
    }

}
