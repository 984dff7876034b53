/*
 * Wraps the MirrorCastSender singleton for the sending side: init configures the sender from
 * SettingManager, the apply and set methods turn stored setting codes into library values, and the
 * start, stop and discovery methods pass straight through. castToDevice is the entry point for
 * starting a cast. For some connected receivers it first runs a check on a pooled thread, which
 * sends messages through ChannelSocketServlet and polls castResult until setCastResult supplies
 * the receiver's answer. isCheckingCast and castResult are the state shared by these three
 * methods, and isCheckingCast keeps a second check from starting while one is running.
 */
package com.pelnemex.mirror.manager

import android.accessibilityservice.AccessibilityService
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.pelnemex.mirror.GlobalApplication
import com.pelnemex.mirror.R
import com.pelnemex.mirror.util.MainThreadHandler
import com.pelnemex.mirror.util.PreferenceHelper
import com.pelnemex.mirror.util.ToastUtil
import com.pelnemex.mirrorcast.MirrorCastApplication
import com.pelnemex.mirrorcast.api.CastModel
import com.pelnemex.mirrorcast.api.CastSharpness
import com.pelnemex.mirrorcast.api.DeviceBean
import com.pelnemex.mirrorcast.api.MirrorCastSender
import com.pelnemex.mirrorcast.api.OnDeviceListener
import com.pelnemex.mirrorcast.api.Resolution
import com.pelnemex.mirrorcast.api.callback.CastCallback
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback
import com.pelnemex.mirrorcast.api.callback.RecordPermissionCallback
import com.pelnemex.mirrorcast.manager.ConfigManager
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPools
import com.pelnemex.mirrorcast.screencast.servlet.CastClientRegistry
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet
import com.pelnemex.wxcastcommonlib.logger.WXCastLog

class MirrorCastManager {

    private object Holder {
        private val instance = MirrorCastManager()
        fun getInstance(): MirrorCastManager = instance
    }

    interface CastSession

    fun getSession(): CastSession? {
        return null
    }

    @Volatile
    private var isCheckingCast = false
    /**
     * Null means an answer is still awaited, and the polling loop runs only while it is null;
     * setCastResult writes it only while a check is running, so an answer that arrives after the
     * check ends is ignored.
     */
    @Volatile
    private var castResult: Boolean? = false

    private fun sendCastMessage(ip: String, msg: String) {
        // The ConfigManager flag is raised before the message is sent, so it is already set when
        // the message goes out.
        ConfigManager.getInstance().socketCheckCastState = true
        ChannelSocketServlet.sendMessage(ip, msg)
    }

    /**
     * Asks the receiver whether it is already being cast to and waits up to 3 seconds for the answer.
     */
    private fun waitForCastCheck(
        ip: String?,
        manager: MirrorCastManager,
        startCast: Boolean,
        msg: String,
        callback: CastCallback?,
        onResult: ((Boolean) -> Unit)?
    ) {
        // A cancel message is sent first and then the request, always in that order, before timing
        // starts.
        ChannelSocketServlet.sendMessage(ip, ChannelSocketServlet.getCancelMirrorToPcJson())
        var timeout = false
        ChannelSocketServlet.sendMessage(ip, ChannelSocketServlet.getRequestMirrorToPcJson())
        val startTime = System.currentTimeMillis()

        // The loop polls every 100 ms and gives up once more than 3000 ms have passed, roughly 30
        // sleeps; a timeout is recorded as result false with timeout set.
        while (manager.castResult == null) {
            Thread.sleep(100)
            if (System.currentTimeMillis() - startTime > 3000) {
                manager.castResult = false
                timeout = true
                break
            }
        }
        val result = manager.castResult ?: false
        manager.isCheckingCast = false
        WXCastLog.d("AMCastSenderManager", "callback :$result")
        // Outcomes: an answer of false shows a toast and does not cast; a timeout, or an answer of
        // true, starts the cast when startCast is set; on a timeout onResult still receives false
        // even though the cast is started.
        if (!result && !timeout) {
            // This method runs on the checkCast pool thread, so the toast is posted to the main
            // thread; onResult and startMirrorWithCallback, by contrast, run on the pool thread.
            MainThreadHandler.getHandler().post {
                showReceiverCastedToast()
            }
        } else if (startCast) {
            // ip is non-null here because castToDevice returns early on an empty ip before
            // scheduling this check.
            manager.startMirrorWithCallback(ip!!, msg, callback)
        }
        onResult?.invoke(result)
    }

