/*
 * Wraps the MirrorCastSender SDK singleton behind one shared manager. It turns integer settings
 * into SDK enums, starts and stops the mirror service, discovery and mirroring sessions, and
 * passes listener and callback registration through to the SDK. castToDevice is the main entry
 * point. For some receiver types and versions it sends a cancel message and then a request message
 * over ChannelSocketServlet. A pool thread then polls checkResult, which setCheckResult fills when
 * the receiver answers, and afterwards either starts mirroring or shows a toast. The checking and
 * checkResult flags are shared by the calling thread, the pool thread and whichever thread calls
 * setCheckResult.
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
import com.pelnemex.mirror.util.SpUtils2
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
import com.pelnemex.mirrorcast.manager.MirrorSettingManager
import com.pelnemex.mirrorcast.manager.StateNotifier
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPools
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet
import com.pelnemex.wxcastcommonlib.logger.WXCastLog

/**
 * Apart from the two check flags, this class keeps no state of its own; everything else is read
 * from or written to the MirrorCastSender singleton.
 */
class CastSenderManager {

    /**
     * The getter always yields null, and SenderListener declares no members.
     */
    val listener: SenderListener?
        get() = null

    /**
     * The JVM initializes the holder object on first access, so the instance is created lazily and
     * only once.
     */
    private object SingletonHolder {
        val instance = CastSenderManager()
    }

    companion object {
        @JvmStatic
        fun getInstance(): CastSenderManager {
            return SingletonHolder.instance
        }
    }


    /**
     * Sends through the SDK on the calling thread, whereas sendCustomMsgAsync goes through
     * ChannelSocketServlet on a pool thread.
     */
    fun sendCustomMsg2(ipAddress: String, msg: String) {
        // 发送自定义消息
        MirrorCastSender.getInstance().sendCustomMsg(ipAddress, msg)
    }

    private fun sendMessageToClient(ip: String, json: String) {
        // Every message sent this way first sets the SDK's isHighQuality flag to true.
        MirrorSettingManager.getInstance().isHighQuality = true
        ChannelSocketServlet.sendMessage(ip, json)//发送普通消息
    }

    //需要在线程中完成
    fun sendCustomMsgAsync(ipAddress: String, msg: String) {
        // The caller returns before the message is written, and no result or failure is reported
        // back.
        ThreadPools.getShortPool().execute {
            sendMessageToClient(
                ipAddress,
                msg
            )
        }
    }


    /**
     * Maps app values to SDK values: 1 becomes 2, and every other value becomes 0. For example,
     * audioMode 2 leads to setAudioMode(0).
     */
    fun setAudioMode2(audioMode: Int) {
        // audioMode: 1内音 2外音
        if (audioMode == 1) {
            MirrorCastSender.getInstance().setAudioMode(2)
        } else {
            MirrorCastSender.getInstance().setAudioMode(0)
        }
    }

    fun setCastFps2(castFps: Int) {
        // 设置投屏帧率
        MirrorCastSender.getInstance().setCastFps(castFps)
    }
    fun setIFrameInterval(frameInterval: Int) {
        // 设置投屏关键帧间隔
        MirrorCastSender.getInstance().setCastIFrame(frameInterval)
    }

    /**
     * Values 0 and 2 both select SMOOTH_FIRST and 1 selects QUALITY_FIRST; any other value leaves
     * the SDK's current model unchanged.
     */
    fun setCastModel2(castModel: Int) {
        // 设置投屏模式

        when (castModel) {
            0 -> MirrorCastSender.getInstance().setCastModel(CastModel.SMOOTH_FIRST)
            1 -> MirrorCastSender.getInstance().setCastModel(CastModel.QUALITY_FIRST)
            2 -> MirrorCastSender.getInstance().setCastModel(CastModel.SMOOTH_FIRST)
            else -> {}
        }
    }

    /**
     * Values 0 to 3 map in ascending order to LD, SD, HD and FHD; any other value keeps the
     * previous sharpness.
     */
    fun setCastSharpness2(castSharpness: Int) {
        when (castSharpness) {
            0 -> MirrorCastSender.getInstance().setCastSharpness(CastSharpness.LD)
            1 -> MirrorCastSender.getInstance().setCastSharpness(CastSharpness.SD)
            2 -> MirrorCastSender.getInstance().setCastSharpness(CastSharpness.HD)
            3 -> MirrorCastSender.getInstance().setCastSharpness(CastSharpness.FHD)
            else -> {}
        }
    }

