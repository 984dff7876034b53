/*
 * Runs a full-screen session in which this device shows and remotely controls the mirrored screen
 * of another Android device, reached at the IP passed in the launch intent. On start it sends a
 * channel check to that IP, registers receiver callbacks and EventBus, and shows a waiting dialog.
 * ControlAuthEvent messages then move the session on: type 3 marks authorization and requests
 * control, type 1 connects and may start a ten-minute countdown, and type 2 refuses. Mirror views
 * come and go through a MirrorLayoutListener. A background VIP check and a login observer decide
 * whether the countdown runs and whether it ends in a purchase prompt, and onDestroy removes every
 * registration made at start.
 */
package com.pelnemex.mirror.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.pelnemex.account.event.AccountEvent
import com.pelnemex.account.manager.LoginStateEventBus
import com.pelnemex.amcast.advanced.api.callback.CastConnectCallback
import com.pelnemex.amcast.advanced.api.callback.MirrorSizeCallback
import com.pelnemex.amcast.advanced.api.callback.MirrorLayoutListener
import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.mirror.GlobalApplication
import com.pelnemex.mirror.R
import com.pelnemex.mirror.account.UserManager
import com.pelnemex.mirror.account.VipManager
import com.pelnemex.mirror.databinding.ActivityMirrorControlBinding
import com.pelnemex.mirror.manager.CastSenderManager
import com.pelnemex.mirror.manager.ReceiverManager
import com.pelnemex.mirror.manager.SettingManager
import com.pelnemex.mirror.ui.base.CommonViewModel
import com.pelnemex.mirror.ui.dialog.ControlVipTipFragmentDialog
import com.pelnemex.mirror.ui.dialog.SimpleDialog
import com.pelnemex.mirror.ui.dialog.WaitControlAuthFragmentDialog
import com.pelnemex.mirror.util.MainThreadHandler
import com.pelnemex.mirrorcast.event.ControlAuthEvent
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet
import com.pelnemex.vip.api.VipApi
import com.pelnemex.wxbehavior.WxBehaviorManager
import com.pelnemex.wxcastcommonlib.logger.WXCastLog
import com.blankj.utilcode.util.NetworkUtils
import com.dratalor.accountui.util.AccountFlowManager
import me.goldze.mvvmhabit.base.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

class MirrorControlActivity : BaseActivity<ActivityMirrorControlBinding, CommonViewModel>() {

    val TAG = "MirrorControlActivity"

    /**
     * Destination of every outgoing control message, read from the "key_ip" extra in initParam; it
     * must be non-null by initViewObservable, because every send dereferences it with !!.
     */
    var ip: String? = null
        private set

    private var countDownTimer: CountDownTimer? = null
    /**
     * Starts true and is cleared once the user is found to be VIP; auth type 1 reads it to decide
     * whether the countdown is shown and started.
     */
    private var countDownEnabled = true
    /**
     * Set only by auth type 3; checked once, three seconds after initViewObservable, to decide
     * whether the activity stays open.
     */
    private var authPassed = false

    /**
     * One entry per added mirror view. MutableList.remove drops only the first match, so a client
     * IP added twice needs two removals before the list empties and the activity finishes.
     */
    private val connectedIps = mutableListOf<String>()

    /**
     * Layouts currently placed in mainLayout; size changes and the rotate button walk this list to
     * reset each one.
     */
    private val mirrorLayouts = mutableListOf<AndroidMirrorLayout>()

    private var vipTipDialog: ControlVipTipFragmentDialog? = null
    private var waitAuthDialog: WaitControlAuthFragmentDialog? = null
    private var authFailDialog: com.pelnemex.mirror.ui.dialog.AuthControlFailFragmentDialog? = null
    private var acceptDialog: com.pelnemex.mirror.ui.dialog.AcceptControlFragmentDialog? = null

    /**
     * Stops the login observer from starting a second VIP lookup while one is still pending;
     * cleared after each lookup path ends.
     */
    private var loginInProgress = false

