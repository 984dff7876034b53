/*
 * Singleton that plugs one-key login into BaseLoginManager using a QuickLogin auth object. init
 * starts the SDK and subscribes to login-state events. doPlatformLogin opens the auth page with
 * either the stored custom configs or default ones, saves the token from a successful result and
 * calls startAuthLogin. setAndCheckAuthLoginParam then hands that token to QuickLogin. The start*
 * entry points set or clear uiPortraitConfig and uiLandscapeConfig before delegating to
 * super.startLogin, and doPlatformLogin reads that shared state.
 */
package com.pelnemex.onekeyjni.onekeysdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.util.Log
import com.pelnemex.account.event.AccountEvent
import com.pelnemex.account.manager.LoginStateEventBus
import com.pelnemex.auth.manager.BaseLoginManager
import com.pelnemex.auth.thirdlogin.BaseAuthLogin
import com.pelnemex.auth.thirdlogin.QuickLogin
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import org.json.JSONObject

object WXOneKeyLoginManager : BaseLoginManager(QuickLogin()) {
    private val TAG = "WXOneKeyLoginManager"
    private val loginSDK: OneKeyLoginInterface = QuickCheckSDK()
    /**
     * Null means doPlatformLogin builds a default config from isCheckboxChecked and
     * isOnlyPhoneLogin at the moment of login.
     */
    private var uiPortraitConfig: ShanYanUIConfig? = null
    private var uiLandscapeConfig: ShanYanUIConfig? = null

    // 取号成功后是否结束传入的 activity，默认 false
    var finishActivityWhenEnd = false
    /**
     * Read by the observer registered in init: while this is true, every LoginSuccessEvent closes
     * the auth page.
     */
    var finishActivityWhenLoginSuccess = true
    var isCheckboxChecked = false
    var isOnlyPhoneLogin = false
    private var loginStatusListener: LoginStatusListener? = null
    var oneKeyPrepare = false

    /**
     * 初始化sdk
     */
    fun init(
        application: Application,
        callback: OneKeyLoginCallback? = null
    ) {
        loginSDK.initSDK(application, callback)
        // Each call to init registers one more observer, and nothing in this object removes it.
        LoginStateEventBus.observeForever {
            if (it is AccountEvent.LoginSuccessEvent ) {
                if(finishActivityWhenLoginSuccess){
                    finishActivity()
                }
            }
        }
    }

    /**
     * 前置请求token等参数
     */
    fun loginPrepare(callback: OneKeyLoginCallback? = null) {
        loginSDK.loginPrepare(callback)
    }

    /**
     * 普通登录 sdk的默认ui效果
     */
    override fun doPlatformLogin(activity: Activity) {
        // If only the portrait config was stored, as the deprecated startCustomLogin does,
        // landscape falls back to its default.
        val portraitUiConfig: ShanYanUIConfig =
            uiPortraitConfig ?: getDefaultUIConfig(isCheckboxChecked, isOnlyPhoneLogin)
        val landscapeUiConfig: ShanYanUIConfig =
            uiLandscapeConfig ?: getLandscapeDefaultUIConfig(isCheckboxChecked, isOnlyPhoneLogin)

        loginSDK.startLogin(activity, finishActivityWhenEnd, portraitUiConfig, landscapeUiConfig,
            object : OneKeyLoginCallback {
                override fun onFailure(code: Int, message: String?) {
                    // 1011 goes to the cancel path and returns early, so
                    // loginStatusListener.onFail is not called for it.
                    if (code == 1011) {
                        doOnCancelCallback()
                        return
                    }
                    doOnFailureCallback(code.toString(), message)
                    loginStatusListener?.onFail(code, message)
                }

                override fun onSuccess(result: String) {
                    portraitUiConfig.getPrivacyCustomToast().cancel()
                    landscapeUiConfig.getPrivacyCustomToast().cancel()

                    // A missing "token" key yields an empty string, which
                    // setAndCheckAuthLoginParam rejects. If result is not JSON, the exception
                    // propagates into QuickCheckSDK's catch, so startAuthLogin and the listener's
                    // onSuccess are skipped.
                    this@WXOneKeyLoginManager.token = JSONObject(result).optString("token")
                    Log.d(TAG, "startLogin onSuccess")
                    startAuthLogin()

                    loginStatusListener?.onSuccess()
                }
            })
    }

    val loginMethod: String
        get() = "quicklogin"

    /**
     * 登录界面结束
     */
    fun finishActivity() {
        loginSDK.finishActivity()
    }

    fun getLoginStatusListener(): LoginStatusListener? {
        return loginStatusListener
    }

    fun setLoginStatusListener(loginStatusListener: LoginStatusListener) {
        this.loginStatusListener = loginStatusListener
    }

    fun startBind(
        activity: Activity,portraitConfig: ShanYanUIConfig,landscapeConfig: ShanYanUIConfig,
        loginInterceptor: ((loginType: Any, params: Any) -> Unit)?
    ) {
        this.uiPortraitConfig = portraitConfig
        this.uiLandscapeConfig = landscapeConfig
        super.startLogin(activity,loginInterceptor)
    }

    @Deprecated("Use startCustomLogin with portrait and landscape configs")
    fun startCustomLogin(activity: Activity,config: ShanYanUIConfig){
        // Only the portrait config is replaced, so uiLandscapeConfig keeps whatever value an
        // earlier call left in it.
        this.uiPortraitConfig = config
        super.startLogin(activity,null)
    }

    /**
     * 自定义ui
     */
    fun startCustomLogin(activity: Activity,portraitConfig: ShanYanUIConfig,landscapeConfig: ShanYanUIConfig){
        this.uiPortraitConfig = portraitConfig
        this.uiLandscapeConfig = landscapeConfig
        super.startLogin(activity,null)
    }

    override fun startLogin(activity: Activity, loginInterceptor: ((loginType: Any, params: Any) -> Unit)?) {
        // Clearing both configs makes a plain startLogin use the defaults, even after an earlier
        // custom or bind call.
        this.uiPortraitConfig = null
        this.uiLandscapeConfig = null
        super.startLogin(activity,loginInterceptor)
    }

    fun setOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    /**
     * Returns false for a null or empty token. The cast throws ClassCastException if authLogin is
     * any BaseAuthLogin other than QuickLogin.
     */
    override fun setAndCheckAuthLoginParam(authLogin: BaseAuthLogin): Boolean {
        if(token.isNullOrEmpty()){
            return false
        }
        token?.let {
            (authLogin as QuickLogin).setToken(it)
        }
        return true
    }

    /**
     * Written by doPlatformLogin on success; nothing in this object clears it, so a previous token
     * stays until the next success overwrites it.
     */
    var token: String? = null
    interface LoginStatusListener {
        fun onSuccess()

        fun onFail(code: Int, message: String?)
    }

    fun unRegisterLoginStatusListener() {
        if (loginStatusListener != null){
            loginStatusListener = null
        }
    }
}
