/*
 * Answers whether the app's current locale counts as Chinese, either by language alone or also by
 * region. isChineseRegion logs the locale parts, then accepts a Chinese locale only if its script
 * is Hans, or if it has no script and its country is CN.
 */
package com.pelnemex.mirror.util

import android.text.TextUtils
import com.pelnemex.common.logger.Logger
import com.blankj.utilcode.util.LanguageUtils
import java.util.Locale

abstract class LangUtil {
    companion object {
        /**
         * 是否是中文语言
         * 根据当前语言返回判断，中文简体和繁体都为 true
         */
        fun isChineseLanguage(): Boolean {
            return LanguageUtils.getAppContextLanguage().language.lowercase() == Locale.CHINESE.language
        }

        /**
         * 是否是中文地区
         * 语言为中文，且 Script 为 hans，或 Script 为空且 Country 为 cn 时返回 true
         */
        fun isChineseRegion(): Boolean {
            val locale = LanguageUtils.getAppContextLanguage()
            Logger.d("LangUtil", "locale language:${locale.language}")
            Logger.d("LangUtil", "locale script:${locale.script}")
            Logger.d("LangUtil", "locale country:${locale.country}")
            if (isChineseLanguage()) {
                return when {
                    // Script is checked before country, so zh-Hant-CN yields false while zh-CN
                    // without a script yields true.
                    locale.script.lowercase() == "hans" -> true
                    TextUtils.isEmpty(locale.script) -> {
                        if (locale.country.lowercase() == "cn") {
                            true
                        } else false
                    }
                    else -> false
                }
            }
            return false
        }
    }
}
