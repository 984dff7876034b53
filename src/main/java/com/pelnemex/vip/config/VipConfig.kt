/*
 * Picks the VIP service base URL. A non-empty test override wins; otherwise one of four addresses
 * is chosen by mainland distribution and release mode.
 */
package com.pelnemex.vip.config

import com.pelnemex.account.AccountSdk
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.business.cache.CommonTestConfig

object VipConfig {
    @JvmStatic
    fun getBaseUrl(): String {
        // 根据内部测试工具设置的变量直接返回测试地址
        CommonTestConfig.urlPrefix().vipUrl.takeIf { !it.isNullOrEmpty() }?.let { return it }

        // 读取sdk中的log开关
        val releaseEnv = if (AccountSdk.getInstance().isLogEnabled) {
            false
        } else {
            true
        }

        val mainlandEnv = AppConfig.distribution().isMainland

        return if (mainlandEnv) {
            if (releaseEnv) "https://aw.api.example/base/vip" else "https://devaw.api.example/base/vip"
        } else {
            if (releaseEnv) "https://gw.api.example/base/vip" else "https://devgw.api.example/base/vip"
        }
    }
}
