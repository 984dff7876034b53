/*
 * Shows a guide for granting background-running and floating-window permissions, with two cards
 * whose texts and visible rows depend on whether DeviceRomUtils reports a Huawei device. Callers
 * start it through launch, and the fromSetting flag read in initParam decides in
 * initViewObservable whether the skip button shows. Each setting button opens a settings screen
 * picked by ROM, falling back to general settings or the app details page when that intent fails.
 * Leaving by the back arrow, the skip button or the back key posts SettingPermissionEvent(true) on
 * the default EventBus before the screen closes.
 */
package com.pelnemex.mirror.ui.activity

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View

import com.pelnemex.mirror.GlobalApplication
import com.pelnemex.mirror.R
import com.pelnemex.mirror.bean.SettingPermissionEvent
import com.pelnemex.mirror.databinding.ActivitySettingPermissionBinding
import com.pelnemex.mirror.ui.base.CommonViewModel
import com.pelnemex.mirror.util.DeviceRomUtils
import com.blankj.utilcode.util.IntentUtils

import me.goldze.mvvmhabit.base.BaseActivity

import org.greenrobot.eventbus.EventBus

class SettingPermissionActivity : BaseActivity<ActivitySettingPermissionBinding, CommonViewModel>() {

    /**
     * Filled from the "fromSetting" extra in initParam, which must run before initViewObservable
     * reads it; true hides the skip button.
     */
    private var fromSetting = false

    /**
     * isCompatibleRom is recomputed from DeviceRomUtils on every read and is true only for Huawei
     * or Oppo.
     */
    companion object {
        // 适用设置后台运行权限教程页面的硬件设备
        val isCompatibleRom: Boolean
            get() = DeviceRomUtils.isHuawei() || DeviceRomUtils.isOppo()

        /**
         * Passing fromSetting = false is the only way to show the skip button, since a missing
         * extra reads as true.
         */
        fun launch(context: Context, fromSetting: Boolean) {
            val intent = Intent(context, SettingPermissionActivity::class.java)
            intent.putExtra("fromSetting", fromSetting)
            context.startActivity(intent)
        }
    }

    override fun initParam() {
        fromSetting = intent.getBooleanExtra("fromSetting", true)
    }


    /**
     * The package URI points the battery saver screen at this app; any exception from
     * startActivity, such as no activity handling the action, is caught and general settings opens
     * instead.
     */
    private fun openBatterySaverSettings() {
        try {
            val intent = Intent("android.settings.BATTERY_SAVER_SETTINGS")
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        } catch (e: Exception) {
            // 如果无法直接跳转到省电设置界面，打开系统设置页面
            val settingsIntent = Intent(Settings.ACTION_SETTINGS)
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(settingsIntent)
        }
    }

    override fun initVariableId(): Int {
        return 0
    }

    @SuppressLint("ImplicitSamInstance")
    override fun initViewObservable() {
        if(fromSetting){
            binding.btnSkip.visibility = View.GONE
        }else{
            binding.btnSkip.visibility = View.VISIBLE
        }
        initView()

        // The event is posted before finish, so listeners hear of the exit while this activity
        // still exists; the skip button and the back key do the same.
        binding.ivBack.setOnClickListener {
            EventBus.getDefault().post(SettingPermissionEvent(true))
            finish()
        }

        binding.btnSkip.setOnClickListener {
            EventBus.getDefault().post(SettingPermissionEvent(true))
            finish()
        }

        // On a device that is neither Oppo nor Huawei this button does nothing.
        binding.btnSetting1.setOnClickListener {
            if (DeviceRomUtils.isOppo()) {
                openBatterySaverSettings()
            }else if(DeviceRomUtils.isHuawei()){
                openHuaweiStartupManager()
            }
        }

        // Both ROM branches open the same overlay permission screen.
        binding.btnSetting2.setOnClickListener {
            if (DeviceRomUtils.isOppo()) {
                openOverlayPermissionSettings()
            }else if(DeviceRomUtils.isHuawei()){
                openOverlayPermissionSettings()
            }
        }
    }

    override fun onBackPressed() {
        EventBus.getDefault().post(SettingPermissionEvent(true))
        super.onBackPressed()
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_setting_permission
    }

    private fun isHuaweiDevice(): Boolean {
        return DeviceRomUtils.isHuawei();
    }

