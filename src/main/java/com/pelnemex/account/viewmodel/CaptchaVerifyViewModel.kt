/*
 * Validates email, phone or mixed-account input together with a four-character captcha, then sends
 * email or phone captcha login requests through the login API. Both requests write into the same
 * two LiveData fields: the screen observes dataLiveData for the returned user and stateLiveData
 * for progress and errors. Each verify call records an event name before it sends the request. An
 * observer registered in init reports every State.Error under that name, so the name must be set
 * first.
 */
package com.pelnemex.account.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.helper.AccountLogHelper
import com.pelnemex.account.utils.AccountUtil
import com.pelnemex.common.StringUtil
import com.pelnemex.manager.ApiManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel2
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

/**
 * 验证码验证 ViewModel，负责 Email / Phone 验证码验证与账号验证码校验。
 */
class CaptchaVerifyViewModel(private val application: Application) : BaseViewModel2(
    application
) {
    val dataLiveData: MutableLiveData<BaseUserInfo> = MutableLiveData()
    val stateLiveData: MutableLiveData<State> = MutableLiveData()

    /**
     * Empty until verifyEmail or verifyPhone runs, so an error arriving before either call is
     * reported with an empty event name.
     */
    private var mEventName = ""

    init {
        // Registered with observeForever, so failures are logged without depending on any view
        // lifecycle; a null errorMessage is sent as an empty string.
        stateLiveData.observeForever { state ->
            if (state is State.Error) {
                AccountLogHelper.logLoginFail(
                    "AccountCaptchaVerifyViewModel",
                    mEventName,
                    "api_error",
                    state.status.toString(),
                    state.errorMessage ?: "",
                    state.httpResponseCode.toString()
                )
            }
        }
    }

    /**
     * 校验输入的邮箱与验证码
     *
     * @param email   邮箱地址
     * @param captcha 验证码
     * @return 1: 操作成功（合法格式） -1: 邮箱为空 -2: 无效邮箱 -3: 验证码为空 -4: 无效验证码
     */
    fun checkEmailCaptcha(email: String, captcha: String): Int {
        // Checks run in order and the first failure wins: an empty email with an invalid captcha
        // returns -1, not -4.
        return when {
            email.isEmpty() -> -1
            !StringUtil.isEmail(email) -> -2
            captcha.isEmpty() -> -3
            !isValidCaptcha(captcha) -> -4
            else -> 1
        }
    }

    private fun isValidCaptcha(captcha: String): Boolean {
        // Both the shared format check and an exact length of 4 are required, so a five-character
        // code returns -4 whatever the format check says.
        return StringUtil.isValidCaptcha(captcha) && captcha.length == 4
    }

    /**
     * 校验输入的手机号与验证码
     *
     * @param phone   手机号
     * @param captcha 验证码
     * @return 1: 操作成功（合法格式） -1: 手机号为空 -2: 无效手机号 -3: 验证码为空 -4: 无效验证码
     */
    fun checkPhoneCaptcha(phone: String, captcha: String): Int {
        return when {
            phone.isEmpty() -> -1
            !AccountUtil.isPhoneNumber(phone) -> -2
            captcha.isEmpty() -> -3
            !isValidCaptcha(captcha) -> -4
            else -> 1
        }
    }

    /**
     * 校验输入的账号与验证码
     *
     * @param account 手机号或邮箱
     * @param captcha 验证码
     * @return 1: 操作成功（合法格式） -1: 账号为空 -2: 无效手机号/邮箱 -3: 验证码为空 -4: 无效验证码
     */
    fun checkAccountCaptcha(account: String, captcha: String): Int {
        return when {
            account.isEmpty() -> -1
            !AccountUtil.isPhoneOrEmail(account) -> -2
            captcha.isEmpty() -> -3
            !isValidCaptcha(captcha) -> -4
            else -> 1
        }
    }

    fun verifyEmail(email: String, captcha: String) {
        mEventName = "emailVerify"
        ApiManager.loginApi.loginEmailCaptcha(email, captcha, dataLiveData, stateLiveData)
    }

    fun verifyPhone(telephone: String, captcha: String) {
        mEventName = "phoneVerify"
        ApiManager.loginApi.loginPhoneCaptcha(telephone, captcha, dataLiveData, stateLiveData)
    }

    companion object
}
