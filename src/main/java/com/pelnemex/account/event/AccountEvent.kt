/*
 * Defines the closed set of account events, including the login-flow ones that LoginStateEventBus
 * carries. A when over AccountEvent can therefore cover every case without an else branch.
 */
package com.pelnemex.account.event

import com.dratalor.commondata.bean.BaseUserInfo

sealed class AccountEvent {
    /**
     * 账户认证结果
     */
    class AuthResultEvent(private val success: Boolean, private val method:String) :
        AccountEvent()

    /**登录开始*/
    class LoginStartEvent(private val method: String):
        AccountEvent()

    /**
     * All fields are private, so a subscriber can tell only the event type, not the code or
     * message.
     */
    class LoginFailEvent(
        private val responseCode: String,
        private val status: String,
        private val message: String,
        private val method: String,
    ): AccountEvent()

    /**
     * Only this event and none of the others expose their fields publicly, so subscribers can read
     * the logged-in user and the login method.
     */
    class LoginSuccessEvent(
        val user: BaseUserInfo,
        val method: String
    ): AccountEvent()

    /**用户已登录*/
    class UserLoggedInEvent(private val user: BaseUserInfo) :
        AccountEvent()

    /**用户已退出登录*/
    class LogoutEvent : AccountEvent()


}
