/*
 * Shows a full-screen Agora video session as an audience member. onCreate joins the channel using
 * the room, token and userId intent extras, and the first decoded remote stream is drawn into
 * rlContainer. Engine callbacks and main-thread EventBus events end the session through
 * stopCloudCast, which leaves the channel, sends stopShare over RtcWebSocketManager and finishes.
 * Two 15-second timers on mainHandler also call stopCloudCast if they fire while still pending.
 * DeviceEvent 206 arms one of them and StatusEvent 3 arms the other. These paths share the pending
 * flags, AgoraState.connected and GlobalApplication.extraInfo.
 */
package com.pelnemex.mirror.agora

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.pelnemex.common.logger.Logger
import com.pelnemex.mirror.GlobalApplication
import com.pelnemex.mirror.R
import com.pelnemex.mirror.account.UserManager
import com.pelnemex.mirror.account.config.VipRefresher
import com.pelnemex.mirror.agora.rtc.RtcEventListener
import com.pelnemex.mirror.databinding.ActivityRtcSwRoomBinding
import com.pelnemex.mirror.eventbus.event.DeviceEvent
import com.pelnemex.mirror.eventbus.event.StatusEvent
import com.pelnemex.mirror.manager.BooleanStateNotifier
import com.pelnemex.mirror.manager.RtcWebSocketManager
import com.pelnemex.mirror.manager.SettingManager

