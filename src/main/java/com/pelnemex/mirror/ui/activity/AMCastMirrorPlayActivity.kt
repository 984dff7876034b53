/*
 * Shows a received screen-mirror stream full screen and runs the overlay menus around it. Setup
 * runs through initViewObservable: the shared ReceiverManager is taken, buttons are wired in
 * initView, and setUpReceiver attaches the mirror layout and registers receiverCallback. That
 * callback's size changes flip the landscape flag and the screen orientation, and its JSON
 * messages switch remote control on or off. The landscape flag picks which of each paired
 * portrait/landscape panel every menu method touches. Non-VIP users who are not receiving get a
 * ten-minute countdown ending in a blocking VIP dialog, rechecked on resume and on VipManager
 * notifications.
 */
package com.pelnemex.mirror.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.pelnemex.amcast.advanced.api.callback.MirrorSizeCallback
import com.pelnemex.amcast.advanced.api.callback.MirrorLayoutListener
import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout
import com.pelnemex.mirror.GlobalApplication
import com.pelnemex.mirror.R
import com.pelnemex.mirror.account.UserManager
import com.pelnemex.mirror.account.VipManager
import com.pelnemex.mirror.databinding.ActivityAmcastMirrorPlayBinding
import com.pelnemex.mirror.databinding.LayoutMirrorPlaySettingBinding
import com.pelnemex.mirror.manager.ReceiverManager
import com.pelnemex.mirror.manager.SettingManager
import com.pelnemex.mirror.ui.base.CommonViewModel
import com.pelnemex.mirror.ui.dialog.ControlVipTipFragmentDialog
import com.pelnemex.mirror.ui.dialog.SimpleDialog
import com.pelnemex.mirror.ui.widget.ControlPopupWindow
import com.pelnemex.mirror.util.SpUtils2
import com.dratalor.accountui.util.AccountFlowManager
import com.dratalor.accountui.util.StatusBarUtils
import me.goldze.mvvmhabit.base.BaseActivity
import org.json.JSONObject
import java.util.Observable
import java.util.Observer

/**
 * Registers itself as a java.util Observer of VipManager in initViewObservable and deregisters in
 * onDestroy, so VIP changes re-run setUpVip through update.
 */
class AMCastMirrorPlayActivity : BaseActivity<ActivityAmcastMirrorPlayBinding, CommonViewModel>(), Observer {

    /**
     * Non-null only while a VIP countdown is running; startCountDown checks it for null so
     * repeated setUpVip calls never restart a running timer.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Orientation of the incoming stream, true when its width exceeds its height; starts as
     * portrait and is changed only in onSizeChanged.
     */
    private var landscape = false

    private lateinit var receiverManager: ReceiverManager
    private var mirrorLayout: AndroidMirrorLayout? = null
    /**
     * Created in initView, so showDecodingTip must not run before initView has finished.
     */
    private lateinit var decodingTipPopup: PopupWindow
    /**
     * Copied from SettingManager at setup; while true, opening the more menu pops the decoding
     * tip, and showDecodingTip clears it after the first display.
     */
    private var showDecodingTip = false
    private var vipDialog: ControlVipTipFragmentDialog? = null
    /**
     * True while the remote-control bar replaces the main menu, so an orientation change re-shows
     * the bar for the new orientation.
     */
    private var controlShown = false
    private var controlTipView: ControlPopupWindow? = null

    private var logTag = "AMCastMirrorPlayActivity"

    /**
     * Set when the mirror view is added; used to filter incoming messages by host and as the
     * target of control commands.
     */
    private var deviceIp = ""

    private val mainHandler = Handler(Looper.getMainLooper())


