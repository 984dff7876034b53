/*
 * Signs up an email account through the token API, with or without a captcha, and handles the
 * outcome through LiveData observed forever from init. Both register methods call the same signup
 * endpoint. They differ only in the captcha argument, null for plain password signup, and in the
 * register type they record. When a user comes back, the privacy setting of AccountSdk decides
 * between full login handling and only logging a registration success.
 */
package com.pelnemex.account.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.helper.AccountLogHelper
import com.pelnemex.account.utils.LoginResultHandler
import com.pelnemex.common.logger.Logger
import com.pelnemex.manager.ApiManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel2
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

/**
 * 注册 ViewModel（MVVM 风格），通过 [ApiManager] 发起注册请求，
 * 结果通过 [MutableLiveData] 向上传递。
 */
class RegisterViewModel(private val application: Application) : BaseViewModel2(
    application
) {
    val userInfoLiveData: MutableLiveData<BaseUserInfo> = MutableLiveData()
    val stateLiveData: MutableLiveData<State> = MutableLiveData()

    /**
     * Set before each request and read by the user observer, so it reflects the latest register
     * call.
     */
    private var registerType = ""
    private var account: String? = null

    init {
        userInfoLiveData.observeForever { userInfo ->
            if (AccountSdk.getInstance().isShowPrivacy()) {
                LoginResultHandler.handleUserInfo(
                    application,
                    "AccountRegisterViewModel",
                    registerType,
                    userInfo
                )
            } else {
                AccountLogHelper.logRegisterSuccess(registerType)
            }
        }

        stateLiveData.observeForever { state ->
            if (state is State.Error) {
                // Errors are only written to the debug log here and are not reported through
                // AccountLogHelper.
                Logger.d("AccountRegisterViewModel", "register error account=$account, error=$state")
            }
        }
    }

    /**
     * 邮箱密码注册。
     *
     * @param email 邮箱地址
     * @param pwd   注册密码
     */
    fun registerWithPassword(email: String, pwd: String) {
        registerType  = "emailpassword"
        this.account = email
        ApiManager.tokenApi.signupWithEmail(
            email,
            pwd,
            null,
            userInfoLiveData,
            stateLiveData
        )
    }

    fun registerWithCaptcha(email: String, pwd: String, captcha: String) {
        registerType  = "verificationcode"
        this.account = email
        ApiManager.tokenApi.signupWithEmail(
            email,
            pwd,
            captcha,
            userInfoLiveData,
            stateLiveData
        )
    }
}