import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.models.ClientRoleOptions
import io.agora.rtc.video.VideoCanvas

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RTCRoomswActivity : AppCompatActivity() {
    private lateinit var mBinding: ActivityRtcSwRoomBinding
    private var userId = 0
    private var roomName: String? = null
    private var channelName: String? = null
    private var token: String? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Each flag is true while its runnable is posted. The clearing methods reset the flag together
     * with removeCallbacks, so the two stay in step.
     */
    private var socketTimeoutPending = false
    private var cloudTimeoutPending = false
    /**
     * Runs 15 s after startSocketTimeout unless a 207 event cleared it first. It stops the cast
     * only while the session is still marked connected, and it clears the flag in every case.
     */
    private val socketTimeoutRunnable = Runnable {
        if (AgoraState.connected && socketTimeoutPending) {
            Log.e("RTCRoomActivity", "15s断开")

            stopCloudCast()
        }
        socketTimeoutPending = false
    }
    /**
     * Works like the socket timer, but it also requires the websocket to still be disconnected
     * when it fires, so a reconnect within 15 s keeps the session.
     */
    private val cloudTimeoutRunnable = Runnable {
        if (AgoraState.connected && !RtcWebSocketManager.getInstance().isConnected && cloudTimeoutPending) {
            Log.e("RTCRoomActivity", "15s断开")
            stopCloudCast()
        }
        cloudTimeoutPending = false
    }

    /**
     * resetRoomState runs first and drops any pending cloud timeout. The join result is only
     * logged: joinSuccess is sent with the room name right after the call, whatever ret holds.
     */
    private fun joinChannel2(room: String?, token: String?, uuid: Int) {
        resetRoomState()
        Log.e("RTCRoomActivity", "$room  $token  $uuid")
        // 启用视频模块
        GlobalApplication.getInstance().rtcEngine.enableVideo()
        // 启用音频模块
        GlobalApplication.getInstance().rtcEngine.enableAudio()
        //设置角色
        val options = ClientRoleOptions()
        options.audienceLatencyLevel = 1
        //参数role:设置用户角色。目前支持的两种角色为:
        //CLIENT_ROLE_BROADCASTER;
        //CLIENT_ROLE_AUDIENCE。
        //默认使用观众模式
        GlobalApplication.getInstance().rtcEngine
            .setClientRole(
                IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE,
                options
            )
        // 加入频道。
        val ret = GlobalApplication.getInstance().rtcEngine.joinChannel(token, room, null, uuid)
        Logger.d("RTCRoomActivity", "joinChannel: $ret")
        val param: MutableMap<String?, Any?> = HashMap()
        param["channel_name"] = room
        RtcWebSocketManager.getInstance().sendActionAsync("joinSuccess", param)
    }

    private fun leaveChannel2() {
        GlobalApplication.getInstance().rtcEngine.leaveChannel()
    }

    /**
     * Added to the engine in onCreate and removed in onDestroy. Video setup is posted with
     * runOnUiThread because it adds a view to the layout.
     */
    private var rcEventHandler: RtcEventListener = object : RtcEventListener() {
        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            Log.d("RTCRoomActivity", "onFirstRemoteVideoDecoded: $uid $width $height")
            runOnUiThread { setupRemoteVideo2(uid) }
        }

        override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats) {
            stopCloudCast()
        }

        // A remote user going offline ends the session and refreshes VIP state for the current
        // user, passing false.
        override fun onUserOffline(uid: Int, reason: Int) {
            super.onUserOffline(uid, reason)

            stopCloudCast()

            VipRefresher.refreshVip(UserManager.getInstance().userInfo, false)
        }
    }

    /**
     * On API 28 and above the window also extends into the display cutout, while older versions
     * use the FULLSCREEN window flag instead. onWindowFocusChanged calls this again because the
     * non-sticky immersive flags are cleared once the user reveals the system bars.
     */
    private fun applyImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            val actionBar = window.decorView
            val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
            actionBar.systemUiVisibility = uiOptions
        }
    }

    /**
     * Each call adds a new SurfaceView. RENDER_MODE_FIT scales the remote frame to fit while
     * keeping its aspect ratio. The touch listener returns false, so touches are only logged and
     * not consumed.
     */
    private fun setupRemoteVideo2(uid: Int) {
        val surfaceView = RtcEngine.CreateRendererView(baseContext)
        mBinding.rlContainer.addView(surfaceView)

        GlobalApplication.getInstance().rtcEngine
            .setupRemoteVideo(
                VideoCanvas(
                    surfaceView,
                    VideoCanvas.RENDER_MODE_FIT,
                    uid
                )
            )
        surfaceView.holder.addCallback(SurfaceCallback())
        surfaceView.setOnTouchListener { _, event ->
            Log.d("RTCRoomActivity", "onTouch" + event.action + " " + event.x + " " + event.y)
            return@setOnTouchListener false
        }
    }

    /**
     * The order matters: timers are reset, the channel is left, and stopShare is sent with the
     * current roomName before that name is cleared. finish() does not return early, so roomName is
     * then set to empty, and a repeat call sends an empty channel_name.
     */
    private fun stopCloudCast() {
        Log.d("tag---", "RTCRoomActivity stopCloudCast:$roomName")
        resetRoomState()
        leaveChannel2()
        val param: MutableMap<String?, Any?> = HashMap()
        param["channel_name"] = roomName
        RtcWebSocketManager.getInstance().sendActionAsync("stopShare", param)
        finish()
        roomName = ""
    }

    /**
     * Removes any posted socket timer first, then starts a fresh 15 s window, but only while
     * connected; otherwise nothing stays armed.
     */
    private fun startSocketTimeout() {
        clearSocketTimeout()
        if (AgoraState.connected) {
            if (socketTimeoutPending) return
            socketTimeoutPending = true
            mainHandler.postDelayed(socketTimeoutRunnable, 15000)
        }
    }

    /**
     * resetRoomState clears extraInfo and the old cloud timer before extraInfo is set to the room
     * name, so at most one cloud timer is posted.
     */
    private fun startCloudTimeout() {
        resetRoomState()
        GlobalApplication.extraInfo = roomName
        if (AgoraState.connected) {
            if (cloudTimeoutPending) return
            cloudTimeoutPending = true
            mainHandler.postDelayed(cloudTimeoutRunnable, 15000)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnCloudActionEvent(cloudActionEvent: StatusEvent) {
        // StatusEvent 0 ends the session and 3 arms the cloud timeout. Other values are ignored.
        when (cloudActionEvent.value) {
            0 -> stopCloudCast()
            3 -> startCloudTimeout()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnWebSocketEvent(webSocketEvent: DeviceEvent) {
        // DeviceEvent 204 ends the session, 206 arms the socket timeout and 207 cancels it. Any
        // other status is ignored.
        if (webSocketEvent.status == 204) {
            stopCloudCast()
        } else if (webSocketEvent.status == 207) {
            clearSocketTimeout()
        }else if (webSocketEvent.status == 206) {
            startSocketTimeout()
        }
    }

    fun resetRoomState() {
        GlobalApplication.extraInfo = ""
        mainHandler.removeCallbacks(cloudTimeoutRunnable)
        cloudTimeoutPending = false
    }

    fun clearSocketTimeout() {
        mainHandler.removeCallbacks(socketTimeoutRunnable)
        socketTimeoutPending = false
    }

    /**
     * Returns early when the view is already in the requested state. Both directions slide a view
     * 300 px to the right over 300 ms. Showing moves ivShowMenu out first, and its listener brings
     * the menu in. Hiding moves the menu out first, and its listener brings ivShowMenu back.
     */
    fun animateMenuVisibility(show: Boolean, targetView: View?) {
        if (targetView == null) return
        if (show && targetView.visibility == View.VISIBLE) return
        if (!show && targetView.visibility == View.GONE) return

        targetView.clearAnimation()
        mBinding.ivShowMenu.clearAnimation()

        if (show) {
            val hideAnimation = TranslateAnimation(
                0f, 300f, 0f, 0f
            ).apply { duration = 300 }
            hideAnimation.setAnimationListener(ShowMenuAnimationListener(targetView, this))
            mBinding.ivShowMenu.startAnimation(hideAnimation)
        } else {
            val hideAnimation = TranslateAnimation(
                0f, 300f, 0f, 0f
            ).apply { duration = 300 }
            hideAnimation.setAnimationListener(HideMenuAnimationListener(targetView, this))

            targetView.startAnimation(hideAnimation)
        }
    }

    override fun onBackPressed() {
        stopCloudCast()
        super.onBackPressed()
    }

    /**
     * EventBus registration and immersive mode happen before super.onCreate. SettingManager.ready
     * stays true for this activity's lifetime and is reset in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        applyImmersiveMode()
        super.onCreate(savedInstanceState)
        SettingManager.getInstance().ready = true
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_rtc_sw_room)

        userId = intent.getIntExtra("userId", 0)
        roomName = intent.getStringExtra("room")
        token = intent.getStringExtra("token")
        joinChannel2(roomName, token, userId)
        // Marked connected right after the join call, before the engine reports success. Both
        // timeout runnables check this flag.
        AgoraState.connected = true
        GlobalApplication.getInstance().addRtcEventHandler(rcEventHandler)
        mBinding.ivShowMenu.setOnClickListener {
            animateMenuVisibility(true, mBinding.rlControlMobile)
        }
        mBinding.ivHideMenuMobile.setOnClickListener {
            animateMenuVisibility(false, mBinding.rlControlMobile)
        }
        mBinding.rotateImg.setOnClickListener {
            // Toggles between portrait (1) and landscape (0). Any other value, such as unspecified
            // (-1), becomes portrait.
            requestedOrientation =
                if (1 == requestedOrientation) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else if (0 == requestedOrientation) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        mBinding.ivExitMobile.setOnClickListener { v: View? ->
            stopCloudCast()
        }
    }

    override fun onDestroy() {
        // Timeout runnables are removed here, so none can fire after this activity is gone.
        AgoraState.connected = false
        // All three handler runnables are removed, sendStopShareRunnable included. connected is
        // cleared just before this, and SettingManager.ready is reset only after super.onDestroy.
        mainHandler.removeCallbacks(socketTimeoutRunnable)
        mainHandler.removeCallbacks(cloudTimeoutRunnable)
        mainHandler.removeCallbacks(sendStopShareRunnable)
        GlobalApplication.getInstance().removeRtcEventHandler(rcEventHandler)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        SettingManager.getInstance().ready = false
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            applyImmersiveMode()
        }
    }

    /**
     * Only logs the surface lifecycle; the engine does the rendering through the VideoCanvas.
     */
    private class SurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            Log.e("RTCRoomActivity", "surfaceCreated")
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            Log.d("RTCRoomActivity", "surfaceChanged: $width $height")
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            Log.e("RTCRoomActivity", "surfaceDestroyed")
        }
    }

    /**
     * After ivShowMenu has slid out, the menu becomes visible and slides in from 300 px to the
     * right, and ivShowMenu is hidden.
     */
    private class ShowMenuAnimationListener(private val view: View, private val activity: RTCRoomswActivity) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            view.visibility = View.VISIBLE
            val animation = TranslateAnimation(
                300f, 0f, 0f, 0f
            ).apply { duration = 300 }
            view.startAnimation(animation)
            activity.mBinding.ivShowMenu.clearAnimation()
            activity.mBinding.ivShowMenu.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    private class HideMenuAnimationListener(
        private val view: View,
        private val activity: RTCRoomswActivity
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        /**
         * After the menu has slid out it is hidden, and ivShowMenu is shown and slides back in
         * from 300 px to the right.
         */
        override fun onAnimationEnd(animation: Animation) {
            view.clearAnimation()
            view.visibility = View.GONE

            activity.mBinding.ivShowMenu.visibility = View.VISIBLE
            val animation = TranslateAnimation(
                300f,
                0f,
                0f, 0f
            ).apply { duration = 300 }
            activity.mBinding.ivShowMenu.startAnimation(animation)
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    private var sendStopCount = 0
    private val CHECK_INTERVAL_MS = 1000
    private val STOP_LIMIT = 60
    /**
     * Polls every CHECK_INTERVAL_MS (1000 ms) until BooleanStateNotifier is enabled and the
     * websocket is connected, then sends stopShare with channelName and finishes. sendStopCount is
     * reset on both exits, so a later post starts again from zero.
     */
    private val sendStopShareRunnable: Runnable = object : Runnable {
        override fun run() {
            Log.d("tag---", "sendStopShareRunnable")
            Log.d("tag---", "sendStopCount:$sendStopCount")
            // The count rises before the limit check, so the 60th run, about 59 s after the first,
            // gives up without sending.
            sendStopCount++
            if (sendStopCount >= STOP_LIMIT) {
                Log.d("tag---", "remove runnable")
                sendStopCount = 0
                mainHandler.removeCallbacks(this)
                return
            }
            if (BooleanStateNotifier.getInstance().isEnabled && RtcWebSocketManager.getInstance().isConnected) {
                val param: MutableMap<String?, Any?> = HashMap()
                param["channel_name"] = channelName
                Logger.d("stopCloudCast", "channel_name:$channelName")
                RtcWebSocketManager.getInstance().sendActionAsync("stopShare", param)
                Log.d("tag---", "remove runnable")
                sendStopCount = 0
                mainHandler.removeCallbacks(this)
                finish()
            } else {
                mainHandler.postDelayed(this, CHECK_INTERVAL_MS.toLong())
            }
        }
    }

    companion object {
    }
}
