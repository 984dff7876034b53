/*
 * Shows a non-cancelable tips dialog whose confirm button stays disabled until a countdown ends.
 * initView highlights keywords inside seven text views that already hold their text, chooses 10
 * seconds the first time the tips are shown and 3 seconds afterwards, then starts countdownTask on
 * a main-thread handler. The task ticks once a second, updating the button label, and enables the
 * button when the count reaches zero. Confirm dismisses and calls confirmListener; the close icon
 * stops the countdown, dismisses and calls cancelListener, and onDestroy also removes any pending
 * tick.
 */
package com.pelnemex.mirror.ui.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.DialogCloudCastSafeTipsBinding
import com.pelnemex.mirror.manager.SettingManager

class CloudCastSafeTipsDialog : BaseDialogFragment<DialogCloudCastSafeTipsBinding>() {

    var confirmListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_cloud_cast_safe_tips
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Each run shows the current count and then decrements it, so a start of 3 displays 3s, 2s and
     * 1s at 0, 1 and 2 seconds; at 3 seconds it enables the button and does not repost, because
     * countdown is then 0.
     */
    private val countdownTask = object : Runnable {
        override fun run() {
            if (countdown > 0) {
                handler.postDelayed(this, 1000)
                binding.tvSure.text = "${getString(R.string.key_cloud_cast_safe_tips_btn)}(${countdown}s)"
                binding.tvSure.setTextColor(Color.parseColor("#666666"))
            } else {
                binding.tvSure.setTextColor(Color.parseColor("#FFFFFF"))
                binding.tvSure.text = getString(R.string.key_cloud_cast_safe_tips_btn)
                binding.tvSure.background = context?.let { ContextCompat.getDrawable(it, R.drawable.bg_btn_button_enable) }
                binding.tvSure.isEnabled = true
            }
            // Runs after the repost call, but the reposted run is delayed a second, so it sees the
            // decremented value.
            countdown--
        }
    }
    /**
     * Only a default: initView replaces it before the first tick runs.
     */
    var countdown = 10

    /**
     * Colours and bolds just the first occurrence of each keyword; a keyword that is not found in
     * the text is skipped, and later occurrences stay plain.
     */
    private fun highlightKeywords(text: String, vararg keywords: String): SpannableString {
        val spannableString = SpannableString(text)
        for (keyword in keywords) {
            val startIndex = text.indexOf(keyword)
            if (startIndex != -1) {
                val endIndex = startIndex + keyword.length

                // 设置字体颜色
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF7A03")),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )

                // 设置粗体
                spannableString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannableString
    }

    override fun initView() {
        // Back presses and outside taps cannot close it, which leaves the close icon and the
        // confirm button as the ways to close it from the dialog.
        isCancelable = false
        // Cleared every time the view is built, not only on the first show.
        SettingManager.getInstance().isShowCloudCastSafeTips = false
        // Works on the text already set from the layout, so each mark string must appear in it
        // exactly to be highlighted.
        binding.tvContent1.text = highlightKeywords(binding.tvContent1.text.toString(),
            getString(R.string.key_cloud_cast_safe_tips_content1_mark1),
            getString(R.string.key_cloud_cast_safe_tips_content1_mark2),
            getString(R.string.key_cloud_cast_safe_tips_content1_mark3),
            )
        binding.tvContent2.text = highlightKeywords(binding.tvContent2.text.toString(),
            getString(R.string.key_cloud_cast_safe_tips_content2_mark1),
            getString(R.string.key_cloud_cast_safe_tips_content2_mark2),
            )
        binding.tvContent3.text = highlightKeywords(binding.tvContent3.text.toString(),
            getString(R.string.key_cloud_cast_safe_tips_content3_mark1),
            )
        binding.tvContent4.text = highlightKeywords(binding.tvContent4.text.toString(),
            getString(R.string.key_cloud_cast_safe_tips_content4_mark1),
            )
        binding.tvContent5.text = highlightKeywords(binding.tvContent5.text.toString(),
            getString(R.string.key_cloud_cast_safe_tips_content5_mark1),
            )
        binding.tvContent6.text = highlightKeywords(binding.tvContent6.text.toString(),
            getString(R.string.key_cloud_cast_safe_tips_content6_mark1),
            )
        binding.tvContent7.text = highlightKeywords(binding.tvContent7.text.toString(),
            getString(R.string.key_cloud_cast_safe_tips_content7_mark1),
            )

        binding.ivCancel.setOnClickListener {
            onCancelClick(it)
        }

        //第一次播放，显示10秒。以后显示3秒
        countdown = if (SettingManager.getInstance().isFirstCloudCastSafeTipsShow()) {
            // Cleared at once, so every later opening uses 3 seconds, even if this one is closed
            // early.
            SettingManager.getInstance().setFirstCloudCastSafeTipsShow(false)
            10
        }else{
            3
        }

        // Sets the label and the disabled look right away, so the button looks locked before the
        // first tick runs.
        binding.tvSure.text = "${getString(R.string.key_cloud_cast_safe_tips_btn)}(${countdown}s)"
        binding.tvSure.isEnabled = false
        binding.tvSure.background = context?.let { ContextCompat.getDrawable(it, R.drawable.bg_btn_button_disable) }
        // A zero delay still goes through the message queue, so the first tick runs after initView
        // returns rather than inline.
        handler.postDelayed(countdownTask, 0)
        binding.tvSure.setOnClickListener {
            onConfirmClick(it)
        }
    }


    private fun onConfirmClick(view: View?) {
        // No tick is pending here, because only the last tick enables the button and that tick
        // does not repost.
        dismiss()
        confirmListener?.invoke()
    }


    private fun onCancelClick(view: View?) {
        // Removes pending ticks before dismissing so the task stops updating the button.
        handler.removeCallbacks(countdownTask)
        dismiss()
        cancelListener?.invoke()
    }

    override fun onDestroy() {
        // Keeps a queued tick from touching binding after the fragment is destroyed.
        handler.removeCallbacks(countdownTask)
        super.onDestroy()
    }
}
