/*
 * Runs a full-screen QR scanner and turns each scanned code into a screen-casting action: a login
 * authorization, a local connection to a device address, or a cloud cast checked against the
 * account and a remote socket. A scan result pauses continuous scanning, then onScanResult and
 * checkScanResult route the text by its shape to a handler, and the handlers either start casting
 * or show an error and resume scanning about three seconds later. Local connections go through
 * connectToDevice, which reports to the single callback field. Cloud codes are stored by
 * checkCloudCode and sent as a checkCode action, and status-205 events in OnWebSocketEvent decide
 * whether startMirrorAndFinish sends that stored code. The resumed flag, set in onResume and
 * cleared in onStop, gates the socket, device and event-bus callbacks registered in
 * initViewObservable and removed in onDestroy.
 */
package com.pelnemex.mirror.ui.fragment

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment
import com.pelnemex.common.logger.Logger
import com.pelnemex.mirror.R
import com.pelnemex.mirror.account.UserManager
import com.pelnemex.mirror.account.VipManager
import com.pelnemex.mirror.constant.CastSuccessReporter
import com.pelnemex.mirror.databinding.FragmentCaptureCastBinding
import com.pelnemex.mirror.eventbus.event.DeviceEvent
import com.pelnemex.mirror.manager.CastSenderManager
import com.pelnemex.mirror.manager.RtcWebSocketManager
import com.pelnemex.mirror.manager.SettingManager
import com.pelnemex.mirror.socket.PinCodeLinkRunnable
import com.pelnemex.mirror.ui.activity.LoginAuthActivity
import com.pelnemex.mirror.ui.activity.VipPurchaseActivity
import com.pelnemex.mirror.ui.base.BaseViewBindingFragment
import com.pelnemex.mirror.ui.dialog.CloudHintDialog
import com.pelnemex.mirror.ui.dialog.ConfirmCallback
import com.pelnemex.mirror.ui.dialog.CustomDialog
import com.pelnemex.mirror.ui.dialog.NoPermissionDialog
import com.pelnemex.mirror.ui.dialog.NotUseWifiFragmentDialog
import com.pelnemex.mirror.ui.dialog.ReceiveCastDialogFragment
import com.pelnemex.mirror.ui.dialog.SimpleDialog
import com.pelnemex.mirrorcast.DeviceModel
import com.pelnemex.mirrorcast.api.OnDeviceListener
import com.pelnemex.mirrorcast.api.callback.CastCallback
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet
import com.pelnemex.wxcastcommonlib.logger.WXCastLog
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil
import com.blankj.utilcode.util.NetworkUtils
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScanBase
import com.dratalor.accountui.util.AccountFlowManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import java.net.URLDecoder
import java.util.concurrent.atomic.AtomicInteger

class CaptureCastFragment : BaseViewBindingFragment<FragmentCaptureCastBinding>() {

    /**
     * Single scan-line animator. Null means no animation is running: startScanLine uses that as
     * its guard, and stopScanLine restores it.
     */
    private var lineAnimator: ValueAnimator? = null

    /**
     * The scanner view is created in startScanner and discarded in onStop, so it is non-null only
     * between those points; every use goes through a safe call.
     */
    private var scanView: RemoteView? = null
    /**
     * Saved instance state captured in onCreateView and handed to the scanner's onCreate each time
     * startScanner builds a new view.
     */
    private var savedState: Bundle? = null
    /**
     * Tips dialog shown while a runtime permission request is pending; both permission launchers
     * dismiss it when the result arrives.
     */
    private var permissionTipsDialog: PermissionTipsDialogFragment? = null

    /**
     * Pin-code link runnable for the current connection to an unknown device. cancelConnect stops
     * it by setting its stopped flag, and each new unknown-device connect replaces it.
     */
    private var socketClient: PinCodeLinkRunnable? = null
    /**
     * True between onResume and onStop; the reply callback, the device listener and the event-bus
     * handler all return early while it is false.
     */
    var resumed = false
        private set
    /**
     * ConnectCallback of the most recent connectToDevice call. Each connect overwrites it, and
     * onDestroy clears it.
     */
    var callback: ConnectCallback? = null
        private set
    private var boundingRect: Rect? = null
    /**
     * Device IP whose CheckCastReq replies are accepted; empty until connectToDevice finds a known
     * device of type 0.
     */
    private var target: String = ""

    /**
     * Digit-only cloud cast code last accepted by checkCloudCode, later sent as the target of the
     * startShare action.
     */
    private var targetCode: String = ""

    /**
     * Raw scan text kept so the audio-permission result can check the same code after the system
     * dialog returns.
     */
    private var resultCode: String = ""

