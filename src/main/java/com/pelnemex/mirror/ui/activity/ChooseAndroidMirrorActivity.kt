/*
 * Shows the device options screen for one receiving phone, reached through start().
 * Reverse-control casting and plain casting both go through CastSenderManager.castToDevice. Plain
 * casting is held back while ModeCheckUtil.isModeReady() is true and RECORD_AUDIO is missing. The
 * first blocked click asks for the permission, and onActivityResult resumes the cast when
 * PermissionsActivity returns. Later blocked clicks only show NoPermissionDialog. A successful
 * cast opens HomeActivity through one of three goHome helpers, which differ in their side steps.
 */
package com.pelnemex.mirror.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.pelnemex.common.PermissionsChecker
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment
import com.pelnemex.mirror.GlobalApplication
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.ActivityChooseAndroidMirrorBinding
import com.pelnemex.mirror.manager.CastSenderManager
import com.pelnemex.mirror.manager.SettingManager
import com.pelnemex.mirror.manager.VipManager
import com.pelnemex.mirror.ui.base.CommonViewModel
import com.pelnemex.mirror.ui.dialog.NoPermissionDialog
import com.pelnemex.mirror.util.DeviceModelUtil
import com.pelnemex.mirror.util.ModeCheckUtil
import com.pelnemex.mirror.util.PermissionUtil
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet
import com.pelnemex.permission.ui.PermissionsActivity
import com.pelnemex.wxbehavior.WxBehaviorManager
import com.pelnemex.mirror.constant.CastSuccessReporter
import com.dratalor.accountui.util.AccountFlowManager
import com.pelnemex.mirror.account.UserManager

import me.goldze.mvvmhabit.base.BaseActivity

class ChooseAndroidMirrorActivity: BaseActivity<ActivityChooseAndroidMirrorBinding, CommonViewModel>() {

    /**
     * Both fields are filled from start() extras. ip is the cast target and the key into
     * ChannelSocketServlet.getClients(); deviceName is only shown and passed on.
     */
    private var deviceName: String? = null
    private var ip: String? = null

    private var permissionTipsDialog: PermissionTipsDialogFragment? = null
    /**
     * This code must differ from 1, the code used for MirrorControlActivity, so that
     * onActivityResult can tell the two results apart.
     */
    private val permissionRequestCode = 0x1002
    private val tag = "ChooseAndroidMirrorActivity"

    companion object {
        private const val keyDeviceName = "key_deviceName"
        private const val keyIp = "key_ip"

        /**
         * Extras are put even when null, so a missing name or ip arrives as null and is read back
         * as null in initParam.
         */
        fun start(mContext: Context, deviceName: String?, ip: String?) {
            val intent = Intent(mContext, ChooseAndroidMirrorActivity::class.java)
            intent.putExtra(keyDeviceName, deviceName)
            intent.putExtra(keyIp, ip)
            mContext.startActivity(intent)
        }
    }

    override fun initParam() {
        super.initParam()

        deviceName = intent.getStringExtra(keyDeviceName)
        ip = intent.getStringExtra(keyIp)
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_choose_android_mirror
    }

    override fun initVariableId(): Int {
        return 0
    }

