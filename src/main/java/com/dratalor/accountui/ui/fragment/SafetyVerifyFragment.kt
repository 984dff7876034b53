/*
 * Verifies an account with a one-time code. The fragment reads the user id, account, token and
 * scene from its arguments and shows the account masked. It can send a code by phone, with or
 * without a captcha screen first, or by email, and it submits the entered code to
 * AccountVerifyViewModel. bindMode picks the phone or email path in every branch.
 * CountdownViewModel sends codes and runs the resend countdown, and its LiveData drive the resend
 * button and the host activity's loading dialog. That view model is built with scene, so the
 * arguments must be read before observeViewModels runs.
 */
package com.dratalor.accountui.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.api.CredentialApi
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.utils.AccountUtil
import com.pelnemex.account.utils.LoginErrorHandler
import com.pelnemex.account.viewmodel.AccountVerifyViewModel
import com.pelnemex.account.viewmodel.CountdownViewModel
import com.pelnemex.common.StringUtil
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.ColorRes
import com.dratalor.account.main.databinding.WxaccountFragmentSafetyVerifyBinding
import com.dratalor.accountui.AccountUiConfig
import com.dratalor.accountui.ui.activity.AccountCaptchaActivity
import com.dratalor.accountui.ui.activity.AccountSafetyVerifyActivity
import com.dratalor.accountui.util.DisplayGuard
import com.dratalor.accountui.util.maskEmail
import com.dratalor.accountui.util.maskPhone
import com.dratalor.accountui.util.setOnEditorSubmitListener
import com.zhy.http.okhttp.model.State

class SafetyVerifyFragment : BaseFragment() {

    private lateinit var viewBinding: WxaccountFragmentSafetyVerifyBinding
    val viewModel: AccountVerifyViewModel by viewModels()
    lateinit var captchaViewModel: CountdownViewModel
    private lateinit var userId: String
    private lateinit var account: String
    private lateinit var token: String
    private lateinit var scene: CredentialApi.Scene
    /**
     * Evaluated once when the fragment is constructed. True means phone masking, phone codes and
     * verifyPhone, and false means email for all three.
     */
    private val bindMode = AccountUtil.isChineseLogin(AccountSdk.getAppContext())

