/*
 * Asks the user to accept or refuse a cast from the device passed to newInstance, and refuses by
 * itself after a ten-second countdown. newInstance stores the device in the arguments, onCreate
 * reads it into castDevice, and initView shows its name, wires the buttons and starts the timer.
 * isHandled records that a choice was already reported, so onDismiss reports a refusal only when
 * none was.
 */
package com.pelnemex.mirror.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import com.pelnemex.amcast.advanced.receiver.bean.DeviceInfo2
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.TvRequestCastDialogBinding

class TVRequestCastFragmentDialog : BaseDialogFragment<TvRequestCastDialogBinding>() {

    private var openListener: ((DeviceInfo2?) -> Unit)? = null
    var cancelListener: ((DeviceInfo2?) -> Unit)? = null
        private set

    /**
     * Created in initView; cancelled in onDestroyView and onDismiss so that no tick writes to a
     * binding whose view is gone.
     */
    private lateinit var countDownTimer: CountDownTimer

    var isHandled = false
    var castDevice: DeviceInfo2? = null
        private set

    override fun getLayoutId(): Int {
        return R.layout.tv_request_cast_dialog
    }

    override fun initView() {
        binding.tvDevice.text = castDevice?.name

        binding.tvCancel.setOnClickListener {
            isHandled = true
            cancelListener?.invoke(castDevice)
        }
        binding.tvOpen.setOnClickListener {
            isHandled = true
            // Stopping the timer keeps onFinish from reporting a refusal after the cast was
            // accepted.
            countDownTimer.cancel()
            openListener?.invoke(castDevice)
        }

        countDownTimer = object : CountDownTimer(10 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 9,500 ms left shows as (9 S).
                val seconds = millisUntilFinished / 1000
                val msg = getString(R.string.key_mirror_refuse) + "($seconds S)"
                binding.tvCancel.text = msg
            }

            override fun onFinish() {
                isHandled = true
                cancelListener?.invoke(castDevice)
            }
        }
        countDownTimer.start()
    }

    fun setListeners(
        openListener: (DeviceInfo2?) -> Unit,
        cancelListener: (DeviceInfo2?) -> Unit
    ) {
        this.openListener = openListener
        this.cancelListener = cancelListener
    }

    companion object {
        fun newInstance(castDevice: DeviceInfo2?): TVRequestCastFragmentDialog {
            val fragment = TVRequestCastFragmentDialog()
            val bundle = Bundle()
            // Going through the arguments bundle lets the device survive fragment recreation; the
            // key must match the one read in onCreate.
            bundle.putSerializable("castDevice", castDevice)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            castDevice = requireArguments().getSerializable("castDevice") as DeviceInfo2?
        }
    }

    override fun onDestroyView() {
        countDownTimer.cancel()
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // A dismissal with no earlier tap or timeout is reported as a refusal.
        if (!isHandled) {
            cancelListener?.invoke(castDevice)
        }
        countDownTimer.cancel()
        super.onDismiss(dialog)
    }
}
