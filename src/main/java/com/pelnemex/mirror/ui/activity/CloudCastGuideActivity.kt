/*
 * Shows a cloud-casting guide over the calling screen. It can draw a highlight circle whose center
 * and radius come from intent extras, and it colors two key phrases in each tip text. The first
 * time it is ever shown, SettingManager's first-show flag holds the close button disabled for a
 * five-second countdown driven by a main-looper Handler. onDestroy clears that Handler. The
 * checkbox stores whether the guide should appear again, and the back key is ignored, so the close
 * button is the way out.
 */
package com.pelnemex.mirror.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CompoundButton

import androidx.core.content.ContextCompat

import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.ActivityCloudCastGuideBinding
import com.pelnemex.mirror.manager.SettingManager
import com.pelnemex.mirror.ui.base.CommonViewModel

import me.goldze.mvvmhabit.base.BaseActivity

/**
 * 云投屏指引
 */
class CloudCastGuideActivity : BaseActivity<ActivityCloudCastGuideBinding, CommonViewModel?>() {
    /**
     * Highlight circle geometry from the "guideCenterX", "guideCenterY" and "guideRadius" extras;
     * missing extras default to 0.
     */
    private var centerX = 0
    private var centerY = 0
    private var guideRadius = 0f
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Counts down from 5. Each runnable tick shows the value, then decrements it; when it is not
     * above zero, the button is enabled instead.
     */
    var countdownSeconds = 5
    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_cloud_cast_guide
    }

    override fun initVariableId(): Int {
        return 0
    }

    override fun initData() {
        super.initData()
        centerX = intent.getIntExtra("guideCenterX", 0)
        centerY = intent.getIntExtra("guideCenterY", 0)
        guideRadius = intent.getFloatExtra("guideRadius", 0f)
        // A radius of 0, including a missing extra, means no highlight circle is drawn.
        if (!guideRadius.equals(0f)) {
            binding!!.guideView.setGuideCircle(centerX, centerY, guideRadius)
        }
        val tips1 = getString(R.string.nt_cloud_casting_tips1)
        val text1 = SpannableString(tips1)
        val title = getString(R.string.nt_cloud_casting_tips1_key1)
        val key = getString(R.string.nt_cloud_casting_tips1_key2)
        // indexOf finds the first occurrence, so each key string must occur inside its tip text
        // for the span range to be valid.
        val startIndex1 = tips1.indexOf(title)
        val startIndex2 = tips1.indexOf(key)
        text1.setSpan(ForegroundColorSpan(Color.parseColor("#FF6000")), startIndex1, startIndex1 + title.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        text1.setSpan(ForegroundColorSpan(Color.parseColor("#FF6000")), startIndex2, startIndex2 + key.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        binding!!.tvTips1.text = text1
        val tips2 = getString(R.string.nt_cloud_casting_tips2)
        val text2 = SpannableString(tips2)
        val title2 = getString(R.string.nt_cloud_casting_tips2_key1)
        val key2 = getString(R.string.nt_cloud_casting_tips2_key2)
        val startIndex3 = tips2.indexOf(title2)
        val startIndex4 = tips2.indexOf(key2)
        text2.setSpan(ForegroundColorSpan(Color.parseColor("#FF6000")), startIndex3, startIndex3 + title2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        text2.setSpan(ForegroundColorSpan(Color.parseColor("#FF6000")), startIndex4, startIndex4 + key2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        binding!!.tvTips2.text = text2
        if (SettingManager.getInstance().isFirstShowCloudCastingTips()) {
            //     倒计时5秒
            SettingManager.getInstance().setFirstShowCloudCastingTips(false)
            binding!!.tvClose.text = getString(R.string.nt_cloud_casting_tips_close) + "(5s)"
            binding!!.tvClose.setEnabled(false)
            binding!!.tvClose.background = ContextCompat.getDrawable(this@CloudCastGuideActivity, R.drawable.shape_cloud_cast_tip_close_disable)
            // Trace: the first run at delay 0 shows 5s and leaves 4. Then 4, 3, 2 and 1 follow a
            // second apart. The sixth run sees 0, enables the button, sets -1 and does not repost,
            // so the button stays disabled for about five seconds.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (countdownSeconds > 0) {
                        handler.postDelayed(this, 1000)
                        binding!!.tvClose.text = getString(R.string.nt_cloud_casting_tips_close) + "(" + countdownSeconds + "s)"
                    } else {
                        binding!!.tvClose.text = getString(R.string.nt_cloud_casting_tips_close)
                        binding!!.tvClose.background = ContextCompat.getDrawable(this@CloudCastGuideActivity, R.drawable.shape_cloud_cast_tip_close_enable)
                        binding!!.tvClose.setEnabled(true)
                    }
                    countdownSeconds--
                }
            }, 0)
        } else {
            // On later displays the button is enabled at once, with no countdown suffix.
            binding!!.tvClose.text = getString(R.string.nt_cloud_casting_tips_close)
            binding!!.tvClose.background = ContextCompat.getDrawable(this@CloudCastGuideActivity, R.drawable.shape_cloud_cast_tip_close_enable)
            binding!!.tvClose.setEnabled(true)
        }
        binding!!.tvClose.setOnClickListener { view: View -> onCloseClick(view) }
        binding!!.rbCheck.text = getString(R.string.nt_cloud_casting_rb_tips)
        binding!!.rbCheck.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean -> onCheckChanged(buttonView, isChecked) }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onCheckChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Checking the box stores false, meaning "do not show again"; unchecking stores true.
        SettingManager.getInstance().setShowCloudCastingTipsAgain(!isChecked)
    }

    /**
     * The empty body does not call super, so the back key never closes this screen.
     */
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        // Removes the pending countdown runnable so it cannot touch the binding after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