    // Sends the phone code once the captcha screen reports a passed check
    private val captchaLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK || !bindMode) return@registerForActivityResult
        // A missing result intent or extra gives -1 or an empty string. The code is then sent only
        // when retCode is 0 and the ticket is non-blank, and any other result is dropped with no
        // message.
        val retCode = result.data?.getIntExtra("extra_captcha_ret", -1) ?: -1
        val ticket = result.data?.getStringExtra("extra_captcha_ticket").orEmpty()
        val randstr = result.data?.getStringExtra("extra_captcha_randstr").orEmpty()
        // A null captcha app id becomes an empty string here, so the call still gets a non-null
        // value.
        val aid = AccountUiConfig.getCaptchaAppId().orEmpty()
        if (retCode == 0 && ticket.isNotBlank()) {
            captchaViewModel.sendPhoneCodeWithCaptcha(account, aid, ticket = ticket, randStr = randstr)
        }
    }

    companion object {
        /**
         * These argument keys must match the ones read back in initArguments.
         */
        fun newInstance(userId: String, account: String, token: String, scene: CredentialApi.Scene): SafetyVerifyFragment {
            val fragment = SafetyVerifyFragment()
            val args = Bundle()
            args.putString("extra_user_id", userId)
            args.putString("extra_account", account)
            args.putString("extra_token", token)
            args.putSerializable("extra_scene", scene)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initArguments(arguments: Bundle?) {
        userId = arguments?.getString("extra_user_id", "") ?: ""
        account = arguments?.getString("extra_account", "") ?: ""
        token = arguments?.getString("extra_token", "") ?: ""
        // Unlike the string fields, scene has no fallback. A missing value makes this non-null
        // cast throw, so every caller must supply a scene.
        scene = arguments?.getSerializable("extra_scene") as CredentialApi.Scene
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = WxaccountFragmentSafetyVerifyBinding.inflate(inflater)
        // observeViewModels assigns the lateinit captchaViewModel, and the click listeners set up
        // by initView depend on it.
        observeViewModels()
        initView()
        return viewBinding.root
    }

    override fun initData() {

    }

    private fun initView() {
        val displayAccount = if (bindMode) account.maskPhone() else account.maskEmail()
        viewBinding.tvAccountHint.text = "${getString(StringIds.account_center_verifyCodeHasSent)} $displayAccount"
        viewBinding.tvCaptchaGet.setOnClickListener(getCodeClickListener)
        // The keyboard submit action goes through the same checks as tapping the verify button.
        viewBinding.etCaptcha.setOnEditorSubmitListener {
            viewBinding.tvVerify.performClick()
        }
        viewBinding.tvVerify.setOnClickListener(verifyClickListener)
        viewBinding.etCaptcha.setHintTextColor(resources.getColor(ColorRes.account__gray_8C8B99_50))
    }

    private val getCodeClickListener: View.OnClickListener = View.OnClickListener {
        // Rapid repeated taps are ignored before the network check.
        if (DisplayGuard.isFastClick()) return@OnClickListener
        if (!NetWorkUtil.isConnectNet(context)) {
            ToastUtil.show(context, StringIds.account_not_net)
            return@OnClickListener
        }
        // On the phone path, a configured captcha app id opens the captcha screen first, and the
        // code is sent later from captchaLauncher. Without an app id the code is sent directly.
        // The email path never shows a captcha.
        if (bindMode) {
            val aid = AccountUiConfig.getCaptchaAppId()
            if (!aid.isNullOrBlank()) {
                captchaLauncher.launch(AccountCaptchaActivity.newIntent(requireContext()))
            } else {
                captchaViewModel.sendPhoneCode(account)
            }
        } else {
            captchaViewModel.sendEmailCode(account)
        }
    }

    private val verifyClickListener: View.OnClickListener = View.OnClickListener {
        // When this check returns true, a request-too-fast toast is shown and nothing is
        // submitted.
        if (DisplayGuard.checkPrivacyAndToast(context, true)) {
            ToastUtil.showSafe(context, StringIds.account__request_too_fast)
            return@OnClickListener
        }
        // The checks run in order: empty, format, network, then verification by mode. The first
        // check that fails shows its toast and stops.
        val captcha = viewBinding.etCaptcha.text.toString()
        if (TextUtils.isEmpty(captcha)) {
            ToastUtil.showSafe(context, StringIds.account_captcha_empty)
            return@OnClickListener
        }
        if (!StringUtil.isValidCaptcha(captcha)) {
            ToastUtil.showSafe(context, StringIds.account_captcha_error)
            return@OnClickListener
        }
        if (!NetWorkUtil.isConnectNet(context)) {
            ToastUtil.show(context, StringIds.account_not_net)
            return@OnClickListener
        }
        if (bindMode) {
            viewModel.verifyPhone(userId, token, account, captcha, scene)
        } else {
            viewModel.verifyEmail(userId, token, account, captcha, scene)
        }
    }

    private fun observeViewModels() {
        // The factory passes scene into CountdownViewModel. Scoping to this fragment keeps the
        // same instance across configuration changes.
        captchaViewModel = ViewModelProvider(this, CountdownViewModel.CountdownViewModelFactory(scene))
            .get(CountdownViewModel::class.java)
        captchaViewModel.resultLiveData.observe(viewLifecycleOwner, this::onBindSuccess)
        captchaViewModel.countdownLiveData.observe(viewLifecycleOwner, this::updateCountdown)
        captchaViewModel.errorLiveData.observe(viewLifecycleOwner, this::handleLoadState)
        // Only Error states from verifyState are acted on here.
        viewModel.verifyState.observe(viewLifecycleOwner, this::handleErrorState)
    }

    private fun onBindSuccess(isSuccess: Boolean?) {
        // This runs for every emitted value, whether isSuccess is true, false or null. Each one
        // shows the success toast and restarts the countdown.
        ToastUtil.show(AccountSdk.getAppContext(), StringIds.account_bind_captcha_success)
        captchaViewModel.startCountdown()
    }

    /**
     * A negative count means the resend button is ready. For example, 42 shows "42s" and is not
     * clickable, while -1 shows the resend text and can be tapped again.
     */
    private fun updateCountdown(countdown: Int) {
        viewBinding.tvCaptchaGet.isClickable = countdown < 0
        viewBinding.tvCaptchaGet.text =
            if (countdown < 0) getString(StringIds.account_center_resentVerifyCode)
            else "${countdown}s"
    }

    private fun handleLoadState(state: State?) {
        // With any other host activity no dialog is shown, but errors are still passed to
        // LoginErrorHandler.
        val safetyVerifyActivity = activity as? AccountSafetyVerifyActivity
        when (state) {
            is State.Loading -> safetyVerifyActivity?.showLoadingDialog("", false)
            is State.Error -> {
                safetyVerifyActivity?.hideLoadingDialog()
                // Uses the application context, so the error is still handled after the fragment
                // detaches.
                LoginErrorHandler.handleStateError(AccountSdk.getAppContext(), state)
            }
            else -> safetyVerifyActivity?.hideLoadingDialog()
        }
    }

    private fun handleErrorState(state: State?) {
        // Skipped when the fragment has no context, for example after it detaches.
        when (state) {
            is State.Error -> context?.let { LoginErrorHandler.handleStateError(it, state) }
            else -> {}
        }
    }
}
