/*
 * Shows a non-cancelable failure dialog, so back presses and outside touches do nothing. Only the
 * close icon reacts, and it just calls the listener from setCloseListener, which is left to close
 * the dialog.
 */
package com.pelnemex.mirror.ui.dialog

import android.view.View
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.MirrorControlAuthFailDialogBinding

class AuthControlFailFragmentDialog : BaseDialogFragment<MirrorControlAuthFailDialogBinding>() {
    private var closeListener: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.mirror_control_auth_fail_dialog
    }

    override fun initView() {
        binding.ivClose.setOnClickListener { handleCloseClick(it) }
        this.setCancelable(false)
    }

    fun setCloseListener(cancelListener: () -> Unit) {
        this.closeListener = cancelListener
    }

    private fun handleCloseClick(view: View) {
        closeListener?.invoke()
    }

}
