/*
 * Tells the user the microphone is occupied and offers Cancel or a route to settings. onCreate
 * reads the message text and checkbox visibility from arguments, before the fragment's view
 * exists. initView then fills the views and styles keywords in three step labels through
 * highlightKeywords. Cancel dismisses the dialog and then calls cancelCallback. The settings
 * button only calls goSettingCallback and leaves the dialog open.
 */
package com.pelnemex.mirror.ui.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.DialogMicOccupiedTipsBinding
import com.pelnemex.mirror.manager.SettingManager

/**
 * 麦克风被占用提示弹窗
 */
class MicOccupiedTipsDialog : BaseDialogFragment<DialogMicOccupiedTipsBinding>() {
    companion object

    var goSettingCallback: (() -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null
    private var content: String = ""
    private var showNotShowAgain = false
    override fun getLayoutId(): Int = R.layout.dialog_mic_occupied_tips

    override fun initView() {
        isCancelable = false
        binding.tvContent.text = content

        // Any exception while styling is swallowed. The step labels not yet reached keep their
        // plain layout text.
        try {
            binding.tvStep1.text = highlightKeywords(
                binding.tvStep1.text.toString(),
                getString(R.string.key_mic_pms_go_setting)
            )

            binding.tvStep2.text = highlightKeywords(
                binding.tvStep2.text.toString(),
                getString(R.string.apowermirror)
            )

            binding.tvStep3.text = highlightKeywords(
                binding.tvStep3.text.toString(),
                getString(R.string.apowermirror)
            )
        } catch (e: Exception) {
        }

        binding.cbNotShowAgain.visibility = if (showNotShowAgain) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Checking the box stores false for showing the mic permission dialog, and unchecking
        // stores true again, so the preference follows every toggle.
        binding.cbNotShowAgain.setOnCheckedChangeListener { _, isChecked ->
            SettingManager.getInstance().setMicPmsDialogShow(!isChecked)
        }

        binding.tvCancel.setOnClickListener {
            dismiss()
            cancelCallback?.invoke()
        }
        binding.tvGoSetting.setOnClickListener {
            goSettingCallback?.invoke()
        }
    }

    /**
     * 高亮关键词
     */
    private fun highlightKeywords(fullText: String, vararg keywords: String): SpannableString {
        val spannable = SpannableString(fullText)

        for (keyword in keywords) {
            // Only the first occurrence of each keyword is styled.
            val start = fullText.indexOf(keyword)
            if (start != -1) {
                val end = start + keyword.length
                // The colour span reaches one character beyond each side of the keyword, clamped
                // to the text bounds, while bold covers just the keyword. Example: "Settings" at 4
                // to 12 in a 16-character text gets colour on 3 to 13 and bold on 4 to 12.
                spannable.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FFF48B00")),
                    maxOf(start - 1, 0), minOf(end + 1, fullText.length),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Both keys fall back to defaults, so a missing key gives an empty message or a hidden
            // checkbox.
            content = requireArguments().getString("content", "")
            showNotShowAgain = requireArguments().getBoolean("isShowNotShowAgain", false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