    @SuppressLint("SetTextI18n")
    fun initView() {
        // These two span objects are reused across both hint strings in the non-Huawei branch and
        // for the second hint in the Huawei branch.
        val colorSpan = ForegroundColorSpan(resources.getColor(R.color.dominantColor))
        val typefaceSpan = TypefaceSpan("sans-serif-medium")
        //非华为
        if (!isHuaweiDevice()) {
            // 使用 SpannableString 设置字体颜色
            val spannableString = SpannableString(getString(R.string.key_castPermissionBackSettingPath))
            val targetSubstring = getString(R.string.key_castPermissionBackSettingPathBlue)
            // The blue substring must occur in the path text; otherwise start is -1 and setSpan
            // throws.
            val start = spannableString.indexOf(targetSubstring)
            // Spans run from the target to the end of the string, so the target and everything
            // after it are highlighted.
            spannableString.setSpan(colorSpan, start, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(typefaceSpan, start, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            binding!!.tvBgSetting1Hint.text = spannableString

            binding!!.tvSetting2Title.text = getString(R.string.key_floatWindowPermissionSetting)

            val spannableString2 = SpannableString(getString(R.string.key_floatWindowPermissionSettingPath))
            // The path needs at least three '>' separators or [3] throws; for "a>b>c>d" the target
            // is "d", and indexOf finds its first occurrence anywhere in the string.
            val target = spannableString2.split(">")[3]
            val startIndex = spannableString2.indexOf(target)
            spannableString2.setSpan(colorSpan, startIndex, spannableString2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString2.setSpan(typefaceSpan, startIndex, spannableString2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            binding.tvBgSetting2Hint.text = spannableString2
            // The two isHuaweiDevice branches exclude each other, so exactly one pair of rows ends
            // up visible.
            binding.rlOppo1.visibility = View.VISIBLE
            binding.rlOppo2.visibility = View.VISIBLE
            binding.rlHw1.visibility = View.GONE
            binding.rlHw2.visibility = View.GONE
        }
        //华为
        if (isHuaweiDevice()) {
            // This text needs at least four '>' separators, since segments 3 and 4 are both used.
            val spannableString2 = SpannableString(getString(R.string.key_castPermissionBackSettingPathHw1))
            val result = spannableString2.split(">")
            val target = result[3]
            val index = spannableString2.indexOf(target)
            // Unlike the non-Huawei text, each span covers only its target's own length; for
            // "a>b>c>d>e" the target "d" is at index 6 and gets the range 6 to 7.
            spannableString2.setSpan(ForegroundColorSpan(resources.getColor(R.color.dominantColor)),
                index,
                index + target.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString2.setSpan(TypefaceSpan("sans-serif-medium"),
                index,
                index + target.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // indexOf scans from the start again, so for "a>b>c>d>e" target2 "e" lands at index 8
            // and gets the range 8 to 9.
            val target2 = result[4]
            val index2 = spannableString2.indexOf(target2)
            spannableString2.setSpan(ForegroundColorSpan(resources.getColor(R.color.dominantColor)),
                index2,
                index2 + target2.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString2.setSpan(TypefaceSpan("sans-serif-medium"),
                index2,
                index2 + target2.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            binding.tvBgSetting1Hint.text = spannableString2

            binding.tvSetting2Title.text = getString(R.string.key_floatWindowPermissionSettingHw)
            val spannableString = SpannableString(getString(R.string.key_floatWindowPermissionSettingPathHw))
            // Only segment 3 is highlighted here, over its own length.
            val target1 = spannableString.split(">")[3]
            val startIndex = spannableString.indexOf(target1)
            spannableString.setSpan(colorSpan, startIndex, startIndex + target1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(typefaceSpan, startIndex, startIndex + target1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            binding.tvBgSetting2Hint.text = spannableString
            binding.rlOppo1.visibility = View.GONE
            binding.rlOppo2.visibility = View.GONE
            binding.rlHw1.visibility = View.VISIBLE
            binding.rlHw2.visibility = View.VISIBLE
        }
    }

    /**
     * From P upward and below O the component is StartupNormalAppListActivity; only O up to below
     * P uses StartupAppControlActivity. If that component is not installed, startActivity throws
     * and the catch opens general settings.
     */
    private fun openHuaweiStartupManager() {
        val sdkInt = Build.VERSION.SDK_INT
        try {
            val intent = Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (sdkInt >= Build.VERSION_CODES.P) {
                intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity"));
            } else if (sdkInt >= Build.VERSION_CODES.O) {
                intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity"));
            } else {
                intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity"));
            }
            startActivity(intent)
        } catch (e: Exception){
            // 如果无法直接跳转到自启动管理界面，打开系统设置页面
            val settingsIntent = Intent(Settings.ACTION_SETTINGS)
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(settingsIntent)
        }
    }

    private fun openOverlayPermissionSettings() {
        try {
            // The package URI comes from GlobalApplication rather than this activity; the fallback
            // opens the app details settings page for this package through the blankj IntentUtils
            // helper.
            val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                Uri.parse("package:" + GlobalApplication.getInstance().packageName)
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            // 无法直接跳转到悬浮窗权限界面时，改用备用的设置页面
            startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(packageName))
        }
    }
}
