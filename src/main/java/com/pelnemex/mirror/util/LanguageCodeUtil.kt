/*
 * Maps the default locale to a short language code for the app. Chinese is resolved by script
 * first, then by country, and returns zh, tw or hk. Any other language is kept only if it is
 * listed in supportedLanguages, and falls back to en otherwise.
 */
package com.pelnemex.mirror.util

import com.pelnemex.common.StringUtil
import java.util.Locale

object LanguageCodeUtil {

    private val supportedLanguages = arrayOf(
        "en",
        "cn",
        "cs",
        "de",
        "da",
        "es",
        "fi",
        "fr",
        "hu",
        "it",
        "ja",
        "nl",
        "no",
        "pl",
        "pt",
        "sv",
        "tr",
        "tw",
        "sl",
        "ru",
        "ko",
        "in",
        "id"
    )


    fun getLanguageCode():String{
        var code: String
        val sysLang = Locale.getDefault().language.lowercase(Locale.getDefault())
        val strCountry = Locale.getDefault().country.lowercase(Locale.getDefault())
        val strScript = Locale.getDefault().script

        code = sysLang.ifEmpty { "en" }

        if ("zh" == code) {
            // A script overrides the country, so zh-Hant-HK gives tw while zh-HK without a script
            // gives hk.
            if (strScript.isNotEmpty()) {
                return if (strScript.lowercase(Locale.ROOT) == "hant") "tw" else "zh"
            }
            return when (strCountry.lowercase(Locale.ROOT)) {
                "hk" -> "hk"
                "tw" -> "tw"
                else -> "zh"
            }
        }

        if (!StringUtil.hasEquals(code, supportedLanguages)) {
            code = "en"
        }
        return code
    }

}
