/*
 * Shows a confirmation dialog. Its close icon only passes the click to the listener set with
 * setCloseListener, and nothing here dismisses the dialog, so that listener decides what closing
 * does.
 */
package com.pelnemex.mirror.ui.dialog

import android.view.View
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.MirrorControlAuthSuccessDialogBinding

class AcceptControlFragmentDialog : BaseDialogFragment<MirrorControlAuthSuccessDialogBinding>() {
    private var closeListener: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.mirror_control_auth_success_dialog
    }

    override fun initView() {
        binding.ivClose.setOnClickListener { handleCloseClick(it) }
    }

    /**
     * This can be called before or after the dialog is shown, since the click handler reads the
     * field only when a click happens.
     */
    fun setCloseListener(cancelListener: () -> Unit) {
        this.closeListener = cancelListener
    }

    private fun handleCloseClick(view: View) {
        closeListener?.invoke()
    }

}
