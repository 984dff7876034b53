/*
 * Reports tablet state from the TabletIds.isTablet boolean resource, combined with the SDK's
 * silent mode or the current orientation.
 */
package com.pelnemex.account.utils

import android.content.Context
import android.content.res.Configuration
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.base.TabletIds

object TabletUtil {

    @JvmStatic
    fun isTabletMode(context: Context): Boolean {
        // Tablet layout applies only on tablets, and only when the SDK is not in silent mode.
        return isTablet(context) && !AccountSdk.getInstance().isSilentMode()
    }

    @JvmStatic
    fun isTablet(context: Context): Boolean {
        return (context.resources.getBoolean(TabletIds.isTablet))
    }

    @JvmStatic
    fun isTabletLandscape(context: Context): Boolean {
        return isTablet(context) && context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

}
