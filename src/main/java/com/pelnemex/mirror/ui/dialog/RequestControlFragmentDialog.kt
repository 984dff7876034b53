/*
 * Shows a non-cancelable prompt with a device name and passes the open or cancel tap to callbacks
 * set by setListeners.
 */
package com.pelnemex.mirror.ui.dialog

import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.MirrorRequestControlDialogBinding

class RequestControlFragmentDialog : BaseDialogFragment<MirrorRequestControlDialogBinding> {
    constructor() : super()

    private var openListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null
    private var deviceName: String? = null

    /**
     * The name is kept only in a field, so an instance rebuilt through the no-arg constructor has
     * neither a name nor listeners.
     */
    constructor(deviceName: String?) : super() {
        this.deviceName = deviceName
    }

    override fun getLayoutId(): Int {
        return R.layout.mirror_request_control_dialog
    }

    override fun initView() {
        binding.tvDeviceName.text = deviceName
        binding.tvCancel.setOnClickListener {
            cancelListener?.invoke()
        }
        binding.tvOpen.setOnClickListener {
            openListener?.invoke()
        }
        isCancelable = false
        // Without an open callback the dialog closes itself, so setListeners must be called before
        // the view is set up.
        if (openListener == null) dismissAllowingStateLoss()
    }

    fun setListeners(openListener: () -> Unit, cancelListener: () -> Unit) {
        this.openListener = openListener
        this.cancelListener = cancelListener
    }
}