    private var state = 1

    /**
     * Kept in a field so that onDestroy can remove exactly the instance added in
     * initViewObservable.
     */
    private var sizeCallback: MirrorSizeCallback? = null

    /**
     * Ends the session only when the disconnected IP equals this activity's ip; disconnects from
     * other devices are ignored.
     */
    private val mirrorCallback: MirrorSizeCallback = object : MirrorSizeCallback(){
        override fun onDisconnected(ip: String) {
            super.onDisconnected(ip)
            if (ip == this@MirrorControlActivity.ip) {
                finish()
            }
        }
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_mirror_control
    }

    override fun initVariableId(): Int {
        return 0
    }

    /**
     * Extras are read before super.initParam, so ip and deviceName are set before the base class
     * moves on to initViewObservable.
     */
    override fun initParam() {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        deviceName = intent.getStringExtra("key_deviceName")
        ip = intent.getStringExtra("key_ip")
        Logger.d(TAG, "ip:$ip")
        super.initParam()
    }

    private var deviceName: String? = null

    /**
     * Order matters here: ReceiverManager callbacks and the EventBus subscription are registered
     * before the waiting dialog appears, so replies to the channel check can reach
     * onControlAuthEvent.
     */
    override fun initViewObservable() {
        super.initViewObservable()
        applyFullScreenFlags()
        SettingManager.getInstance().ready = true
        controlRunning = true

        ReceiverManager.instance.addCallback(mirrorCallback)
        CastSenderManager.getInstance().sendCustomMsgAsync(
            ip!!, ChannelSocketServlet.getChekChannelConnectJson()
        )

        // Three-second deadline: unless an auth type 3 event has arrived by then, the activity
        // finishes.
        Handler(Looper.getMainLooper()).postDelayed({ finishIfNotAuthorized(this) }, 3000)

        binding.ivExit.setOnClickListener { onExitClick(this, it) }
        EventBus.getDefault().register(this)

        ReceiverManager.instance
            .attachView(this, object : MirrorLayoutListener() {
                // Always sends to activity.ip; msgIp is used only in the log line.
                private fun sendActionMessage(
                    activity: MirrorControlActivity,
                    message: String?,
                    msgIp: String?,
                ) {
                    Logger.d(activity.TAG, "send ip:$msgIp mIp:${activity.ip}")
                    CastSenderManager.getInstance().sendCustomMsgAsync(activity.ip!!, message!!)
                }

                override fun onMirrorViewAdded(layout: AndroidMirrorLayout, clientIp: String) {
                    connectedIps.add(clientIp)
                    // Reset on every added view, so the duration logged in onDestroy counts from
                    // the most recent addition.
                    controlStartTime = System.currentTimeMillis()
                    layout.canControl = true
                    mirrorLayouts.add(layout)
                    // Only clients reporting a version below 1856 get a send-action listener that
                    // forwards their messages through CastSenderManager to ip; newer clients get
                    // none here.
                    if (CastSenderManager.getInstance().getClientVersion(clientIp) < 1856) {
                        layout.setSendActionListener { message, msgIp ->
                            sendActionMessage(this@MirrorControlActivity, message, msgIp)
                        }
                    }

                    Logger.d(TAG, "addView")
                    // With MATCH_PARENT and weight 1, several mirror views split mainLayout
                    // equally along its orientation.
                    val lp =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        )
                    lp.weight = 1f
                    binding.mainLayout.addView(layout, lp)
                }

                override fun onMirrorViewRemoved(
                    layout: AndroidMirrorLayout,
                    clientIp: String,
                    code: Int,
                    message: String,
                ) {
                    connectedIps.remove(clientIp)
                    mirrorLayouts.remove(layout)

                    Logger.d(TAG, "removeView")
                    binding.mainLayout.removeView(layout)

                    // Removing the last mirror view ends the session.
                    if (connectedIps.isEmpty()) {
                        finish()
                    }
                }
            })

