/*
 * Picks a region code from the app's distribution and, outside the mainland, from the local
 * country setting.
 */
package com.pelnemex.payment.util

import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.business.api.AppConfig

object RegionUtil {

    /** 中国区返回 "cn"；国际版取本地国家码，为空或为 "cn" 时回落 "us"。 */
    @JvmStatic
    fun resolveRegion(): String =
        if (AppConfig.distribution().isMainland) "cn"
        else LocalEnvUtil.getCountry().let { if (it.isNullOrEmpty() || "cn" == it) "us" else it }
}
