/*
 * Shows the cloud cast page: login-dependent sections, the cast code with its QR image, and the
 * remaining quota in minutes. initView fills the views once from the current state of
 * CloudAuthManager, VipManager and UserManager. initViewObservable then wires the click handlers
 * and registers three java.util.Observer instances on those managers; each callback reruns its
 * matching refresh. onDestroy removes the same observers, and onResume starts RtcSocketService
 * when a user is logged in and the service is not running.
 */
package com.pelnemex.mirror.ui.dialog.fragment

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.pelnemex.mirror.R
import com.pelnemex.mirror.account.CloudAuthManager
import com.pelnemex.mirror.account.UserManager
import com.pelnemex.mirror.account.VipManager
import com.pelnemex.mirror.databinding.FragmentCloudCastReceiveBinding
import com.pelnemex.mirror.service.RtcSocketService
import com.pelnemex.mirror.ui.activity.VipPurchaseActivity
import com.pelnemex.mirror.ui.activity.WebActivity
import com.pelnemex.mirror.ui.base.BaseViewBindingFragment
import com.pelnemex.mirror.ui.dialog.CloudCastGuideFragmentDialog
import com.pelnemex.mirror.util.DeviceNameUtil
import com.pelnemex.wxbehavior.WxBehaviorManager
import com.dratalor.accountui.util.AccountFlowManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Observer

class CloudCastFragment : BaseViewBindingFragment<FragmentCloudCastReceiveBinding>(){

    companion object {
        fun newInstance(): CloudCastFragment {
            return CloudCastFragment()
        }
    }

    /**
     * Each observer switches to Dispatchers.Main before touching the bindings, whatever thread
     * notifies it.
     */
    private val quotaObserver = Observer { _, _ ->
        lifecycleScope.launch(Dispatchers.Main) {
            updateDuration()
        }
    }

    private val loginObserver = Observer { _, _ ->
        lifecycleScope.launch(Dispatchers.Main) {
            updateLoginViews()
        }
    }

    private val codeObserver = Observer { _, _ ->
        lifecycleScope.launch(Dispatchers.Main) {
            refreshCastCode()
        }
    }

    /**
     * 投屏指引
     */
    private fun showCloudCastGuide():Unit{
        WxBehaviorManager.getInstance().recordEvent("AirCastPage_HowAirCast_Click")
        CloudCastGuideFragmentDialog().apply{
            show(this@CloudCastFragment.childFragmentManager,"cloudCastGuide")
        }
    }

    /**
     * 刷新投屏码和二维码
     */
    private fun refreshCastCode():Unit{
        // Does nothing while authInfo is null, so any earlier code and QR image stay in place.
        CloudAuthManager.getInstance().authInfo?.apply {
            val castCode = this.code
            binding.tvCastCode.text = castCode
            binding.tvCastCode.text = castCode
            // The QR bitmap is built on Dispatchers.Default at 400x400 pixels from the resource
            // URL plus a cloudCastCode query parameter, with the decoded app logo passed in, and
            // is then set on the main thread.
            lifecycleScope.launch(Dispatchers.Default) {
                val bitmap = DeviceNameUtil.createQrCodeBitmap(
                    getString(R.string.key_cloud_qrcode_url) + "?cloudCastCode=" + castCode,
                    400, 400, BitmapFactory.decodeResource(this@CloudCastFragment.resources,R.mipmap.ic_welcom_logo)
                )
                lifecycleScope.launch(Dispatchers.Main) {
                    binding.ivQrCode.setImageBitmap(bitmap)
                }
            }
        }

    }

    private fun startVipPurchase():Unit{
        // The same source label goes into the static currentSource and into the cloudVipFromSource
        // extra; index 1 is passed as the index extra.
        VipPurchaseActivity.currentSource = "云投屏主页购买"
        startActivity(Intent(activity, VipPurchaseActivity::class.java).apply {
            putExtra("index", 1)
            putExtra("cloudVipFromSource", "云投屏主页购买")
        })
    }

    private fun updateDuration():Unit {
        VipManager.getInstance().vipInfo?.apply {
             // Quota is treated as seconds and shown in whole minutes, rounded down, so 150 gives
             // 2 and 59 gives 0.
             val quotaSeconds = this@apply.quota.toInt()
            val min = quotaSeconds / 60
            binding.tvDuration.text = min.toString()
        } ?: run {
            binding.tvDuration.text = "0"
        }
    }

    private fun updateLoginViews():Unit{
        // The code section and the help link show only when logged in; otherwise only the
        // not-logged-in section shows.
        binding.llCloudCode.visibility = if (UserManager.getInstance().isLoggedIn) View.VISIBLE else View.GONE
        binding.llCloudCodeNoLogin.visibility = if (UserManager.getInstance().isLoggedIn) View.GONE else View.VISIBLE
        binding.tvHelpLink.visibility = if (UserManager.getInstance().isLoggedIn) View.VISIBLE else View.GONE
    }

    override fun initView() {
        updateLoginViews()
        refreshCastCode()
        updateDuration()
        // The tip icon is visible only in the mainland distribution.
        binding.ivCloudCastTip.visibility = if (com.pelnemex.common.business.api.AppConfig.distribution().isMainland()) View.VISIBLE else View.GONE
    }

    override fun initViewObservable() {
        binding.tvHelpLink.setOnClickListener {
            showCloudCastGuide()
        }
        binding.tvRenewTime.setOnClickListener {
            startVipPurchase()
        }
        binding.tvUse.setOnClickListener {
            // Starts the account flow from the host activity with the "mirror" argument.
            AccountFlowManager.init(requireActivity(),"mirror",null)
        }
        // These registrations pair with the deleteObserver calls in onDestroy, which must pass the
        // same observer fields to match.
        CloudAuthManager.getInstance().addObserver(codeObserver)
        VipManager.getInstance().addObserver(quotaObserver)
        UserManager.getInstance().addObserver(loginObserver)
        binding.ivCloudCastTip.setOnClickListener {
            // Opens the tip article in WebActivity through the url_key extra, in a new task.
            startActivity(Intent(activity, WebActivity::class.java).apply {
                putExtra("url_key", "https://mp.weixin.qq.com/s/RfPmMFI_h3aYHdPsyzeH_Q")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CloudAuthManager.getInstance().deleteObserver(codeObserver)
        VipManager.getInstance().deleteObserver(quotaObserver)
        UserManager.getInstance().deleteObserver(loginObserver)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; the isRunning check skips the start while the service is already
        // up.
        if (UserManager.getInstance().isLoggedIn && !RtcSocketService.isRunning) {
            RtcSocketService.start()
        }
    }
}