    private fun showReceiverCastedToast() {
        ToastUtil.show(GlobalApplication.getContext(), GlobalApplication.getContext().getString(R.string.key_receiverIsCasted))
    }

    private val bluetoothName: String
        get() {
            return SettingManager.getInstance().bluetoothName
        }

    fun registerCustomMsgCallback2(customMsgCallback: CustomMsgCallback) {
        MirrorCastSender.getInstance().registerCustomMsgCallback(customMsgCallback)
    }

    fun addRecordPermissionCallback2(callback: RecordPermissionCallback) {
        MirrorCastSender.getInstance().addRecordPermissionCallback(callback)
    }

    fun registerDeviceListener(deviceListener: OnDeviceListener) {
        MirrorCastSender.getInstance().addOnDeviceListener(deviceListener)
    }

    fun sendCustomMessage(ipAddress: String, msg: String) {
        MirrorCastSender.getInstance().sendCustomMsg(ipAddress, msg)
    }

    fun sendCustomMessageAsync(ipAddress: String, msg: String) {
        // Runs on the common pool and goes through ChannelSocketServlet together with the
        // ConfigManager flag, unlike sendCustomMessage, which goes through MirrorCastSender on the
        // caller's thread.
        ThreadPools.getCommonPool().execute { sendCastMessage(ipAddress, msg) }
    }

    fun setAudioMode2(mode: Int) {
        // Setting value 1 selects sender audio mode 2, and any other value, for example 0 or 3,
        // selects mode 0; init pairs value 1 with the capture-audio switch.
        if (mode == 1) {
            MirrorCastSender.getInstance().setAudioMode(2)
        } else {
            MirrorCastSender.getInstance().setAudioMode(0)
        }
    }

    fun setCastFps2(fps: Int) {
        MirrorCastSender.getInstance().setCastFps(fps)
    }

    fun setIFrameInterval(interval: Int) {
        MirrorCastSender.getInstance().setCastIFrame(interval)
    }

    fun applyCastModel(model: Int) {
        // Codes 0 and 2 both select SMOOTH_FIRST and code 1 selects QUALITY_FIRST; any other code
        // leaves the sender's model unchanged.
        when (model) {
            1 -> MirrorCastSender.getInstance().setCastModel(CastModel.QUALITY_FIRST)
            0 -> MirrorCastSender.getInstance().setCastModel(CastModel.SMOOTH_FIRST)
            2 -> MirrorCastSender.getInstance().setCastModel(CastModel.SMOOTH_FIRST)
        }
    }


    fun applyCastSharpness(level: Int) {
        // Codes 0 to 3 map in order to LD, SD, HD and FHD; any other code is ignored.
        when (level) {
            0 -> MirrorCastSender.getInstance().setCastSharpness(CastSharpness.LD)
            1 -> MirrorCastSender.getInstance().setCastSharpness(CastSharpness.SD)
            2 -> MirrorCastSender.getInstance().setCastSharpness(CastSharpness.HD)
            3 -> MirrorCastSender.getInstance().setCastSharpness(CastSharpness.FHD)
        }
    }