    fun setMirrorMode(mirrorMode: Int) {
    }

    /**
     * Only these five widths are accepted. 544 selects the constant named CAST_WIDTH_540, and a
     * value such as 600 changes nothing.
     */
    fun setCastWidth2(castWidth: Int) {
        when (castWidth) {
            480 -> MirrorCastSender.getInstance().setCastWidth(Resolution.CAST_WIDTH_480)
            544 -> MirrorCastSender.getInstance().setCastWidth(Resolution.CAST_WIDTH_540)
            720 -> MirrorCastSender.getInstance().setCastWidth(Resolution.CAST_WIDTH_720)
            1080 -> MirrorCastSender.getInstance().setCastWidth(Resolution.CAST_WIDTH_1080)
            1440 -> MirrorCastSender.getInstance().setCastWidth(Resolution.CAST_WIDTH_1440)
            else -> {}
        }
    }


    /**
     * Foreground mode is set first, so it is already in place when startMirrorService runs.
     */
    fun startMirrorService2() {
        // 启动 投屏/录屏 服务
        MirrorCastSender.getInstance().setStartForeground(true)
        MirrorCastSender.getInstance().startMirrorService(15333)
    }

    fun startMirror2(ipAddress: String, mirrorMsg: String) {
        // 开启投屏
        startMirrorWithCallback(ipAddress, mirrorMsg, null)
    }

    /**
     * Asks VipManager to check the receiver before asking the SDK to connect. The SDK's outcome is
     * relayed to the optional callback, and a null callback simply drops it.
     */
    fun startMirrorWithCallback(ipAddress: String, mirrorMsg: String, callback: CastCallback?) {
        Log.d("alextest", "首次通知vip状态")
        VipManager.getInstance().checkVipAsync(ipAddress)
        MirrorCastSender.getInstance().startMirror(ipAddress, mirrorMsg, object : CastCallback {
            override fun onFail(msg: String?) {
                // 连接接收端失败
                callback?.onFail(msg)
                listener
            }

            override fun onSuccess() {
                // 连接接收端成功
                callback?.onSuccess()
                listener
            }
        })
    }


    // 停止发现接收端
    fun stopDiscovery() {
        MirrorCastSender.getInstance().stopDiscoverReceiver()
    }


    fun stopMirror2(ip: String) {
        MirrorCastSender.getInstance().stopMirror(ip)
    }

    // 停止投屏/录屏
    fun stopAll() {
        // Discovery is stopped before the mirror service is stopped.
        stopDiscovery()
        MirrorCastSender.getInstance().stopMirrorService()
    }

    // 解除控制器
    fun unregisterControl2(service: AccessibilityService) {
        MirrorCastSender.getInstance().unRegisterControl(service)
    }

    // 注销自定义消息回调
    fun unregisterCustomMsgCallback(customMsgCallback: CustomMsgCallback) {
        MirrorCastSender.getInstance().unRegisterCustomMsgCallback(customMsgCallback)
    }

    // 移除录屏权限监听
    fun removeRecordPermissionCallback2(callback: RecordPermissionCallback) {
        MirrorCastSender.getInstance().removeRecordPermissionCallback(callback)
    }

    // 添加发现接收端后的回调
    fun addOnDeviceListener2(deviceListener: OnDeviceListener) {
        MirrorCastSender.getInstance().addOnDeviceListener(deviceListener)
    }

    /**
     * Makes the same SDK call as addOnDeviceListener2.
     */
    fun addDeviceListener(deviceListener: OnDeviceListener) {
        MirrorCastSender.getInstance().addOnDeviceListener(deviceListener)
    }

    fun removeDeviceListener(deviceListener: OnDeviceListener) {
        MirrorCastSender.getInstance().removeDeviceListener(deviceListener)
    }

    fun clearCastTasks() {
        // Only notifies StateNotifier; no MirrorCastSender call is made here.
        StateNotifier.getInstance().notifyClosed()
    }

    interface SenderListener

    /**
     * checkCastAndMirror runs on a pool thread, so it posts this call to the main thread handler.
     */
    private fun showCastedToast() {
        val context = GlobalApplication.getContext()
        ToastUtil.show(
            context, context.getString(
                R.string.key_receiverIsCasted
            )
        )
    }

