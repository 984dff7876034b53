/*
 * Shows a support tip whose open and cancel taps only invoke the callbacks set by setListeners; an
 * unset callback makes its tap do nothing, and closing the dialog is left to the callbacks.
 */
package com.pelnemex.mirror.ui.dialog

import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.SupportTipDialogBinding

class SupportTipFragmentDialog : BaseDialogFragment<SupportTipDialogBinding>() {

    private var cancelListener: (() -> Unit)? = null
    private var openListener: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.support_tip_dialog
    }

    override fun initView() {
        binding.tvCancel.setOnClickListener {
            cancelListener?.invoke()
        }
        binding.tvOpen.setOnClickListener {
            openListener?.invoke()
        }
    }

    fun setListeners(openListener: () -> Unit, cancelListener: () -> Unit) {
        this.cancelListener = cancelListener
        this.openListener = openListener
    }
}