    // 权限请求
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        permissionTipsDialog?.dismiss()
        // A granted camera permission builds the scanner now; otherwise the no-permission dialog
        // is shown and no scanner is created.
        if (isGranted) {
            startScanner()
        } else {
            showCameraPermissionDenied()
        }
    }

    private val requestAudioPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        permissionTipsDialog?.dismiss()
        // Granted audio sends the stored resultCode through checkScanResult; a denial drops that
        // code and only resumes scanning after the usual three-second delay.
        if (isGranted) {
            checkScanResult(resultCode)
        } else {
            resumeScanDelayed()
        }
    }

    /**
     * Accepts custom socket messages only from the current target IP while the fragment is
     * resumed, and parses them as JSON with an Action and a Code; a JSONException is only printed.
     */
    private val checkCastReplyCallback =
        CustomMsgCallback { recIP, msg ->
            if (target == recIP && resumed) {
                Logger.d(TAG, "ip:$target msg:$msg")
                try {
                    val jsonObj = JSONObject(msg)
                    if ("CheckCastReq" == jsonObj.getString("Action")) {
                        val code = jsonObj.getInt("Code")
                        Logger.d(TAG, "code:$code")
                        // Codes -2 and -1 show a notice whose button resumes scanning after three
                        // seconds, 0 starts mirroring, and any other code produces no action.
                        when (code) {
                            -2 -> {
                                val dialog = CustomDialog()
                                dialog.buttonText = getString(R.string.key_iKnow)
                                dialog.title = getString(R.string.key_cast_vip_fullscreen)
                                dialog.clickListener = {
                                    resumeScanDelayed()
                                    dialog.dismiss()
                                }
                                dialog.show(parentFragmentManager, "limitDialog")


                            }

                            -1 -> {
                                val dialog = CustomDialog()
                                dialog.logoResId = R.mipmap.ic_welcom_logo
                                dialog.buttonText = getString(R.string.key_iKnow)
                                dialog.title = getString(R.string.key_cast_vip_limit)
                                dialog.hint = getString(R.string.key_cast_vip_limit_msg)
                                dialog.clickListener = {
                                    resumeScanDelayed()
                                    dialog.dismiss()
                                }
                                dialog.show(parentFragmentManager, "limitDialog")
                            }

                            0 -> {
                                // The mirror request is sent on a named single-thread pool instead
                                // of the callback's thread, and the success report is made without
                                // waiting for that send.
                                ThreadManager.getSinglePool("Mirror_StartCast").execute {
                                    sendMirrorRequest()

                                }
                                CastSuccessReporter.reportProjectionCode()
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

    /**
     * Builds the request-mirror JSON and sends it over the channel socket to the current target
     * IP.
     */
    private fun sendMirrorRequest() {
        val content =
            ChannelSocketServlet.getRequestMirrorToPcJson()

        ChannelSocketServlet.sendMessage(
            target,
            content
        )
    }

    private fun clearCastState() {
    }

    /**
     * 返回建立连接结果
     */
    interface ConnectCallback {
        /**
         * Both methods receive the IP that was attempted, which during a retry is the second
         * address rather than the first.
         */
        fun onConnectSuccess(deviceIp: String)
        fun onConnectFail(deviceIp: String)
    }


    /**
     * 重试机制
     */
    private inner class ConnectRetryListener(
        private val addressList: List<String>,
        private val fragment: CaptureCastFragment
    ) : ConnectCallback {

        /**
         * Retries only when the QR code listed exactly two addresses: a failure on the first
         * connects to the second, with a callback that shows the error if that also fails. With
         * one address, or with three or more, the first failure goes straight to
         * showErrorAndResume with the IP as its text.
         */
        override fun onConnectFail(deviceIp: String) {
            if (addressList.size == 2) {
                fragment.connectToDevice(
                    addressList[1],
                    object : ConnectCallback {
                        override fun onConnectSuccess(deviceIp: String) {
                        }

                        override fun onConnectFail(deviceIp: String) {
                            fragment.showErrorAndResume(deviceIp)
                        }
                    }
                )
            } else {
                fragment.showErrorAndResume(deviceIp)
            }
        }

        override fun onConnectSuccess(deviceIp: String) {
        }
    }


    /**
     * Only connection notifications are acted on; the other device events have empty bodies.
     */
    private val deviceListener = object : OnDeviceListener {
        override fun onDeviceUp(deviceName: String, ipAddress: String, port: Int) {

        }

        override fun onDeviceDown(deviceName: String, ipAddress: String, port: Int) {

        }

        override fun onAllDeviceDisconnect() {
        }

        /**
         * 设备连接进来通知
         */
        override fun onDeviceConnect(deviceName: String, ipAddress: String, mode: Int) {
            // While resumed, any incoming device connection finishes the host activity after a 500
            // ms delay on the main thread; when stopped, the event is ignored.
            if (!resumed) {
                return
            }
            lifecycleScope.launch(Dispatchers.Main) {
                delay(500)

                requireActivity().finish()
            }
        }

        override fun onDeviceDisconnect(deviceName: String, ipAddress: String, mode: Int, type: Int) {
        }
    }

    companion object {}

    /**
     * Tapping the check-code text opens the receive-cast dialog through its show2 helper on the
     * child fragment manager.
     */
    override fun initView() {
        binding.tvCheckCode.setOnClickListener {
            ReceiveCastDialogFragment.show2(childFragmentManager)
        }
    }

    /**
     * Restarts continuous scanning three seconds after a cancel or dismissal, unless the fragment
     * has been detached; the coroutine is tied to the fragment's lifecycle scope.
     */
    private fun resumeScanDelayed() {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(3000)
            if (!isDetached) {
                scanView?.resumeContinuouslyScan()
            }

        }
    }

    /**
     * Entry point for each scan result. Empty text is reported as a bad QR code, and weixin.qq.com
     * URLs go to login authorization without any permission check. Everything else passes through
     * the audio-permission step before checkScanResult runs.
     */
    private fun onScanResult(result: String) {

        if (result.isNotEmpty()) {
            if (result.startsWith("http://weixin.qq.com") || result.startsWith("https://weixin.qq.com")) {
                openLoginAuth(result)
            } else {
                // Stored so requestAudioPermissionLauncher can check this same code once the user
                // answers.
                resultCode = result
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.RECORD_AUDIO
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    checkScanResult(result)
                } else {
                    // Once the permission has been asked before, the code is checked without
                    // asking again, even though audio is still not granted.
                    if (SettingManager.getInstance().isPermissionRecord()) {
                        checkScanResult(result)
                    } else {
                        permissionTipsDialog = PermissionTipsDialogFragment.getInstance(
                            getString(R.string.key_mirror_permission_record_audio),
                            getString(R.string.key_mirror_permission_record_audio_tip)
                        )
                        permissionTipsDialog?.show(
                            childFragmentManager, ""
                        )
                        // The tips dialog stays up until the launcher's result dismisses it.
                        requestAudioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                    }
                    //标记已记录权限，后续不需要再弹出
                    SettingManager.getInstance().setPermissionRecord(true)
                }
            }
        } else {
            showErrorAndResume(getString(R.string.mirror_error_qr_code))
        }
    }

    /**
     * Opens login authorization with the scanned text as the QRCode extra, but only for a
     * logged-in user; otherwise it shows an error and resumes scanning.
     */
    private fun openLoginAuth(result: String) {
        if (UserManager.getInstance().isLoggedIn) {
            val intent =
                Intent(context, LoginAuthActivity::class.java)
            val bundle = Bundle()
            bundle.putString("QRCode", result)
            bundle.putString("source", "主页")
            intent.putExtras(bundle)
            startActivity(intent)
        } else {
            showErrorAndResume("请在APP中登录后重试")
        }
    }

    /**
     * Routes by shape, and the first match wins: a weixin.qq.com URL, an http URL with tv-qrcode,
     * a nine-digit number, an http URL with cloudCastCode, an http URL with localCastCode, then
     * JSON. Because tv-qrcode is tested first, a URL that also holds a cast-code parameter is
     * treated as a scene code. The startsWith("http") test already matches https.
     */
    private fun checkScanResult(result: String) {
        if (result.startsWith("http://weixin.qq.com") || result.startsWith("https://weixin.qq.com")) {
            openLoginAuth(result)
        } else if ((result.startsWith("http") || result.startsWith("https")) && result.contains("tv-qrcode")) {
            // URL场景码
            handleSceneCode(result)
        } else if (result.length == 9 && result.matches(Regex("^\\d+$"))) {
            // A bare nine-digit code such as 123456789 is a cloud code. Digits of any other length
            // fall through to the JSON parse, which fails because they are not a JSON object, and
            // the QR error is shown.
            checkCloudCode(result)
        } else if ((result.startsWith("http") || result.startsWith("https")) && result.contains("cloudCastCode")) {
            // URL格式
            handleCloudCastCode(result)
        } else if ((result.startsWith("http") || result.startsWith("https")) && result.contains("localCastCode")) {
            // URL格式
            handleLocalCastCode(result)
        } else {
            // JSON codes are told apart by one field each, checked in order: id for the
            // address-list form, KEY equal to StartMirror, then DEVICETYPE equal to "1". Any parse
            // error or other content shows the QR error.
            try {
                val jsonObject = JSONObject(result)
                if (jsonObject.has("id") && "ApowerMirror" == jsonObject.getString("id")) {
                    // 多IP列表格式
                    handleIpListCode(jsonObject)
                } else if (jsonObject.has("KEY") && "StartMirror" == jsonObject.getString("KEY")) {
                    handleStartMirrorCode(jsonObject)
                } else if (jsonObject.has("DEVICETYPE") && "1" == jsonObject.getString("DEVICETYPE")) {
                    handleMobileCode(jsonObject)
                } else {
                    showErrorAndResume(getString(R.string.mirror_error_qr_code))
                }
            } catch (e: Exception) {
                Logger.e(TAG, "checkResult error: ${e.message}")
                showErrorAndResume(getString(R.string.mirror_error_qr_code))

            }
        }
    }

    /**
     * Shows the error banner, then resumes scanning after three seconds unless the fragment is
     * detached; the parsing and connection failures return the user to scanning through here.
     */
    private fun showErrorAndResume(errorText: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            showErrorCode(errorText)
            delay(3000)
            if (!isDetached) {
                scanView?.resumeContinuouslyScan()
            }
        }
    }


    /**
     * Takes the text after the first "scene=" (up to any second one), URL-decodes it as UTF-8 and
     * expects StartMirror JSON. A URL without "scene=", or ending with it, leaves no index 1; the
     * catch turns that into the QR error, as it does for undecodable or non-JSON text.
     */
    private fun handleSceneCode(url: String) {
        try {
            val sceneJson =
                URLDecoder.decode(url.split("scene=".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[1], "UTF-8")
            if (sceneJson != null) {
                //mirror协议内容解析
                val jsonObject = JSONObject(sceneJson)
                if (jsonObject.has("KEY") && "StartMirror" == jsonObject.getString("KEY")) {
                    // DeviceModel.parseJson fills the IP that connectToDevice uses; a connect
                    // failure shows the generic cast-failed message rather than the IP.
                    val deviceModel = DeviceModel()
                    deviceModel.parseJson(jsonObject)
                    connectToDevice(
                        deviceModel.ip,
                        object : ConnectCallback {
                            override fun onConnectSuccess(deviceIp: String) {
                            }

                            override fun onConnectFail(deviceIp: String) {
                                showErrorAndResume(getString(R.string.cast_screen_failed))

                            }
                        }
                    )
                } else {
                    showErrorAndResume(getString(R.string.mirror_error_qr_code))
                }
            } else {

                showErrorAndResume(getString(R.string.mirror_error_qr_code))

            }
        } catch (e: java.lang.Exception) {
            Logger.e(e, "url decode error")
            showErrorAndResume(getString(R.string.mirror_error_qr_code))

            e.printStackTrace()
        }
    }

    /**
     * Reads the ip array and connects to its first entry, with ConnectRetryListener handling
     * failover to a second. An empty array starts no connection, and a missing or non-array ip
     * field shows the QR error.
     */
    private fun handleIpListCode(jsonObject: JSONObject) {
        try {
            val jsonArray = jsonObject.getJSONArray("ip")
            val addressList = ArrayList<String>()
            for (i in 0 until jsonArray.length()) {
                val address: String = jsonArray.getString(i)
                addressList.add(address)
            }
            if (addressList.size > 0) {
                connectToDevice(
                    addressList[0],
                    ConnectRetryListener(addressList, this)
                )
            }
        } catch (e: Exception) {
            showErrorAndResume(getString(R.string.mirror_error_qr_code))

        }
    }

    /**
     * Shown when the camera request is denied; it does not rebuild the scanner.
     */
    private fun showCameraPermissionDenied() {
        val noPermissionDialog = NoPermissionDialog.newInstance(
            getString(R.string.key_permission_camera_title),
            getString(R.string.key_permission_camera_sub_title)
        )


        noPermissionDialog.show(
            childFragmentManager, "camera"
        )
    }

    /**
     * Handles JSON with DEVICETYPE "1" by parsing it into a DeviceModel and connecting to its IP.
     * Parse errors show the QR error, and connection failures show the cast-failed message.
     */
    private fun handleMobileCode(jsonObject: JSONObject) {
        try {
            val deviceModel = DeviceModel()
            deviceModel.parseJson(jsonObject)
            connectToDevice(deviceModel.ip, object : ConnectCallback {
                override fun onConnectSuccess(deviceIp: String) {}

                override fun onConnectFail(deviceIp: String) {
                    showErrorAndResume(getString(R.string.cast_screen_failed))

                }

            })
        } catch (e: Exception) {
            Logger.e(TAG, "handleMobileCode error: ${e.message}")
            showErrorAndResume(getString(R.string.mirror_error_qr_code))

        }
    }

    /**
     * Same flow as handleMobileCode, applied to JSON whose KEY is StartMirror.
     */
    private fun handleStartMirrorCode(jsonObject: JSONObject) {
        try {
            val deviceModel = DeviceModel()
            deviceModel.parseJson(jsonObject)
            connectToDevice(
                deviceModel.ip,
                object : ConnectCallback {
                    override fun onConnectSuccess(deviceIp: String) {
                    }

                    override fun onConnectFail(deviceIp: String) {
                        showErrorAndResume(getString(R.string.cast_screen_failed))
                    }

                })
        } catch (e: Exception) {
            Logger.e(TAG, "handleMobileCode error: ${e.message}")
            showErrorAndResume(getString(R.string.mirror_error_qr_code))

        }
    }

    fun convertCode(code: String): String {
        val sb = StringBuilder()
        SettingManager.getInstance().castCode = code
        if (!TextUtils.isEmpty(code)) {
            try {
                // 8位、4位：十六进制，每2位一段
                // 6位：十进制，每3位一段，前缀取本机IP的前两段
                if (code.length == 8) {
                    val o1 = Integer.parseInt(code.substring(0, 2), 16)
                    val o2 = Integer.parseInt(code.substring(2, 4), 16)
                    val o3 = Integer.parseInt(code.substring(4, 6), 16)
                    val o4 = Integer.parseInt(code.substring(6, 8), 16)
                    sb.append(o1).append(".").append(o2).append(".").append(o3).append(".").append(o4)
                    return sb.toString()
                } else if (code.length == 4) {
                    // Falls back to 192.168. when there is no context or the local IP has fewer
                    // than three dot-separated parts.
                    var hotspotPrefix = "192.168."
                    if (context != null) {
                        val ipAddress =
                            NetWorkUtil.getIpAddress(context)
                        Logger.d(TAG, "ipAddress:$ipAddress")
                        val ipParts =
                            ipAddress.split("\\.".toRegex())
                                .dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                        hotspotPrefix = if (ipParts.size > 2) {
                            ipParts[0] + "." + ipParts[1] + "."
                        } else {
                            "192.168."
                        }
                    }
                    sb.append(hotspotPrefix)
                    val o1 = Integer.parseInt(code.substring(0, 2), 16)
                    val o2 = Integer.parseInt(code.substring(2, 4), 16)
                    sb.append(o1).append(".").append(o2)
                } else if (code.length == 6) {
                    var hotspotPrefix = "192.168."
                    if (context != null) {
                        val ipAddress =
                            NetWorkUtil.getIpAddress(context)
                        Logger.d(TAG, "ipAddress:$ipAddress")
                        val ipParts = ipAddress.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        hotspotPrefix = if (ipParts.size > 2) {
                            ipParts[0] + "." + ipParts[1] + "."
                        } else {
                            "192.168."
                        }
                    }
                    sb.append(hotspotPrefix)
                    val o1 = Integer.parseInt(code.substring(0, 3), 10)
                    val o2 = Integer.parseInt(code.substring(3, 6), 10)
                    sb.append(o1).append(".").append(o2)
                }

            } catch (e: java.lang.Exception) {
                WXCastLog.e(e, "getCode error:")
                // A character that is not a valid digit for its base throws, and clearing the
                // builder makes the result empty. A length other than 8, 4 or 6 also returns
                // empty, which handleLocalCastCode treats as an invalid code.
                sb.setLength(0)
            }
        }
        WXCastLog.d(TAG, "str code:$sb")
        return sb.toString()
    }


    /**
     * Extracts the localCastCode parameter the same way handleSceneCode extracts scene, converts
     * it with convertCode and connects to the resulting address. An empty conversion shows the QR
     * error; a failed connection shows cast-failed.
     */
    private fun handleLocalCastCode(url: String) {
        try {
            val localCode = URLDecoder.decode(
                url.split("localCastCode=".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[1], "UTF-8"
            )
            val ip = convertCode(localCode)
            if (TextUtils.isEmpty(ip)) {
                showErrorAndResume(getString(R.string.mirror_error_qr_code))
            } else {
                connectToDevice(ip, object : ConnectCallback {
                    override fun onConnectSuccess(deviceIp: String) {


                    }

                    override fun onConnectFail(deviceIp: String) {
                        showErrorAndResume(getString(R.string.cast_screen_failed))

                    }
                })
            }

        } catch (e: java.lang.Exception) {
            Logger.e(TAG, "handleLocalCastCode error: ${e.message}")
            showErrorAndResume(getString(R.string.mirror_error_qr_code))

        }
    }

    /**
     * Decodes the cloudCastCode parameter and hands it to checkCloudCode, which validates it as
     * digits. A missing parameter throws on the index and shows the QR error.
     */
    private fun handleCloudCastCode(url: String) {
        try {
            val cloudCode = URLDecoder.decode(
                url.split("cloudCastCode=".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray()[1], "UTF-8"
            )
            if (target != null) {
                checkCloudCode(cloudCode)
            } else {
                showErrorAndResume(getString(R.string.mirror_error_qr_code))
            }
        } catch (e: Exception) {
            Logger.e(e, "url decode error")
            showErrorAndResume(getString(R.string.mirror_error_qr_code))

            e.printStackTrace()
        }
    }

    /**
     * Gatekeeper for cloud casting, checked in order: the code must be all digits, the user must
     * be logged in, and the VIP quota must be non-zero (a missing vipInfo or quota counts as
     * zero). Only then is a checkCode action with the code as target sent over the RTC socket; a
     * false return from trySendAction shows the disconnected-socket error.
     */
    private fun checkCloudCode(text: String) {
        if (!text.matches(Regex("^\\d+$"))) {
            showErrorTemporarily(getString(R.string.error_cloud_code))
        } else {
            // Stored before the login and quota checks, so getTargetCode returns the latest
            // digit-only code even when those checks stop the flow here.
            this.targetCode = text
            val isLoggedIn = UserManager.getInstance().isLoggedIn
            val vipInfo = VipManager.getInstance().vipInfo
            val quota = vipInfo?.quota?.toInt() ?: 0

            if (!isLoggedIn) {
                showLoginRequiredDialog()

            } else if (quota == 0) {
                showBuyVipDialog()

            } else {
                val params: MutableMap<String, String> = HashMap()
                params["target"] = text
                val result =
                    RtcWebSocketManager.getInstance().trySendAction("checkCode", params)
                if (!result) {
                    showErrorTemporarily(getString(R.string.socket_disconnect))
                }
            }
        }
    }

    /**
     * Confirm starts the account flow for the host activity; cancel resumes scanning after the
     * delay.
     */
    private fun showLoginRequiredDialog() {
        val dialog = SimpleDialog().apply {
            setTitle(this@CaptureCastFragment.getString(R.string.key_cloud_cast_login_tips))
            setCancelText(this@CaptureCastFragment.getString(R.string.update_cancel))
            setSureText(this@CaptureCastFragment.getString(R.string.login_now))
            setListener { isSure ->
                dismiss()
                if (isSure) {
                    AccountFlowManager
                        .init(requireActivity(), "mirror", null)
                } else {
                    resumeScanDelayed()

                }
            }
        }
        dialog.show(
            childFragmentManager, "showLoginDialog"
        )
    }

    /**
     * Confirm opens the VIP purchase screen after setting its static source and adding index and
     * source extras; cancel resumes scanning after the delay.
     */
    private fun showBuyVipDialog() {
        val dialog = SimpleDialog().apply {
            setTitle(this@CaptureCastFragment.getString(R.string.key_cloud_duration_tips))
            setCancelText(this@CaptureCastFragment.getString(R.string.update_cancel))
            setSureText(this@CaptureCastFragment.getString(R.string.buy_now))
            setListener { isSure ->
                dismiss()
                if (isSure) {
                    VipPurchaseActivity.currentSource = "无时长弹窗"
                    val intent = Intent(
                        activity,
                        VipPurchaseActivity::class.java
                    )
                    intent.putExtra("index", 1)
                    intent.putExtra(
                        "fromPage", "无时长弹框"
                    )
                    intent.putExtra(
                        "cloudVipFromSource", "无时长弹框"
                    )
                    startActivity(intent)
                } else {
                    resumeScanDelayed()

                }
            }
        }
        dialog.show(
            childFragmentManager, "showExitDialog"
        )
    }

    /**
     * Same behaviour as showErrorAndResume; used for cloud-code, socket and status-event errors.
     */
    private fun showErrorTemporarily(error: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            showErrorCode(error)
            delay(3000)
            if (!isDetached) {
                scanView?.resumeContinuouslyScan()
            }
        }
    }

    /**
     * Connects to a device IP and reports through the callback field, after setting
     * SettingManager's pending flag. A device already known to CastSenderManager gets one
     * startMirrorWithCallback attempt. An unknown address gets two concurrent attempts, a
     * PinCodeLinkRunnable on its own thread and startMirrorWithCallback. A success from either
     * reports success, while failure is reported only when the shared failCount reaches exactly 2,
     * so both attempts must fail.
     */
    private fun connectToDevice(deviceIp: String, callback: ConnectCallback) {
        this.callback = callback
        SettingManager.getInstance().pending = true
        val device = CastSenderManager.getInstance().devices.find {
            it.ipAddress == deviceIp
        }
        if (device != null) {
            // Only a device of type 0 becomes the target whose CheckCastReq replies
            // checkCastReplyCallback accepts.
            if (device.deviceType == 0) {
                target = deviceIp
            }
            Logger.d(TAG, "已经连接上直接发消息")
            // searchDeviceTime is reset to 0 only when it is already at most 3; larger values are
            // kept.
            if (SettingManager.getInstance().searchDeviceTime <= 3) {
                SettingManager.getInstance().searchDeviceTime = 0
            }
            CastSenderManager.getInstance()
                .startMirrorWithCallback(deviceIp, "",
                    object : CastCallback {
                        override fun onSuccess() {
                            this@CaptureCastFragment.callback?.onConnectSuccess(deviceIp)

                        }

                        override fun onFail(msg: String?) {
                            this@CaptureCastFragment.callback?.onConnectFail(deviceIp)
                        }
                    })
        } else {
            // Stops any earlier link attempt before a new runnable replaces socketClient.
            cancelConnect()
            socketClient = PinCodeLinkRunnable(deviceIp)
            val failCount = AtomicInteger(0)
            socketClient?.setListener(object : PinCodeLinkRunnable.PinCodeLinkListener {
                override fun onLinked() {
                    this@CaptureCastFragment.callback?.onConnectSuccess(deviceIp)

                }

                override fun linkFail() {
                    if (failCount.incrementAndGet() == 2) {
                        this@CaptureCastFragment.callback?.onConnectFail(deviceIp)
                    }
                }
            })
            // The link runs on a plain new thread, concurrently with the mirror attempt that
            // follows.
            Thread(socketClient).start()
            CastSenderManager.getInstance()
                .startMirrorWithCallback(deviceIp, "",
                    object : CastCallback {
                        override fun onSuccess() {
                            // A successful mirror start sets the link runnable's stopped flag
                            // before reporting success.
                            cancelConnect()
                            callback.onConnectSuccess(deviceIp)
                        }

                        override fun onFail(msg: String?) {
                            if (failCount.incrementAndGet() == 2) {
                                this@CaptureCastFragment.callback?.onConnectFail(deviceIp)
                            }
                        }
                    })
        }

    }

    private fun cancelConnect() {
        socketClient?.stopped = true
    }

    /**
     * Builds a scan-kit RemoteView covering the whole screen for continuous QR-only scanning and
     * adds it to flContent. Its lifecycle is driven by hand: onCreate with the saved state, then
     * onResume. Each result pauses continuous scanning before routing the first decoded value, so
     * only one code is handled until a resume path restarts it.
     */
    private fun startScanner() {
        val displayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        // 使用整个屏幕作为扫码的区域
        boundingRect = Rect(0, 0, width, height)

        val builder = RemoteView.Builder().setContext(activity)
            .setBoundingBox(boundingRect).setContinuouslyScan(true)
            .setFormat(HmsScanBase.QRCODE_SCAN_TYPE)

        scanView = builder.build()
        scanView?.onCreate(savedState)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.flContent.addView(scanView, params)


        // 调用onResume()方法，并添加结果监听器
        scanView?.onResume()
        // result[0] is the first decoded code; its original text is both logged and routed.
        scanView?.setOnResultCallback { result ->
            Log.d(TAG, result[0].originalValue)
            scanView?.pauseContinuouslyScan()
            onScanResult(result[0].originalValue)
        }
    }

    /**
     * Fades the error banner out over 500 ms, but only when it is fully visible.
     */
    private fun hideErrorCode() {
        if (binding.llErrorQrCode.alpha == 1f) {
            lifecycleScope.launch(Dispatchers.Main) {
                val animator = ObjectAnimator.ofFloat(binding.llErrorQrCode, "alpha", 1.0f, 0.0f)
                animator.duration = 500
                animator.start()
            }
        }
    }

    /**
     * Runs only when the banner is fully hidden, so an error raised while another is showing
     * neither changes the text nor restarts the timing. The banner fades in over 500 ms, and 2 s
     * after that fade starts, hideErrorCode fades it out, so it is gone about 2.5 s after it
     * appears.
     */
    private fun showErrorCode(text: String) {
        if (binding.llErrorQrCode.alpha == 0f) {
            lifecycleScope.launch(Dispatchers.Main) {
                binding.tvCodeError.text = text
                val animator = ObjectAnimator.ofFloat(binding.llErrorQrCode, "alpha", 0.0f, 1.0f)
                animator.duration = 500
                animator.start()
                delay(2000)
                hideErrorCode()
            }
        }
    }

    /**
     * Handles socket device events only while resumed. Status 205 carries JSON in deviceId with a
     * required target_status and an optional region (empty when absent). Status 106 shows the
     * cross-border error, and other statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnWebSocketEvent(webSocketEvent: DeviceEvent) {

        if (!resumed) {
            return
        }
        Logger.e(
            TAG,
            "Message: ${webSocketEvent.deviceName}" + "Status: ${webSocketEvent.status}" + "Data: ${webSocketEvent.deviceId}"
        )
        if (webSocketEvent.status == 205) {
            try {
                val jsonObject = JSONObject(webSocketEvent.deviceId)
                val targetStatus = jsonObject.getString("target_status")
                var region = ""
                if (jsonObject.has("region")) {
                    region = jsonObject.getString("region")
                }
                // A target_status of "0" shows the cloud-code error; every value other than "0"
                // and "2" counts as castable.
                if ("0" == targetStatus) {
                    showErrorTemporarily(getString(R.string.error_cloud_code))
                } else if ("2" == targetStatus) {
                    // 目标已在投屏中，停留在扫码页面
                    showErrorTemporarily(getString(R.string.target_casting))
                } else {
                    // 可以正常投屏的状态
                    clearCastState()
                    // checkCode校验成功
                    if (NetworkUtils.isWifiConnected()) {
                        // On Wi-Fi the cloud hint shows directly. Otherwise
                        // NotUseWifiFragmentDialog asks first, and its confirm leads to the same
                        // hint with the same region.
                        showCloudHint(region)
                    } else {
                        val notUseWifiFragmentDialog = NotUseWifiFragmentDialog()
                        notUseWifiFragmentDialog.setCallback(
                            NotUseWifiListener(
                                notUseWifiFragmentDialog,
                                this,
                                region
                            )
                        )
                        notUseWifiFragmentDialog.show(childFragmentManager, "notUseWifi")
                    }
                }
            } catch (e: JSONException) {
                // A missing target_status or malformed JSON ends here.
                showErrorTemporarily(getString(R.string.cast_screen_failed))
                e.printStackTrace()
            }
        } else if (webSocketEvent.status == 106) {
            showErrorTemporarily(getString(R.string.key_cloud_crossBorder_error))
        }
    }

    /**
     * Bridges NotUseWifiFragmentDialog's ConfirmCallback to the fragment: confirm dismisses the
     * dialog and shows the cloud hint, and cancel resumes scanning after the delay.
     */
    private class NotUseWifiListener(
        private val dialog: NotUseWifiFragmentDialog, private val fragment: CaptureCastFragment,
        private val region: String
    ) : ConfirmCallback {
        /**
         * 点击确定
         */
        override fun onConfirm() {
            dialog.dismiss()
            fragment.showCloudHint(region)
        }


        override fun onCancel() {
            fragment.resumeScanDelayed()

        }
    }

    /**
     * Shows the region-specific hint; continue starts the share and leaves the screen, while
     * cancel resumes scanning.
     */
    private fun showCloudHint(region: String) {
        val dialog = CloudHintDialog(region)
        dialog.continueCallback = { startMirrorAndFinish() }
        dialog.cancelCallback = { resumeScanDelayed() }
        dialog.show(childFragmentManager, "cloudHint")
    }

    /**
     * Clears the silent setting, then sends a startShare action with the stored cloud code as
     * target and a fixed pro_id. It waits 500 ms and finishes the host activity; the send is
     * asynchronous and its outcome is not awaited.
     */
    private fun startMirrorAndFinish() {
        lifecycleScope.launch(Dispatchers.Main) {
            SettingManager.getInstance().silent = false
            val params = mutableMapOf<String, String>()
            params["target"] = getTargetCode()
            params["pro_id"] = "114"
            RtcWebSocketManager.getInstance().sendActionAsync("startShare", params)
            delay(500L)
            requireActivity().finish()
        }
    }

    /**
     * Public accessor for targetCode; empty until checkCloudCode accepts a digit-only code.
     */
    fun getTargetCode(): String {
        return targetCode
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Kept for startScanner, which may run later from onResume or from the camera-permission
        // result.
        savedState = savedInstanceState
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Registers the event-bus subscriber, the socket reply callback and the device listener.
     * onDestroy undoes all three, so additions here need a matching removal there.
     */
    override fun initViewObservable() {
        EventBus.getDefault().register(this)
        CastSenderManager.getInstance().registerCustomMsgCallback2(
            checkCastReplyCallback
        )
        CastSenderManager.getInstance().addDeviceListener(
            deviceListener
        )
    }


    /**
     * Drops the callback and scanView references along with the three registrations.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        callback = null
        scanView = null
        CastSenderManager.getInstance().unregisterCustomMsgCallback(checkCastReplyCallback)
        CastSenderManager.getInstance().removeDeviceListener(deviceListener)
        stopScanLine()
        super.onDestroy()
    }

    /**
     * Pauses the scanner camera; onStop then tears the view down entirely.
     */
    override fun onPause() {
        super.onPause()
        // 暂停扫码
        scanView?.onPause()
    }

    /**
     * Starts the scan-line animation, marks the fragment resumed and rebuilds the scanner if
     * onStop discarded it. Without camera permission, the first visit shows the tips dialog and
     * requests it. Later visits, once the flag is set, only show the no-permission dialog without
     * requesting again. An existing scanner is resumed and started instead.
     */
    override fun onResume() {
        super.onResume()
        startScanLine()
        resumed = true
        // 恢复扫码
        if (scanView == null) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startScanner()
            } else {
                if (SettingManager.getInstance().isPermissionCamera()) {
                    val noPermissionDialog = NoPermissionDialog.newInstance(
                        getString(R.string.key_permission_camera_title),
                        getString(R.string.key_permission_camera_sub_title)
                    )

                    noPermissionDialog.show(
                        childFragmentManager, "camera"
                    )
                } else {
                    permissionTipsDialog = PermissionTipsDialogFragment.getInstance(
                        getString(R.string.key_mirror_permission_camera),
                        getString(R.string.key_mirror_permission_camera_tip)
                    )
                    permissionTipsDialog?.show(
                        childFragmentManager, ""
                    )
                    requestPermissionLauncher.launch(Manifest.permission.CAMERA)
                }
                //标记已记录权限，后续不需要再弹出
                SettingManager.getInstance().setPermissionCamera(true)
            }
        } else {
            scanView?.onResume()
            scanView?.onStart()
        }
    }

    /**
     * After onStop the scanner is null, so on a restart these calls do nothing and onResume
     * rebuilds it; they only act when a view still exists.
     */
    override fun onStart() {
        super.onStart()
        scanView?.onStart()
        scanView?.resumeContinuouslyScan()
    }

    /**
     * Stops the animation and removes and discards the scanner view, so each return to the
     * foreground goes through startScanner again.
     */
    override fun onStop() {
        stopScanLine()
        // From here until the next onResume, checkCastReplyCallback messages, device connects and
        // socket events are ignored.
        resumed = false
        scanView?.onStop()
        binding.flContent.removeView(scanView)
        scanView = null
        super.onStop()
    }

    /**
     * 启动扫码动画
     */
    fun startScanLine() {

        // 防止重复开启动画
        if (lineAnimator == null) {
            // Sweeps lineIv from the top to 300 px above the screen bottom every 2.5 s, repeating
            // forever; on a 2400 px screen the value runs from 0 to 2100. Subtracting the line's
            // own height makes the sweep start just above the visible top.
            val startY =
                0f // 起始位置Y坐标
            // 获取屏幕的高度作为动画结束位置
            val endY = (resources.displayMetrics.heightPixels - 300).toFloat()
            lineAnimator = ValueAnimator.ofFloat(startY, endY)
            lineAnimator?.let {
                it.setTarget(binding.lineIv)
                it.repeatCount = ValueAnimator.INFINITE // 设置无限循环次数
                it.setDuration(2500).start()
                it.addUpdateListener { animation ->
                    binding.lineIv.translationY =
                        (animation.animatedValue as Float) - binding.lineIv.getHeight()
                }
            }
        }
    }

    /**
     * 关闭扫码动画
     */
    fun stopScanLine() {
        // Cancels and nulls the animator so the next startScanLine creates a fresh one.
        binding.lineIv.clearAnimation()
        lineAnimator?.cancel()
        lineAnimator = null
    }

}
