/*
 * Shows the user's masked account and sends a verification code to it when the get-code view is
 * tapped. The account and scene must be in place before onCreateView, because the
 * CountdownViewModel is built with the scene there and the click handler later sends to the
 * account. For Chinese login with a configured captcha app id, a tap first opens
 * AccountCaptchaActivity, and the phone code is sent only from captchaLauncher's result callback,
 * together with the returned ticket. In every other case the phone or email code is sent straight
 * away. The view model's errorLiveData drives the host's loading dialog and the error handling.
 */
package com.dratalor.accountui.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.api.CredentialApi
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.utils.AccountUtil
import com.pelnemex.account.utils.LoginErrorHandler
import com.pelnemex.account.viewmodel.CountdownViewModel
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.databinding.WxaccountFragmentSendCaptchaBinding
import com.dratalor.accountui.AccountUiConfig
import com.dratalor.accountui.ui.activity.AccountCaptchaActivity
import com.dratalor.accountui.ui.activity.AccountSafetyVerifyActivity
import com.dratalor.accountui.ui.activity.BaseAccountActivity
import com.dratalor.accountui.util.DisplayGuard
import com.dratalor.accountui.util.maskEmail
import com.dratalor.accountui.util.maskPhone
import com.zhy.http.okhttp.model.State

class SendCaptchaFragment : BaseFragment() {

    companion object {
        /**
         * Stores the account and scene under the same keys ("extra_account", "extra_scene") that
         * initArguments reads back.
         */
        fun newInstance(account: String, scene: CredentialApi.Scene): SendCaptchaFragment {
            val fragment = SendCaptchaFragment()
            val args = Bundle()
            args.putString("extra_account", account)
            args.putSerializable("extra_scene", scene)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewBinding: WxaccountFragmentSendCaptchaBinding

    lateinit var getCaptchaViewModel: CountdownViewModel

    /**
     * Read once when the fragment is built. It decides phone versus email for masking and sending,
     * and whether a captcha result is accepted at all.
     */
    private val isChineseLogin = AccountUtil.isChineseLogin(AccountSdk.getAppContext())

    private lateinit var account: String

    private lateinit var scene: CredentialApi.Scene

    override fun initArguments(savedInstanceState: Bundle?) {
        account = savedInstanceState?.getString("extra_account", "") ?: ""
        scene = savedInstanceState?.getSerializable("extra_scene") as CredentialApi.Scene
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        viewBinding = WxaccountFragmentSendCaptchaBinding.inflate(inflater)

        // Must run after initArguments, because the factory takes scene, and before any tap
        // reaches getCaptchaViewModel.
        initViewModel()
        initView()

        return viewBinding.root
    }

    override fun initData() {
    }

    private fun initView() {
        viewBinding.tvAccount.text = if (isChineseLogin) {
            account.maskPhone()
        } else {
            account.maskEmail()
        }

        viewBinding.tvGetCode.setOnClickListener {
            // Repeated fast taps are dropped. With no network the user sees a toast and no request
            // is made.
            if (DisplayGuard.isFastClick()) return@setOnClickListener
            if (!NetWorkUtil.isConnectNet(context)) {
                ToastUtil.show(context, StringIds.account_not_net)
                return@setOnClickListener
            }
            // 中文登录且配置了 captcha AppId 时先拉起人机验证；否则直接发送手机/邮箱验证码。
            if (isChineseLogin && !AccountUiConfig.getCaptchaAppId().isNullOrBlank()) {
                // Nothing is sent here; sending waits for the activity result handled by
                // captchaLauncher.
                captchaLauncher.launch(AccountCaptchaActivity.createIntent(requireContext()))
            } else {
                if (isChineseLogin) {
                    getCaptchaViewModel.sendPhoneCode(account)
                } else {
                    getCaptchaViewModel.sendEmailCode(account)
                }
            }
        }
    }

    /**
     * VM
     */
    private fun initViewModel() {
        // Scoped to this fragment, so the factory is only used when no CountdownViewModel exists
        // yet for this owner.
        getCaptchaViewModel = ViewModelProvider(
            this,
            CountdownViewModel.CountdownViewModelFactory(scene)
        )[CountdownViewModel::class.java]


        // Tied to the view's lifecycle, so updates stop once the fragment's view is destroyed.
        getCaptchaViewModel.errorLiveData.observe(viewLifecycleOwner){
            val activity = activity
            // The loading dialog is only driven when the host is AccountSafetyVerifyActivity. In
            // other hosts the dialog calls are skipped, but errors still reach LoginErrorHandler.
            val baseActivity: BaseAccountActivity<*>? = if (activity is AccountSafetyVerifyActivity) activity else null
            when (it) {
                is State.Loading -> baseActivity?.showLoadingDialog("", false)
                is State.Error -> {
                    baseActivity?.hideLoadingDialog()
                    LoginErrorHandler.handleStateError(AccountSdk.getAppContext(), it)
                }
                else -> baseActivity?.hideLoadingDialog()
            }
        }
    }

    /**
     * captcha 验证码回调
     */
    private val captchaLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK || !isChineseLogin) return@registerForActivityResult
        // Reached only for RESULT_OK under Chinese login; cancelled results and email accounts
        // stop just above.
        val data = result.data
        // Missing data or a missing extra gives -1, so only an explicit ret of 0 counts. For
        // example, ret 0 with a blank ticket sends nothing.
        val ret = data?.getIntExtra("extra_captcha_ret", -1) ?: -1
        val ticket = data?.getStringExtra("extra_captcha_ticket").orEmpty()
        val randstr = data?.getStringExtra("extra_captcha_randstr").orEmpty()
        // The app id is read again from AccountUiConfig when the result arrives, not kept from the
        // moment of launch.
        val captchaAppId = AccountUiConfig.getCaptchaAppId().orEmpty()
        if (ret == 0 && ticket.isNotBlank()) {
            getCaptchaViewModel.sendPhoneCodeWithCaptcha(
                telephone = account,
                captchaAppId = captchaAppId,
                ticket = ticket,
                randStr = randstr,
            )
        }
    }


}
