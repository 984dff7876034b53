/*
 * Builds Resources for a chosen locale from a copied Configuration, and caches one Simplified
 * Chinese instance for reuse.
 */
package com.pelnemex.account.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

object LocaleResources {
    private var cachedResources: Resources? = null

    /**
     * 获取指定 Locale 的 Resources 对象
     */
    fun createLocalizedResources(context: Context, desiredLocale: Locale): Resources {
        // Any exception falls back to the caller's own resources, so the returned object may not
        // be in desiredLocale.
        return try {
            // 1. 复制当前配置，避免修改系统默认配置
            val configuration = Configuration(context.resources.configuration)
            
            // 2. 设置目标 Locale
            configuration.setLocale(desiredLocale)

            // 3. 创建基于新配置的 Context
            val localizedContext = context.createConfigurationContext(configuration)
            
            // 4. 返回新的 Resources
            localizedContext.resources
            
        } catch (e: Exception) {
            // 降级方案：如果失败，就返回原始的 Resources
            context.resources
        }
    }

    /**
     * 返回一个强制为中文的 Resources 对象
     * 使用单例缓存，避免重复创建
     */
    fun getChineseResources(context: Context): Resources {
        // This check is repeated under the object lock. The context from the first call builds the
        // cached instance, and every later call returns that instance whatever context it passes.
        if (cachedResources == null) {
            synchronized(this) {
                if (cachedResources == null) {
                    cachedResources = createLocalizedResources(context, Locale.SIMPLIFIED_CHINESE)
                }
            }
        }
        return cachedResources!!
    }
}