    override fun initViewObservable() {
        super.initViewObservable()

        // A null deviceName shows an empty title instead of the text "null".
        binding.tvTitle.text = deviceName ?:""

        binding.ivBack.setOnClickListener {
            finish()
        }

        binding.llMirrorControl.setOnClickListener {
            WxBehaviorManager.getInstance().recordEvent("MobileToMobileModePage_ReverseCastAndControl_Click")

            // MirrorControlActivity opens only when the callback reports true, with the same extra
            // keys. It is started for result with code 1, so its outcome goes to onActivityResult.
            CastSenderManager.getInstance().castToDevice(ip, callback = { b ->
                if (b) {
                    val intent = Intent(this, MirrorControlActivity::class.java)
                    intent.putExtra(keyDeviceName, deviceName)
                    intent.putExtra(keyIp, ip)
                    startActivityForResult(intent, 1)
                }
            })
        }

        binding.llMirrorToPhone.setOnClickListener {
            WxBehaviorManager.getInstance().recordEvent("MobileToMobileModePage_Cast_Click")

            // Null when no client is registered for this ip; the safe calls below then put null
            // extras.
            val device = ChannelSocketServlet.getClients()[ip]
            if (DeviceModelUtil.isHuaweiDevice()) {
                // Without overlay permission, no cast is attempted here; the user is sent to
                // HuaWeiFabTipActivity with the client's details.
                if (PermissionUtil.checkOverlayPermission(this)) {
                    // When mode is ready but RECORD_AUDIO is missing: if the record flag is
                    // already set, the user only gets NoPermissionDialog; otherwise the tip is
                    // shown and the permission is requested.
                    if(ModeCheckUtil.isModeReady() &&  PermissionsChecker.lacksPermission(this, Manifest.permission.RECORD_AUDIO)) {
                        if(SettingManager.getInstance().isPermissionRecord()) {
                            val sendDialog = NoPermissionDialog.newInstance(getString(R.string.key_permission_record_title), getString(R.string.key_permission_record_sub_title))
                            sendDialog.show(supportFragmentManager, "record")
                        } else {
                            showRecordAudioTip()
                        }
                        // The flag is set on both paths, so the runtime request happens at most
                        // once. Later clicks show the dialog.
                        SettingManager.getInstance().setPermissionRecord(true)
                        // Returns without casting. The cast after the first request is started
                        // from onActivityResult with permissionRequestCode.
                        return@setOnClickListener
                    }
                    CastSenderManager.getInstance().castToDevice(ip, callback = { result ->
                        goHomeAfterCast(result)
                    })
                } else {
                    val intent = Intent(this, HuaWeiFabTipActivity::class.java)
                    intent.putExtra("deviceName", device?.deviceName)
                    intent.putExtra("ipAddress", device?.ip)
                    intent.putExtra("deviceType", device?.deviceType)
                    startActivity(intent)
                }
            } else {
                // Same record-audio gate as the overlay branch, applied on every other device.
                if(ModeCheckUtil.isModeReady() &&  PermissionsChecker.lacksPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    if(SettingManager.getInstance().isPermissionRecord()) {
                        val sendDialog = NoPermissionDialog.newInstance(getString(R.string.key_permission_record_title), getString(R.string.key_permission_record_sub_title))
                        sendDialog.show(supportFragmentManager, "record")
                    } else {
                        showRecordAudioTip()
                    }
                    SettingManager.getInstance().setPermissionRecord(true)
                    return@setOnClickListener
                }

                // This path ends in goHomeAfterRecordGrant, which also marks SettingManager
                // pending.
                CastSenderManager.getInstance().castToDevice(ip, callback = { result ->
                    goHomeAfterRecordGrant(result)
                })
            }
        }
    }

    /**
     * Reports the connection, starts the async VIP check for this ip, then opens HomeActivity.
     * Nothing happens when the cast failed.
     */
    private fun goHomeAfterCast(result: Boolean) {
        if (result) {
            CastSuccessReporter.reportSearchConnect()

            Log.d("viviantest", "搜索投屏最终通知")
            VipManager.getInstance().checkVipAsync(ip)
            // The application context only names the target component; the call goes through this
            // Activity, so no new-task flag is needed.
            startActivity(Intent(GlobalApplication.context, HomeActivity::class.java))
        }
    }

    /**
     * Same as goHomeAfterCast except that it sets pending instead of checking VIP.
     */
    private fun goHomeAfterRecordGrant(result: Boolean) {
        if (result) {
            SettingManager.getInstance().pending = true
            CastSuccessReporter.reportSearchConnect()
            startActivity(Intent(GlobalApplication.context, HomeActivity::class.java))
        }
    }

    /**
     * Used after the permission round trip; it only reports and opens HomeActivity.
     */
    private fun goHomeAfterPermission(result: Boolean) {
        if (result) {
            CastSuccessReporter.reportSearchConnect()
            startActivity(Intent(GlobalApplication.context, HomeActivity::class.java))
        }
    }

    /**
     * The tips dialog is kept in a field so onActivityResult can dismiss it when
     * PermissionsActivity returns with permissionRequestCode.
     */
    private fun showRecordAudioTip() {
        val title = getString(R.string.key_mirror_permission_record_audio)
        val tip = getString(R.string.key_mirror_permission_record_audio_tip)
        permissionTipsDialog =
            PermissionTipsDialogFragment.getInstance(title, tip)
        permissionTipsDialog!!.show(supportFragmentManager, "")
        PermissionsActivity.start(
                this,
                false,
                permissionRequestCode,
                Manifest.permission.RECORD_AUDIO
        )
    }

    /**
     * The two request codes are checked in separate ifs; since 1 and permissionRequestCode differ,
     * at most one branch runs per result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            // RESULT_OK from the control screen leads to the VIP purchase page for logged-in
            // users, or to the account flow otherwise. Any other result closes this screen.
            if(resultCode == Activity.RESULT_OK) {
                if(UserManager.getInstance().isLoggedIn()) {
                    VipPurchaseActivity.currentSource = "手机互投反控"
                    val intent = Intent(this, VipPurchaseActivity::class.java)
                    intent.putExtra("vipFromSource", "移动反控限时")
                    startActivity(intent)
                } else {
                    AccountFlowManager.init(this, "mirror")
                }
            } else {
                finish()
            }
        }

        // The dialog is dismissed only if it is still visible.
        if(requestCode == permissionRequestCode) {
            permissionTipsDialog?.let {
                if(it.isVisible) {
                    permissionTipsDialog!!.dismiss()
                }
            }
            // The cast is retried whatever resultCode PermissionsActivity returned.
            CastSenderManager.getInstance().castToDevice(ip, callback = { result ->
                goHomeAfterPermission(result)
            })
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar style is set before super.onCreate, ahead of the base class setup.
        setStatusBarDark(true)

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
