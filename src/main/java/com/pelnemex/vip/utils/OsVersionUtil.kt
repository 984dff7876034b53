/*
 * Returns the Android release string, or "0.0" when it is empty or the literal text "null".
 */
package com.pelnemex.vip.utils

import android.os.Build
import android.text.TextUtils

object OsVersionUtil {

    @JvmStatic
    fun getOsVersion(): String {
        return Build.VERSION.RELEASE.let {
            if (TextUtils.isEmpty(it) || it.equals("null")) {
                return@let "0.0"
            }
            it
        }
    }
}
