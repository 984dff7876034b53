/*
 * Shows a local cast code as text and as a QR image, and opens a cast guide when the help link is
 * tapped. Codes reach the screen only through the view model's codeLiveData observer, which calls
 * showCastCode. EventBus registration in initView and unregistration in onDestroy bound the time
 * onWifiEvent can ask the view model for a new code.
 */
package com.pelnemex.mirror.ui.dialog.fragment

import android.graphics.BitmapFactory
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.FragmentLocalCastReceiveBinding
import com.pelnemex.mirror.databinding.HomeMirrorGuideDialogBinding
import com.pelnemex.mirror.eventbus.event.FlagEvent
import com.pelnemex.mirror.ui.base.BaseViewBindingFragment
import com.pelnemex.mirror.ui.dialog.BaseDialogFragment
import com.pelnemex.mirror.ui.dialog.CastGuideFragmentDialog
import com.pelnemex.mirror.ui.fragment.viewmodels.LocalCastCodeViewModel
import com.pelnemex.mirror.util.QrCodeUtil
import com.pelnemex.wxbehavior.WxBehaviorManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LocalCastFragment : BaseViewBindingFragment<FragmentLocalCastReceiveBinding>() {
    private val viewModel : LocalCastCodeViewModel by viewModels()

    override fun initView() {

        // The fragment itself is the lifecycle owner here, and the non-null assertion throws if
        // the LiveData ever emits null.
        viewModel.codeLiveData.observe(this) {
            showCastCode(it!!)
        }

        // Paired with the unregister in onDestroy, so FlagEvent delivery follows the fragment's
        // lifetime, not its view's.
        EventBus.getDefault().register(this)
    }

    override fun initViewObservable() {
        binding.tvHelpLink.setOnClickListener {

            WxBehaviorManager.getInstance().recordEvent("LocalCastPage_HowConnect_Click")

            val fragment: BaseDialogFragment<HomeMirrorGuideDialogBinding> = CastGuideFragmentDialog()

            fragment.show(childFragmentManager, "castGuide")
        }
    }

    fun showCastCode(code: String) {
        binding.tvCastCode.text = code
        // Build the QR code off the main thread, then show it on the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            // The QR payload is the configured URL plus a query, so code 1234 encodes
            // "<url>?localCastCode=1234" as a 400 by 400 bitmap with the logo overlaid.
            val bitmap = QrCodeUtil.createQrBitmapWithLogo(
                getString(R.string.key_qrcode_url) + "?localCastCode=" + code,
                400,
                400,
                BitmapFactory.decodeResource(resources, R.mipmap.ic_welcom_logo)
            )
            // ImageView updates must run on the main thread, hence the second launch.
            lifecycleScope.launch(Dispatchers.Main) {
                binding.ivQrCode.setImageBitmap(bitmap)
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWifiEvent(flagEvent: FlagEvent) {
        // Only a set flag refetches the code; the new value reaches the screen through the
        // codeLiveData observer.
        if (flagEvent.enabled) {
            viewModel.generateCastCode()
        }
    }

    companion object {
        fun create(): LocalCastFragment {
            return LocalCastFragment()
        }
    }
}