    /**
     * Tri-state value: null while waiting for the receiver's answer, then true or false. It is
     * volatile so the poll loop on the pool thread sees writes made by setCheckResult on another
     * thread.
     */
    @Volatile
    private var checkResult: Boolean? = false
    /**
     * True from the moment castToDevice starts a check until the pool thread has read the result.
     * While it is true, castToDevice ignores new calls; while it is false, setCheckResult drops
     * answers.
     */
    @Volatile
    private var checking: Boolean = false
    /**
     * Runs on the named pool thread and blocks it with 100 ms sleeps until an answer arrives or
     * the wait times out.
     */
    private fun checkCastAndMirror(ip: String?, needMirror: Boolean, msg: String, onDeviceStartCallback: CastCallback?, callback: ((Boolean) -> Unit)?) {
        // The cancel message and the request message are sent in this order, one after the other,
        // from the pool thread.
        ChannelSocketServlet.sendMessage(
            ip,
            ChannelSocketServlet.getCancelMirrorToPcJson()
        )
        ChannelSocketServlet.sendMessage(
            ip,
            ChannelSocketServlet.getRequestMirrorToPcJson()
        )
        val start = System.currentTimeMillis()
        var isTimeout = false
        // Wait up to 3 seconds for the receiver to answer via setCheckResult
        while (true) {
            if (checkResult != null) {
                break
            }
            Thread.sleep(100)
            // The timeout is checked after each sleep, so with no answer the loop ends after about
            // 31 polls, at roughly 3100 ms. At that point checkResult is false and isTimeout is
            // true.
            if (System.currentTimeMillis() - start > 3000) {
                checkResult = false
                isTimeout = true
                break
            }
        }
        // The volatile field is read again here; the elvis operator only keeps the type non-null.
        val result = checkResult ?: false
        // Clearing the flag before showing the toast or mirroring lets a new castToDevice call
        // start, and makes setCheckResult ignore late replies.
        checking = false
        WXCastLog.d(
            "AMCastSenderManager",
            "callback :$result"
        )
        // There are three outcomes. A false answer within 3 s shows the toast and skips mirroring.
        // A true answer starts mirroring if needMirror is set, and so does a timeout.
        if (!result && !isTimeout) {
            MainThreadHandler.getHandler().post {
                showCastedToast()
            }
        } else {
            if (needMirror) {
                startMirrorWithCallback(ip!!, msg, onDeviceStartCallback)
            }
        }
        // The callback sees false on timeout even though mirroring started.
        callback?.invoke(result)
    }

    /**
     * Returns without invoking the callback while a check is already running; with the defaults,
     * ip is empty and the callback gets false.
     */
    fun castToDevice(ip: String? = "", msg: String = "", callback: ((Boolean) -> Unit)? = null, onDeviceStartCallback: CastCallback? = null, needMirror: Boolean = true) {
        if (checking) {
            return
        }

        // TextUtils.isEmpty is true for both null and "", so both cases report false. Passing this
        // test also means the later ip!! calls cannot meet a null.
        if (TextUtils.isEmpty(ip)) {
            WXCastLog.e("AMCastSenderManager", "ip is empty")
            callback?.invoke(false)
            return
        }

        // Null when the receiver has no ChannelSocketServlet connection, which leads to the direct
        // branch at the end.
        val clientSocket = ChannelSocketServlet.getClients()[ip]
        WXCastLog.d(
            "AMCastSenderManager",
            "device:" + clientSocket?.deviceType + " version:" + clientSocket?.getmVersion()
        )
        // The check runs only for deviceType 3 at version 1870 or later, or deviceType 2 at
        // version 150 or later. For example, type 3 at version 1869 mirrors directly. Both flags
        // are set on the caller's thread before the task is submitted, so a second call returns
        // early and setCheckResult accepts the answer.
        if (clientSocket != null && clientSocket.deviceType == 3 && clientSocket.getmVersion() >= 1870) {
            checking = true
            checkResult = null

            ThreadPools.getNamedPool("checkCast").execute {
                checkCastAndMirror(ip, needMirror, msg, onDeviceStartCallback, callback)
            }
        } else if (clientSocket != null && clientSocket.deviceType == 2 && clientSocket.getmVersion() >= 150) {
            checking = true
            checkResult = null
            ThreadPools.getNamedPool("checkCast").execute {
                checkCastAndMirror(ip, needMirror, msg, onDeviceStartCallback, callback)
            }
        } else {
            // Without a check, the callback gets true before mirroring is requested; the
            // connection result comes only through onDeviceStartCallback.
            callback?.invoke(true)
            if (needMirror) {
                startMirrorWithCallback(ip!!, msg, onDeviceStartCallback)
            }
        }
    }

