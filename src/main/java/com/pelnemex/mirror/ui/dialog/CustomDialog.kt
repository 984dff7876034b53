/*
 * Single-button dialog configured through its public properties. initView reads them once, so they
 * must be set before the view is created. A click only calls clickListener and does not dismiss
 * the dialog.
 */
package com.pelnemex.mirror.ui.dialog

import android.text.TextUtils
import android.view.View
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.DialogCustomBinding

class CustomDialog : BaseDialogFragment<DialogCustomBinding>() {

    var title: String? =""
    var hint: String? = ""
    var buttonText: String?=""
    var logoResId: Int?= -1
    var clickListener: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_custom
    }

    override fun initView() {
        // Both null and -1 mean no logo and hide the image.
        if (logoResId != null && logoResId != -1) {
            binding.ivLogo.setImageResource(logoResId!!)
        } else {
            binding.ivLogo.visibility = View.GONE
        }

        // Both null and empty strings hide the view.
        if (TextUtils.isEmpty(title)) {
            binding.tvTitle.visibility = View.GONE
        } else {
            binding.tvTitle.text = title
        }
        if (TextUtils.isEmpty(hint)) {
            binding.tvHint.visibility = View.GONE
        } else {
            binding.tvHint.text = hint
        }
        // Set unconditionally, so a null or empty buttonText leaves the button with no label.
        binding.btn.text = buttonText

        binding.btn.setOnClickListener { onButtonClick(it) }
    }

    private fun onButtonClick(view: View?) {
        clickListener?.invoke()
    }

}