    fun applyCastWidth(width: Int) {
        // Only these five exact stored widths change the sender, and 544 selects CAST_WIDTH_540; a
        // value such as 600 leaves the width as it was.
        when (width) {
            480 -> MirrorCastSender.getInstance().setCastWidth(Resolution.CAST_WIDTH_480)
            544 -> MirrorCastSender.getInstance().setCastWidth(Resolution.CAST_WIDTH_540)
            720 -> MirrorCastSender.getInstance().setCastWidth(Resolution.CAST_WIDTH_720)
            1080 -> MirrorCastSender.getInstance().setCastWidth(Resolution.CAST_WIDTH_1080)
            1440 -> MirrorCastSender.getInstance().setCastWidth(Resolution.CAST_WIDTH_1440)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun setMirrorMode(mode: Int) {
    }

    fun startMirrorService2() {
        // Foreground mode is set before the service starts, so it is in effect at startup.
        MirrorCastSender.getInstance().setStartForeground(true)
        MirrorCastSender.getInstance().startMirrorService(15333)
    }

    fun startMirror2(ipAddress: String, mirrorMsg: String) {
        startMirrorWithCallback(ipAddress, mirrorMsg, null)
    }

    fun startMirrorWithCallback(ipAddress: String, mirrorMsg: String, callback: CastCallback?) {
        Log.d("devtest","首次通知vip状态")
        // The VIP status request is started asynchronously for this ip before the mirror starts;
        // the caller's callback is wrapped so results pass through CastCallbackWrapper.
        VipStatusManager.getInstance().requestVipStatusAsync(ipAddress)
        MirrorCastSender.getInstance().startMirror(ipAddress, mirrorMsg, CastCallbackWrapper(callback, this, ipAddress))
    }

    fun stopDiscovery() {
        MirrorCastSender.getInstance().stopDiscoverReceiver()
    }

    fun stopMirror(ip: String) {
        MirrorCastSender.getInstance().stopMirror(ip)
    }

    /**
     * Stops discovery and then the mirror service; open connections are handled separately by
     * closeAllConnections and release.
     */
    fun stopAllMirroring() {
        stopDiscovery()
        MirrorCastSender.getInstance().stopMirrorService()
    }

    fun unregisterControl(service: AccessibilityService) {
        MirrorCastSender.getInstance().unRegisterControl(service)
    }

    fun unregisterCustomMsgCallback(customMsgCallback: CustomMsgCallback) {
        MirrorCastSender.getInstance().unRegisterCustomMsgCallback(customMsgCallback)
    }

    fun removeRecordPermissionCallback2(callback: RecordPermissionCallback) {
        MirrorCastSender.getInstance().removeRecordPermissionCallback(callback)
    }

    fun addDeviceListener(deviceListener: OnDeviceListener) {
        MirrorCastSender.getInstance().addOnDeviceListener(deviceListener)
    }

    fun removeDeviceListener(deviceListener: OnDeviceListener) {
        MirrorCastSender.getInstance().removeDeviceListener(deviceListener)
    }

    fun release() {
        CastClientRegistry.disconnectAll()
    }

    fun castToDevice(
        ip: String? = "",
        msg: String = "",
        onResult: ((Boolean) -> Unit)? = null,
        callback: CastCallback? = null,
        startCast: Boolean = true
    ) {
        // Fast exit while a check is running; in this case onResult is not called at all, so the
        // caller gets no answer.
        if (isCheckingCast) return

        // An empty or null ip, including the default, reports false to onResult and never starts a
        // cast.
        if (TextUtils.isEmpty(ip)) {
            WXCastLog.e("AMCastSenderManager", "ip is empty")
            onResult?.invoke(false)
            return
        }
        // A receiver that is not in the connected clients gives null here and falls to the else
        // branch, which casts at once without a check.
        val clientSocket = ChannelSocketServlet.getClients()[ip]
        WXCastLog.d("AMCastSenderManager", "device:${clientSocket?.deviceType} version:${clientSocket?.getmVersion()}")
        // Newer PC (3) and Android (2) receivers are asked first whether they are already being cast to
        if ((clientSocket?.deviceType == 3 && clientSocket.getmVersion() >= 1870) ||
            (clientSocket?.deviceType == 2 && clientSocket.getmVersion() >= 150)) {
            // The check-and-set is repeated under the lock so that two callers racing past the
            // first test cannot both start a check; castResult is reset to null so the poll waits
            // for a fresh answer.
            synchronized(this) {
                if (isCheckingCast) return
                isCheckingCast = true
                castResult = null
            }
            ThreadPools.getNamedPool("checkCast").execute {
                waitForCastCheck(ip, this, startCast, msg, callback, onResult)
            }
        } else {
            // onResult receives true before the cast starts, not after it succeeds.
            onResult?.invoke(true)
            if (startCast) {
                startMirrorWithCallback(ip!!, msg, callback)
            }
        }
    }

    fun closeAllConnections() {
        MirrorCastSender.getInstance().closeAllConnection()
    }

    fun correctScreenSize2() {
        MirrorCastSender.getInstance().correctScreenSize()
    }

    fun startDiscovery() {
        MirrorCastSender.getInstance().discoverReceiver(4486, 14486)
    }

    fun enableAudio2(enable: Boolean) {
        MirrorCastSender.getInstance().enableAudio(enable)
    }

    fun setCastResult(value: Boolean) {
        // Called with the receiver's answer; it has an effect only while a check is running, and
        // this ends the polling in waitForCastCheck.
        if (isCheckingCast) {
            castResult = value
        }
    }

    /**
     * Forwards success and failure to the caller's callback, which may be null, and then calls
     * getSession on the manager.
     */
    private class CastCallbackWrapper(
        private val callback: CastCallback?,
        private val manager: MirrorCastManager,
        private val ip: String
    ) : CastCallback {
        override fun onFail(reason: String) {
            callback?.onFail(reason)
            manager.getSession()
        }

        override fun onSuccess() {
            callback?.onSuccess()
            manager.getSession()
        }
    }

    fun getClientVersion(ip: String): Int {
        // Returns 0 when the ip is not among the ChannelSocketServlet clients.
        return ChannelSocketServlet.getClients()[ip]?.getmVersion() ?: 0
    }

    fun getDiscoveredDevices2(): List<DeviceBean> {
        return MirrorCastSender.getInstance().discoveredDevices
    }

    fun findDevice(ip: String): DeviceBean? {
        // Returns the first discovered device whose ipAddress equals ip, or null if there is none.
        return MirrorCastSender.getInstance().discoveredDevices
            .find { it.ipAddress == ip }
    }

    fun isControlOpen2(): Boolean {
        return MirrorCastSender.getInstance().isControlOpen
    }

    fun enableControl2(enable: Boolean) {
        MirrorCastSender.getInstance().enableControl(enable)
    }

    fun registerControl2(service: AccessibilityService) {
        MirrorCastSender.getInstance().registerControl(service)
    }

    fun init(application: Application, name: String, notificationIntent: Intent) {
        // The Bluetooth name provider is registered before the sender is initialized, and the
        // stored settings are applied only after the sender is configured.
        ChannelSocketServlet.setBluetoothNameProvider {
            bluetoothName
        }

        MirrorCastSender.init(application, notificationIntent, name, "", "", null)
        MirrorCastSender.getInstance().setDeviceType(3)
        MirrorCastSender.getInstance().setMultiCast(false)
        MirrorCastSender.getInstance().enableControl(true)
        MirrorCastSender.getInstance().setIpLinkPort(25432)

        MirrorCastApplication.getInstance().setAdaptTv(true)

        applyCastWidth(SettingManager.getInstance().castWidth)
        applyCastModel(SettingManager.getInstance().castModel)
        applyCastSharpness(SettingManager.getInstance().castQuality)
        setIFrameInterval(SettingManager.getInstance().iFrameInterval)
        setAudioMode2(SettingManager.getInstance().audioCastMethod)
        // The audio switch follows the audio method: method 1 uses the capture-audio flag, and any
        // other method uses the microphone flag.
        if (SettingManager.getInstance().audioCastMethod == 1) {
            enableAudio2(SettingManager.getInstance().isCaptureAudioOpen)
        } else {
            enableAudio2(SettingManager.getInstance().isMicAudioOpen)
        }
        setMirrorMode(PreferenceHelper.getInstance().getInt("other_info", "keyMirrorMode", 1))

        // When screen correction is disabled app-wide, the stored flag is forced to false and init
        // stops here, so correctScreenSize2 runs only when both the app-wide switch and the stored
        // flag are on.
        if (!GlobalApplication.getInstance().isScreenCorrectEnabled()) {
            SettingManager.getInstance().isScreenResetV2 = false
            return
        }

        if (SettingManager.getInstance().isScreenResetV2) {
            correctScreenSize2()
        }
    }

    fun hasClients(): Boolean {
        // Counts CastClientRegistry clients, not the ChannelSocketServlet clients that
        // castToDevice looks up.
        return CastClientRegistry.getClients().isNotEmpty()
    }

    companion object {
        @JvmStatic
        fun getInstance(): MirrorCastManager = Holder.getInstance()
    }
}
