package com.pelnemex.mirror.util

import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.mirror.GlobalApplication

/**
 * The language and distribution channel the app reports to the maker's server (promotions,
 * products).
 */
object AppChannel {

    fun getLanguage(): String = LocalEnvUtil.getLanguage()

    fun getChannel(): String = GlobalApplication.getChannel()
}
