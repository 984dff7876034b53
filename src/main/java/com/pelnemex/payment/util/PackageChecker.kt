/*
 * Reports the billing environment name, and checks whether given apps are installed by asking
 * PackageManager for their package info.
 */
package com.pelnemex.payment.util

import android.content.Context
import android.content.pm.PackageManager
import com.pelnemex.payment.PaymentSdk

object PackageChecker {
    /**
     * When isDebug2 is set the name is "sandbox", otherwise "production". GooglePayUtil writes
     * this as env.
     */
    @JvmStatic
    fun envName(): String =
        if (PaymentSdk.getInstance().isDebug2) "sandbox" else "production"

    @JvmStatic
    fun isPlayStoreInstalled(context: Context): Boolean =
        isPackageInstalled(context, "com.android.vending")

    @JvmStatic
    fun isGmsInstalled(context: Context): Boolean =
        isPackageInstalled(context, "com.google.android.gms")

    @JvmStatic
    fun isWeChatInstalled(context: Context): Boolean =
        isPackageInstalled(context, "com.tencent.mm")

    /**
     * Null or empty names give false without a lookup. getPackageInfo throws when the package is
     * unknown, and that or any other exception also gives false.
     */
    fun isPackageInstalled(context: Context, packageName: String?): Boolean = try {
        if (packageName.isNullOrEmpty()) false
        else {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        }
    } catch (e: Exception) {
        false
    }
}
