/*
 * Shows a popup built from the control layout, placed above an anchor view on screen. The
 * constructor inflates and measures the layout before setting up the window, so the measured
 * height is known when showAtView computes the position.
 */
package com.pelnemex.mirror.ui.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.LayoutControlPopBinding

class ControlPopupWindow(private val context: Context) : PopupWindow(context) {

    private var measuredHeight = 0
    private var measuredWidth = 0
    private lateinit var binding: LayoutControlPopBinding

    init {
        measureContent(context)
        initWindow()
    }

    private fun measureContent(context: Context) {
        binding =
            LayoutControlPopBinding.inflate(LayoutInflater.from(context))
        // Unspecified specs give the content's natural size. Only the height is used later,
        // because the window width is fixed.
        binding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        measuredHeight = binding.root.measuredHeight
        measuredWidth = binding.root.measuredWidth
    }

    private fun initWindow() {
        contentView = binding.root
        width = context.resources.getDimensionPixelSize(R.dimen.dp_254)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable())
        isOutsideTouchable = true
    }

    fun showAtView(v: View) {
        val xy = IntArray(2)
        v.getLocationOnScreen(xy)
        // The popup's right edge lands 200 px right of the anchor's left edge, and its bottom sits
        // 60 px above the anchor's top.
        showAtLocation(
            v, Gravity.NO_GRAVITY,
            xy[0] - context.resources.getDimensionPixelSize(R.dimen.dp_254) + 200, xy[1] - measuredHeight - 60)
    }
}
