/*
 * Answers locale, phone-number and region questions for the account screens, using the default
 * Locale, a regex and the distribution config. isMainland2 is the single region switch. When an
 * AccountFlags override is pending it wins; otherwise AppConfig decides, and isLoggedIn simply
 * returns that result. Phone checks go through matchesRegex, which treats null as no match.
 */
package com.pelnemex.account.utils

import android.content.Context
import com.pelnemex.account.base.StringIds
import com.pelnemex.common.StringUtil
import com.pelnemex.common.business.api.AppConfig
import java.util.Locale
import java.util.regex.Pattern

object AccountUtil {
    /**
     * 获取区域国家编码 (ISO 3166-1)
     * @return 国家编码，如 CN、US
     */
    @JvmStatic
    fun getCountryCode(): String {
        return Locale.getDefault().country
    }

    /**
     * 是否为手机号或邮箱
     * @param inputStr 待检测字符串
     * @return true / false
     */
    @JvmStatic
    fun isPhoneOrEmail(inputStr: String?): Boolean {
        return isPhoneNumber(inputStr) || StringUtil.isEmail(inputStr)
    }

    /**
     * 是否是手机号
     * @param telnum 待检测字符串
     * @return true / false
     */
    @JvmStatic
    fun isPhoneNumber(telnum: String?): Boolean {
        // The pattern is anchored at both ends. It accepts an optional 86 or +86 prefix before a
        // number that begins with 1.
        val telRegex =
            "^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4(?:(?:10|4[01])\\d{3}|[68]\\d{4}|[579]\\d{2}))\\d{6}$"
        return matchesRegex(telRegex, telnum)
    }

    /**
     * 判断是否为中文环境
     */
    @JvmStatic
    fun isChineseLanguage(): Boolean {
        val currentLocale: Locale = Locale.getDefault()
        return "zh" == currentLocale.language
    }

    /**
     * 是否为大陆版本，优先使用 AccountFlags 中设置的值
     */
    @JvmStatic
    fun isMainland2(context: Context? = null): Boolean {
        // While AccountFlags.INSTANCE.pending is set, its enabled value is returned and the
        // distribution config is not read.
        if (AccountFlags.INSTANCE.pending) {
            return AccountFlags.INSTANCE.enabled
        }
        return AppConfig.distribution().isMainland()
    }

    /**
     * 是否走大陆账号流程（微信/手机号首页、一键登录），与 isMainland2 相同
     */
    @JvmStatic
    fun isLoggedIn(): Boolean = isMainland2()

    /**
     * 一键登录 SDK 是否可用
     */
    @JvmStatic
    fun isOneKeySupported(): Boolean = OneKeyWrapper.isAvailable()

    /**
     * 是否为大陆用户
     */
    @JvmStatic
    fun isMainlandChinese(): Boolean {
        val currentLocale: Locale = Locale.getDefault()
        // For example, zh-CN gives true, zh-TW and zh-HK give false, and en-US gives false through
        // the language check.
        return isChineseLanguage() && "TW" != currentLocale.country && "HK" != currentLocale.country
    }

    @JvmStatic
    fun isChineseLogin(context: Context): Boolean {
        if (isChineseLanguage()) {
            // In a Chinese locale outside CN, the result depends on whether the resolved
            // account_login string equals "登录". Non-Chinese locales always return false.
            return if (Locale.getDefault().country == "CN") {
                true
            } else context.resources.getString(StringIds.account_login) == "登录"
        }
        return false
    }

    /**
     * 判断是否是否匹配给定的 正则表达式
     *
     * @param regex  正则表达式字符串
     * @param inputStr 需要验证的字符串
     */
    private fun matchesRegex(regex: String, inputStr: String?): Boolean {
        return if (inputStr == null) {
            false
        } else {
            // The pattern is compiled on every call, and matches() requires the whole input to
            // match, not just a substring.
            val pattern = Pattern.compile(regex)
            val matcher = pattern.matcher(inputStr)

            // true 正则表达式验证通过
            matcher.matches()
        }
    }
}
