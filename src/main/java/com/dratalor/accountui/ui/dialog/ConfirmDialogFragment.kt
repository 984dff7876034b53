/*
 * Shows a centered confirmation dialog with a title, an optional prefix line, content text and two
 * buttons, where each button runs its optional callback and then dismisses. Text setters store
 * each value on the instance and in companion-level pending copies; create() clears those copies,
 * and onCreateDialog copies them back into the fields. onCreateView then inflates the layout and
 * initView applies only the non-empty values. The dismiss callback fires whenever the dialog
 * closes, after any button callback.
 */
package com.dratalor.accountui.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dratalor.account.main.AccountStyleIds
import com.dratalor.account.main.databinding.WxaccountFragmentDialogBinding

class ConfirmDialogFragment : BottomSheetDialogFragment() {
    private lateinit var viewBinding: WxaccountFragmentDialogBinding

    private var title: String = ""
    private var prefix: String = ""
    private var content: String = ""
    private var cancelText: String = ""
    private var confirmText: String = ""
    private var cancelListener: (() -> Unit)? = null
    private var confirmListener: (() -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null

    companion object {
        // Kept statically so the values survive recreation; applied in onCreateDialog.
        private var pendingTitle = ""
        private var pendingPrefix = ""
        private var pendingContent = ""
        private var pendingCancelText = ""
        private var pendingConfirmText = ""

        /**
         * Clears the shared pending values left by the previous dialog; call it before the with*
         * setters or their values are erased.
         */
        fun create(): ConfirmDialogFragment {
            pendingTitle = ""
            pendingPrefix = ""
            pendingContent = ""
            pendingCancelText = ""
            pendingConfirmText = ""
            return ConfirmDialogFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the default bottom sheet dialog is returned and the pending values are
        // not applied.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        // This overwrites anything set only on the instance, so every text setter also writes its
        // pending copy.
        title = pendingTitle
        prefix = pendingPrefix
        content = pendingContent
        cancelText = pendingCancelText
        confirmText = pendingConfirmText

        // A themed AppCompatDialog replaces the base bottom sheet dialog, and the window gravity
        // centers it on screen.
        val dialog =
            AppCompatDialog(requireContext(), AccountStyleIds.AccountTranslucent)
        dialog.window?.attributes?.apply {
            gravity = Gravity.CENTER
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must precede initView, which reads viewBinding.
        viewBinding = WxaccountFragmentDialogBinding.inflate(inflater)
        initView()
        return viewBinding.root
    }

    private fun initView() {
        with(viewBinding) {
            tvCancel.setOnClickListener(::onCancelClick)
            tvConfirm.setOnClickListener(::onConfirmClick)

            // Empty values leave the layout's default text in place.
            if (title.isNotEmpty()) {
                tvTitle.text = title
            }
            // The prefix line collapses when empty, and unlike the other fields its text is always
            // assigned, so an empty prefix also clears it.
            tvContentPrefix.visibility = if (prefix.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tvContentPrefix.text = prefix

            if (content.isNotEmpty()) {
                tvContent.text = content
            }
            if (cancelText.isNotEmpty()) {
                tvCancel.text = cancelText
            }
            if (confirmText.isNotEmpty()) {
                tvConfirm.text = confirmText
            }
        }
    }

    /**
     * Fires for every dismissal, including the two button paths, after their own callbacks.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    private fun onCancelClick(view: View) {
        // The callback runs first, while the fragment is still attached, then the dialog closes
        // even if state was already saved.
        cancelListener?.invoke()
        dismissAllowingStateLoss()
    }

    private fun onConfirmClick(view: View) {
        confirmListener?.invoke()
        dismissAllowingStateLoss()
    }

    /**
     * Stores its argument as the prefix and mirrors it to pendingPrefix so onCreateDialog copies
     * the same value back.
     */
    fun withPrefix(content: String): ConfirmDialogFragment {
        prefix = content
        pendingPrefix = prefix
        return this
    }

    fun withContent(content: String): ConfirmDialogFragment {
        this.content = content
        pendingContent = content
        return this
    }

    fun withDismissListener(listener: (() -> Unit)): ConfirmDialogFragment {
        dismissListener = listener
        return this
    }

    fun withConfirmListener(listener: (() -> Unit)): ConfirmDialogFragment {
        confirmListener = listener
        return this
    }

    /**
     * Empty text keeps the layout's default confirm label.
     */
    fun withConfirmText(text: String): ConfirmDialogFragment {
        confirmText = text
        pendingConfirmText = text
        return this
    }

    fun withTitle(text: String): ConfirmDialogFragment {
        title = text
        pendingTitle = title
        return this
    }

}
