/*
 * Wraps the AmcastApi receiver in one process-wide instance and fans its mirror events out to
 * registered listeners. initialize calls AmcastApi.init and configures the instance that the other
 * methods reach through getInstance. startListening hands this object to the receiver, so events
 * arrive in the overrides. Each override calls the base class first and then every
 * MirrorSizeCallback in the list. Most other methods pass straight through to AmcastApi or the
 * receiver-side singletons, and two flags only hold values set by callers.
 */
package com.pelnemex.mirror.manager

import android.app.Activity
import android.app.Application
import com.pelnemex.amcast.advanced.api.AmcastApi
import com.pelnemex.amcast.advanced.api.callback.CastConnectCallback
import com.pelnemex.amcast.advanced.api.callback.MirrorLayoutListener
import com.pelnemex.amcast.advanced.api.callback.MirrorSizeCallback
import com.pelnemex.amcast.advanced.api.callback.SenderDeviceListener
import com.pelnemex.amcast.advanced.receiver.bean.SenderDevice
import com.pelnemex.amcastreceiver.manager.CastDeviceManager
import com.pelnemex.amcastreceiver.manager.DeviceMessageManager
import com.pelnemex.amcastreceiver.manager.PathDispatcher
import com.pelnemex.amcastreceiver.service.AndroidDisplayService
import com.pelnemex.mirror.util.PreferenceHelper
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPools
import com.pelnemex.mirrorreceiver.AppConstants
import java.util.concurrent.CopyOnWriteArrayList

