/*
 * Sends account analytics events to WxBehaviorManager. Each public reporter builds a fresh map,
 * lets fillCommonParams add the shared product, platform, nation and module keys, and then adds
 * its own keys. It records the map under a fixed event name such as "account_login_fail". The two
 * error helpers at the end turn a State.Error into a failure report, but only for the status codes
 * they check. Objects hold no state between calls, so calls can come in any order.
 */
package com.pelnemex.account.manager

import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.wxbehavior.WxBehaviorManager
import com.zhy.http.okhttp.model.State

object AccountEventReporter {
    /**
     * Adds the keys every event carries. None of them match a per-event key, so calling this first
     * and then adding event keys never overwrites anything.
     */
    private fun fillCommonParams(map: MutableMap<String, Any>) {
        map["product"] = AppConfig.meta().getProId()
        map["platform"] = "Android"
        // An empty language string is reported as "en", so "nation" is never blank.
        map["nation"] = LocalEnvUtil.getLanguage().ifEmpty { "en" }
        map["module"] = "account"
    }

    // 登录失败
    fun reportLoginFail(method: String, reason: String, code: String, message: String) {
        val map = hashMapOf<String, Any>()
        fillCommonParams(map)
        // Lowercasing merges spellings, so "WeChat" and "wechat" are counted as the same method.
        map["method"] = method.lowercase()
        map["reason"] = reason
        map["code"] = code
        map["message"] = message

        WxBehaviorManager.getInstance().recordEvent("account_login_fail", map)
    }

    // 登录成功
    fun reportLoginSuccess(method: String) {
        val map = hashMapOf<String, Any>()
        fillCommonParams(map)
        map["method"] = method.lowercase()
        WxBehaviorManager.getInstance().recordEvent("account_login_success", map)
    }

    // 注册失败
    fun reportRegisterFail(method: String, reason: String, code: String, message: String) {
        val map = hashMapOf<String, Any>()
        fillCommonParams(map)
        map["method"] = method.lowercase()
        map["reason"] = reason
        map["code"] = code
        map["message"] = message
        WxBehaviorManager.getInstance().recordEvent("account_register_fail", map)
    }

    // 注册成功
    fun reportRegisterSuccess(method: String) {
        val map = hashMapOf<String, Any>()
        fillCommonParams(map)
        map["method"] = method.lowercase()
        WxBehaviorManager.getInstance().recordEvent("account_register_success", map)
    }

    // 解绑失败
    fun reportUnbindFail(reason: String, code: String, message: String) {
        // Unlike the login and register failures, this event has no "method" key. It only carries
        // the reason, code and message.
        val map = hashMapOf<String, Any>()
        fillCommonParams(map)
        map["reason"] = reason
        map["code"] = code
        map["message"] = message

        WxBehaviorManager.getInstance().recordEvent("account_unbind_fail", map)
    }

    // 绑定失败
    fun reportBindFail(reason: String, code: String, message: String, page: String) {
        val map = hashMapOf<String, Any>()
        fillCommonParams(map)
        map["reason"] = reason
        map["code"] = code
        map["message"] = message
        // "page" is kept so bind failures can be split by the screen where they happened.
        map["page"] = page

        WxBehaviorManager.getInstance().recordEvent("account_bind_fail", map)
    }

    // 绑定成功
    fun reportBindSuccess(bindType: Int) {
        val map = hashMapOf<String, Any>()
        fillCommonParams(map)
        // The bind type is stored as text, so an input of 2 is reported as "2".
        map["bindType"] = bindType.toString()

        WxBehaviorManager.getInstance().recordEvent("account_bind_success", map)
    }

    /**
     * 已注册过该账号错误 --（11020）
     */
    fun reportRegisterError(registerMethod: String, error: State.Error) {
        // Maps status 11020 to reason "haveregistered_error" and 11080 to
        // "verificationlimit_error". Any other status sends no event at all. The status is
        // reported as its decimal string, for example "11020".
        if (error.status == 11020) {
            AccountEventReporter.reportRegisterFail(
                registerMethod,
                "haveregistered_error",
                error.status.toString(),
                error.errorMessage!!
            )
        } else if (error.status == 11080) {
            //当日额度超过限制--（11080）
            AccountEventReporter.reportRegisterFail(
                registerMethod,
                reason = "verificationlimit_error",
                error.status.toString(),
                error.errorMessage!!
            )
        }
    }

    /**
     * 当日额度超过限制--（11080）
     */
    fun reportLoginVerificationLimit(loginMethod: String, error: State.Error) {
        // Only status 11080 produces a login failure event. Every other error is silently ignored
        // here.
        if (error.status == 11080) {
            //当日额度超过限制--（11080）
            AccountEventReporter.reportLoginFail(
                loginMethod,
                reason = "verificationlimit_error",
                error.status.toString(),
                error.errorMessage!!
            )
        }
    }
}
