package com.pelnemex.mirror.util

/**
 * The app's language and region (LangUtil) under the names the guide screens use: isChinese for
 * simplified or traditional Chinese, region.isMainlandChina for the Chinese-region sites.
 */
abstract class LocaleUtils {

    class Region {
        fun isMainlandChina(): Boolean = LangUtil.isChineseRegion()
    }

    companion object {
        @JvmField
        val region = Region()

        fun isChinese(): Boolean = LangUtil.isChineseLanguage()
    }
}
