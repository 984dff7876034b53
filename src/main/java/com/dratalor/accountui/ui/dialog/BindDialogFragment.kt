/*
 * Shows a centered dialog about binding an account, with a close icon and two text buttons; each
 * button runs its optional callback and then dismisses. The with* setters write each text value
 * both to the instance and to the companion's pending copies. create() clears those copies first,
 * and onCreateDialog copies them back into the instance before onCreateView builds the layout from
 * them. In failure mode the title and first button text come from string resources, and the close
 * icon and second button are hidden.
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
import com.pelnemex.account.base.StringIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dratalor.account.main.AccountStyleIds
import com.dratalor.account.main.databinding.WxaccountFragmentDialogBindBinding

class BindDialogFragment : BottomSheetDialogFragment() {
    private lateinit var viewBinding: WxaccountFragmentDialogBindBinding

    /**
     * Applied last in initView, so when true it overrides any custom title or know-button text.
     */
    private var bindFailed: Boolean = false
    private var title: String = ""
    private var content: String = ""
    private var knowText: String = ""
    private var howText: String = ""
    private var knowListener: (() -> Unit)? = null
    private var howListener: (() -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null

    /**
     * One set of pending values is shared by every instance, so the latest create() and with*
     * sequence decides what the next dialog shows.
     */
    companion object {
        // Kept statically so the values survive recreation; applied in onCreateDialog.
        private var pendingBindFailed = false
        private var pendingTitle = ""
        private var pendingContent = ""
        private var pendingKnowText = ""
        private var pendingHowText = ""

        /**
         * Resets every pending value so nothing from an earlier dialog carries over; call it
         * before the with* setters, since it would wipe values they had already set.
         */
        fun create(): BindDialogFragment {
            pendingBindFailed = false
            pendingTitle = ""
            pendingContent = ""
            pendingKnowText = ""
            pendingHowText = ""
            return BindDialogFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no attached context the base bottom sheet dialog is returned, and the pending
        // values are not copied into the fields.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }

        // These assignments overwrite the instance fields, which is why each text setter also
        // writes its pending copy.
        bindFailed = pendingBindFailed
        title = pendingTitle
        content = pendingContent
        knowText = pendingKnowText
        howText = pendingHowText

        // A plain themed AppCompatDialog replaces the base class's bottom sheet dialog, and the
        // window gravity centers it.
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
        // initView reads viewBinding, so it can only run after this assignment.
        viewBinding = WxaccountFragmentDialogBindBinding.inflate(inflater)
        initView()
        return viewBinding.root
    }

    private fun initView() {
        with(viewBinding) {
            ivClose.setOnClickListener(::onCloseClick)
            tvKnow.setOnClickListener(::onKnowClick)
            tvHow.setOnClickListener(::onHowClick)

            // An empty string keeps the layout's own text, so only supplied values replace it.
            if (title.isNotEmpty()) {
                tvTitle.text = title
            }

            if (content.isNotEmpty()) {
                tvContent.text = content
            }
            if (knowText.isNotEmpty()) {
                tvKnow.text = knowText
            }
            if (howText.isNotEmpty()) {
                tvHow.text = howText
            }
            // For example, with bindFailed true and content "x", the content shows "x" but the
            // title and know button use the resource strings.
            if (bindFailed) {
                tvTitle.text = getString(StringIds.account_bind_fail)
                ivClose.visibility = View.GONE
                tvHow.visibility = View.GONE
                tvKnow.text = getString(StringIds.account_center_confirm)
            }
        }
    }

    /**
     * Runs on every dismissal path, including after the close icon and after either button's own
     * callback.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onKnowClick(view: View) {
        // The callback runs before dismissal, while the fragment is still attached.
        knowListener?.invoke()
        dismissAllowingStateLoss()
    }

    private fun onHowClick(view: View) {
        howListener?.invoke()
        dismissAllowingStateLoss()
    }

    fun withContent(content: String): BindDialogFragment {
        this.content = content
        pendingContent = content
        return this
    }

    /**
     * Listeners are held on this instance only and have no pending copy.
     */
    fun withDismissListener(listener: (() -> Unit)): BindDialogFragment {
        dismissListener = listener
        return this
    }

    fun withKnowListener(listener: (() -> Unit)): BindDialogFragment {
        knowListener = listener
        return this
    }

    fun withBindFailed(bindFailed: Boolean): BindDialogFragment {
        this.bindFailed = bindFailed
        pendingBindFailed = bindFailed
        return this
    }

    fun withHowListener(listener: (() -> Unit)): BindDialogFragment {
        howListener = listener
        return this
    }
}
