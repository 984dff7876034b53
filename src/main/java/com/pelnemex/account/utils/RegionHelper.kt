/*
 * Picks a region code: "cn" for mainland builds, otherwise the environment's country.
 */
package com.pelnemex.account.utils

import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.business.api.AppConfig

object RegionHelper {

    @JvmStatic
    fun getRegionCode(): String {
        if (AppConfig.distribution().isMainland()) {
            return "cn"
        }
        val country = LocalEnvUtil.getCountry()
        // A null, empty or "cn" country becomes "us", while a value such as "jp" passes through
        // unchanged.
        return if ("cn" == country || country.isNullOrEmpty()) "us" else country
    }
}
