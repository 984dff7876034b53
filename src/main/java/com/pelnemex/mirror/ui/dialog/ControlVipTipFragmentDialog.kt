/*
 * Two-button dialog that forwards clicks on the cancel and open views to callbacks supplied
 * through setListeners. It never dismisses itself, so callers decide what each click does to the
 * dialog.
 */
package com.pelnemex.mirror.ui.dialog

import android.view.View
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.ControlVipTipDialogBinding

class ControlVipTipFragmentDialog : BaseDialogFragment<ControlVipTipDialogBinding>() {

    private var openListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.control_vip_tip_dialog
    }

    /**
     * Until this is called both listeners are null and clicks do nothing.
     */
    fun setListeners(openListener: () -> Unit, cancelListener: () -> Unit) {
        this.openListener = openListener
        this.cancelListener = cancelListener
    }

    override fun initView() {
        binding.tvCancel.setOnClickListener {
            onCancelClick(it)
        }

        binding.tvOpen.setOnClickListener{
            onOpenClick(it)
        }

    }

    private fun onCancelClick(view: View?) {
        cancelListener?.invoke()
    }

    private fun onOpenClick(view: View?) {
        openListener?.invoke()
    }
}
