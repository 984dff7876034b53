/*
 * Shows a blocking hint before cloud casting. It has a highlighted subtitle, a city line shown
 * only in China builds, and Cancel and Continue buttons. Each button logs an event, dismisses the
 * dialog and then calls cancelCallback or continueCallback. On the first display recorded by
 * SettingManager, Continue starts locked, and countdownRunnable, posted on a main-looper handler,
 * counts down from countdown and then unlocks it. onDestroy removes the runnable so no later tick
 * touches the views.
 */
package com.pelnemex.mirror.ui.dialog

import android.annotation.SuppressLint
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
import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.DialogCloudHintBinding
import com.pelnemex.mirror.manager.SettingManager
import com.pelnemex.wxbehavior.BehaviorTracker

class CloudHintDialog(private val city: String = "") : BaseDialogFragment<DialogCloudHintBinding>() {
    var continueCallback: (() -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null

    private val handler = Handler(Looper.getMainLooper()) // 使用主线程的 Handler
    /**
     * Seconds shown on the locked Continue button. Each tick decrements it, and the tick that
     * finds it at zero unlocks the button, which leaves it at -1.
     */
    var countdown = 5 // 倒计时时间为5秒

    override fun getLayoutId(): Int = R.layout.dialog_cloud_hint

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Back presses and outside taps can't close it, so the user has to choose Cancel or
        // Continue.
        this.isCancelable = false

        var text = getString(R.string.key_cloud_cast_hint_sub_title)
        val spannableString = SpannableString(text)
        // 处理高亮部分
        val highlight1 = getString(R.string.key_cloud_cast_hint_sub_title_highlight1)
        val highlight2 = getString(R.string.nt_cloud_cast_hint_sub_title_highlight2)
        // Both searches are case-sensitive and return the first occurrence. start2 is -1 when the
        // second highlight is absent, and the check below skips its styling in that case.
        val start1 = text.indexOf(highlight1,0,false)
        val start2 = text.indexOf(highlight2,0,false)
        // The city line needs both a China environment and a non-empty city, so the default empty
        // city hides it everywhere. The layout's existing tvCity text serves as a prefix with the
        // city appended.
        if (LocalEnvUtil.isCN()&& city.isNotEmpty()){
            binding.tvCity.visibility = View.VISIBLE

            text = binding.tvCity.text.toString()+city
             // Example: the prefix "City: " plus "Rome" gives hintIndex 6, so the orange span
             // covers 6 to 10.
             val hintIndex = text.indexOf(city, 0, false)

            // 使用 SpannableString 来设置样式
             val spannableString2 = SpannableString(text)
            spannableString2.setSpan(
                ForegroundColorSpan(Color.parseColor("#ff7504")),
                hintIndex,
                hintIndex +city.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            binding.tvCity.text = spannableString2

        }else{
            binding.tvCity.visibility = View.GONE
        }


        binding.tvCity.text
        // 设置 ForegroundColorSpan，修改指定文字颜色为橙色
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#ff7504")),
            start1,
            start1 + highlight1.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The second highlight gets two spans over the same range: black colour and bold.
        if (start2 != -1) {
            // 设置黑色和加粗
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#000000")),
                start2,
                start2 + highlight2.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(StyleSpan(Typeface.BOLD), start2, start2 + highlight2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        }

        // 设置文字
        binding.tvHint.text = spannableString

        // 点击取消关闭弹窗
        binding.tvCancel.setOnClickListener {
            BehaviorTracker.getInstance().logEvent("AirWarmTipsPOP_CancelCast_Click")
            dismiss()
            cancelCallback?.invoke()
        }
        // The flag is cleared at once, before the countdown ends. The locked state therefore
        // appears only once, even if the dialog is closed early.
        if (SettingManager.getInstance().isFirstShowCloudCastDialog()){
            SettingManager.getInstance().setFirstShowCloudCastDialog(false)
            // 设置按钮初始状态
            binding.tvGoOn.text = getString(R.string.key_cloud_cast_hint_go_on) + "(5s)"
            // The text already reads (5s) here, and the first tick, posted with zero delay,
            // rewrites it. After that, one tick runs each second.
            binding.tvGoOn.isEnabled = false
            binding.tvGoOn.background= context?.let { ContextCompat.getDrawable(it, R.drawable.bg_btn_blue_right_disable) }
            // 启动倒计时
            handler.postDelayed(countdownRunnable, 0)
        }else{
            binding.tvGoOn.text = getString(R.string.key_cloud_cast_hint_go_on)
            binding.tvGoOn.background= context?.let { ContextCompat.getDrawable(it, R.drawable.bg_btn_blue_right) }
            binding.tvGoOn.isEnabled = true
        }


        // 点击继续连接一个按钮
        binding.tvGoOn.setOnClickListener {
            BehaviorTracker.getInstance().logEvent("AirWarmTipsPOP_ContinueCast_Click")
            dismiss()
            continueCallback?.invoke()
        }

    }

    // 创建倒计时任务
    private val countdownRunnable = object : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            // 当倒计时还有时间时
            if (countdown > 0) {
                // The next tick is posted before the text update. With countdown 5, ticks at 0 to
                // 4 s show 5, 4, 3, 2, 1, and the tick at 5 s sees 0, unlocks the button and posts
                // nothing more.
                handler.postDelayed(this, 1000) // 每隔 1000 毫秒执行一次
                binding.tvGoOn.text = getString(R.string.key_cloud_cast_hint_go_on) +"(${countdown}s)" // 更新按钮文本
            } else {
                binding.tvGoOn.text = getString(R.string.key_cloud_cast_hint_go_on)
                binding.tvGoOn.background= context?.let { ContextCompat.getDrawable(it, R.drawable.bg_btn_blue_right) }
                binding.tvGoOn.isEnabled = true
            }
            countdown--
        }
    }

    // 在 onDestroy 中清除 Runnable
    override fun onDestroy() {
        // Removing pending callbacks breaks the self-posting chain before the view goes away.
        handler.removeCallbacks(countdownRunnable)
        super.onDestroy()
    }
}