    /**
     * Receives connection events from ReceiverManager after setUpReceiver registers it; onDestroy
     * removes it.
     */
    private val receiverCallback = object : MirrorSizeCallback() {
        override fun onDisconnected(ip: String) {
            super.onDisconnected(ip)
            finish()
        }

        // Acts only when the stream's orientation actually flips. For example, 1920x1080 while
        // portrait sets landscape to true, whereas 1080x1920 while already portrait changes
        // nothing.
        override fun onSizeChanged(width: Int, height: Int, ip: String) {
            super.onSizeChanged(width, height, ip)
            if (landscape != (width > height)) {
                landscape = width > height
                runOnUiThread {
                    // The countdown label sits 20 px from the top in landscape; in portrait it is
                    // also pushed below the status bar.
                    val lp = binding.tvCountDownNew.layoutParams as RelativeLayout.LayoutParams
                    if (landscape) {
                        lp.topMargin = 20
                    } else {
                        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this@AMCastMirrorPlayActivity)
                        lp.topMargin = statusBarHeight + 20
                    }
                    // Every menu and control panel is hidden first, because the panels for the old
                    // orientation would otherwise stay on screen.
                    binding.rlMenuP.visibility = View.GONE
                    binding.rlMenuL.visibility = View.GONE
                    binding.llMenuMoreL.rlContent.visibility = View.GONE
                    binding.llMenuMoreP.rlContent.visibility = View.GONE
                    binding.llMenuControlL.llContent.visibility = View.GONE
                    binding.llMenuControlP.llContent.visibility = View.GONE
                    // An active control session survives rotation: only the control bar matching
                    // the new orientation comes back.
                    if (controlShown) {
                        binding.llMenuControlL.llContent.visibility = if (landscape) View.VISIBLE else View.GONE
                        binding.llMenuControlP.llContent.visibility = if (!landscape) View.VISIBLE else View.GONE
                    }

                    // Tablets (smallest width of at least 600 dp) may rotate freely; phones are
                    // locked to the stream's orientation so it fills the screen.
                    if (isTablet()) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    } else {
                        requestedOrientation = if (!landscape) {
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        } else {
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        }
                    }
                }
            }
        }

        /**
         * 处理自定义消息
         *
         * @param json json格式的字符串
         * @param host 投屏端ip地址
         */
        override fun onMessage(host: String?, json: String?) {
            super.onMessage(host, json)
            // Only messages from a host whose address contains the connected device's IP are
            // handled.
            if (host!!.contains(deviceIp)) {
                Log.d(logTag, "onReceiveCustomMsg: $json")
                // The JSON is parsed and the views are changed on the UI thread; malformed JSON or
                // a missing State field is caught below and only printed.
                runOnUiThread {
                    try {
                        val message = JSONObject(json)
                        if (message.has("Action")) {
                            when (message.getString("Action")) {
                                "ControlOpenNotify" -> {
                                    // State 1 shows both control entry buttons and may pop the
                                    // control tip; State 0 hides them, closes the tip and resets
                                    // the menus through updateControlPanels.
                                    val state = message.getInt("State")
                                    binding.flControl.visibility = if (state == 1) View.VISIBLE else View.GONE
                                    binding.flControlL.visibility = if (state == 1) View.VISIBLE else View.GONE
                                    if (state == 0) { //关闭控制
                                        controlTipView?.dismiss()
                                        updateControlPanels(landscape)
                                    } else {
                                        // 显示控制提示
                                        showControlPop()
                                    }
                                }
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Uses the common 600 dp smallest-width threshold: a device reporting 600 counts as a tablet,
     * and one reporting 411 does not.
     */
    private fun isTablet(): Boolean {
        val configuration = resources.configuration
        return configuration.smallestScreenWidthDp >= 600
    }

    /**
     * The settings buttons and the close icon both call this, so it toggles the main menu and the
     * more menu together rather than only opening them.
     */
    private fun openSettings() {
        animateMenu()
        animateMoreMenu()
    }


    private fun rotateMirror() {
        mirrorLayout?.mirrorSurfaceView?.rotate()
    }

    /**
     * Switching decode mode both tells the mirror layout and persists the choice through
     * setDecodeModeUi.
     */
    private fun setSoftDecode() {
        mirrorLayout?.setDecodeMode(true)
        setDecodeModeUi(true)
    }

    private fun setHardDecode() {
        mirrorLayout?.setDecodeMode(false)
        setDecodeModeUi(false)
    }


    /**
     * Toggles the main menu for the current orientation. Any pending auto-hide is cancelled first,
     * so a manual toggle is not undone by an older 3-second timer. The direction is chosen from
     * the current visibility, and MenuAnimationListener sets the final visibility when the
     * animation ends.
     */
    private fun animateMenu() {
        handler.removeCallbacks(menuToggleRunnable)
        val targetLayout = if (landscape) binding.rlMenuL else binding.rlMenuP
        val startVisibility = targetLayout.visibility
        val becomingVisible = startVisibility != View.VISIBLE

        val anim = AnimationUtils.loadAnimation(
            this,
            if (landscape) {
                if (becomingVisible) R.anim.player_menu_right_in else R.anim.player_menu_right_out
            } else {
                if (becomingVisible) R.anim.player_menu_botm_in else R.anim.player_menu_botm_out
            }
        )
        anim.setAnimationListener(MenuAnimationListener(targetLayout, becomingVisible, this))
        targetLayout.startAnimation(anim)
    }

    /**
     * Toggles the more menu the same way as animateMenu, but without touching the auto-hide timer;
     * its listener may also pop the decoding tip after the menu opens.
     */
    private fun animateMoreMenu() {
        val layout = if (landscape) binding.llMenuMoreL.rlContent else binding.llMenuMoreP.rlContent
        val setting = if (landscape) binding.llMenuMoreL else binding.llMenuMoreP
        val visible = layout.visibility != View.VISIBLE
        val anim = AnimationUtils.loadAnimation(
            this,
            if (landscape) {
                if (visible) R.anim.player_menu_right_in else R.anim.player_menu_right_out
            } else {
                if (visible) R.anim.player_menu_botm_in else R.anim.player_menu_botm_out
            }
        )
        anim.setAnimationListener(MoreMenuAnimationListener(layout, visible, this, setting))
        layout.startAnimation(anim)
    }

    /**
     * Leaves control mode: the mirror stops forwarding touches and the main menu for the given
     * orientation is shown in place of both control bars.
     */
    private fun updateControlPanels(isLand: Boolean) {
        handler.removeCallbacks(menuToggleRunnable)
        controlShown = false
        mirrorLayout?.setNewControl(false)
        mirrorLayout?.setCanControl(false)
        binding.rlMenuP.visibility = if (isLand) View.GONE else View.VISIBLE
        binding.rlMenuL.visibility = if (isLand) View.VISIBLE else View.GONE
        binding.llMenuControlL.llContent.visibility = View.GONE
        binding.llMenuControlP.llContent.visibility = View.GONE
    }

    /**
     * Enters control mode: cancels the menu auto-hide, lets the mirror forward touches, and swaps
     * the main menus for the control bar of the given orientation.
     */
    private fun showControlPanel(isLand: Boolean) {
        handler.removeCallbacks(menuToggleRunnable)
        controlShown = true
        mirrorLayout?.setNewControl(true)
        mirrorLayout?.setCanControl(true)
        binding.rlMenuP.visibility = View.GONE
        binding.rlMenuL.visibility = View.GONE
        binding.llMenuControlL.llContent.visibility = if (isLand) View.VISIBLE else View.GONE
        binding.llMenuControlP.llContent.visibility = if (!isLand) View.VISIBLE else View.GONE
    }

    /**
     * Persists the mode under the setting_info store and mirrors the selection on both orientation
     * panels, so a rotation shows the same choice.
     */
    private fun setDecodeModeUi(soft: Boolean) {
        SpUtils2.getInstance().putBoolean("setting_info", "keyUseSoftDecodeMode", soft)
        binding.llMenuMoreL.tvSoftDecoding.setSelected(soft)
        binding.llMenuMoreL.tvHardDecoding.setSelected(!soft)
        binding.llMenuMoreP.tvSoftDecoding.setSelected(soft)
        binding.llMenuMoreP.tvHardDecoding.setSelected(!soft)
    }

    /**
     * On Android P and later the layout also extends into display cutouts on the short edges; on
     * both paths the screen is kept on and the status and navigation bars are hidden.
     */
    private fun setFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            val decor = window.decorView
            val uiOptions =
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
            decor.systemUiVisibility = uiOptions
        }
    }

    /**
     * Mode codes match the click handlers in initView: 0 is adaptive, 1 is fill and 2 is stretch.
     * Both panels are updated so either orientation shows the active mode.
     */
    private fun setShowModeUi(mode: Int) {
        binding.llMenuMoreL.tvStretch.setSelected(mode == 2)
        binding.llMenuMoreL.tvAdaptive.setSelected(mode == 0)
        binding.llMenuMoreL.tvFill.setSelected(mode == 1)
        binding.llMenuMoreP.tvStretch.setSelected(mode == 2)
        binding.llMenuMoreP.tvAdaptive.setSelected(mode == 0)
        binding.llMenuMoreP.tvFill.setSelected(mode == 1)
    }

    /**
     * Must run after receiverManager is assigned. The mirror view is supplied asynchronously
     * through the listener, which is why every later use of mirrorLayout is null-safe.
     */
    private fun setUpReceiver() {
        receiverManager.attachView(
            this,
            object : MirrorLayoutListener() {
                override fun onMirrorViewAdded(androidMirrorLayout: AndroidMirrorLayout, ip: String) {
                    // Weight 1 lets the mirror take the free space of mainLayout.
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    deviceIp = ip
                    mirrorLayout = androidMirrorLayout
                    params.weight = 1f
                    binding.mainLayout.addView(androidMirrorLayout, params)

                    // The VIP countdown is evaluated once a stream view exists.
                    setUpVip()

                    // A tap on the mirror closes the control tip and toggles the main menu, and it
                    // also folds away the more menu if that menu is open.
                    androidMirrorLayout.setOnGestureListener { view ->
                        controlTipView?.dismiss()
                        animateMenu()
                        //如果更多选项菜单栏显示，则点击的时候收起
                        val layout = if (landscape) binding.llMenuMoreL.rlContent else binding.llMenuMoreP.rlContent
                        if (layout.visibility == View.VISIBLE) {
                            animateMoreMenu()
                        }
                    }
                }

                // Clearing the reference turns all later mirror calls into no-ops through the safe
                // calls.
                override fun onMirrorViewRemoved(androidMirrorLayout: AndroidMirrorLayout, ip: String, code: Int, closeMsg: String) {
                    binding.mainLayout.removeView(androidMirrorLayout)
                    mirrorLayout = null
                }
            },
        )
        receiverManager.addCallback(receiverCallback)
    }

    /**
     * Any showing tip is dismissed first, so repeated calls never stack two popups. It is shown 20
     * px right of the anchor, and both the local and persisted show flags are cleared so the
     * automatic display happens only once.
     */
    private fun showDecodingTip(anchor: View) {
        if (decodingTipPopup.isShowing) decodingTipPopup.dismiss()
        decodingTipPopup.animationStyle = R.style.anim_pop
        decodingTipPopup.isTouchable = true
        decodingTipPopup.setTouchInterceptor { v, event ->
            onDecodingTipTouch(v, event)
        }
        decodingTipPopup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        decodingTipPopup.showAsDropDown(anchor, 20, 0)
        showDecodingTip = false
        SettingManager.getInstance().isShowDecodeTips = false
    }

    /**
     * Returning false leaves every touch to the popup's normal handling.
     */
    private fun onDecodingTipTouch(view: View, event: MotionEvent): Boolean = false


    /**
     * Public so the menu animation listeners can schedule and cancel the auto-hide on the main
     * thread.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Calling animateMenu while the menu is visible animates it out, so posting this 3 seconds
     * after a menu opens hides it again.
     */
    private val menuToggleRunnable = Runnable {
        animateMenu()
    }


    /**
     * Logged-in users go to the purchase screen with its source values set; other users are sent
     * into the account flow first.
     */
    private fun openVipPurchase() {
        if (UserManager.getInstance().isLoggedIn()) {
            VipPurchaseActivity.currentSource = "移动端投屏"

            val intent = Intent(this, VipPurchaseActivity::class.java)
            intent.putExtra("vipFromSource", "移动投移动限时")
            startActivity(intent)

        } else {
            AccountFlowManager.init(this, "mirror", null)
        }
    }

    private fun handleExitDialogResult(dialog: SimpleDialog, ok: Boolean) {
        if (ok) {
            dialog.dismiss()
            finish()
            // The promotion request is posted on a fresh main-looper handler, so it still runs one
            // second after this activity has finished.
            Handler(Looper.getMainLooper()).postDelayed({ GlobalApplication.getInstance().showPromotionAds() }, 1000)
        } else {
            dialog.dismiss()
        }
    }

    /**
     * Used as the second action of the VIP dialog, which cannot be cancelled, so closing it always
     * ends the mirror session.
     */
    private fun dismissVipAndFinish() {
        vipDialog?.dismiss()
        finish()
    }

    /**
     * Needs receiverManager already assigned. Decode mode starts as soft when getSenderCount
     * returns exactly 2, and hard otherwise; display mode starts as adaptive (0).
     */
    private fun initView() {
        setDecodeModeUi(receiverManager.getSenderCount() == 2)
        setShowModeUi(0)
        binding.exitImg.setOnClickListener { showExitDialog() }
        binding.exitImgL.setOnClickListener { showExitDialog() }
        binding.mirrorFlip.setOnClickListener { v: View? -> this.mirrorLayout?.mirror() }
        binding.mirrorFlipL.setOnClickListener { v: View? -> this.mirrorLayout?.mirror() }
        binding.mirrorSetting.setOnClickListener { view -> openSettings() }
        binding.mirrorSettingL.setOnClickListener { view -> openSettings() }
        binding.llMenuMoreP.ivCloseMoreMenu.setOnClickListener { view -> openSettings() }
        binding.llMenuMoreL.ivCloseMoreMenu.setOnClickListener { view -> openSettings() }
        // The empty listeners make the more-menu panels clickable, so taps on their blank area are
        // consumed by the panel.
        binding.llMenuMoreP.rlContent.setOnClickListener { v: View? -> }
        binding.llMenuMoreL.rlContent.setOnClickListener { v: View? -> }
        binding.llMenuMoreL.tvSoftDecoding.setOnClickListener { v: View? -> setSoftDecode() }
        binding.mirrorRotation.setOnClickListener { this.rotateMirror() }
        binding.mirrorRotationL.setOnClickListener { this.rotateMirror() }
        binding.llMenuMoreL.tvHardDecoding.setOnClickListener { v: View? -> setHardDecode() }
        binding.llMenuMoreL.tvStretch.setOnClickListener { view ->
            this.mirrorLayout?.setShowMode(2)
            setShowModeUi(2)
        }
        binding.llMenuMoreL.tvAdaptive.setOnClickListener { view ->
            this.mirrorLayout?.setShowMode(0)
            setShowModeUi(0)
        }
        binding.llMenuMoreL.tvFill.setOnClickListener { view ->
            this.mirrorLayout?.setShowMode(1)
            setShowModeUi(1)
        }
        binding.llMenuMoreP.tvHardDecoding.setOnClickListener { v: View? -> setHardDecode() }
        binding.llMenuMoreP.tvSoftDecoding.setOnClickListener { v: View? -> setSoftDecode() }
        binding.llMenuMoreP.tvStretch.setOnClickListener { view ->
            this.mirrorLayout?.setShowMode(2)
            setShowModeUi(2)
        }
        binding.llMenuMoreP.tvAdaptive.setOnClickListener { view ->
            this.mirrorLayout?.setShowMode(0)
            setShowModeUi(0)
        }
        binding.llMenuMoreP.tvFill.setOnClickListener { view ->
            this.mirrorLayout?.setShowMode(1)
            setShowModeUi(1)
        }
        binding.llMenuMoreP.llStopMirror.setOnClickListener { showExitDialog() }
        binding.llMenuMoreP.llMirrorFlip.setOnClickListener { v: View? -> this.mirrorLayout?.mirror() }
        binding.llMenuMoreL.llStopMirror.setOnClickListener { showExitDialog() }
        binding.llMenuMoreL.llMirrorFlip.setOnClickListener { v: View? -> this.mirrorLayout?.mirror() }
        val tips = LayoutInflater.from(this).inflate(R.layout.item_popip_frame_tips, null, false)
        // The popup is created focusable.
        decodingTipPopup = PopupWindow(tips, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        binding.llMenuMoreL.llHelpDecodingTips.setOnClickListener { v: View? -> this.showDecodingTip(v!!) }
        binding.llMenuMoreP.llHelpDecodingTips.setOnClickListener { v: View? -> this.showDecodingTip(v!!) }

        binding.flControl.setOnClickListener { v: View? -> showControlPanel(false) }
        binding.llMenuControlP.mirrorControl.setOnClickListener { v: View? -> updateControlPanels(false) }

        binding.flControlL.setOnClickListener { v: View? -> showControlPanel(true) }
        binding.llMenuControlL.mirrorControl.setOnClickListener { v: View? -> updateControlPanels(true) }
        binding.llMenuControlP.ivArrow.setOnClickListener { v: View? -> toggleControlMenuPortrait() }

        binding.llMenuControlL.ivArrow.setOnClickListener { v: View? -> toggleControlMenuLandscape() }
        // Portrait and landscape control bars send the same command codes to deviceIp: task button
        // 3, home 2 and back 1.
        binding.llMenuControlP.ivControlTask.setOnClickListener { v: View? ->
            ReceiverManager.instance.sendCommand(3,deviceIp)
        }
        binding.llMenuControlP.ivControlHome.setOnClickListener { v: View? ->
            ReceiverManager.instance.sendCommand(2,deviceIp)
        }
        binding.llMenuControlP.ivControlBack.setOnClickListener { v: View? ->
            ReceiverManager.instance.sendCommand(1,deviceIp)
        }
        binding.llMenuControlP.mirrorRotation.setOnClickListener { v: View? -> this.rotateMirror() }

        binding.llMenuControlL.ivControlTask.setOnClickListener { v: View? ->
            ReceiverManager.instance.sendCommand(3,deviceIp)
        }
        binding.llMenuControlL.ivControlHome.setOnClickListener { v: View? ->
            ReceiverManager.instance.sendCommand(2,deviceIp)
        }
        binding.llMenuControlL.ivControlBack.setOnClickListener { v: View? ->
            ReceiverManager.instance.sendCommand(1,deviceIp)
        }
        binding.llMenuControlL.mirrorRotation.setOnClickListener { v: View? -> this.rotateMirror() }
    }

    /**
     * The arrow rotation is read from the state before the toggle, so an open menu gets rotation
     * 180 and closes, and a closed one gets 0 and opens.
     */
    private fun toggleControlMenuPortrait() {
        binding.llMenuControlP.ivArrow.rotation = if (binding.llMenuControlP.rlMenu.visibility == View.VISIBLE) 180f else 0f
        binding.llMenuControlP.rlMenu.visibility = if (binding.llMenuControlP.rlMenu.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun toggleControlMenuLandscape() {
        binding.llMenuControlL.ivArrow.rotation = if (binding.llMenuControlL.rlMenu.visibility == View.VISIBLE) 180f else 0f
        binding.llMenuControlL.rlMenu.visibility = if (binding.llMenuControlL.rlMenu.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Also reached from delayed posts and observer callbacks, hence the early return once the
     * activity is destroyed. For example, a user who is neither receiving nor VIP sees the label
     * and the countdown starts; becoming VIP hides the label and cancels the timer.
     */
    private fun setUpVip() {
        if (this@AMCastMirrorPlayActivity.isDestroyed) {
            return
        }
        val receiving = receiverManager.getReceiving()
        val shouldShow = !receiving && !VipManager.getInstance().isVip()
        binding.tvCountDownNew.visibility = if (shouldShow) View.VISIBLE else View.GONE
        if (shouldShow) {
            startCountDown()
        } else {
            stopCountDown()
        }
        // Any open VIP dialog is closed on every re-check; the state-loss variant allows this even
        // after the activity state has been saved.
        vipDialog?.dismissAllowingStateLoss()
    }

    private fun showExitDialog() {
        val dialog = SimpleDialog()
        dialog.setTitle(getString(R.string.key_ensureTitle))
        dialog.setCancelText(getString(R.string.update_cancel))
        dialog.setSureText(getString(R.string.mirror_disconnect))
        // Confirming disconnects and finishes through handleExitDialogResult; cancelling only
        // closes the dialog.
        dialog.setListener { ok -> handleExitDialogResult(dialog, ok) }
        dialog.show(getSupportFragmentManager(), "showExitDialog")
    }

    /**
     * Not cancelable, so the user must choose either the purchase or leaving the mirror.
     */
    private fun showVipDialog() {
        vipDialog = ControlVipTipFragmentDialog().also { it.isCancelable = false }
        vipDialog?.setListeners({ openVipPurchase() }, { dismissVipAndFinish() })
        vipDialog?.show(supportFragmentManager, "mobileVip")
    }


    private fun startCountDown() {
        if (countDownTimer == null) {
            // 600000 ms gives a ten-minute limit, ticking once per second.
            countDownTimer = VipCountDownTimer(600000, this).also { it.start() }
        }
    }

    /**
     * Nulling the field lets a later startCountDown begin a fresh ten-minute run.
     */
    private fun stopCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Holds the activity so it can write the label and open the VIP dialog when time runs out.
     */
    private class VipCountDownTimer(millisInFuture: Long, private val activity: AMCastMirrorPlayActivity) : CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val totalS = millisUntilFinished / 1000
            val minute = totalS / 60
            val second = totalS % 60
            // For example, 65000 ms left gives 65 s, minute 1 and second 5, shown as "01:05";
            // 599000 ms gives "09:59".
            val display = if (second < 10) "0$minute:0$second" else "0$minute:$second"
            activity.binding.tvCountDownNew.text = display
        }

        override fun onFinish() {
            activity.showVipDialog()
        }
    }

    private fun showControlTip() {
        controlTipView = ControlPopupWindow(this)
        controlTipView?.showAtView(binding.flControl)
    }

    /**
     * The tip is shown at most three times across sessions: the stored count goes 0 to 1, 1 to 2
     * and 2 to 3, after which this returns without doing anything. The portrait menu is shown, its
     * auto-hide cancelled, and the tip appears 500 ms later anchored to the control button.
     */
    fun showControlPop() {
        var count = SpUtils2.getInstance().getInt("setting_info", "keyControlTipsShowCount", 0)
        if (count < 3) {
            handler.removeCallbacks(menuToggleRunnable)
            SpUtils2.getInstance().putInt("setting_info", "keyControlTipsShowCount", ++count)
            Log.d(logTag, "showControlPop: ")
            binding.rlMenuP.visibility = View.VISIBLE
            Handler(Looper.getMainLooper()).postDelayed({ showControlTip() }, 500)
        }
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_amcast_mirror_play
    }

    override fun initVariableId(): Int {
        return 0
    }

    /**
     * The order matters here, because initView and setUpReceiver both read receiverManager, which
     * is assigned first.
     */
    override fun initViewObservable() {
        super.initViewObservable()
        receiverManager = ReceiverManager.instance
        showDecodingTip = SettingManager.getInstance().isShowDecodeTips
        initView()
        setUpReceiver()
        VipManager.getInstance().addObserver(this)
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * Tablets are released from any fixed orientation at start. The isReady flag marks the player
     * as open until onDestroy clears it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        setFullScreen()
        actionBar?.hide()
        SettingManager.getInstance().isReady = true
    }

    /**
     * Tears down the mirror session together with the activity: it disconnects, stops the receiver
     * service, unregisters both listeners and cancels the countdown.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(logTag, "onDestroy")
        ReceiverManager.instance.disconnect()
        ReceiverManager.instance.stopService()
        receiverManager.removeCallback(receiverCallback)
        VipManager.getInstance().deleteObserver(this)
        SettingManager.getInstance().isReady = false
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Sets the menu's final visibility when the animation ends and, after a show, schedules the
     * 3-second auto-hide through the activity's handler.
     */
    class MenuAnimationListener(private val group: ViewGroup, private val visible: Boolean, private val activity: AMCastMirrorPlayActivity) : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation) {
            group.setVisibility(if (visible) View.VISIBLE else View.GONE)
            if (visible) {
                activity.handler.postDelayed(activity.menuToggleRunnable, 3000)
            }
        }

        override fun onAnimationStart(animation: Animation) {
            // The view is made visible at the start in both directions so an exit animation is
            // drawn before the view is hidden.
            group.setVisibility(View.VISIBLE)
        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    }

    /**
     * Like MenuAnimationListener but without auto-hide; after the more menu opens it shows the
     * decoding tip under that panel's help row while the activity's flag allows it.
     */
    class MoreMenuAnimationListener(
        private val layout: RelativeLayout,
        private val visible: Boolean,
        private val activity: AMCastMirrorPlayActivity,
        private val settingBinding: LayoutMirrorPlaySettingBinding,
    ) : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation) {
            layout.setVisibility(if (visible) View.VISIBLE else View.GONE)
            if (visible && activity.showDecodingTip) {
                activity.showDecodingTip(settingBinding.llHelpDecodingTips)
            }
        }

        override fun onAnimationStart(animation: Animation) {
            layout.setVisibility(View.VISIBLE)
        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    }

    override fun onResume() {
        super.onResume()
        // The VIP state is re-checked one second after each resume, for example after returning
        // from the purchase screen.
        Handler(Looper.getMainLooper()).postDelayed({ setUpVip() }, 1000)
    }

    /**
     * Full screen is applied again whenever the window regains focus, for example after a dialog
     * or popup closes, so the system bars stay hidden.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            setFullScreen()
        }
    }

    /**
     * VipManager notifications are turned into a setUpVip run on the UI thread, because that
     * method changes views.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (o is VipManager) {
            runOnUiThread { setUpVip() }
        }
    }
}
