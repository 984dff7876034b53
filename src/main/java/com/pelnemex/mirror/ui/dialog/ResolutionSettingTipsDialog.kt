/*
 * Shows a resolution-setting tip offering reconnect or decline, and each tap goes to a callback
 * set through setListeners; neither tap dismisses the dialog here.
 */
package com.pelnemex.mirror.ui.dialog

import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.DialogResolutionSettingTipBinding

class ResolutionSettingTipsDialog : BaseDialogFragment<DialogResolutionSettingTipBinding>() {

    private var reConnectListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_resolution_setting_tip
    }

    override fun initView() {
        binding.tvNo.setOnClickListener {
            cancelListener?.invoke()
        }
        binding.tvReConnect.setOnClickListener {
            reConnectListener?.invoke()
        }
    }

    /**
     * The first argument, named openListener, becomes the reconnect callback behind tvReConnect;
     * the second runs on tvNo.
     */
    fun setListeners(
        openListener: () -> Unit,
        cancelListener: () -> Unit
    ) {
        this.reConnectListener = openListener
        this.cancelListener = cancelListener
    }
}
