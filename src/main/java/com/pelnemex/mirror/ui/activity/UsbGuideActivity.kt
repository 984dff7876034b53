/*
 * Shows a bottom panel that walks the user through turning on developer options and then USB
 * debugging. The panel slides in after layout and slides out before the activity finishes. Each
 * onResume, including a return from a settings screen, rechecks state: it closes when both options
 * are on, when a cast client is registered or WxExternalVideoService reports casting, or when the
 * guide setting is off. Otherwise refreshView derives a step from 1 to 3 that drives the texts,
 * the image and the button action. A companion flag, reset in initData, records whether the user
 * closed the guide with the close icon or the back key.
 */
package com.pelnemex.mirror.ui.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle

import com.pelnemex.common.logger.Logger
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.ActivityUsbGuideBinding
import com.pelnemex.mirror.manager.ActivityStack
import com.pelnemex.mirror.manager.SettingManager
import com.pelnemex.mirror.service.WxExternalVideoService
import com.pelnemex.mirror.ui.base.CommonViewModel
import com.pelnemex.mirror.util.LocaleUtils
import com.pelnemex.mirror.util.UsbUtils
import com.pelnemex.mirrorcast.screencast.servlet.CastClientRegistry

import me.goldze.mvvmhabit.base.BaseActivity

/**
 * @title usb线缆指导页
 */
class UsbGuideActivity : BaseActivity<ActivityUsbGuideBinding, CommonViewModel>() {

    /**
     * Stays 0 until refreshView runs, and the jump button ignores any value outside 1 to 3.
     */
    private var guideStep = 0
    /**
     * Null until the first slide-in, so an exit before then finishes at once without animating.
     */
    private var slideAnimator: ObjectAnimator? = null

