/*
 * Measures the vertical pixels between a view's bottom edge and the bottom of the default display,
 * using on-screen coordinates.
 */
package com.pelnemex.mirror.util

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View

object ViewPositionHelper {

    /**
     * 视图距离屏幕底部空间计算
     */
    fun getSpaceBelowView(view: View, context: Activity): Int {
        // 以距离屏幕顶部为基础计算
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val viewBottom = location[1] + view.height
        val metrics = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(metrics)
        // A negative result means the view extends below the screen's reported height.
        val screenHeight = metrics.heightPixels
        // 返回距离底部的距离
        return screenHeight - viewBottom
    }
}
