/*
 * Shows the key_winNotVip message with two highlighted substrings and a button layout that depends
 * on the region. btn1 clears isConfirmed and calls the open callback; onDismiss calls the cancel
 * callback only while isConfirmed is still true, so closing after btn1 skips it.
 */
package com.pelnemex.mirror.ui.dialog

import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.DialogWinNotVipBinding

class WinNotVipDialog : BaseDialogFragment<DialogWinNotVipBinding>() {

    private var openListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    /**
     * Starts true, so every dismissal not preceded by a btn1 tap, including the one from btn2,
     * reports cancel.
     */
    private var isConfirmed = true

    override fun getLayoutId(): Int {
        return R.layout.dialog_win_not_vip
    }

    override fun initView() {
        val ss = SpannableString(getString(R.string.key_winNotVip))
        val st1 = getString(R.string.key_winNotVipHL1)
        val st2 = getString(R.string.key_winNotVipHL2)
        // The last occurrence of the first highlight and the first occurrence of the second are
        // coloured; a highlight missing from the message gives -1 and setSpan throws.
        val ns1 = ss.lastIndexOf(st1)
        val ns2 = ss.indexOf(st2)
        ss.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.dominantColor)),
            ns1,
            ns1 + st1.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.dominantColor)),
            ns2,
            ns2 + st2.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        binding.tvHint.text = ss

        binding.btn1.setOnClickListener {
            isConfirmed = false
            openListener?.invoke()
        }

        // Outside the mainland build btn2 is hidden and btn1 is relabelled, yet btn1 still invokes
        // the open callback.
        if (AppConfig.distribution().isMainland()) {
            binding.btn2.setOnClickListener {
                dismiss()
            }
        } else {
            binding.btn2.visibility = View.GONE
            binding.btn1.text = getString(R.string.i_know_tip)
        }
    }

    fun setOpenListener(openListener: (() -> Unit)?) {
        this.openListener = openListener
    }

    fun setCancelListener(cancelListener: (() -> Unit)?) {
        this.cancelListener = cancelListener
    }

    override fun onDismiss(dialog: DialogInterface) {
        if (isConfirmed) {
            cancelListener?.invoke()
        }
        super.onDismiss(dialog)
    }
}
