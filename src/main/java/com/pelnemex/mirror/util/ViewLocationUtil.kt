package com.pelnemex.mirror.util

import android.app.Activity
import android.view.View

/**
 * How much screen lies below a view (ViewPositionHelper), for screens that open a panel there.
 */
class ViewLocationUtil {
    companion object {
        fun getDistanceToBottom(view: View, context: Activity): Int =
            ViewPositionHelper.getSpaceBelowView(view, context)
    }
}
