/*
 * Hosts the receiving side of an AirPlay mirror session. In initViewObservable it asks
 * AirplayManager to set up a player, and that callback hands back an AirplayMirrorLayout, which is
 * added full-size to mainLayout and given a tap gesture that toggles the menus. Video-init
 * callbacks set the landscape flag from the stream's size; that flag then picks the portrait (P)
 * or landscape (L) copy of every menu, places the countdown and locks phone orientation. Non-VIP
 * users get a ten-minute countdown, started by setUpVip on resume and on VipManager notifications,
 * which ends in a blocking VIP dialog. Decode and show-mode choices go to the layout and are
 * mirrored on both menu copies, and leaving always goes through a confirmation dialog.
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
import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorLayout
import com.pelnemex.airplayreceiver.api.callback.OnlineVideoChannelCallback
import com.pelnemex.airplayreceiver.api.callback.VideoChannelCallback
import com.pelnemex.mirror.GlobalApplication
import com.pelnemex.mirror.R
import com.pelnemex.mirror.account.UserManager
import com.pelnemex.mirror.account.VipManager
import com.pelnemex.mirror.databinding.ActivityAmcastMirrorPlayBinding
import com.pelnemex.mirror.manager.AirplayManager
import com.pelnemex.mirror.manager.SettingManager
import com.pelnemex.mirror.ui.base.CommonViewModel
import com.pelnemex.mirror.ui.dialog.ControlVipTipFragmentDialog
import com.pelnemex.mirror.ui.dialog.SimpleDialog
import com.pelnemex.mirror.util.SpUtils2
import com.dratalor.accountui.util.AccountFlowManager
import com.dratalor.accountui.util.StatusBarUtils
import java.util.Observable
import java.util.Observer
import me.goldze.mvvmhabit.base.BaseActivity

/**
 * 接收端界面
 */
