/*
 * Keeps one shared instance of each account and VIP API client in a process-wide singleton, so
 * every caller reaches the same objects. applyToken writes one token into seven of them, and
 * deviceApi, sessionApi, orderApi, loginApi and tokenApi are left untouched by it.
 */
package com.pelnemex.manager

import com.pelnemex.account.api.AccountValidateApi
import com.pelnemex.account.api.BindApi
import com.pelnemex.account.api.CaptchaCredentialApi
import com.pelnemex.account.api.CredentialApi
import com.pelnemex.account.api.LoginApi
import com.pelnemex.account.api.OauthLoginApi
import com.pelnemex.account.api.PasswordApi
import com.pelnemex.account.api.SignupApi
import com.pelnemex.account.api.TokenAuthApi
import com.pelnemex.account.api.UserInfoApi
import com.pelnemex.account.api.UserUpdateApi
import com.pelnemex.vip.api.VipApi

object ApiManager {
    val userApi = AccountValidateApi()
    val accountApi = BindApi()
    val deviceApi = CredentialApi()
    val sessionApi = CaptchaCredentialApi()
    val orderApi = OauthLoginApi()
    val loginApi = LoginApi()
    val tokenApi = SignupApi()
    val profileApi = PasswordApi()
    val cloudApi = UserUpdateApi()
    private val shareApi = UserInfoApi()
    private val vipApi = VipApi()
    private val authApi = TokenAuthApi()
    /**
     * Returns the singleton so calls can be chained. vipApi takes the token through withToken,
     * while the other six use setToken.
     */
    fun applyToken(token: String): ApiManager {
        userApi.setToken(token)
        accountApi.setToken(token)
        profileApi.setToken(token)
        cloudApi.setToken(token)
        shareApi.setToken(token)
        vipApi.withToken(token)
        authApi.setToken(token)
        return this
    }

}