class ReceiverManager private constructor() : com.pelnemex.amcast.advanced.api.callback.MirrorSizeCallback(),
    SenderDeviceListener {

    private object InstanceHolder {
        val instance = ReceiverManager()
    }

    companion object {
        @JvmStatic
        val instance: ReceiverManager
            get() = InstanceHolder.instance
    }

    /**
     * Dispatch loops read a snapshot of this list, so adding or removing a callback during
     * dispatch does not throw. Adding the same callback twice makes it run twice.
     */
    private val callbacks = CopyOnWriteArrayList<MirrorSizeCallback>()

    /**
     * This is only a flag that callers set. It is not tied to the receiver; isServiceRunning reads
     * AndroidDisplayService instead.
     */
    private var isRunning = false

    fun initialize(application: Application, name: String) {
        AmcastApi.init(application, name, "", "", null)
        AmcastApi.getInstance().setMaxConnections(3)
        AmcastApi.getInstance().setTimeouts(5_000, 2_000)

        // A missing preference counts as soft decode. True gives decode mode 2 and false gives
        // mode 1.
        val softDecode = PreferenceHelper.getInstance().getBoolean("setting_info", "keyUseSoftDecodeMode", true)
        AmcastApi.getInstance().setDecodeMode(if (softDecode) 2 else 1)
        AppConstants.getInstance().init(application, name)
        AppConstants.getInstance().setSoftDecode(softDecode)
    }

    fun startListening() {
        // This object is passed as the callback, so receiver events reach the overrides below.
        AmcastApi.getInstance().startReceiver(
            4486,
            14486,
            25432,
            this
        )
    }

    fun attachView(
        activity: Activity,
        amcastViewCallback: MirrorLayoutListener
    ) {
        AmcastApi.getInstance().attachView(
            activity,
            amcastViewCallback
        )
    }

    fun isRunning(): Boolean {
        return isRunning
    }

    fun setRunning(running: Boolean) {
        isRunning = running
    }

    /**
     * Whether the connected sender reported VIP in its CheckVip message.
     */
    private var senderVip = false

    fun setSenderVip(vip: Boolean) {
        senderVip = vip
    }

    /**
     * Returns the flag set by setSenderVip and nothing else.
     */
    fun getReceiving(): Boolean {
        return senderVip
    }

    fun stopService() {
        AmcastApi.getInstance().stopReceiver()
    }

    fun isServiceRunning(): Boolean {
        // Reads the display service's own running flag, which is independent of isRunning and
        // setRunning.
        return AndroidDisplayService.running
    }

    /**
     * With no port given, 15333 is used.
     */
    fun connectToDevice(ip: String, castConnectCallback: CastConnectCallback, port: Int = 15333) {
        AmcastApi.getInstance().connect(
            ip,
            port,
            castConnectCallback
        )
    }

    fun sendCommand(command: Int, ip: String) {
        AmcastApi.getInstance().sendCommand(command, ip)
    }

    fun stopDiscovery() {
        AmcastApi.getInstance().stopDiscovery()
    }

    fun release() {
        AmcastApi.getInstance().release()
    }

    fun disconnect() {
        AmcastApi.getInstance().disconnect()
    }

    fun getSenderDevices2(): MutableList<SenderDevice> {
        return AmcastApi.getInstance().getSenderDevices()
    }

    fun getSenderCount(): Int {
        return AmcastApi.getInstance().getSenderCount()
    }

    /**
     * A linear scan that returns the first device whose getIp equals ip. It returns null for an
     * empty list or no match. With Kotlin's ==, a null ip matches only a device whose getIp is
     * null.
     */
    fun findSenderDevice(ip: String?): SenderDevice? {
        var rtn: SenderDevice? = null
        val devices = getSenderDevices2()
        for (device in devices) {
            if (device.getIp() == ip) {
                rtn = device
                break
            }
        }
        return rtn
    }

    /**
     * Sender connects and disconnects are ignored here, so they never reach the registered
     * callbacks.
     */
    override fun onSenderConnected(senderDevice: SenderDevice) {

    }

    override fun onSenderDisconnected(senderDevice: SenderDevice) {
    }

    /**
     * Each override follows the same order: the base class runs first, then every callback in
     * registration order.
     */
    override fun onCastStart(ip: String) {
        super.onCastStart(ip)
        for (callback in callbacks) {
            callback.onCastStart(ip)
        }
    }

    override fun onVideoData(bytes: ByteArray, ip: String) {
        // Every callback gets the same array, so one that modifies it changes what the later ones
        // see.
        super.onVideoData(bytes, ip)
        for (callback in callbacks) {
            callback.onVideoData(bytes, ip)
        }
    }

    override fun onDisconnected(ip: String) {
        super.onDisconnected(ip)
        for (callback in callbacks) {
            callback.onDisconnected(ip)
        }
    }

    /**
     * The error code is forwarded unchanged and is not interpreted here.
     */
    override fun onError(ip: String, code: Int) {
        super.onError(ip, code)
        for (callback in callbacks) {
            callback.onError(ip, code)
        }
    }

    override fun onMessage(ip: String, msg: String) {
        super.onMessage(ip, msg)
        for (callback in callbacks) {
            callback.onMessage(ip, msg)
        }
    }

    override fun onAudioData(bytes: ByteArray, ip: String) {
        super.onAudioData(bytes, ip)
        for (callback in callbacks) {
            callback.onAudioData(bytes, ip)
        }
    }

    override fun onSizeChanged(width: Int, height: Int, ip: String) {
        super.onSizeChanged(width, height, ip)
        for (callback in callbacks) {
            callback.onSizeChanged(width, height, ip)
        }
    }

    fun addCallback(callback: MirrorSizeCallback) {
        callbacks.add(callback)
    }

    /**
     * Removes one occurrence; a callback added twice stays registered once.
     */
    fun removeCallback(callback: MirrorSizeCallback) {
        callbacks.remove(callback)
    }

    fun sendMessage(ip: String, msg: String) {
        AmcastApi.getInstance().sendMessage(ip, msg)
    }

    /**
     * The message is sent on the sender's common pool. It is dropped without notice when no client
     * is registered for that address.
     */
    fun sendMessageInBackground(ipAddress: String, msg: String) {
        ThreadPools.getCommonPool().execute {
            // A missing key gives null instead of throwing.
            val client = CastDeviceManager.getInstance().getDeviceClients()[ipAddress]
            if (client != null) {
                client.sendMessage(msg)
            }
        }

    }

    /**
     * Listeners are held by PathDispatcher's singleton, not by this class.
     */
    fun addOperateListener(operateListener: PathDispatcher.PathListener) {
        PathDispatcher.getInstance().addListener(operateListener)
    }

    fun removeOperateListener(operateListener: PathDispatcher.PathListener) {
        PathDispatcher.getInstance().removeListener(operateListener)
    }

    /**
     * Listeners are held by DeviceMessageManager's singleton, and the remove call must pass the
     * same object that was added.
     */
    fun addSocketMsgListener(socketMsgListener: DeviceMessageManager.DeviceMessageListener) {
        DeviceMessageManager.getInstance().addListener(socketMsgListener)
    }

    fun removeSocketMsgListener(socketMsgListener: DeviceMessageManager.DeviceMessageListener) {
        DeviceMessageManager.getInstance().removeListener(socketMsgListener)
    }
}