        // The dialog is created only once and reused.
        if (waitAuthDialog == null) {
            waitAuthDialog = WaitControlAuthFragmentDialog()
        }
        // Cancelling while waiting tells the remote side that control is cancelled, then finishes.
        waitAuthDialog?.setCancelListener { onCancelControlClick(this) }
        waitAuthDialog?.show(supportFragmentManager, "waitControlAuth")

        binding.ivControlBack.setOnClickListener {
            CastSenderManager.getInstance().sendCustomMsgAsync(
                ip!!,
                ChannelSocketServlet.getControlActionBackJson()
            )
        }
        binding.ivControlHome.setOnClickListener {
            CastSenderManager.getInstance().sendCustomMsgAsync(
                ip!!,
                ChannelSocketServlet.getControlActionHomeJson()
            )
        }
        binding.ivControlTask.setOnClickListener {
            CastSenderManager.getInstance().sendCustomMsgAsync(
                ip!!,
                ChannelSocketServlet.getControlActionTaskJson()
            )
        }

        // Any size change from the receiver puts every mirror layout back to rotation 0 and scale
        // 1.
        sizeCallback = object : MirrorSizeCallback(){
                override fun onSizeChanged(width: Int, height: Int, ip: String) {
                    super.onSizeChanged(width, height, ip)
                    WXCastLog.d(TAG, "width:$width height:$height")
                    for (androidMirrorLayout in mirrorLayouts) {
                        resetLayout(androidMirrorLayout)
                    }
                }
            }
        ReceiverManager.instance.addCallback(sizeCallback!!)

        // Each layout is reset before its surface rotates, so the rotation starts from an
        // untransformed view; 200 ms later ReceiverManager is released.
        binding.ivRotate.setOnClickListener {
            for (androidMirrorLayout in mirrorLayouts) {
                resetLayout(androidMirrorLayout)
                androidMirrorLayout.mirrorSurfaceView?.rotate()
            }

            Handler(Looper.getMainLooper()).postDelayed({
                ReceiverManager.instance.release()
            },200)
        }

        // Toggles the control menu and flips the handle arrow to match.
        binding.ivHandle.setOnClickListener {
            if (binding.rlControlMenu.visibility == View.VISIBLE) {
                binding.rlControlMenu.visibility = View.GONE
                binding.ivHandle.setImageResource(R.mipmap.ic_menu_arrow_up)
            } else {
                binding.rlControlMenu.visibility = View.VISIBLE
                binding.ivHandle.setImageResource(R.mipmap.ic_menu_arrow_down)
            }
        }

        // The thread's UI blocks are posted to the main thread, so they run after this method
        // returns and the timer below has been assigned.
        startVipCheckThread()

