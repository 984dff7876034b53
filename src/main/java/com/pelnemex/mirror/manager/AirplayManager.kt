/*
 * Gives the app one process-wide entry point to the AirplayReceiverAdvanced receiver: init sets it
 * up and reads the soft-decode preference, and the other methods pass calls straight to the
 * library's instance. The class also implements AirplayCallBack itself. Each event it receives is
 * forwarded to every listener in its own callbacks list. Holder creates the single instance that
 * getInstance returns.
 */
package com.pelnemex.mirror.manager

import android.app.Application
import android.content.Context
import com.pelnemex.airplay.advanced.api.AirplayReceiverAdvanced
import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack
import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback
import com.pelnemex.airplayreceiver.api.callback.OnlineVideoChannelCallback
import com.pelnemex.airplayreceiver.api.callback.VideoChannelCallback
import com.pelnemex.mirror.util.PreferenceHelper

class AirplayManager : AirplayCallBack {

    /**
     * Listeners that the overrides below forward events to, in insertion order; with forEach, an
     * exception thrown by one listener stops delivery to the listeners after it.
     */
    private val callbacks: ArrayList<AirplayCallBack> = ArrayList()

    /**
     * Each override only loops over callbacks with the same arguments, so an empty list makes the
     * event a no-op here.
     */
    override fun onWaitTimeOut() {
        callbacks.forEach { it.onWaitTimeOut() }
    }

    override fun onAudioStart(name: String) {
        callbacks.forEach { it.onAudioStart(name) }
    }

    override fun onAudioQuit(name: String) {
        callbacks.forEach { it.onAudioQuit(name) }
    }

    override fun onMirrorStart(name: String) {
        callbacks.forEach { it.onMirrorStart(name) }
    }

    override fun onMirrorStop(name: String) {
        callbacks.forEach { it.onMirrorStop(name) }
    }

    override fun onOpenFail() {
        callbacks.forEach { it.onOpenFail() }
    }

    override fun onOpenSuccess() {
        callbacks.forEach { it.onOpenSuccess() }
    }

    /**
     * Registers the listener with the receiver library directly rather than adding it to
     * callbacks, so it gets events from the library and not through this class's forwarding.
     */
    fun addAirplayCallBack2(airplayCallBack: AirplayCallBack) {
        AirplayReceiverAdvanced.getInstance().addAirplayCallBack(airplayCallBack)
    }

    fun closeAllAirplayConnections() {
        AirplayReceiverAdvanced.getInstance().closeAllAirplayConnection()
    }

    fun init(application: Application, name: String) {
        AirplayReceiverAdvanced.init(application, name, "", "", null)
        AirplayReceiverAdvanced.getInstance().setAirplayResolution(1)
        // Defaults to true when the preference was never saved, so soft decoding is on unless the
        // setting was turned off; it is read only here, so a later change takes effect at the next
        // init.
        val softDecode = PreferenceHelper.getInstance().getBoolean("setting_info", "keyUseSoftDecodeMode", true)
        AirplayReceiverAdvanced.getInstance().isSoftDecode = softDecode
    }

    fun initPlayer(context: Context, airplayViewCallback: AirplayViewCallback) {
        AirplayReceiverAdvanced.getInstance().initPlayer(context, airplayViewCallback)
    }

    fun isSoftDecode2(): Boolean {
        return AirplayReceiverAdvanced.getInstance().isSoftDecode
    }

    fun releasePlayer2() {
        AirplayReceiverAdvanced.getInstance().releasePlayer()
    }

    fun removeAirplayCallBack2(airplayCallBack: AirplayCallBack) {
        AirplayReceiverAdvanced.getInstance().removeAirplayCallBack(airplayCallBack)
    }

    fun setOnlineVideoChannelCallback(onlineVideoChannelCallback: OnlineVideoChannelCallback) {
        AirplayReceiverAdvanced.getInstance().setIOnlineVideoChannelCallback(onlineVideoChannelCallback)
    }

    fun setVideoChannelCallback(videoChannelCallback: VideoChannelCallback) {
        AirplayReceiverAdvanced.getInstance().setIVideoChannelCallback(videoChannelCallback)
    }

    fun startAirplayReceiver2() {
        AirplayReceiverAdvanced.getInstance().startAirplayReceiver()
    }

    fun stopAirplay2() {
        AirplayReceiverAdvanced.getInstance().stopAirplay()
    }

    companion object {
        @JvmStatic
        fun getInstance(): AirplayManager = Holder.getInstance()
    }

    /**
     * A nested object is initialized on first access, so the single AirplayManager is created
     * lazily the first time getInstance is called.
     */
    private object Holder {
        private val instance = AirplayManager()
        fun getInstance(): AirplayManager = instance
    }
}
