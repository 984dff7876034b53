/*
 * Shows a transparent, undimmed dialog with one line of white text, the part after a "#" marker in
 * a string resource becoming a tappable link. onCreateView styles the window and inflates the
 * layout, and onViewCreated finds the text view and builds the link when an activity is attached.
 * Tapping the link opens the register screen and dismisses the dialog.
 */
package com.dratalor.accountui.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelnemex.account.base.AccountColorIds
import com.pelnemex.account.base.StringIds
import com.dratalor.account.main.AccountLayoutIds
import com.dratalor.account.main.AccountViewIds
import com.dratalor.accountui.ui.activity.AccountRegisterActivity

class RegisterToastDialog : DialogFragment() {
    private lateinit var toastView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A touch outside closes it, and ColorDrawable(0) is fully transparent; with zero dim the
        // screen behind stays visible.
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
            setBackgroundDrawable(ColorDrawable(0))
            setDimAmount(0f)
        }

        return inflater.inflate(AccountLayoutIds.wxaccount_register_toast_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The span reads toastView through the dialog when drawing, so it must be assigned before
        // the text is set.
        toastView = view.findViewById(AccountViewIds.tv_toast)

        activity?.let {
            applyClickableText(it)
        }
    }

    // The text after the "#" marker becomes a link to the register screen.
    private fun applyClickableText(activity: Activity) {
        toastView.setTextColor(Color.WHITE)

        val unRegister = activity.getString(StringIds.account_email_unregister)
        val spans = unRegister.split("#").toTypedArray()
        // With no "#" the split gives one piece, so the layout's own text stays and only the color
        // changes.
        if (spans.size < 2) {
            return
        }

        // For "ab#cd" the pieces are "ab" and "cd", the text becomes "abcd", start is 2 and end is
        // 4, so "cd" is the link; with more markers the link runs from the first one to the end.
        val unRegisterText = unRegister.replace("#", "")
        val start = spans[0].length
        val end = unRegisterText.length
        val color = activity.resources.getColor(AccountColorIds.account_text_color_privacy)

        val spannable = SpannableStringBuilder(unRegisterText)
        spannable.setSpan(
            PrivacySpan(activity, this, color),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        toastView.text = spannable
        // Without this movement method the span would not receive taps.
        toastView.movementMethod = LinkMovementMethod.getInstance()
    }

    private class PrivacySpan(
        private val activity: Activity,
        private val dialog: RegisterToastDialog,
        private val color: Int
    ) : ClickableSpan() {
        override fun onClick(view: View) {
            // Dismissal uses the state-loss variant, since the tap may arrive after the activity
            // saved its state.
            AccountRegisterActivity.start(activity, "")
            dialog.dismissAllowingStateLoss()
        }

        /**
         * Super is not called, so the default link styling is skipped and only the given color
         * applies.
         */
        override fun updateDrawState(textPaint: TextPaint) {
            textPaint.color = color
            val toastView = dialog.toastView
            toastView.postInvalidate()
        }
    }
}