    // 教程页是否被关闭
    companion object {
        /**
         * Lives in the companion, so it outlasts this activity and can be read after it has
         * finished.
         */
        private var userDismissed = false

        fun isGuideDismissed(): Boolean = userDismissed

        fun startUsbGuide() {
            // The intent and the fade_in transition both go through whichever activity
            // ActivityStack reports on top.
            val top = ActivityStack.getInstance().topActivity()
            val guideIntent = Intent(top, UsbGuideActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            top?.startActivity(guideIntent)
            top?.overridePendingTransition(R.anim.fade_in, R.anim.fade_in)
        }
    }

    override fun initData() {
        // post defers the slide-in until rlContent has been laid out, so its height is measured;
        // with a height of 0 the panel would have no distance to slide.
        binding.rlContent.post { slideUpGuide() }
        userDismissed = false
    }

    override fun initParam() {
        super.initParam()
        setStatusBarDark(false)
    }

    override fun initVariableId(): Int {
        return 0
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_usb_guide
    }

    override fun initViewObservable() {
        binding.ivClose.setOnClickListener {
            dismissGuide()
        }
        binding.ivSelect.setOnClickListener {
            // A selected box means the guide should not show again, so the setting gets the
            // inverse; the guide then closes at its next onResume check.
            binding.ivSelect.isSelected = !binding.ivSelect.isSelected
            SettingManager.getInstance().setHasUsbGuide(!binding.ivSelect.isSelected)
        }

        binding.tvJumpBtn.setOnClickListener {
            Logger.d("UsbGuideActivity", "tvJumpBtn click:$guideStep")
            when (guideStep) {
                1 -> {
                    UsbUtils.guideDeveloperMode(this@UsbGuideActivity)
                }
                2 -> {
                    UsbUtils.guideUsbDebug(this@UsbGuideActivity)
                }
                3 -> {
                    exitWithAnimation()
                }
            }
        }
    }

    private fun dismissGuide() {
        userDismissed = true
        exitWithAnimation()
    }

    override fun onBackPressed() {
        userDismissed = true
        super.onBackPressed()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is set before super.onCreate; on Android 8.0 the override below ignores
        // it.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
    }

    //权限页返回时刷新用户教程页
    override fun onResume() {
        super.onResume()
        // The checks run in order and the first match closes the guide, so a device with both
        // options on closes even while casting is off.
        if (UsbUtils.isDeveloperModeEnabled(this) && UsbUtils.isUsbDebugEnabled(this)) {
            Logger.e("UsbGuideActivity", "usb is already open !!!")
            exitWithAnimation()
        } else if (CastClientRegistry.getClients().size > 0 || WxExternalVideoService.casting) {
            Logger.e("UsbGuideActivity", "is casting !!!")
            exitWithAnimation()
        } else if (!SettingManager.getInstance().isHasUsbGuide) {
            Logger.e("UsbGuideActivity", "setting off !!!")
            exitWithAnimation()
        } else {
            Logger.d("UsbGuideActivity", "onResume")
            refreshView()
        }
    }

    // Android 8.0 上不设置屏幕方向
    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Only API level 26 exactly is skipped, not 27.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    private fun refreshView() {
        // guide step
        guideStep = if (UsbUtils.isDeveloperModeEnabled(this)) {
            if (UsbUtils.isUsbDebugEnabled(this)) {
                3
            } else {
                2
            }
        } else {
            1
        }
        Logger.d("UsbGuideActivity", "status : $guideStep")
        when (guideStep) {
            1 -> {
                binding.tvGuideTitle.text = getString(R.string.key_usb_guide)
                binding.tvGuideSubTitle.text = getString(R.string.key_usb_guide_step_1)
                binding.tvJumpBtn.text = getString(R.string.key_usb_guide_step_1_btn)
                if (LocaleUtils.Companion.isChinese()) {
                    binding.ivGuide.setImageResource(R.mipmap.ic_usb_guide_1)
                } else {
                    binding.ivGuide.setImageResource(R.mipmap.ic_usb_guide_1_en)
                }
            }
            2 -> {
                binding.tvGuideTitle.text = getString(R.string.key_usb_guide)
                binding.tvGuideSubTitle.text = getString(R.string.key_usb_guide_step_2)
                binding.tvJumpBtn.text = getString(R.string.key_usb_guide_step_2_btn)
                if (LocaleUtils.Companion.isChinese()) {
                    binding.ivGuide.setImageResource(R.mipmap.ic_usb_guide_2)
                } else {
                    binding.ivGuide.setImageResource(R.mipmap.ic_usb_guide_2_en)
                }
            }
            // Both options already on means nothing is left to guide, so the panel closes.
            3 -> {
                exitWithAnimation()
            }
        }
    }

    // 滑入动画，200毫秒
    private fun startSlideInAnimation() {
        // The start value is the height at creation, so later layout changes do not update it.
        if (slideAnimator == null) {
            slideAnimator = ObjectAnimator.ofFloat(
                binding.rlContent,
                "translationY",
                binding.rlContent.height.toFloat(),
                0f
            )
        }
        slideAnimator?.duration = 200
        slideAnimator?.start()
    }

    // 初始化位置并开始滑入动画
    private fun slideUpGuide() {
        // The panel is moved below its final position before the animator starts, so it does not
        // show in place first.
        binding.rlContent.translationY = binding.rlContent.height.toFloat()
        startSlideInAnimation()
    }

    // 退出动画，200毫秒
    private fun exitWithAnimation() {
        // This happens when an exit is requested before the posted slideUpGuide has run, for
        // example when the onResume checks close the guide.
        if (slideAnimator == null) {
            finish()
            overridePendingTransition(R.anim.fade_out, R.anim.fade_out)
            return
        }
        // 向下滑动并淡出动画
        slideAnimator?.reverse()
        // Each call adds another listener. With an animator, finish happens in this end
        // callback; without one it happens at once above.
        slideAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Adding the listener right after reverse still works because the end callback comes
            // only when the 200 ms run completes.
            override fun onAnimationEnd(animation: Animator) {
                finish()
                overridePendingTransition(R.anim.fade_out, R.anim.fade_out)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }
}
