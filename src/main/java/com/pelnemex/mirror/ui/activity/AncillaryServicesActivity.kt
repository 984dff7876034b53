/*
 * Shows three on/off switches whose states live in SPUtils preferences and redraws each switch
 * icon from the stored value. A switch can be flipped only while the accessibility service
 * reported by AccessibilityUtils is enabled and SettingManager's isOpenService flag is set.
 * Otherwise a tip dialog is shown that can send the user to system settings. On every
 * initViewObservable pass, if that condition fails, the mirror-control and screen-capture keys are
 * forced to false before the icons are drawn.
 */
package com.pelnemex.mirror.ui.activity

import android.os.Bundle
import com.pelnemex.mirror.GlobalApplication
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.ActivityAncillaryServicesBinding
import com.pelnemex.mirror.manager.SettingManager
import com.pelnemex.mirror.ui.base.CommonViewModel
import com.pelnemex.mirror.ui.dialog.SupportTipFragmentDialog
import com.pelnemex.mirror.util.AccessibilityUtils
import com.pelnemex.mirror.util.SettingsNavigator
import com.blankj.utilcode.util.SPUtils
import me.goldze.mvvmhabit.base.BaseActivity

class AncillaryServicesActivity : BaseActivity<ActivityAncillaryServicesBinding, CommonViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarDark(false)
        super.onCreate(savedInstanceState)
    }

    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_ancillary_services
    override fun initVariableId() = 0

    override fun initViewObservable() {
        super.initViewObservable()
        binding.titleLayout.ivBack.setOnClickListener { finish() }
        binding.titleLayout.tvTitle.setText(R.string.key_apm_sup_service)

        // Without the required service these options cannot stay enabled
        if (!AccessibilityUtils.isServiceEnabled(GlobalApplication.getContext())
            || !SettingManager.getInstance().isOpenService
        ) {
            // Only these two keys are reset. keyGameDiscover is left alone, so with its default of
            // true it can still show as on while the service condition fails.
            SPUtils.getInstance().put("keyOpenMirrorControl", false)
            SPUtils.getInstance().put("keySupScreenCapture", false)
        }

        // This read runs after the reset above, so the icon matches what the reset wrote. For
        // example, if the service is disabled but the key was true, it is now false and the off
        // icon is drawn.
        val isOpenMirrorControl = SPUtils.getInstance().getBoolean("keyOpenMirrorControl", false)
        binding.ivSupMirrorControl.setImageResource(
            if (isOpenMirrorControl) R.mipmap.ic_sup_switch_on else R.mipmap.ic_sup_switch_off
        )

        // This key defaults to true, unlike the other two. A fresh install therefore shows game
        // discovery as on.
        val isOpenGameDiscover = SPUtils.getInstance().getBoolean("keyGameDiscover", true)
        binding.ivSupGameDiscover.setImageResource(
            if (isOpenGameDiscover) R.mipmap.ic_sup_switch_on else R.mipmap.ic_sup_switch_off
        )

        val isOpenScreenCapture = SPUtils.getInstance().getBoolean("keySupScreenCapture", false)
        binding.ivSupScreenCapture.setImageResource(
            if (isOpenScreenCapture) R.mipmap.ic_sup_switch_on else R.mipmap.ic_sup_switch_off
        )

        // Each of the three click handlers repeats the same service check. A tap that fails the
        // check never changes the stored value.
        binding.ivSupMirrorControl.setOnClickListener {
            if (AccessibilityUtils.isServiceEnabled(GlobalApplication.getContext()) && SettingManager.getInstance().isOpenService) {
                // The handler reads the current value back from preferences instead of keeping a
                // local flag. It then writes the icon and the preference together, so the two stay
                // in step across taps.
                val isOpen = SPUtils.getInstance().getBoolean("keyOpenMirrorControl", false)
                if (isOpen) {
                    binding.ivSupMirrorControl.setImageResource(R.mipmap.ic_sup_switch_off)
                    SPUtils.getInstance().put("keyOpenMirrorControl", false)
                } else {
                    binding.ivSupMirrorControl.setImageResource(R.mipmap.ic_sup_switch_on)
                    SPUtils.getInstance().put("keyOpenMirrorControl", true)
                }
            } else {
                showSupportTipDialog()
            }
        }

        binding.ivSupGameDiscover.setOnClickListener {
            if (AccessibilityUtils.isServiceEnabled(GlobalApplication.getContext()) && SettingManager.getInstance().isOpenService) {
                val isOpen = SPUtils.getInstance().getBoolean("keyGameDiscover", true)
                if (isOpen) {
                    binding.ivSupGameDiscover.setImageResource(R.mipmap.ic_sup_switch_off)
                    SPUtils.getInstance().put("keyGameDiscover", false)
                } else {
                    binding.ivSupGameDiscover.setImageResource(R.mipmap.ic_sup_switch_on)
                    SPUtils.getInstance().put("keyGameDiscover", true)
                }
            } else {
                showSupportTipDialog()
            }
        }

        binding.ivSupScreenCapture.setOnClickListener {
            if (AccessibilityUtils.isServiceEnabled(GlobalApplication.getContext()) && SettingManager.getInstance().isOpenService) {
                // The false default here must match the one used when drawing the initial icon.
                // Otherwise the first tap could flip the value the wrong way.
                val isOpen = SPUtils.getInstance().getBoolean("keySupScreenCapture", false)
                if (isOpen) {
                    binding.ivSupScreenCapture.setImageResource(R.mipmap.ic_sup_switch_off)
                    SPUtils.getInstance().put("keySupScreenCapture", false)
                } else {
                    binding.ivSupScreenCapture.setImageResource(R.mipmap.ic_sup_switch_on)
                    SPUtils.getInstance().put("keySupScreenCapture", true)
                }
            } else {
                showSupportTipDialog()
            }
        }
    }

    private fun showSupportTipDialog() {
        val dialog = SupportTipFragmentDialog()
        // The first callback opens settings through SettingsNavigator and then dismisses the
        // dialog. The second callback only dismisses it.
        dialog.setListeners({
            SettingsNavigator.openSettings(this)
            dialog.dismiss()
        }, {
            dialog.dismiss()
        })
        // A new dialog instance is created on each failed tap and shown under the tag
        // "supportTip".
        dialog.show(supportFragmentManager, "supportTip")
    }

}