class AirplayMirrorPlayActivity : BaseActivity<ActivityAmcastMirrorPlayBinding, CommonViewModel>(),
    Observer {

    /**
     * Set by addView and cleared by removeView; it is null until the receiver delivers a layout,
     * so every button handler calls into it with ?. and does nothing before a session exists.
     */
    private var mirrorLayout: AirplayMirrorLayout? = null

    /**
     * Assigned in initViewObservable before initView and initReceiverCallbacks read it; onDestroy
     * also uses it for teardown.
     */
    private lateinit var receiverManager: AirplayManager

    private var logTag = "AMCastMirrorPlayActivity"

    /**
     * True when the current stream is wider than tall, and always true for online video; every
     * menu method reads it to choose the L or P copy of a view and the matching animation.
     */
    private var landscape = false

    /**
     * Main-looper handler shared by the menu auto-hide task and the delayed VIP setup task, and
     * exposed through getHandler.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted 3000 ms after the main menu finishes showing; because toggleMainMenu flips the state,
     * running it on a visible menu hides it.
     */
    private val hideMenuTask = Runnable {
        toggleMainMenu()
    }

    /**
     * Posted from onResume with a 1000 ms delay and removed in onDestroy so it cannot run after
     * teardown.
     */
    private val setUpVipTask = Runnable {
        setUpVip()
    }

    // 倒计时相关
    private var countDownTimer: CountDownTimer? = null
    /**
     * Kept so setUpVip can dismiss a showing VIP dialog when status is rechecked, and so the
     * cancel action can close it.
     */
    private var vipDialog: ControlVipTipFragmentDialog? = null

    // 创建解码提示联动弹窗
    private lateinit var decodingTipPopup: PopupWindow

    /**
     * 待开启标识
     */
    private var needOpenSoftwareDecodingTips = false
    /**
     * A smallest width of 600dp or more counts as a tablet; tablets keep free rotation while
     * phones are locked to the stream's orientation.
     */
    private fun isTabletScreen(): Boolean {
        return resources.configuration.smallestScreenWidthDp >= 600
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_amcast_mirror_play
    }

    override fun initVariableId(): Int {
        return 0
    }

    /**
     * Order matters: receiverManager must be assigned before initView reads the decode mode and
     * before initReceiverCallbacks registers callbacks, and the tip flag is read before any menu
     * can open.
     */
    override fun initViewObservable() {
        super.initViewObservable()
        receiverManager = AirplayManager.getInstance()
        needOpenSoftwareDecodingTips = SettingManager.getInstance().showDecodeTips
        initView()
        initReceiverCallbacks()
        // After this, each VipManager change reruns setUpVip through update; the observer is
        // removed in onDestroy.
        VipManager.getInstance().addObserver(this)
    }

    /**
     * 返回事件
     */
    override fun onBackPressed() {
        // Back never finishes directly; the activity closes only if the user confirms in the exit
        // dialog.
        showExitDialog()
    }

    /**
     * 切换主菜单显示状态
     */
    private fun toggleMainMenu() {
        // Cancels a pending auto-hide so an older timer cannot undo a manual toggle, and each new
        // show starts a fresh 3000 ms window.
        handler.removeCallbacks(hideMenuTask)
        val menuContainer: ViewGroup = if (landscape) binding.rlMenuL else binding.rlMenuP

        // The direction is fixed from the visibility at call time; a second toggle during an in
        // animation sees the VISIBLE state set at animation start and hides the menu.
        val isVisible = menuContainer.visibility == View.VISIBLE
        val targetVisibility = !isVisible

        // Landscape menus slide at the right edge and portrait menus at the bottom; the out
        // animation is used when the menu is currently visible.
        val animResId = if (landscape) {
            if (isVisible) R.anim.player_menu_right_out else R.anim.player_menu_right_in
        } else {
            if (isVisible) R.anim.player_menu_botm_out else R.anim.player_menu_botm_in
        }

        val anim = AnimationUtils.loadAnimation(this, animResId).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    // Forces the view visible so an in animation can be drawn on a GONE menu; the
                    // end listener applies the final state.
                    menuContainer.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Example: a visible menu gives targetVisibility false, so it ends GONE with
                    // no hide task; a hidden menu ends VISIBLE and queues the auto-hide for 3000
                    // ms.
                    menuContainer.visibility = if (targetVisibility) View.VISIBLE else View.GONE
                    if (targetVisibility) {
                        // 如果菜单是可见的，则在延迟后再次调用此方法来隐藏它
                        handler.postDelayed(hideMenuTask, 3000)
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
        }
        menuContainer.startAnimation(anim)
    }

    /**
     * 切换投屏更多设置菜单显示状态
     */
    private fun toggleMoreMenu() {
        // Same toggle scheme as toggleMainMenu but on the more-settings panel and with no
        // auto-hide; loadView is the whole L or P include, so its help item can anchor the tip
        // popup.
        var llContent = if (landscape) binding.llMenuMoreL.rlContent else binding.llMenuMoreP.rlContent
        val loadView = if (landscape) binding.llMenuMoreL else binding.llMenuMoreP
        val isVisible = llContent.visibility == View.VISIBLE
        val targetVisibility = !isVisible

        val animResId = if (landscape) {
            if (isVisible) R.anim.player_menu_right_out else R.anim.player_menu_right_in
        } else {
            if (isVisible) R.anim.player_menu_botm_out else R.anim.player_menu_botm_in
        }
        val anim = AnimationUtils.loadAnimation(this, animResId).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    // 在动画开始时设置可见性
                    llContent.visibility = View.VISIBLE

                }

                override fun onAnimationEnd(animation: Animation?) {
                    // 在动画结束时设置最终可见性
                    llContent.visibility = if (targetVisibility) View.VISIBLE else View.GONE
                    if (targetVisibility) {
                        // 首次弹出解码方式设置后，自动展示完整双模式解释框，帮助用户了解两种方式差异
                        if (needOpenSoftwareDecodingTips) {
                            showDecodingTipPopup(loadView.llHelpDecodingTips)
                        }
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
        }
        llContent.startAnimation(anim)
    }

    /**
     * 更新解码方式的选中状态并保存
     */
    private fun updateDecodeModeUi(isSoftMode: Boolean) {
        // Both orientation copies are updated together, so the selection is already right if the
        // other copy becomes active after an orientation change.
        binding.llMenuMoreL.tvSoftDecoding.isSelected = isSoftMode
        binding.llMenuMoreL.tvHardDecoding.isSelected = !isSoftMode
        binding.llMenuMoreP.tvSoftDecoding.isSelected = isSoftMode
        binding.llMenuMoreP.tvHardDecoding.isSelected = !isSoftMode
        // Stores the choice as keyUseSoftDecodeMode in the setting_info store; this method does
        // not tell the decoder, the button handlers do that through mirrorLayout.setDecodeMode.
        SpUtils2.getInstance().putBoolean("setting_info", "keyUseSoftDecodeMode", isSoftMode)
    }

    /**
     * 更新显示方式的选中状态
     */
    private fun updateShowModeUi(showMode: Int) {
        // Show modes are 0 adaptive, 1 fill and 2 stretch, the same values the buttons pass to
        // mirrorLayout.setShowMode; any other value leaves the selection unchanged.
        when (showMode) {
            0 -> {
                binding.llMenuMoreL.tvAdaptive.isSelected = true
                binding.llMenuMoreL.tvFill.isSelected = false
                binding.llMenuMoreL.tvStretch.isSelected = false
                binding.llMenuMoreP.tvAdaptive.isSelected = true
                binding.llMenuMoreP.tvFill.isSelected = false
                binding.llMenuMoreP.tvStretch.isSelected = false


            }

            1 -> {
                binding.llMenuMoreL.tvAdaptive.isSelected = false
                binding.llMenuMoreL.tvFill.isSelected = true
                binding.llMenuMoreL.tvStretch.isSelected = false
                binding.llMenuMoreP.tvAdaptive.isSelected = false
                binding.llMenuMoreP.tvFill.isSelected = true
                binding.llMenuMoreP.tvStretch.isSelected = false
            }

            2 -> {
                binding.llMenuMoreL.tvAdaptive.isSelected = false
                binding.llMenuMoreL.tvFill.isSelected = false
                binding.llMenuMoreL.tvStretch.isSelected = true
                binding.llMenuMoreP.tvAdaptive.isSelected = false
                binding.llMenuMoreP.tvFill.isSelected = false
                binding.llMenuMoreP.tvStretch.isSelected = true
            }
        }
    }

    /**
     * 初始化投屏更多设置界面
     */
    private fun initView() {
        // The decode selection starts from the receiver's current setting, while the show mode
        // always starts at 0 (adaptive) because no stored value is read.
        val decodeMode = receiverManager.isSoftDecode2()
        // 初始化解码方式为当前设置的模式
        updateDecodeModeUi(decodeMode)

        val showMode = 0
        // 初始化显示方式为当前设置的模式
        updateShowModeUi(showMode)

        // The decoding-method menu, the settings frame and the landscape settings button all start
        // hidden.
        binding.llMenuMoreL.llDecodingMethodMenu.visibility = View.GONE
        binding.llMenuMoreP.llDecodingMethodMenu.visibility = View.GONE
        binding.flSetting.visibility = View.GONE
        binding.mirrorSettingL.visibility = View.GONE
        binding.exitImg.setOnClickListener {
            showExitDialog()
        }
        binding.exitImgL.setOnClickListener {
            showExitDialog()
        }
        binding.mirrorFlip.setOnClickListener {
            mirrorLayout?.setMirrorFlip()
        }
        binding.mirrorFlipL.setOnClickListener {
            mirrorLayout?.setMirrorFlip()
        }
        // Toggling both menus in one step swaps them: with the main menu showing and the panel
        // hidden, the main menu hides and the panel opens, and the close buttons do the reverse.
        binding.mirrorSetting.setOnClickListener {
            toggleMainMenu()
            toggleMoreMenu()
        }
        binding.mirrorSettingL.setOnClickListener {
            toggleMainMenu()
            toggleMoreMenu()
        }
        binding.llMenuMoreP.ivCloseMoreMenu.setOnClickListener {
            toggleMainMenu()
            toggleMoreMenu()
        }
        binding.llMenuMoreL.ivCloseMoreMenu.setOnClickListener {
            toggleMainMenu()
            toggleMoreMenu()
        }
        binding.mirrorRotation.setOnClickListener {
            mirrorLayout?.mirrorSurfaceView?.rotate()
        }
        binding.mirrorRotationL.setOnClickListener {
            mirrorLayout?.mirrorSurfaceView?.rotate()
        }
        // Empty click listeners make the panels clickable, so taps on their background are
        // consumed there instead of reaching the views beneath.
        binding.llMenuMoreP.rlContent.setOnClickListener {
        }
        binding.llMenuMoreL.rlContent.setOnClickListener {
        }
        // 视频解码与显示方式按钮点击事件
        binding.llMenuMoreL.tvSoftDecoding.setOnClickListener {
            // Each decode button first tells the live layout, if there is one, and then updates
            // both menus and storage, so the choice is saved even before a layout exists.
            mirrorLayout?.setDecodeMode(true)
            updateDecodeModeUi(true)
        }
        binding.llMenuMoreL.tvHardDecoding.setOnClickListener {
            mirrorLayout?.setDecodeMode(false)
            updateDecodeModeUi(false)
        }
        binding.llMenuMoreL.tvStretch.setOnClickListener {
            mirrorLayout?.setShowMode(2)
            updateShowModeUi(2)
        }
        binding.llMenuMoreL.tvAdaptive.setOnClickListener {
            mirrorLayout?.setShowMode(0)
            updateShowModeUi(0)
        }
        binding.llMenuMoreL.tvFill.setOnClickListener {
            mirrorLayout?.setShowMode(1)
            updateShowModeUi(1)
        }
        binding.llMenuMoreP.tvHardDecoding.setOnClickListener {
            mirrorLayout?.setDecodeMode(false)
            updateDecodeModeUi(false)
        }
        binding.llMenuMoreP.tvSoftDecoding.setOnClickListener {
            mirrorLayout?.setDecodeMode(true)
            updateDecodeModeUi(true)
        }
        binding.llMenuMoreP.tvStretch.setOnClickListener {
            mirrorLayout?.setShowMode(2)
            updateShowModeUi(2)
        }
        binding.llMenuMoreP.tvAdaptive.setOnClickListener {
            mirrorLayout?.setShowMode(0)
            updateShowModeUi(0)
        }
        binding.llMenuMoreP.tvFill.setOnClickListener {
            mirrorLayout?.setShowMode(1)
            updateShowModeUi(1)
        }
        binding.llMenuMoreP.llStopMirror.setOnClickListener {
            // 展示退出投屏的二次确认弹窗
            showExitDialog()
        }
        binding.llMenuMoreP.llMirrorFlip.setOnClickListener {
            mirrorLayout?.setMirrorFlip()
        }
        binding.llMenuMoreL.llStopMirror.setOnClickListener {
            // 展示退出投屏的二次确认弹窗
            showExitDialog()
        }
        binding.llMenuMoreL.llMirrorFlip.setOnClickListener {
            mirrorLayout?.setMirrorFlip()
        }
        // 初始化解码方式提示弹窗控件
        val softwareDecodingTips = LayoutInflater.from(this).inflate(R.layout.item_popip_frame_tips, null, false)
        decodingTipPopup = PopupWindow(
            softwareDecodingTips,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )

        binding.llMenuMoreL.llHelpDecodingTips.setOnClickListener { view ->
            showDecodingTipPopup(view)
        }
        binding.llMenuMoreP.llHelpDecodingTips.setOnClickListener { view ->
            showDecodingTipPopup(view)
        }
    }

    /**
     * 展示联动弹窗
     */
    private fun showDecodingTipPopup(view: View) {
        // A popup that is already showing is dismissed first so it can be anchored again under the
        // new view.
        if (decodingTipPopup.isShowing) {
            decodingTipPopup.dismiss()
        }
        //设置动画效果
        decodingTipPopup.animationStyle = R.style.anim_pop
        decodingTipPopup.isTouchable = true
        // The interceptor returns false, so touches continue to the popup's normal handling.
        decodingTipPopup.setTouchInterceptor { v, event ->
            onDecodingTipTouch(
                v,
                event
            )
        }

        //点击其他地方消失
        decodingTipPopup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Shown below the anchor, shifted 20 px to the right.
        decodingTipPopup.showAsDropDown(view, 20, 0)

        //点击过后就不展示提示，以后也不展示
        needOpenSoftwareDecodingTips = false
        // Saving the cleared flag in SettingManager stops the automatic popup in later sessions;
        // tapping the help item still opens it.
        SettingManager.getInstance().showDecodeTips = needOpenSoftwareDecodingTips
    }

    private fun onDecodingTipTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }

    /**
     * Rechecks VIP status: VIPs get the countdown hidden and stopped, others see it and get a
     * timer; any open VIP dialog is closed first, so an upgrade removes the block.
     */
    private fun setUpVip() {
        vipDialog?.dismiss()
        val isVip = VipManager.getInstance().isVip
        val countDownTv = binding.tvCountDownNew
        countDownTv.visibility = if (isVip) View.GONE else View.VISIBLE
        if (!isVip) {
            // startCountDown does nothing while a timer exists, so repeated calls from onResume or
            // observer updates do not restart the ten minutes.
            startCountDown()
        } else {
            stopCountDown()
        }
    }

    private fun showExitDialog() {
        val simpleDialog = SimpleDialog()
        simpleDialog.setTitle(getString(R.string.key_ensureTitle))
        simpleDialog.setCancelText(getString(R.string.update_cancel))
        simpleDialog.setSureText(getString(R.string.mirror_disconnect))
        // On confirm the activity finishes and promotion ads are requested 1000 ms later on a
        // separate main-looper handler, which onDestroy does not clear.
        simpleDialog.setListener { confirm: Boolean ->
            if (confirm) {
                simpleDialog.dismiss()
                finish()
                Handler(Looper.getMainLooper()).postDelayed( {
                    GlobalApplication.getInstance().showPromotionAds()
                }, 1000)
            } else {
                simpleDialog.dismiss()
            }
        }
        simpleDialog.show(supportFragmentManager, "showExitDialog")
    }

    private fun showVipDialog() {
        // Not cancelable, so it can only be closed through its confirm or cancel actions.
        vipDialog = ControlVipTipFragmentDialog().apply {
            setCancelable(false)
        }
        vipDialog?.setListeners(
            { onVipDialogConfirm() },
            { onVipDialogCancel() }
        )
        vipDialog?.show(supportFragmentManager, "mobileVip")
    }

    private fun onVipDialogConfirm() {
        // Logged-in users go to the purchase screen with source labels set on the class field and
        // the intent; others start the account flow instead.
        if (UserManager.getInstance().isLoggedIn) {
            VipPurchaseActivity.currentSource = "移动端投屏"
            val intent = Intent(this, VipPurchaseActivity::class.java)
            intent.putExtra("vipFromSource","移动投移动限时")
            startActivity(intent)
        } else {
            AccountFlowManager.init(this, "mirror", null)
        }
    }

    /**
     * The dialog is shown only when the countdown ends, so cancelling it also closes the mirror
     * session.
     */
    private fun onVipDialogCancel() {
        vipDialog?.dismiss()
        finish()
    }

    private fun onVipStateChanged() {
        setUpVip()
    }

    /**
     * Ten-minute timer ticking every second; for example 125000 ms left gives 125 s, minutes 2 and
     * seconds 5, shown as "02:05".
     */
    private fun startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer((10 * 60 * 1000L), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    val seconds = millisUntilFinished / 1000
                    val minutes = seconds / 60
                    val remainingSeconds = seconds % 60
                    val time =
                        if (remainingSeconds >= 10) "0$minutes:$remainingSeconds" else "0$minutes:0$remainingSeconds"
                    binding.tvCountDownNew.text = time
                }

                // When time runs out the blocking VIP dialog appears; the timer field stays
                // non-null, so no new timer starts until stopCountDown clears it.
                override fun onFinish() {
                    showVipDialog()
                }
            }.start()
        }
    }

    /**
     * Clearing the field lets a later startCountDown create a new full-length timer.
     */
    private fun stopCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * On API 28 and later, content is also drawn into the short-edge display cutout; both branches
     * keep the screen on and request immersive fullscreen with hidden navigation.
     */
    private fun setFullScreenFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            val decorView = window.decorView
            val uiOptions = (View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
            decorView.systemUiVisibility = uiOptions
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets clear any fixed orientation at creation; phones keep their default until the
        // first video init locks them.
        if (isTabletScreen()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        setFullScreenFlags()
        val actionBar = actionBar
        actionBar?.hide()
        // Marks the receiver screen as ready; onDestroy resets it to false.
        SettingManager.getInstance().ready = true
    }

    private fun initReceiverCallbacks() {
        // addView and removeView bracket a session: the layout is added with weight 1 to fill
        // mainLayout, VIP setup runs, and the main menu is shown once so the controls are visible
        // at the start.
        receiverManager.initPlayer(this, object : AirplayViewCallback {
            override fun addView(airplayMirrorLayout: AirplayMirrorLayout, name: String) {
                val layoutParam = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                mirrorLayout = airplayMirrorLayout
                layoutParam.weight = 1f
                binding.mainLayout.addView(airplayMirrorLayout, layoutParam)
                setUpVip()
                toggleMainMenu()
                // A tap toggles the main menu and, if the more panel for the current orientation
                // is open, closes that as well.
                airplayMirrorLayout.setOnGestureListener() {
                    toggleMainMenu()
                    val llContent = if (landscape) binding.llMenuMoreL.rlContent else binding.llMenuMoreP.rlContent
                    if (llContent.visibility == View.VISIBLE) {
                        toggleMoreMenu()
                    }
                }
            }

            override fun removeView(airplayMirrorLayout: AirplayMirrorLayout, name: String) {
                binding.mainLayout.removeView(airplayMirrorLayout)
                mirrorLayout = null
                // Removing the layout ends the session, so the activity finishes too.
                finish()
            }
        })
        receiverManager.setVideoChannelCallback(object : VideoChannelCallback {
            override fun videoInit(width: Int, height: Int, name: String) {
                // Computed on the callback thread before runOnUiThread; for example 1920x1080
                // gives landscape, while 1080x1920 and square frames give portrait.
                landscape = width > height
                runOnUiThread {
                    val params = binding.tvCountDownNew.layoutParams as RelativeLayout.LayoutParams
                    //动态设置时间显示的位置（横竖屏）
                    if (landscape) {
                        // Landscape uses a plain 20 px top margin; portrait adds the status bar
                        // height to those 20 px.
                        params.topMargin =
                            20
                    } else {
                        params.topMargin = StatusBarUtils.getStatusBarHeight(this@AirplayMirrorPlayActivity) +
                                20
                    }
                    // All menus are hidden here because the L or P copy in use may change with the
                    // new orientation.
                    binding.rlMenuP.visibility = View.GONE
                    binding.rlMenuL.visibility = View.GONE
                    binding.llMenuMoreL.rlContent.visibility = View.GONE
                    binding.llMenuMoreP.rlContent.visibility = View.GONE
                    if (isTabletScreen()) {
                        // 平板设备支持旋转
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    } else {
                        // 手机设备按画面方向锁定横屏或竖屏
                        requestedOrientation = if (landscape)
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        else
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            }

            override fun videoWriteByteBuffer(outDirectBuf: ByteArray, name: String) {
            }

            override fun videoQuit(name: String) {
            }

        })

        receiverManager.setOnlineVideoChannelCallback(object : OnlineVideoChannelCallback {
            override fun onlineVideoInit(videoName: String, videoUrl: String) {
                // Online video always uses the landscape menus, margin and phone orientation.
                landscape = true
                runOnUiThread {
                    val params = binding.tvCountDownNew.layoutParams as RelativeLayout.LayoutParams
                    //动态设置时间显示的位置（横竖屏）
                    if (landscape) {
                        params.topMargin =
                            20
                    } else {
                        params.topMargin = StatusBarUtils.getStatusBarHeight(this@AirplayMirrorPlayActivity) +
                                20
                    }
                    binding.rlMenuP.visibility = View.GONE
                    binding.rlMenuL.visibility = View.GONE
                    binding.llMenuMoreL.rlContent.visibility = View.GONE
                    binding.llMenuMoreP.rlContent.visibility = View.GONE
                    if (isTabletScreen()) {
                        // 平板设备支持旋转
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    } else {
                        // 手机设备按画面方向锁定横屏或竖屏
                        requestedOrientation = if (landscape)
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        else
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            }

            override fun onlineAudioInit(videoName: String, videoUrl: String) {
            }

            override fun onlineVideoSeekTo(videoCurTime: Int, name: String) {
            }

            // Duration, current time and play state are answered with fixed zeros.
            override fun getVideoTotalTime(name: String): Int {
                return 0
            }

            override fun getVideoCurTime(name: String): Int {
                return 0
            }

            override fun onlineVideoQuit(name: String) {
            }

            override fun onlineVideoSetPlayState(videoStatus: Int, name: String) {

            }

            override fun isPlaying(name: String): Int {
                return 0
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Rechecks VIP 1000 ms after every resume, so returning from the purchase screen can hide
        // the countdown.
        handler.postDelayed(setUpVipTask, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(logTag, "onDestroy")
        // Teardown order: connections are closed and the player released before ready is cleared,
        // then the pending VIP task and the observer are removed and the timer is cancelled.
        receiverManager.closeAllAirplayConnections()
        receiverManager.releasePlayer2()
        SettingManager.getInstance().ready = false
        handler.removeCallbacks(setUpVipTask)
        VipManager.getInstance().deleteObserver(this)
        stopCountDown()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // System bars can come back while the window is unfocused, for example behind a dialog or
        // popup, so the fullscreen flags are reapplied when focus returns.
        if (hasFocus) {
            // 只在窗口获得焦点时重新隐藏系统UI
            setFullScreenFlags()
        }
    }

    /**
     * Exposes the shared main handler; onDestroy removes only setUpVipTask from it, not tasks
     * posted from outside this class.
     */
    fun getHandler(): Handler {
        return handler
    }

    /**
     * The update is posted to the UI thread before touching views; notifications from any other
     * Observable are ignored.
     */
    override fun update(o: Observable, arg: Any?) {
        if (o is VipManager) {
            runOnUiThread { onVipStateChanged() }
        }
    }
}
