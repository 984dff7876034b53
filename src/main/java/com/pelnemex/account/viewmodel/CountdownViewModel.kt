/*
 * Validates a phone number or email, asks the device or session API to send a verification code
 * for the scene given at construction, and runs a one-second countdown for resending. Send results
 * arrive in resultLiveData and failures in errorLiveData. The countdown posts the remaining
 * seconds to countdownLiveData from the timer thread, which is why postValue is used.
 * startCountdown does nothing while a timer exists, and stopCountdown or onCleared releases it so
 * a later countdown can start. The nested factory exists because the default ViewModelProvider
 * cannot supply the scene constructor argument.
 */
package com.pelnemex.account.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.api.CredentialApi
import com.zhy.http.okhttp.model.State
import com.pelnemex.account.utils.AccountUtil
import com.pelnemex.common.StringUtil
import com.pelnemex.manager.ApiManager
import java.util.Timer
import java.util.TimerTask

/**
 * 验证码倒计时 ViewModel，封装手机号/邮箱的验证码发送与自身倒计时逻辑。
 *
 * 调用方通过 LiveData 感知状态，无需持有 Timer。
 */
class CountdownViewModel(private val scene: CredentialApi.Scene) : ViewModel() {

    val resultLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val errorLiveData: MutableLiveData<State> = MutableLiveData()
    val countdownLiveData = MutableLiveData<Int>()

    private var timer: Timer? = null
    private val countdownSeconds = 60

    // -------------------------------------------------------------------------
    // 输入校验
    // -------------------------------------------------------------------------

    /**
     * 校验手机号或邮箱格式
     *
     * @param account 手机号或邮箱
     * @return 1 = 合法 / -1 = 为空 / -2 = 格式非法
     */
    fun checkAccount(account: String): Int {
        return when {
            TextUtils.isEmpty(account) -> -1
            !AccountUtil.isPhoneOrEmail(account) -> -2
            else -> 1
        }
    }

    fun checkEmail(email: String): Int {
        return when {
            TextUtils.isEmpty(email) -> -1
            !StringUtil.isEmail(email) -> -2
            else -> 1
        }
    }

    fun checkPhone(phone: String): Int {
        return when {
            TextUtils.isEmpty(phone) -> -1
            !AccountUtil.isPhoneNumber(phone) -> -2
            else -> 1
        }
    }

    // -------------------------------------------------------------------------
    // 发送验证码
    // -------------------------------------------------------------------------

    fun sendEmailCode(email: String) {
        ApiManager.deviceApi.withScene(scene)
            .sendEmailCode(email, resultLiveData, errorLiveData)
    }

    fun sendPhoneCode(telephone: String) {
        ApiManager.deviceApi.withScene(scene)
            .sendPhoneCode(telephone, resultLiveData, errorLiveData)
    }

    /**
     * 将人机验证票据一并附带在短信验证码请求中。
     */
    fun sendPhoneCodeWithCaptcha(
        telephone: String,
        captchaAppId: String,
        type: Int = 0,
        ticket: String,
        randStr: String,
        bizState: String = ""
    ) {
        ApiManager.sessionApi.withScene(scene)
            .sendCodeWithCaptcha(telephone, captchaAppId, type, ticket, randStr, bizState, resultLiveData, errorLiveData)
    }

    // -------------------------------------------------------------------------
    // 倒计时
    // -------------------------------------------------------------------------

    /** 开始 60 秒倒计时，订阅 [countdownLiveData] 感知每秒的剩余秒数。*/
    fun startCountdown() {
        // Calling startCountdown again while counting neither restarts nor speeds up the count.
        if (timer != null) return
        timer = Timer().apply {
            schedule(object : TimerTask() {
                // The counter lives in each new task, so every fresh countdown starts again from
                // 60.
                private var remaining = countdownSeconds

                override fun run() {
                    // The first run fires at once (delay 0) and posts 59, and the sixtieth run
                    // posts 0. The sixty-first run drops the counter to -1, cancels the timer and
                    // still posts -1, so observers see 59 down to -1.
                    remaining--
                    if (remaining < 0) stopCountdown()
                    countdownLiveData.postValue(remaining)
                }
            }, 0, 1000)
        }
    }

    fun stopCountdown() {
        timer?.cancel()
        // Clearing the field lets startCountdown create a new timer afterwards; a cancelled Timer
        // cannot be rescheduled.
        timer = null
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the timer when the owning screen is finished with this ViewModel.
        stopCountdown()
    }

    companion object

    // -------------------------------------------------------------------------
    // 构造
    // -------------------------------------------------------------------------

    class CountdownViewModelFactory(private val scene: CredentialApi.Scene) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked and modelClass is ignored, so this factory can only build
         * CountdownViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CountdownViewModel(scene) as T
    }
}
