/*
 * Starts password or captcha logins through the login API and handles their results through two
 * LiveData fields observed forever from init. Each login method first stores a login type and the
 * account, then fires the request. The observers read those fields when a response lands, so they
 * use the values from the latest call. A returned user goes to LoginResultHandler and its type is
 * saved as the last login method. An error State is reported with the same type and logged with
 * the account.
 */
package com.pelnemex.account.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.helper.AccountLogHelper
import com.pelnemex.account.manager.LastLoginMethodStore
import com.pelnemex.account.utils.AccountUtil
import com.pelnemex.account.utils.LoginResultHandler
import com.pelnemex.common.logger.Logger
import com.pelnemex.manager.ApiManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel2
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

/**
 * 登录 ViewModel（MVVM 风格），通过 [ApiManager] 发起登录请求，
 * 结果通过 [MutableLiveData] 向上传递。
 *
 * 登录失败时通过 [AccountLogHelper] 上报埋点，
 * 成功时交由 [LoginResultHandler] 处理，并记录本次登录方式。
 */
class LoginViewModel2(private val application: Application) : BaseViewModel2(
    application
) {

    val userInfoLiveData = MutableLiveData<BaseUserInfo>()
    val stateLiveData = MutableLiveData<State>()

    /**
     * Empty until a login method runs; it tags both success handling and failure reports.
     */
    private var loginType = ""
    private var account: String? = null

    init {
        userInfoLiveData.observeForever { userInfo ->
            Log.d("test", "AccountLoginViewModel observeForever:$userInfo")
            LoginResultHandler.handleUserInfo(
                application.applicationContext,
                "AccountLoginViewModel",
                loginType,
                userInfo
            )
            // Runs after handleUserInfo for every posted user, so the stored method follows the
            // type set by the latest login call.
            LastLoginMethodStore.setLastLoginMethod(loginType)
        }

        stateLiveData.observeForever { state ->
            if (state is State.Error) {
                AccountLogHelper.logLoginFail(
                    "AccountLoginViewModel",
                    loginType,
                    "api_error",
                    state.status.toString(),
                    state.errorMessage ?: "",
                    state.httpResponseCode.toString()
                )
                Logger.d("AccountLoginViewModel", "login error account=$account, error=$state")
            }
        }
    }

    /**
     * 密码登录：自动根据账号类型决定是手机号还是邮箱登录，无需调用方判断。
     *
     * @param account  手机号或邮箱
     * @param password 密码
     */
    fun loginWithPassword(account: String, password: String) {
        // A value that passes isPhoneNumber goes to phone password login. Anything else, even text
        // that is neither a phone number nor an email, is sent as an email password login.
        val type = resolveLoginType(account)
        loginType = type
        this.account = account
        when (type) {
            "phonepassword" -> ApiManager.loginApi.loginPhonePassword(
                account,
                password,
                userInfoLiveData,
                stateLiveData
            )
            else -> ApiManager.loginApi.loginEmailPassword(account, password, userInfoLiveData, stateLiveData)
        }
    }

    /**
     * 邮箱验证码登录
     *
     * @param email   邮箱地址
     * @param captcha 邮箱验证码
     */
    fun loginWithEmailCaptcha(email: String, captcha: String) {
        loginType = "emailpassword"
        account = email
        ApiManager.loginApi.loginEmailCaptcha(email, captcha, userInfoLiveData, stateLiveData)
    }

    /**
     * 手机号验证码登录
     *
     * @param phone   手机号
     * @param captcha 短信验证码
     */
    fun loginWithPhoneCaptcha(phone: String, captcha: String) {
        loginType = "verificationcode"
        account = phone
        ApiManager.loginApi.loginPhoneCaptcha(phone, captcha, userInfoLiveData, stateLiveData)
    }

    /**
     * 根据账号判断登录类型：
     * - 手机号能通过 [AccountUtil.isPhoneNumber] 校验 → "phonepassword"
     * - 否则视为邮箱 → "emailpassword"
     */
    private fun resolveLoginType(account: String): String {
        return if (AccountUtil.isPhoneNumber(account)) {
            "phonepassword"
        } else {
            "emailpassword"
        }
    }
}