        // 600000 ms is ten minutes, ticking each second. The timer is only created here; auth type
        // 1 starts it when countDownEnabled is still true.
        countDownTimer = ControlCountDownTimer(600000L, this)
    }

    private class ControlCountDownTimer(
        millisInFuture: Long,
        private val activity: MirrorControlActivity,
    ) : CountDownTimer(millisInFuture, 1000) {
        /**
         * Minutes always get a leading "0" and seconds get one below 10; e.g. 125000 ms gives 125
         * s, so 2 minutes and 5 seconds, shown as "02 : 05".
         */
        override fun onTick(millisUntilFinished: Long) {
            val totalSeconds = millisUntilFinished / 1000
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60
            val text = if (seconds >= 10) {
                "0$minutes : $seconds"
            } else {
                "0$minutes : 0$seconds"
            }
            activity.binding.tvCountDown.text = text
        }

        /**
         * When the free period runs out, the VIP prompt is shown.
         */
        override fun onFinish() {
            activity.showVipDialog()
        }
    }

    /**
     * Decides VIP status in three steps. A vipStatusCode of "1" disables the countdown at once. If
     * the network is connected, only a logged-in user whose VipApi status is 1 disables it, and
     * any other result returns without further checks. If offline, the cached VipManager.isVip is
     * used instead.
     */
    private fun startVipCheckThread() {
        Thread {
            if (vipStatusCode == "1") {
                countDownEnabled = false
                runOnUiThread {
                if (binding.tvCountDown.visibility == View.VISIBLE) {
                    binding.tvCountDown.visibility = View.GONE
                    countDownTimer?.cancel()
                    countDownTimer = null
                }
                }
                return@Thread
            }
            if (NetworkUtils.isConnected()) {
                if (UserManager.getInstance().isLoggedIn && UserManager.getInstance().userInfo != null) {
                    val vipApi = VipApi()
                    // A blocking network query, which is why this whole check runs on its own
                    // Thread rather than the main thread.
                    if (vipApi.withToken(UserManager.getInstance().userInfo.api_token).getVipInfo().status == 1) {
                        countDownEnabled = false
                        runOnUiThread {
                        if (binding.tvCountDown.visibility == View.VISIBLE) {
                            binding.tvCountDown.visibility = View.GONE
                            countDownTimer?.cancel()
                            countDownTimer = null
                        }
                        }
                        return@Thread
                    }
                }
                return@Thread
            }
            if (VipManager.getInstance().isVip) {
                countDownEnabled = false
            }
        }.start()
    }

    /**
     * Closes the activity if no auth type 3 event has set authPassed by the time this runs.
     */
    private fun finishIfNotAuthorized(activity: MirrorControlActivity) {
        if (!activity.authPassed) {
            activity.finish()
        }
    }

    /**
     * Back never leaves directly; it asks for confirmation first.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    private fun showExitDialog() {
        val simpleDialog = SimpleDialog()
        simpleDialog.setTitle(getString(R.string.key_ensureTitle))
        simpleDialog.setCancelText(getString(R.string.update_cancel))
        simpleDialog.setSureText(getString(R.string.mirror_disconnect))
        // Confirming dismisses the dialog, finishes, and one second later asks GlobalApplication
        // to show promotion ads; declining only dismisses it.
        simpleDialog.setListener { isSure ->
            if (isSure) {
                simpleDialog.dismiss()
                finish()
                Handler(Looper.getMainLooper()).postDelayed({
                    GlobalApplication.getInstance().showPromotionAds()
                }, 1000)
            } else {
                simpleDialog.dismiss()
            }
        }
        simpleDialog.show(supportFragmentManager, "showExitDialog")
    }

    private class NoOpControlCallback : CastConnectCallback{
        override fun onConnected() {
        }
        override fun onDisconnected() {
        }
    }

    /**
     * Delivered on the main thread, where the dialogs and views below are touched. Type 3 arrives
     * before type 1 in a successful flow, and unknown types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onControlAuthEvent(event: ControlAuthEvent) {
        val status = event.authType
        when (status) {
            1 -> {
                // Connects to the cast service the receiver named in its answer. The connection
                // callback ignores both connect and disconnect.
                ReceiverManager.instance.connectToDevice(event.ip, NoOpControlCallback(), event.port)
                // The waiting dialog is dismissed only if its underlying dialog exists and is
                // showing.
                if (waitAuthDialog?.dialog != null && waitAuthDialog!!.dialog!!.isShowing) {
                    waitAuthDialog?.dismiss()
                }
                acceptDialog = com.pelnemex.mirror.ui.dialog.AcceptControlFragmentDialog()
                acceptDialog!!.setCloseListener {
                    if (acceptDialog != null) {
                        acceptDialog!!.dismiss()
                    }
                }
                acceptDialog!!.show(supportFragmentManager, "acceptControl")
                // The accept notice closes itself after 1.5 s if the user has not already closed
                // it.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (acceptDialog?.dialog != null && acceptDialog!!.dialog!!.isShowing) {
                        if (acceptDialog != null) {
                            acceptDialog!!.dismiss()
                        }
                    }
                }, 1500)

                // For non-VIP sessions the countdown becomes visible and starts; VIP sessions hide
                // it.
                if (countDownEnabled) {
                    binding.tvCountDown.visibility = View.VISIBLE
                    countDownTimer?.start()
                } else {
                    binding.tvCountDown.visibility = View.GONE
                }
            }
            2 -> {
                if (waitAuthDialog?.dialog != null && waitAuthDialog!!.dialog!!.isShowing) {
                    waitAuthDialog!!.dismiss()
                }
                // Either closing the failure dialog or the 1.5 s auto-close finishes the activity.
                authFailDialog =
                    com.pelnemex.mirror.ui.dialog.AuthControlFailFragmentDialog()
                authFailDialog!!.setCloseListener {
                    if (authFailDialog != null) {
                        authFailDialog!!.dismiss()
                    }
                    finish()
                }
                authFailDialog!!.show(supportFragmentManager, "authControlFail")
                Handler(Looper.getMainLooper()).postDelayed({
                    if (authFailDialog?.dialog != null && authFailDialog!!.dialog!!.isShowing) {
                        if (authFailDialog != null) {
                            authFailDialog!!.dismiss()
                        }
                        finish()
                    }
                }, 1500)
            }
            // Marks the session authorized, which defeats the three-second deadline, then requests
            // mirror control from the remote device.
            3 -> {
                authPassed = true
                CastSenderManager.getInstance().sendCustomMsgAsync(
                    ip!!,
                    ChannelSocketServlet.getRequestMirrorControlJson()
                )
            }
            else -> {}
        }
    }

    /**
     * Tablets, meaning a smallest width of 600 dp or more, are locked to landscape before the
     * full-screen flags are applied.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isTablet()) {
            // 横屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        applyFullScreenFlags()
        actionBar?.hide()
    }

    private var controlStartTime: Long = 0

    /**
     * If a mirror view was ever added, the session length is logged in whole seconds; e.g. 95400
     * ms of control is recorded as "95".
     */
    override fun onDestroy() {
        Logger.d(TAG, "onDestroy")
        SettingManager.getInstance().ready = false
        if (controlStartTime > 0) {
            val duration = (System.currentTimeMillis() - controlStartTime) / 1000
            val props: HashMap<String, String> = java.util.HashMap()
            props["time"] = duration.toString()
            WxBehaviorManager.getInstance().recordEvent("Click_RemoteAndroid_Disconnnect", props)
        }

        countDownTimer?.cancel()
        countDownTimer = null
        // From here on, isRunning() reports false.
        controlRunning = false
        ReceiverManager.instance.removeCallback(mirrorCallback)
        sizeCallback?.let { ReceiverManager.instance.removeCallback(it) }
        sizeCallback = null
        // Disconnects from the device before stopping the receiver service.
        ReceiverManager.instance.disconnect()
        ReceiverManager.instance.stopService()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * On return from purchase or login screens, a logged-in VIP user gets the prompt and countdown
     * removed.
     */
    override fun onResume() {
        super.onResume()
        if (UserManager.getInstance().isLoggedIn &&
            VipManager.getInstance().isVip
        ) {
            WXCastLog.d(TAG, "dismiss account")
            hideVipTipAndCountDown()
        }
    }

    /**
     * The prompt can't be dismissed by back or outside taps. Its first action leads to purchase if
     * logged in, or to login otherwise; its second closes the prompt and finishes the activity.
     */
    private fun showVipDialog() {
        vipTipDialog = ControlVipTipFragmentDialog()
        vipTipDialog?.isCancelable = false
        vipTipDialog?.setListeners({
            if (UserManager.getInstance().isLoggedIn) {
                VipPurchaseActivity.currentSource = "手机互投反控"
                val intent = Intent(this, VipPurchaseActivity::class.java)
                intent.putExtra("vipFromSource", "移动反控限时")
                startActivity(intent)
            } else {
                AccountFlowManager.openAccountCenter(this, "mirror")
                LoginStateEventBus.observe(this, Observer { event ->
                    if (event is AccountEvent.LoginSuccessEvent) {
                        WXCastLog.d(TAG, "login suc")
                        if (loginInProgress) {
                            return@Observer
                        }
                        loginInProgress = true
                        // After login, one of three things happens. If VIP info is missing but
                        // isVip is already true, the countdown is hidden. If it is missing and
                        // isVip is false, the code waits for the info to load. If the info is
                        // present, checkVipAndPurchase decides.
                        if (VipManager.getInstance().hasNoVipInfo()) {
                            WXCastLog.d(TAG, "vip info null")
                            if (VipManager.getInstance().isVip) {
                                WXCastLog.d(TAG, "vip info  is vip")
                                hideVipTipAndCountDown()
                                loginInProgress = false
                            } else {
                                // Runs on the short pool so the main thread isn't held while VIP
                                // info loads; the result is then handled back on the main thread.
                                ThreadManager.getShortPool().execute {
                                    // wait in background, then post to main thread for UI-safe handling
                                    while (VipManager.getInstance().hasNoVipInfo()) { }
                                    MainThreadHandler.getInstance().post {
                                        WXCastLog.d(TAG, "vip info  is  not vip")
                                        checkVipAndPurchase()
                                        loginInProgress = false
                                    }
                                }
                            }
                        } else {
                            WXCastLog.d(TAG, "vip info not null")
                            checkVipAndPurchase()
                            loginInProgress = false
                        }
                    }
                })
            }
        }, { dismissVipTipAndFinish(this) })
        vipTipDialog?.show(supportFragmentManager, "controlVip")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            applyFullScreenFlags()
        }
    }

    /**
     * Clears any rotation and scaling applied to the mirror layout.
     */
    private fun resetLayout(layout: AndroidMirrorLayout) {
        layout.rotation = 0f
        layout.scaleX = 1f
        layout.scaleY = 1f
    }

    /**
     * Always disables the countdown, but only cancels and drops the timer when its view is
     * visible.
     */
    private fun hideVipTipAndCountDown() {
        vipTipDialog?.dismiss()
        countDownEnabled = false
        if (binding.tvCountDown.visibility == View.VISIBLE) {
            binding.tvCountDown.visibility = View.GONE
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    /**
     * On API 28 and up, content is also allowed to extend into display cutouts on short edges.
     * These flags are reapplied in onCreate, initViewObservable and each time the window regains
     * focus.
     */
    private fun applyFullScreenFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN or
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    /**
     * Non-VIP users go to the purchase screen; VIP users have the prompt and countdown removed.
     */
    private fun checkVipAndPurchase() {
        if (!VipManager.getInstance().isVip) {
            VipPurchaseActivity.currentSource = "手机互投反控"
            val intent = Intent(this, VipPurchaseActivity::class.java)
            intent.putExtra("vipFromSource", "移动反控限时")
            startActivity(intent)
        } else {
            hideVipTipAndCountDown()
        }
    }

    /**
     * Tablet means a smallest screen width of 600 dp or more.
     */
    private fun isTablet(): Boolean {
        return resources.configuration.smallestScreenWidthDp >= 600
    }

    /**
     * Shared across instances: controlRunning is true from initViewObservable until onDestroy, and
     * a vipStatusCode of "1" lets the VIP check skip the network.
     */
    companion object ControlStatus {
        private var controlRunning = false

        @JvmField
        var vipStatusCode = "0"

        fun isRunning(): Boolean = controlRunning
    }

    private fun onExitClick(activity: MirrorControlActivity, view: View?) {
        activity.showExitDialog()
    }

    /**
     * Tells the remote device that control is cancelled before closing.
     */
    private fun onCancelControlClick(activity: MirrorControlActivity) {
        CastSenderManager.getInstance().sendCustomMsgAsync(
            activity.ip!!,
            ChannelSocketServlet.getCancelMirrorControlJson()
        )
        activity.finish()
    }

    /**
     * Chosen from the VIP prompt's second action: closes the prompt and ends the session.
     */
    private fun dismissVipTipAndFinish(activity: MirrorControlActivity) {
        activity.vipTipDialog?.dismiss()
        activity.finish()
    }
}
