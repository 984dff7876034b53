/*
 * Resets a password by setting a token on the profile API and calling changePassword, with results
 * delivered into two LiveData fields observed forever from init. The user observer does nothing,
 * so callers must observe userInfoLiveData themselves. Errors are reported as login failures
 * tagged with the reset type.
 */
package com.pelnemex.account.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.helper.AccountLogHelper
import com.pelnemex.manager.ApiManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel2
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

/**
 * 重置密码 ViewModel，处理通过 token 重置密码的流程。
 */
class ResetPasswordViewModel(private val application: Application) : BaseViewModel2(
    application
) {

    val userInfoLiveData = MutableLiveData<BaseUserInfo>()
    val stateLiveData = MutableLiveData<State>()

    private var resetType = ""

    init {
        userInfoLiveData.observeForever { userInfo ->
            onResetUserInfo(userInfo)
        }

        stateLiveData.observeForever { state ->
            if (state is State.Error) {
                AccountLogHelper.logLoginFail(
                    "AccountResetViewModel",
                    resetType,
                    "api_error",
                    state.status.toString(),
                    state.errorMessage ?: "",
                    state.httpResponseCode.toString()
                )
            }
        }
    }

    private fun onResetUserInfo(userInfo: BaseUserInfo?) {
        // 重置成功后不做额外处理
    }

    /**
     * 重置密码
     *
     * @param token  重置 token
     * @param userId 用户 ID
     * @param pwd    新密码
     */
    fun resetPassword(token: String, userId: String, pwd: String) {
        resetType = "accountReset"
        // The token is set first, and changePassword is called on what setToken returns; the
        // second changePassword argument is passed as null.
        ApiManager.profileApi.setToken(token)
            .changePassword(userId, null, pwd, userInfoLiveData, stateLiveData)
    }

    companion object
}