    fun closeAllConnection2() {
        MirrorCastSender.getInstance().closeAllConnection()
    }

    fun correctScreenSize2() {
        MirrorCastSender.getInstance().correctScreenSize()
    }

    fun discoverReceiver2() {
        MirrorCastSender.getInstance().discoverReceiver(4486, 14486)
    }

    fun enableAudio2(isOpen: Boolean) {
        // 设置音频是否可用
        MirrorCastSender.getInstance().enableAudio(isOpen)
    }

    fun setCheckResult(isCasting: Boolean) {
        // With no check running the answer is dropped, so a reply that arrives after the pool
        // thread has finished leaves checkResult untouched.
        if (!checking) {
            return
        }
        checkResult = isCasting;
    }


    /**
     * Returns 0 when the ip has no channel client.
     */
    fun getClientVersion(ip: String): Int {
        val clientSocket = ChannelSocketServlet.getClients()[ip]
        return clientSocket?.getmVersion() ?: 0
    }

    fun isControlEnabled(): Boolean {
        return MirrorCastSender.getInstance().isControlOpen
    }


    /**
     * Each access reads the list from the SDK again.
     */
    val devices: MutableList<DeviceBean>
        get() = MirrorCastSender.getInstance().discoveredDevices


    /**
     * Returns the first device whose ipAddress equals ip exactly, or null when none matches.
     */
    fun findDevice(ip: String): DeviceBean? {
        return MirrorCastSender.getInstance().discoveredDevices.firstOrNull {
            it.ipAddress == ip
        }
    }

    fun hasConnectedClients(): Boolean {
        // Looks at MirrorSocketServlet's clients, not the ChannelSocketServlet clients that
        // castToDevice uses.
        if (MirrorSocketServlet.getClients().isEmpty()) {
            return false
        }
        return true
    }

    fun enableControl2(isEnable: Boolean) {
        // （Accessibility API 开关）
        MirrorCastSender.getInstance().enableControl(isEnable)
    }

    fun registerControl2(service: AccessibilityService) {
        MirrorCastSender.getInstance().registerControl(service)
    }

    // 注册自定义消息回调
    fun registerCustomMsgCallback2(customMsgCallback: CustomMsgCallback) {
        MirrorCastSender.getInstance().registerCustomMsgCallback(customMsgCallback)
    }

    // 添加录屏权限监听
    fun addRecordPermissionCallback2(callback: RecordPermissionCallback) {
        MirrorCastSender.getInstance().addRecordPermissionCallback(callback)
    }

    /**
     * The SDK is initialized first, then given fixed configuration, then the stored settings are
     * applied through this class's own setters, so the same value mappings apply.
     */
    fun init(application: Application, name: String, notificationIntent: Intent) {
        MirrorCastSender.init(application, notificationIntent, name, "", "", null)
        //设置设备类型
        MirrorCastSender.getInstance().setDeviceType(3)
        MirrorCastSender.getInstance().setMultiCast(false)
        MirrorCastSender.getInstance().enableControl(true)
        MirrorCastSender.getInstance().setIpLinkPort(25432);
        MirrorCastApplication.getInstance().setAdaptTv(true)

        //其他配置，宽/投屏模式/清晰度/关键帧间隔/声音
        setCastWidth2(SettingManager.getInstance().getCastWidth())
        setCastModel2(SettingManager.getInstance().getCastModel())
        setCastSharpness2(SettingManager.getInstance().getCastQuality())
        setIFrameInterval(SettingManager.getInstance().iFrameInterval)
        setAudioMode2(SettingManager.getInstance().getAudioCastMethod());
        // The audio switch follows the audio method. With method 1 (SDK mode 2) the capture-audio
        // flag is used; with any other method the microphone flag is used.
        if (SettingManager.getInstance().getAudioCastMethod() == 1) {
            enableAudio2(SettingManager.getInstance().isCaptureAudioOpen)
        } else {
            enableAudio2(SettingManager.getInstance().isMicAudioOpen)
        }
        setMirrorMode(
            SpUtils2.getInstance().getInt(
                "other_info",
                "keyMirrorMode",
                1
            )
        )
        // Non-tablets always have the screen reset setting turned off, while tablets call
        // correctScreenSize2 only when that setting is on.
        if (!GlobalApplication.getInstance().isTablet) {
            SettingManager.getInstance().setScreenResetV2(false)
        } else if (SettingManager.getInstance().isScreenResetV2) {
            correctScreenSize2()
        }

    }
}
