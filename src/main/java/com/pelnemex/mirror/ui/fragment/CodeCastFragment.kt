/*
 * Lets the user enter a cast code and starts either a local-network connection or a cloud cast
 * check, chosen by the code's length. Codes of 4, 6 or 8 characters are turned into candidate IPs
 * and handed to PcGuideController, whose listener callbacks set castIp and then show an error or
 * start the target. Other codes are sent as a checkCode action over RtcWebSocketManager, and the
 * reply comes back as a WebSocketEvent that may open hint dialogs and then start the cloud share.
 * Messages from the local peer arrive through msgCallback and are acted on only when they come
 * from castIp while resumed is true. initView registers the EventBus subscriber, the message
 * callback and the device listener, and onDestroy removes all three.
 */
package com.pelnemex.mirror.ui.fragment

import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment
import com.pelnemex.common.logger.Logger
import com.pelnemex.mirror.GlobalApplication
import com.pelnemex.mirror.R
import com.pelnemex.mirror.account.AccountManager
import com.pelnemex.mirror.account.VipManager
import com.pelnemex.mirror.constant.CastConstants
import com.pelnemex.mirror.databinding.FragmentCodeConnectNewBinding
import com.pelnemex.mirror.eventbus.event.WebSocketEvent
import com.pelnemex.mirror.manager.MirrorCastManager
import com.pelnemex.mirror.manager.RtcWebSocketManager
import com.pelnemex.mirror.manager.SettingManager
import com.pelnemex.mirror.manager.VipStatusManager
import com.pelnemex.mirror.socket.PcGuideController
import com.pelnemex.mirror.ui.activity.VipPurchaseActivity
import com.pelnemex.mirror.ui.activity.WebActivity
import com.pelnemex.mirror.ui.base.BaseViewBindingFragment
import com.pelnemex.mirror.ui.dialog.CloudHintDialog
import com.pelnemex.mirror.ui.dialog.ConfirmCallback
import com.pelnemex.mirror.ui.dialog.CustomDialog
import com.pelnemex.mirror.ui.dialog.NotUseWifiFragmentDialog
import com.pelnemex.mirror.ui.dialog.ReceiveCastDialogFragment
import com.pelnemex.mirror.ui.dialog.SimpleDialog
import com.pelnemex.mirrorcast.api.MirrorCastSender
import com.pelnemex.mirrorcast.api.OnDeviceListener
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet
import com.pelnemex.wxbehavior.BehaviorTracker
import com.pelnemex.wxcastcommonlib.logger.WXCastLog
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil
import com.blankj.utilcode.util.NetworkUtils
import com.dratalor.accountui.util.AccountBindHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class CodeCastFragment : BaseViewBindingFragment<FragmentCodeConnectNewBinding>() {

    /**
     * Assigned in initViewObservable and read by connectToDevice, so it must be assigned before
     * the mirror button can reach a local connection, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var localConnection: PcGuideController

    /**
     * IP of the local device currently accepted, or empty when there is none. onRecvMessage only
     * accepts messages whose sender equals it, and sendMirrorToPc sends to it. It is cleared at
     * scan start and at the start of connectToDevice.
     */
    var castIp: String = ""
    /**
     * Captured from the input field when the mirror button is clicked. The permission result
     * callback and startShareAndFinish read this copy, not the live field, so later edits do not
     * change the code being cast.
     */
    var inputCode: String = ""
        private set

    /**
     * 是否处于resume状态
     */
    var resumed: Boolean = false
        /**
         * Set true in onResume and false in onStop, not onPause, so a paused but still visible
         * fragment still counts as resumed. The WebSocket handler, onRecvMessage and
         * onDeviceConnect ignore input while it is false.
         */
        private set

    /**
     * Handles server replies to the checkCode action. Status 205 carries JSON with target_status
     * and an optional region. Status 106 shows the cross-border hint. Any other status is only
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnWebSocketEvent(webSocketEvent: WebSocketEvent) {
        if (!resumed) {
            return
        }

        Logger.e(
            TAG,
            "Message: " + webSocketEvent.message + "Status: " + webSocketEvent.status + "Data: " + webSocketEvent.data
        )
        if (webSocketEvent.status == 205) {
            try {
                // A data string that is not valid JSON, or that lacks target_status, throws
                // JSONException. The catch below turns this into a generic cast failure.
                val jsonObject = JSONObject(webSocketEvent.data)
                val targetStatus = jsonObject.getString("target_status")
                var targetRegion = ""
                // Region is optional and stays empty when absent. It is passed on to
                // CloudHintDialog.
                if (jsonObject.has("region")) {
                    targetRegion = jsonObject.getString("region")
                }
                if ("0" == targetStatus) {
                    //投屏码无效
                    val errorCloudCode = getString(R.string.error_cloud_code)
                    showCastError(errorCloudCode)
                    return
                } else {
                    if ("2" == targetStatus) {
                        //投屏目标被占用
                        val castBusy = getString(R.string.target_casting)
                        showCastError(castBusy)
                        return
                    }
                    // Any target_status other than "0" and "2" counts as castable. The spinner is
                    // stopped and the button re-enabled before the hint dialog appears.
                    dismissProgress()

                    // On Wi-Fi the cloud hint opens at once. Otherwise the user must first confirm
                    // the not-on-Wi-Fi dialog, and cancelling it just leaves the page idle with
                    // the button enabled.
                    if (NetworkUtils.isWifiConnected()) {
                        showCloudHint(targetRegion)
                    } else {
                        val notUseWifiFragmentDialog = NotUseWifiFragmentDialog()
                        notUseWifiFragmentDialog.setCallback(object : ConfirmCallback {
                            override fun onConfirm() {
                                notUseWifiFragmentDialog.dismiss()
                                showCloudHint(targetRegion)
                            }

                            override fun onCancel() {
                            }
                        })
                        notUseWifiFragmentDialog.show(childFragmentManager, "notUseWifi")
                    }
                }
            } catch (e: JSONException) {
                val castFailed = getString(R.string.cast_screen_failed)
                showCastError(castFailed)
                e.printStackTrace()
                return
            }
        } else if (webSocketEvent.status == 106) {
            val hint = getString(R.string.key_cloud_crossBorder_error)
            showCastError(hint)
        }
    }

    /**
     * The cloud tip icon shows only when LocalEnvUtil.isCN() is true. The mirror button starts
     * disabled until the text watcher sees a valid length. Each registration here is undone in
     * onDestroy.
     */
    override fun initView() {
        initInputListeners()
        if (LocalEnvUtil.isCN()) {
            binding.ivCloudCastTip.visibility = View.VISIBLE
        } else {
            binding.ivCloudCastTip.visibility = View.GONE
        }
        setMirrorEnabled(false)
        EventBus.getDefault().register(this)
        MirrorCastManager.getInstance().registerCustomMsgCallback2(msgCallback)
        MirrorCastManager.getInstance().addDeviceListener(deviceListener)
    }

    /**
     * Wires the local connection flow. onConnectAttempt stores the IP only when ok is true, which
     * is what lets later CheckCastReq messages from that device through onRecvMessage. A failure
     * goes to showConnectFailed and a success goes to startCastTarget.
     */
    override fun initViewObservable() {
        localConnection =
            PcGuideController(this, object : PcGuideController.Listener {
                override fun onScanStart() {
                    castIp = ""
                    setMirrorEnabled(false)
                    binding.pbCircle.visibility = View.VISIBLE
                }

                override fun onConnectAttempt(ip: String, ok: Boolean) {
                    castIp = if (ok) ip else ""
                    if (ok) {
                        reportCastEvent(0, false, "请求电脑授权")
                    }
                }

                override fun onConnectFailed(ip: String) {
                    showConnectFailed(ip)
                }

                override fun onSuccess(ip: String) {
                    startCastTarget(ip)
                }
            })
    }

    /**
     * Captures the code, locks the button, shows the spinner, then checks RECORD_AUDIO. If it is
     * granted, the code is routed at once and the early return skips the flag write. If it is not
     * granted but isPermissionRecord is already true, the code is routed without asking. Otherwise
     * the tips dialog is shown, the permission is requested, and permissionLauncher continues the
     * flow. The flag is set true on both of the latter paths, so the request is made only while
     * the flag is false.
     */
    private fun startCast() {
        setMirrorEnabled(false)
        binding.pbCircle.visibility = View.VISIBLE

        inputCode = binding.etCode.text.toString()
        val hasPermission = ContextCompat.checkSelfPermission(
            requireContext(),
            android.Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        if (hasPermission) {
            // Lengths 4, 6 and 8 are decoded as local IPs. Every other length, in practice the 9
            // allowed by the text watcher, goes to the cloud check.
            if (inputCode.length == 4 || inputCode.length == 6 || inputCode.length == 8) {
                //局域网
                connectToDevice(inputCode)
            } else {//云投屏
                checkCloudCode(inputCode)
            }
            return
        } else if (SettingManager.getInstance().isPermissionRecord) {
            if (inputCode.length == 4 || inputCode.length == 6 || inputCode.length == 8) {
                //局域网
                connectToDevice(inputCode)
            } else {//云投屏
                checkCloudCode(inputCode)
            }
        } else {
            permissionDialog = PermissionTipsDialogFragment.getInstance(
                getString(R.string.key_mirror_permission_record_audio),
                getString(R.string.key_mirror_permission_record_audio_tip)
            )
            permissionDialog?.show(childFragmentManager, "");
            permissionLauncher.launch(android.Manifest.permission.RECORD_AUDIO)
        }
        //reset flag
        SettingManager.getInstance().setPermissionRecord(true)
    }

    /**
     * Only all-digit codes pass, so an empty code or one like "12345a789" is rejected at once.
     * Next it requires a login, then a non-zero quota; a missing vipInfo counts as quota 0. After
     * that it sends checkCode and leaves the spinner running until OnWebSocketEvent answers. If
     * trySendAction returns false, the UI is unlocked and a socket error is shown.
     */
    private fun checkCloudCode(code: String) {
        val digitsOnly = "^\\d+$".toRegex()
        if (!digitsOnly.matches(code)) {
            showCastError(
                getString(R.string.error_cloud_code)
            )
            return
        }
        val vipInfo = VipManager.getInstance().vipInfo
        var quota = 0
        if (vipInfo != null) {
            quota = vipInfo.quota.toInt()
        }
        if (!AccountManager.getInstance().isLogin) {
            setMirrorEnabled(true)
            binding.pbCircle.visibility = View.GONE
            showLoginDialog()
        } else if (quota == 0) {
            showVipDialog()
            setMirrorEnabled(true)
            binding.pbCircle.visibility = View.GONE
        } else {
            val mapParam: MutableMap<String?, String?> = HashMap()
            mapParam["target"] = code
            if (!RtcWebSocketManager.getInstance()
                    .trySendAction("checkCode", mapParam)
            ) {
                setMirrorEnabled(true)
                binding.pbCircle.visibility = View.GONE
                showCastError(getString(R.string.socket_disconnect))
            }
        }
    }


    /**
     * 检查子网是否为同一个网段
     */
    private fun isSameSubnet(ip: String): Boolean {
        val ipAddress =
            NetWorkUtil.getIpAddress(GlobalApplication.getInstance())
        val subIP = ipAddress.substring(0, ipAddress.lastIndexOf(".") + 1)
        return ip.contains(subIP)
    }

    private fun appendIpPrefix(stringBuilder: StringBuilder) {
        if (context != null) {
            val ipAddress = NetWorkUtil.getIpAddress(context)
            Logger.d(TAG, "ipAddress:$ipAddress")
            val ipParts =
                ipAddress.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (ipParts.size > 2) {
                stringBuilder.append(ipParts[0]).append(".").append(ipParts[1]).append(".")
            } else {
                stringBuilder.append("192.168.")
            }
        } else {
            stringBuilder.append("192.168.")
        }
    }

    private fun showCloudHint(region: String?) {
        val cloudHintDialog = CloudHintDialog(region ?: "")
        cloudHintDialog.continueCallback = {
            startShareAndFinish()
        }
        cloudHintDialog.cancelCallback = {
        }
        cloudHintDialog.show(childFragmentManager, "cloudHint")
    }

    /**
     * 从投屏码中获取局域网ip地址
     */
    fun buildIpFromCode(code: String): String {
        val connectIP = StringBuilder()
        SettingManager.getInstance().setCastCode(code)
        if (!TextUtils.isEmpty(code)) {
            try {
                if (code.length == 8) { //255.255.0.0
                    val ip1 = code.substring(0, 2)
                    val ip2 = code.substring(2, 4)
                    val ip3 = code.substring(4, 6)
                    val ip4 = code.substring(6, 8)
                    connectIP.append(ip1.toInt(16))
                        .append(".")
                        .append(ip2.toInt(16))
                        .append(".")
                        .append(ip3.toInt(16))
                        .append(".")
                        .append(ip4.toInt(16))
                    // Returns early, so the debug log at the end runs only for the 4 and 6
                    // character cases.
                    return connectIP.toString()
                } else if (code.length == 4) {
                    appendIpPrefix(connectIP)
                    val ip3 = code.substring(0, 2)
                    val ip4 = code.substring(2, 4)
                    connectIP.append(ip3.toInt(16)).append(".").append(ip4.toInt(16))
                } else if (code.length == 6) {
                    appendIpPrefix(connectIP)
                    val ip3 = code.substring(0, 3)
                    val ip4 = code.substring(3, 6)
                    connectIP.append(ip3.toInt()).append(".").append(ip4.toInt())
                }
            } catch (e: Exception) {
                WXCastLog.e(e, "getCode error:")
                connectIP.setLength(0)
            }
        }
        WXCastLog.d(TAG, "str code:$connectIP")
        return connectIP.toString()
    }

    /**
     * 连接四位/六位/八位投屏码
     */
    private fun connectToDevice(code: String) {
        // A 6-digit code yields two candidates: the decoded IP and the IP that MirrorCastSender
        // maps to that code. 4- and 8-char codes yield one candidate, and an empty decode fails at
        // once with "", which handleConnectResult reports as an invalid code. buildIpFromCode runs
        // twice here, so the cast code is stored twice.
        castIp = ""
        val candidates = ArrayList<String>()
        if (code.length == 6) {
            candidates.add(buildIpFromCode(code))
            MirrorCastSender.getInstance().getCastIp(code).also {
                candidates.add(it)
            }
        } else {
            candidates.add(buildIpFromCode(code))

            if (TextUtils.isEmpty(buildIpFromCode(code))) {
                showConnectFailed("")
                return
            }
        }
        localConnection.handleIps(candidates)
    }

    private fun showConnectFailed(ip: String) {
        // Launched on Main so that the view updates run on the UI thread whatever thread the
        // controller calls from.
        lifecycleScope.launch(Dispatchers.Main) {
            setMirrorEnabled(true)
            binding.pbCircle.visibility = View.GONE
            handleConnectResult(ip)
        }
    }

    private fun startCastTarget(ip: String) {
        // Unlocks the UI, requests VIP status for the target, and resets CastConstants. The mirror
        // request itself is sent from onRecvMessage, once a CheckCastReq with Code 0 arrives from
        // castIp.
        lifecycleScope.launch(Dispatchers.Main) {
            setMirrorEnabled(true)
            binding.pbCircle.visibility = View.GONE
            VipStatusManager.getInstance().requestVipStatusAsync(ip)
            CastConstants.reset()
        }
    }

    /**
     * Kept as a field so that the same instance passes to both register and unregister. It exists
     * from construction, before initView runs.
     */
    private val msgCallback = CustomMsgCallback { recIP, msg ->
        onRecvMessage(recIP, msg)
    }

    private fun dismissWarnDialog(customDialog: CustomDialog) {
        customDialog.dismiss()
    }

    private fun dismissLimitDialog(customDialog: CustomDialog) {
        customDialog.dismiss()
    }

    /**
     * Only a CheckCastReq action is handled. Code 0 sends the mirror request on the single
     * "Mirror_StartCast" pool thread and resets CastConstants. Code -1 shows the VIP limit dialog
     * and -2 the fullscreen dialog, both under the tag "limitDialog" in the parent manager. Other
     * codes are ignored. Missing Action or Code keys throw JSONException, which is only printed.
     */
    private fun onRecvMessage(recIP: String, msg: String) {
        if (TextUtils.equals(this.castIp, recIP) && resumed) {
            Logger.d(TAG, "ip:$castIp msg:$msg")
            try {
                val jsonObject = JSONObject(msg)
                val action = jsonObject.getString("Action")
                if ("CheckCastReq" == action) {
                    val code = jsonObject.getInt("Code")
                    Logger.d(TAG, "code:$code")
                    when (code) {
                        0 -> {
                            ThreadManager.getSinglePool("Mirror_StartCast").execute { sendMirrorToPc() }

                            CastConstants.reset()
                        }

                        -1 -> {
                            val dialog = CustomDialog()
                            dialog.logoResId = R.mipmap.ic_welcom_logo
                            dialog.buttonText = getString(R.string.key_iKnow)
                            dialog.title = getString(R.string.key_cast_vip_limit)
                            dialog.hint = getString(R.string.key_cast_vip_limit_msg)
                            dialog.clickListener = { dismissWarnDialog(dialog) }
                            dialog.show(parentFragmentManager, "limitDialog")
                        }

                        -2 -> {
                            val dialog = CustomDialog()
                            dialog.buttonText = getString(R.string.key_iKnow)
                            dialog.title = getString(R.string.key_cast_vip_fullscreen)
                            dialog.clickListener = { dismissLimitDialog(dialog) }
                            dialog.show(parentFragmentManager, "limitDialog")
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun sendMirrorToPc() {
        // Reads castIp when the pool task runs, not when it was queued.
        ChannelSocketServlet.sendMessage(castIp, ChannelSocketServlet.getRequestMirrorToPcJson())
    }

    /**
     * Only onDeviceConnect acts. When resumed, it waits 500 ms and then closes the hosting
     * activity. lifecycleScope cancels that wait if the fragment is destroyed first.
     */
    private val deviceListener: OnDeviceListener = object : OnDeviceListener {
        override fun onDeviceUp(deviceName: String, ipAddress: String, port: Int) {
        }

        override fun onDeviceDown(deviceName: String, ipAddress: String, port: Int) {
        }

        override fun onDeviceConnect(deviceName: String, ipAddress: String, port: Int) {
            if (!resumed) {
                return
            }
            lifecycleScope.launch(Dispatchers.Main) {
                delay(500)
                requireActivity().finish()
            }
        }

        override fun onDeviceDisconnect(deviceName: String, ipAddress: String, port: Int, remove: Int) {
        }

        override fun onAllDeviceDisconnect() {
        }
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * constructed, which the Activity Result API requires before the fragment is created. When
     * granted, it routes the saved inputCode the same way as startCast. When denied, it only
     * unlocks the button and hides the spinner.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        permissionDialog?.dismiss()
        if (isGranted) {
            if (inputCode.length == 4 || inputCode.length == 6 || inputCode.length == 8) {
                //局域网
                connectToDevice(inputCode)
            } else {//云投屏
                checkCloudCode(inputCode)
            }
        } else {
            dismissProgress()
        }
    }

    /**
     * Held so that the permission result can dismiss the tips dialog. It stays null until the
     * first request.
     */
    private var permissionDialog: PermissionTipsDialogFragment? = null

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        MirrorCastManager.getInstance().unregisterCustomMsgCallback(msgCallback)
        MirrorCastManager.getInstance().removeDeviceListener(deviceListener)
    }

    /**
     * Starts only when the error row is fully transparent, so an error that arrives while another
     * is showing or fading is dropped. The 2000 ms delay counts from the start of the 500 ms
     * fade-in, leaving the text fully visible for about 1.5 s before it fades out.
     */
    private fun showErrorText(errorText: String) {
        if (binding.llErrorCode.alpha == 0f) {
            lifecycleScope.launch(Dispatchers.Main) {
                binding.tvCodeError.text = errorText
                val animator =
                    ObjectAnimator.ofFloat(binding.llErrorCode, "alpha", 0f, 1f)
                animator.duration = 500
                animator.start()
                delay(2000)
                fadeOutErrorCode()
            }
        }
    }

    private fun fadeOutErrorCode() {
        // Runs only when alpha is exactly 1f, the end value of the fade-in above.
        if (binding.llErrorCode.alpha == 1f) {
            lifecycleScope.launch(Dispatchers.Main) {
                val animator = ObjectAnimator.ofFloat(binding.llErrorCode, "alpha", 1f, 0f)
                animator.duration = 500
                animator.start()
            }
        }
    }

    /**
     * Either button closes the dialog. Only confirm starts the account login flow, with the
     * "mirror" source.
     */
    private fun showLoginDialog() {
        val dialog = SimpleDialog()
        dialog.setTitle(getString(R.string.key_cloud_cast_login_tips))
        dialog.setCancelText(getString(R.string.update_cancel))
        dialog.setSureText(getString(R.string.login_now))
        dialog.setListener { isConfirmed ->
            dialog.dismiss()
            if (isConfirmed) {
                AccountBindHelper.login(requireActivity(), "mirror", null)
            }
        }
        dialog.show(childFragmentManager, "showLoginDialog")
    }

    /**
     * A disabled button is drawn at half opacity as well as made unclickable.
     */
    private fun setMirrorEnabled(enabled: Boolean) {
        binding.ivMirror.isEnabled = enabled
        binding.ivMirror.alpha = if (enabled) 1f else 0.5f
    }

    /**
     * VipPurchaseActivity.currentSource is a static value set before the purchase page opens. The
     * extras pass index 1 and the source labels for that page.
     */
    private fun showVipDialog() {
        val dialog = SimpleDialog()
        dialog.setTitle(getString(R.string.key_cloud_duration_tips))
        dialog.setCancelText(getString(R.string.update_cancel))
        dialog.setSureText(getString(R.string.buy_now))
        dialog.setListener { isConfirmed ->
            dialog.dismiss()
            if (isConfirmed) {
                VipPurchaseActivity.currentSource = "无时长弹窗"
                val intent = Intent(activity, VipPurchaseActivity::class.java)
                intent.putExtra("index", 1)
                intent.putExtra("fromPage", "无时长弹框")
                intent.putExtra("cloudVipFromSource", "无时长弹框")
                startActivity(intent)
            }
        }
        dialog.show(childFragmentManager, "showExitDialog")
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStop() {
        super.onStop()
        resumed = false
    }

    /**
     * 开始云投屏并关闭页面
     */
    private fun startShareAndFinish() {
        // Clears cloudShareFlag, sends startShare with the saved inputCode as the target and the
        // fixed pro_id, then closes the activity after 500 ms. Unlike checkCloudCode, no send
        // result is checked, so the page closes either way.
        lifecycleScope.launch(Dispatchers.Main) {
            SettingManager.getInstance().cloudShareFlag = false

            val mapParam: MutableMap<String?, String?> = HashMap()
            mapParam["target"] = inputCode
            mapParam["pro_id"] = "114"
            RtcWebSocketManager.getInstance()
                .sendAction("startShare", mapParam)

            delay(500)
            requireActivity().finish()
        }
    }

    /**
     * deviceType values 0 to 4 map to a system name. Any other value, such as the -1 passed for an
     * empty IP, leaves the name empty. The tracked event and the debug log carry the same three
     * values.
     */
    private fun reportCastEvent(deviceType: Int, direct: Boolean, failReason: String) {
        var deviceName = ""
        when (deviceType) {
            //win
            0 -> {
                deviceName = "Win"
            }

            //mac
            1 -> {
                deviceName = "Mac"
            }

            //ios
            2 -> {
                deviceName = "iOS"
            }

            //android
            3 -> {
                deviceName = "Android"
            }

            //tv
            4 -> {
                deviceName = "TV"
            }
        }

        val map = HashMap<String, String?>()
        map["_systemType_"] = deviceName
        map["_directMode_"] = direct.toString()
        map["_failReason_"] = failReason
        BehaviorTracker.getInstance().track("Wifi_PinCodePage_StartButton_Click", map)
        Logger.d(
            TAG,
            "aliyunlog Wifi_PinCodePage_StartButton_Click:$deviceName, $direct, $failReason"
        )
    }

    private fun initInputListeners() {
        // 输入框文字变化监听
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val length = s.toString().length
                // Enables casting for lengths 4, 6 and 8, which startCast routes locally, and for
                // 9, which it routes to the cloud check. Each edit recomputes this, so typing can
                // re-enable the button while a request is still pending.
                val isEnabled = length in listOf(4, 6, 8, 9)
                setMirrorEnabled(isEnabled)
            }
        })

        // 投屏按钮点击
        binding.ivMirror.setOnClickListener { startCast() }

        // 云投屏说明点击
        binding.ivCloudCastTip.setOnClickListener {
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("url_key", "https://mp.weixin.qq.com/s/RfPmMFI_h3aYHdPsyzeH_Q")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        // 打开接收投屏弹窗
        binding.tvCheckCode.setOnClickListener {
            ReceiveCastDialogFragment.show2(childFragmentManager)
        }
    }

    private fun handleConnectResult(ip: String) {
        if (ip.isEmpty()) {
            val invalid = getString(R.string.mirror_error_code)
            showErrorText(invalid)
            reportCastEvent(-1, false, "投屏码错误，ip为空")
        } else {
            if (isSameSubnet(ip)) {
                val castFailed = getString(R.string.cast_screen_failed)
                showErrorText(castFailed)
                reportCastEvent(0, false, "连接失败")
            } else {
                val checkDevice = getString(R.string.key_check_device_net)
                showErrorText(checkDevice)
                reportCastEvent(0, false, "不在同一个网络")
            }
        }
    }

    private fun dismissProgress() {
        lifecycleScope.launch(Dispatchers.Main) {
            setMirrorEnabled(true)
            binding.pbCircle.visibility = View.GONE
        }
    }

    private fun showCastError(error: String) {
        // Unlocks the button and hides the spinner before showing the message, so every error path
        // leaves the page ready for another attempt.
        lifecycleScope.launch(Dispatchers.Main) {
            setMirrorEnabled(true)
            binding.pbCircle.visibility = View.GONE
            showErrorText(error)
        }
    }

    companion object {
        fun newInstance(): CodeCastFragment = CodeCastFragment()
    }
}
