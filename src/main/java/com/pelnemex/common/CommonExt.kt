@file:JvmName("CommonExt")

package com.pelnemex.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources

/**
 * Small helpers of the common library: safe activity starts, nullable flags and screen sizes in
 * pixels (from the system display metrics).
 */

/** Starts the activity; a missing target is logged instead of thrown. Returns whether it started. */
fun safeStartActivity(context: Context?, intent: Intent): Boolean {
    if (context == null) return false
    return try {
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
        false
    } catch (e: SecurityException) {
        e.printStackTrace()
        false
    }
}

@JvmName("safeStartActivityExt")
fun Context.safeStartActivity(intent: Intent): Boolean = safeStartActivity(this, intent)

/** True only for true; null is false. */
fun Boolean?.isTrue(): Boolean = this == true

/** The value, or the default when it is null. */
fun isTrue(value: Boolean?, defValue: Boolean): Boolean = value ?: defValue

fun dp2px(dp: Int): Int = dp2px(dp.toFloat())

fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun px2dp(px: Int): Int = px2dp(px.toFloat())

fun px2dp(px: Float): Int = (px / Resources.getSystem().displayMetrics.density + 0.5f).toInt()

@JvmName("dp2pxExt")
fun Int.dp2px(): Int = dp2px(this)

@JvmName("dp2pxFloatExt")
fun Float.dp2px(): Int = dp2px(this)

@JvmName("px2dpExt")
fun Int.px2dp(): Int = px2dp(this)

fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
