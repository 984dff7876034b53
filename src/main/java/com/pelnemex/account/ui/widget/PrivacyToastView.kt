/*
 * Displays the privacy toast layout inside a FrameLayout, sized to wrap its content.
 */
package com.pelnemex.account.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.pelnemex.account.base.databinding.WxaccountLayoutToastPrivacyBinding

class PrivacyToastView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Inflated with no parent, so the root's XML layout params are ignored and wrap_content is
        // applied on the next line.
        val view = WxaccountLayoutToastPrivacyBinding.inflate(LayoutInflater.from(context))
        val layoutParam =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        addView(view.root, layoutParam)
    }
}
