/*
 * Shows a non-cancelable wait while control authorization is pending; the close icon dismisses it
 * and then calls the callback set through setCancelListener.
 */
package com.pelnemex.mirror.ui.dialog

import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.MirrorControlWaitAuthDialogBinding

class WaitControlAuthFragmentDialog : BaseDialogFragment<MirrorControlWaitAuthDialogBinding>() {

    private var cancelListener: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.mirror_control_wait_auth_dialog
    }

    override fun initView() {
        binding.ivClose.setOnClickListener {
            dismiss()
            cancelListener?.invoke()
        }
        // Back and outside taps are turned off, which leaves the close icon as the user's way out.
        isCancelable = false
    }

    fun setCancelListener(cancelListener: () -> Unit) {
        this.cancelListener = cancelListener
    }
}
