/*
 * Asks whether a named device may take control, offering refuse, accept-once and accept-all
 * buttons. These call listeners that are all set together through setDialogListeners, which must
 * run before the view is created, because initView dismisses at once when no refuse listener is
 * set. A 20-second countdown updates the refuse label each second and calls the refuse listener
 * when time runs out. onDismiss cancels the countdown. The buttons only call listeners, so
 * dismissing the dialog is up to the caller.
 */
package com.pelnemex.mirror.ui.dialog

import android.content.DialogInterface
import android.os.CountDownTimer
import android.view.View
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.MirrorAuthControlDialogBinding

class AuthControlFragmentDialog() : BaseDialogFragment<MirrorAuthControlDialogBinding>() {
    private var deviceName: String ?= null
    private var countDownTimer: CountDownTimer?=null
    constructor(deviceName: String) : this() {
        this.deviceName = deviceName
    }
    var refuseListener: (() -> Unit)? = null
        private set
    private var acceptOnceListener: (() -> Unit)? = null
    private var acceptAllListener: (() -> Unit)? = null

    class CountdownTimer(millisInFuture: Long, private val dialog:AuthControlFragmentDialog) : CountDownTimer(millisInFuture, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            // Integer division rounds down, so 19,500 ms remaining shows as 19 s.
            val secondsLeft=millisUntilFinished / 1000
            dialog.binding.tvRefuse.text="${dialog.getString(R.string.key_apm_refuse_control)} ($secondsLeft s)"
        }

        override fun onFinish() {
            dialog.refuseListener?.invoke()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mirror_auth_control_dialog
    }

    override fun initView() {
        binding.tvDeviceName.text=deviceName
        binding.tvRefuse.setOnClickListener { onRefuseClick(it) }
        binding.tvAcceptOnce.setOnClickListener { onAcceptOnceClick(it) }
        binding.tvAcceptAll.setOnClickListener { onAcceptAllClick(it) }
        this.setCancelable(false)
        countDownTimer= CountdownTimer(20 * 1000,this).apply {
            start()
        }
        if (refuseListener == null) dismissAllowingStateLoss()
    }


    private fun onRefuseClick(view: View) {
        refuseListener?.invoke()
    }


    private fun onAcceptOnceClick(view: View) {
        acceptOnceListener?.invoke()
    }

    private fun onAcceptAllClick(view: View) {
        acceptAllListener?.invoke()
    }

    fun setDialogListeners(
        refuseListener: (() -> Unit),
        acceptOnceListener: (() -> Unit),
        acceptAllListener: (() -> Unit)
    ) {
        this.refuseListener = refuseListener
        this.acceptOnceListener = acceptOnceListener
        this.acceptAllListener = acceptAllListener
    }

    /**
     * Cancelling here stops onTick from writing to the binding and onFinish from calling
     * refuseListener once the dialog is gone.
     */
    override fun onDismiss(dialog: DialogInterface) {
        countDownTimer?.cancel()
        countDownTimer=null
        super.onDismiss(dialog)
    }
}
