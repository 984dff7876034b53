/*
 * Shows a PC screen mirrored to the phone over VNC and limits non-VIP sessions to ten minutes.
 * onCreate chooses the stream resolution before the VNC base activity starts, and each onResume
 * schedules setUpVip one second later on a main-thread handler. For a non-VIP session, a
 * CountDownTimer updates the clock every second. When it ends, a non-cancelable dialog leads to
 * VIP purchase or login, or ends the session. onDestroy clears pending handler work and cancels
 * the timer.
 */
package com.pelnemex.vnc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelnemex.common.logger.Logger
import com.pelnemex.mirror.R
import com.pelnemex.mirror.account.UserManager
import com.pelnemex.mirror.account.VipManager
import com.pelnemex.mirror.manager.ReceiverManager
import com.pelnemex.mirror.manager.SettingManager
import com.pelnemex.mirror.ui.activity.VipPurchaseActivity
import com.pelnemex.mirror.ui.dialog.ControlVipTipFragmentDialog
import com.pelnemex.mirrorreceiver.vnc.activity.VncCanvasActivity
import com.pelnemex.mirrorreceiver.vnc.service.RfbProtoService
import com.pelnemex.wxbehavior.WxBehaviorManager
import com.dratalor.accountui.util.AccountFlowManager

class PcMirrorActivity : VncCanvasActivity() {
    /**
     * Kept so setUpVip can dismiss the dialog once the user is VIP; each showVipDialog call
     * replaces it.
     */
    private var controlVipTipFragmentDialog: ControlVipTipFragmentDialog? = null

    /**
     * Null means no countdown is running; startCountDown relies on this to avoid restarting.
     */
    private var countDownTimer: CountDownTimer? = null

    private val handler = Handler(Looper.getMainLooper())

    lateinit var tvCountDownNew: TextView
    private lateinit var ivMirrorFlip: ImageView

    private lateinit var tvCastInfo:TextView

    /**
     * The countdown shows only when neither this user nor the casting side (its CheckVip reply) is
     * VIP. Otherwise the timer stops and any open VIP dialog is dismissed, for example after buying VIP and returning.
     */
    private fun setUpVip() {
        val castingFile = ReceiverManager.instance.getReceiving()
        val isVip = VipManager.getInstance().isVip
        val showCountDown = !castingFile && !isVip

        tvCountDownNew.visibility = if (showCountDown) View.VISIBLE else View.GONE
        if (showCountDown) {
            startCountDown()
        } else {
            stopCountDown()
            // The dialog is not cancelable, so this is how it goes away after a purchase without
            // the user pressing exit.
            controlVipTipFragmentDialog?.dismiss()
        }
    }

    fun showVipDialog() {
        controlVipTipFragmentDialog = ControlVipTipFragmentDialog().apply {
            this@apply.isCancelable = false
            this@apply.setListeners(
                {
                    // Logged-in users go to the purchase screen tagged with this source; others
                    // start the account login flow instead.
                    if (UserManager.getInstance().isLoggedIn) {
                        VipPurchaseActivity.currentSource="PC端投屏"
                        this@PcMirrorActivity.startActivity(
                            Intent(
                                this@PcMirrorActivity,
                                VipPurchaseActivity::class.java
                            ).apply {
                                this@apply.putExtra("vipFromSource", "PC投移动限时")
                            }
                        )
                    } else {
                        AccountFlowManager.init(
                            this@PcMirrorActivity,
                            "mirror",
                            null,
                        )
                    }
                },
                {
                    this@PcMirrorActivity.controlVipTipFragmentDialog?.dismiss()
                    this@PcMirrorActivity.controlVipTipFragmentDialog = null
                    this@PcMirrorActivity.exit()
                }
            )
        }
        controlVipTipFragmentDialog?.show(supportFragmentManager, "mobileVip")
    }

    private fun startCountDown() {
        // A timer already running keeps its remaining time, so leaving for the purchase screen and
        // coming back without buying does not reset the clock.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(10 * 60 * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // For example, 125000 ms left gives 125 s, that is 2 minutes and 5 seconds,
                    // shown as "02:05".
                    val totalSecond = millisUntilFinished / 1000//剩余秒数
                    val mitu = totalSecond / 60
                    val miao = totalSecond % 60
                    val text: String = if (miao >= 10) {
                        "0$mitu:$miao"
                    } else {
                        "0$mitu:0$miao"
                    }
                    tvCountDownNew.text = "$text"
                }

                override fun onFinish() {
                    showVipDialog()
                }
            }.start()
        }
    }

    private fun stopCountDown() {
        countDownTimer?.cancel()
        // Clearing the field lets a later startCountDown begin a fresh ten-minute timer.
        countDownTimer = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A setting of 0 selects size index 2 (720); anything else selects 0 (1440). This is set before
        // super.onCreate runs.
        if (SettingManager.getInstance().receivePcCastRes == 0) {
            RfbProtoService.setPixIndex(2)
        } else {
            RfbProtoService.setPixIndex(0)
        }
        super.onCreate(savedInstanceState)
        // Views are looked up only after super.onCreate, because findViewById finds nothing before
        // a content view is set.
        tvCountDownNew = findViewById(R.id.tv_count_down_new)
        ivMirrorFlip = findViewById(R.id.iv_mirror_flip)
        tvCastInfo = findViewById(R.id.tv_cast_info)

        tvCastInfo.visibility = View.GONE
        ivMirrorFlip.setOnClickListener {
            // Each tap requests the opposite of the current flip state.
            mirrorFlip(!isMirrorFlip)
        }
        WxBehaviorManager.getInstance().recordEvent("Expose_ReceiveCast", hashMapOf("type" to "3"))
    }

    companion object {
        fun startVNCActivity(
            context: Context,
            ip: String,
            deviceType: Int,
            password: String?,
            callback: VncCanvasActivity.VncExitCallback?,
        ) {
            Logger.d("PcMirrorActivity", "startVNCActivity:ip:$ip, deviceType:$deviceType")
            val intent = Intent(context, PcMirrorActivity::class.java).apply {
                putExtra("ip_key", ip)
                putExtra("device_type_key", deviceType)
                putExtra("password_key", password)
                putExtra("h264Port", 18199)
                putExtra("vncPort", 5900)
                putExtra("center", true)
                // NEW_TASK lets a non-activity context, such as a service, start this screen.
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The exit callback is handed to VncCanvasActivity before the activity starts, rather
            // than through the intent.
            VncCanvasActivity.setVncCallback(callback)
            context.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume posts a new delayed check; onDestroy removes any that are still pending.
        handler.postDelayed({
            setUpVip()
        }, 1000)
    }

    override fun onDestroy() {
        // Removing all callbacks first stops a pending setUpVip from starting a timer on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
        stopCountDown()
        super.onDestroy()
    }
}
