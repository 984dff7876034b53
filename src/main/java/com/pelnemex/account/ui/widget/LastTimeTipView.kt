/*
 * Shows a "last time" hint from an inflated layout. It never takes touches for itself.
 */
package com.pelnemex.account.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import com.pelnemex.account.base.ViewIds
import com.pelnemex.account.base.databinding.WxaccountLayoutTipLasttimeBinding

class LastTimeTipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating without a parent drops the root's XML layout params. That is why explicit
        // wrap_content params are passed to addView.
        val view = WxaccountLayoutTipLasttimeBinding.inflate(LayoutInflater.from(context))
        val layoutParam =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        addView(view.root, layoutParam)
    }

    fun setLastTimeText(text: String) {
        // Looks the label up by id on every call, so it only works after init has added the
        // layout.
        findViewById<TextView>(ViewIds.tv_hint).text = text
    }

    /**
     * Returning false lets the touch fall through to the parent instead of stopping at this hint.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }
}
