/*
 * Provides the password-free sign-in screen, where the user enters a phone number or email,
 * requests a one-time code and signs in with it. A countdown view model sends codes and drives the
 * resend timer, and a login view model performs the sign-in. Both report progress and errors that
 * are shown through the host login activity's loading dialog. When a captcha app id is configured,
 * a phone code is sent only after a captcha activity returns a ticket. The account typed before
 * launch is parked in a field until that result arrives. onCreateView must inflate the binding
 * before wiring observers and views, since both read it.
 */
package com.dratalor.accountui.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.api.CredentialApi
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.helper.AccountLogHelper
import com.pelnemex.account.utils.AccountUtil
import com.pelnemex.account.utils.LoginErrorHandler
import com.pelnemex.account.viewmodel.CountdownViewModel
import com.pelnemex.account.viewmodel.LoginViewModel2
import com.pelnemex.account.viewmodel.UserTokenViewModel
import com.pelnemex.auth.manager.DingTalkLoginManager
import com.pelnemex.auth.manager.QQLoginManager
import com.pelnemex.auth.manager.WechatLoginManager
import com.pelnemex.common.StringUtil
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.ColorRes
import com.dratalor.account.main.databinding.WxaccountLayoutAccountLoginLessPwdCnBinding
import com.dratalor.accountui.AccountUiConfig
import com.dratalor.accountui.ui.activity.AccountCaptchaActivity
import com.dratalor.accountui.ui.activity.AccountLoginActivity
import com.dratalor.accountui.util.DisplayGuard
import com.dratalor.accountui.util.isGoogleInputMethod
import com.dratalor.accountui.util.setOnEditorSubmitListener
import com.dratalor.accountui.util.showPassword
import com.zhy.http.okhttp.model.State

/**
 * Each click path checks its input and the network before any view model call, so invalid input
 * ends in a toast and makes no request.
 */
class PwdLessCnFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): Fragment = PwdLessCnFragment()
    }
    private lateinit var viewBinding: WxaccountLayoutAccountLoginLessPwdCnBinding
    private lateinit var getCaptchaViewModel: CountdownViewModel
    private lateinit var loginViewModel: LoginViewModel2
    /**
     * Holds the phone number between launching the captcha activity and receiving its result; it
     * is non-null only while a captcha launch is pending.
     */
    private var pendingAccount: String? = null
    /**
     * Scoped to the host activity, so this instance is shared with that activity and any other
     * fragment that asks for the same type.
     */
    private val viewModel: UserTokenViewModel by activityViewModels()
    /**
     * Selects which validation and request branch both click listeners and initView take:
     * phone-only when true, phone-or-email when false.
     */
    private var isPhoneMode = true
    /**
     * Registered as a property initializer so registration happens while the fragment is
     * constructed, which the Activity Result API requires before the fragment is created.
     */
    private val captchaLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val account = pendingAccount
            // Cleared before any check so a cancelled or failed captcha cannot leave a stale
            // number for a later result.
            pendingAccount = null
            if (result.resultCode != Activity.RESULT_OK || account.isNullOrBlank()) {
                return@registerForActivityResult
            }
            val data: Intent? = result.data
            // A missing intent or extra falls back to -1, so only an explicit 0 counts as success.
            // For example, a result carrying ret 0 with ticket "abc" sends the code, while ret 0
            // with a blank ticket sends nothing.
            val ret = data?.getIntExtra("extra_captcha_ret", -1) ?: -1
            val ticket = data?.getStringExtra("extra_captcha_ticket").orEmpty()
            val randstr = data?.getStringExtra("extra_captcha_randstr").orEmpty()
            val appId = AccountUiConfig.getCaptchaAppId().orEmpty()
            if (ret == 0 && ticket.isNotBlank()) {
                getCaptchaViewModel.sendPhoneCodeWithCaptcha(
                    telephone = account,
                    captchaAppId = appId,
                    ticket = ticket,
                    randStr = randstr,
                )
            }
        }

    override fun initData() {}

    private fun observeViewModels() {
        // Scoped to this fragment, so its state outlives a configuration change but is not shared
        // with other fragments.
        loginViewModel = ViewModelProvider(this).get(LoginViewModel2::class.java)
        loginViewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            val activity = activity as? AccountLoginActivity ?: return@observe
            when (state) {
                is State.Loading -> activity.showLoadingDialog("", false)
                is State.Error -> {
                    activity.hideLoadingDialog()
                    LoginErrorHandler.handleStateError(activity, state, LoginErrorHandler.AccountAction.LOGIN)
                }
                else -> {
                    activity.hideLoadingDialog()
                }
            }
        }
        // The factory supplies the login scene. It only takes effect when the fragment's store has
        // no CountdownViewModel yet, because get returns any instance already there.
        getCaptchaViewModel = ViewModelProvider(
            this,
            CountdownViewModel.CountdownViewModelFactory(CredentialApi.Scene.SCENE_LOGIN)
        ).get(CountdownViewModel::class.java)
        // Any emitted result means a code was sent: confirm it, start the resend timer and move
        // focus to the code field.
        getCaptchaViewModel.resultLiveData.observe(viewLifecycleOwner) {
            ToastUtil.show(AccountSdk.getAppContext(), StringIds.account_bind_captcha_success)
            getCaptchaViewModel.startCountdown()
            openKeyBoard(viewBinding.etCaptcha)
        }
        getCaptchaViewModel.countdownLiveData.observe(viewLifecycleOwner) {
            // Negative values mean no countdown is running. At 42 the button reads "42s" and
            // ignores taps, and at -1 it shows the get label and is tappable again.
            viewBinding.tvCaptchaGet.isClickable = it < 0
            viewBinding.tvCaptchaGet.text =
                if (it < 0) getString(StringIds.account_get) else "${it.toString()}s"
        }
        getCaptchaViewModel.errorLiveData.observe(viewLifecycleOwner) { state ->
            val activity = activity as? AccountLoginActivity
            when (state) {
                is State.Loading -> activity?.showLoadingDialog("", false)
                is State.Error -> {
                    activity?.hideLoadingDialog()
                    // Code-sending errors use the application context and are also logged with the
                    // login type derived from the current account text.
                    LoginErrorHandler.handleStateError(AccountSdk.getAppContext(), state)
                    AccountLogHelper.logLoginStateError(getLoginType(), state)
                }
                else -> {
                    activity?.hideLoadingDialog()
                }
            }
        }
    }

    private fun initView() = with(viewBinding) {
        // Reuses the shared reset layout, showing only the switch back to password login, which
        // asks the activity's fragment helper to show the login fragment.
        layoutAccountReset.tvCaptchaLogin.visibility = View.GONE
        layoutAccountReset.tvPsdLogin.visibility = View.VISIBLE
        layoutAccountReset.tvPsdLogin.setOnClickListener {
            val activity = activity as? AccountLoginActivity ?: return@setOnClickListener
            activity.fragmentHelper.showLoginFragment(true, true)
        }
        layoutAccountReset.tvResetPsd.visibility = View.GONE
        tvCaptchaGet.setOnClickListener(captchaClickListener)
        tvLogin.setOnClickListener(loginClickListener)
        etAccount.typeface = Typeface.DEFAULT
        etAccount.showPassword()
        etCaptcha.typeface = Typeface.DEFAULT
        etCaptcha.showPassword()
        // Phone mode forces a phone keypad, while mixed mode changes the input type only when
        // isGoogleInputMethod reports true for this context.
        if (isPhoneMode) {
            etAccount.setHint(StringIds.account_phone_number)
            tvTitle.setText(StringIds.account_login_less_password)
            etAccount.inputType = InputType.TYPE_CLASS_PHONE
        } else {
            etAccount.setHint(StringIds.account_phone_email)
            tvTitle.setText(StringIds.account_login_captcha)
            if (isGoogleInputMethod(requireContext())) {
                etAccount.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
        }
        etAccount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                val countdown = getCaptchaViewModel.countdownLiveData.value
            }
        })
        // Submitting the account field moves focus to the code field, and submitting the code
        // field triggers the login button through performClick, so the keyboard path passes the
        // same fast-click and validation checks.
        etAccount.setOnEditorSubmitListener {
            openKeyBoard(etCaptcha)
        }
        etCaptcha.setOnEditorSubmitListener {
            tvLogin.performClick()
        }
        etAccount.setHintTextColor(resources.getColor(ColorRes.account__gray_8C8B99_50))
        etCaptcha.setHintTextColor(resources.getColor(ColorRes.account__gray_8C8B99_50))
        etAccount.setText(viewModel.getToken())
        // Starts one of three third-party login flows when the shared view model's user id equals
        // "wechat", "qq" or "dingding"; any other value starts nothing.
        when (viewModel.getUserId()) {
            "wechat" -> activity?.let { WechatLoginManager.startLogin(it) }
            "qq" -> activity?.let { QQLoginManager.startLogin(it) }
            "dingding" -> activity?.let { DingTalkLoginManager.startLogin(it) }
        }
    }

    /**
     * Returns early when isFastClick reports true, then routes by mode.
     */
    private val captchaClickListener = View.OnClickListener {
        if (DisplayGuard.isFastClick()) return@OnClickListener
        if (isPhoneMode) {
            requestPhoneCaptcha()
        } else {
            requestEmailCaptcha()
        }
    }

    /**
     * Uses the same fast-click check, then routes to phone-only or phone-or-email code login.
     */
    private val loginClickListener = View.OnClickListener {
        if (DisplayGuard.isFastClick()) return@OnClickListener
        if (isPhoneMode) {
            loginWithPhoneCaptcha()
        } else {
            loginWithAccountPassword()
        }
    }

    private fun requestPhoneCaptcha() {
        val account = viewBinding.etAccount.text.toString()
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showSafe(context, StringIds.account_phone_empty)
            return
        }
        if (!AccountUtil.isPhoneNumber(account)) {
            ToastUtil.showSafe(context, StringIds.account_phone_illegal)
            return
        }
        // Without a captcha app id the code is requested directly. Otherwise the number is stored
        // and the captcha activity runs first, and its result callback sends the code.
        val appId = AccountUiConfig.getCaptchaAppId()
        if (appId.isNullOrBlank()) {
            getCaptchaViewModel.sendPhoneCode(account)
        } else {
            pendingAccount = account
            captchaLauncher.launch(AccountCaptchaActivity.newIntent(requireContext()))
        }
    }

    private fun requestEmailCaptcha() {
        val account = viewBinding.etAccount.text.toString()
        val result = getCaptchaViewModel.checkAccount(account)
        // -1: empty account, -2: illegal account, 1: valid account
        when (result) {
            -1 -> ToastUtil.showSafe(
                context, StringIds.account_account_empty
            )
            -2 -> ToastUtil.showSafe(
                context, StringIds.account_account_illegal
            )
            1 -> {
                // Unlike the phone-only path, this one checks connectivity before sending.
                if (!NetWorkUtil.isConnectNet(context)) {
                    ToastUtil.show(context, StringIds.account_not_net)
                    return
                }
                // An input that passes checkAccount is treated as a phone number when AccountUtil
                // accepts it, and as an email otherwise, so phone numbers still go through the
                // captcha step.
                if (AccountUtil.isPhoneNumber(account)) {
                    val appId = AccountUiConfig.getCaptchaAppId()
                    if (appId.isNullOrBlank()) {
                        getCaptchaViewModel.sendPhoneCode(account)
                    } else {
                        pendingAccount = account
                        captchaLauncher.launch(AccountCaptchaActivity.newIntent(requireContext()))
                    }
                } else {
                    getCaptchaViewModel.sendEmailCode(account)
                }
            }
        }
    }

    private fun loginWithPhoneCaptcha() {
        val account = viewBinding.etAccount.text.toString()
        val captcha = viewBinding.etCaptcha.text.toString()
        val isLegal = isPhoneValid(account)
        // isPhoneValid has already shown the matching toast, so returning here adds no second
        // message.
        if (!isLegal) return
        if (TextUtils.isEmpty(captcha)) {
            ToastUtil.showSafe(context, StringIds.account_captcha_empty)
        } else if (!StringUtil.isValidCaptcha(captcha)) {
            ToastUtil.showSafe(context, StringIds.account_captcha_error)
        } else {
            if (!NetWorkUtil.isConnectNet(activity)) {
                ToastUtil.show(activity, StringIds.account_not_net)
                AccountLogHelper.logNetworkError("PwdLessCnFragment", getLoginType())
                return
            }
            loginViewModel.loginWithPhoneCaptcha(account, captcha)
        }
    }

    /**
     * Despite its name, this signs in with the typed code, not a password, for either a phone
     * number or an email.
     */
    private fun loginWithAccountPassword() {
        val account = viewBinding.etAccount.text.toString()
        val captcha = viewBinding.etCaptcha.text.toString()
        val result = getCaptchaViewModel.checkAccount(account)
        // -1: empty account, -2: illegal account, 1: valid account
        when (result) {
            -1 -> ToastUtil.showSafe(
                context, StringIds.account_account_empty
            )
            -2 -> ToastUtil.showSafe(
                context, StringIds.account_account_illegal
            )
            1 -> {
                if (!NetWorkUtil.isConnectNet(activity)) {
                    ToastUtil.show(activity, StringIds.account_not_net)
                    AccountLogHelper.logNetworkError("PwdLessCnFragment", getLoginType())
                    return
                }
                // Chooses the login call by the same phone test as requestEmailCaptcha, so the
                // code is checked against the channel it was sent to.
                if (AccountUtil.isPhoneNumber(account)) {
                    loginViewModel.loginWithPhoneCaptcha(account, captcha)
                } else {
                    loginViewModel.loginWithEmailCaptcha(account, captcha)
                }
            }
        }
    }

    /**
     * Shows a toast for the first failed check and returns false. An empty string yields the
     * empty-phone message and never reaches the format check.
     */
    private fun isPhoneValid(account: String): Boolean {
        return if (TextUtils.isEmpty(account)) {
            ToastUtil.showSafe(context, StringIds.account_phone_empty)
            false
        } else if (!AccountUtil.isPhoneNumber(account)) {
            ToastUtil.showSafe(context, StringIds.account_phone_illegal)
            false
        } else {
            true
        }
    }

    /**
     * Derived from the current account text at call time, so the label can change if the user
     * edits the field after a request.
     */
    private fun getLoginType(): String {
        return if (AccountUtil.isPhoneNumber(viewBinding.etAccount.text.toString())) {
            "verificationcode"
        } else {
            "emailpassword"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        viewBinding = WxaccountLayoutAccountLoginLessPwdCnBinding.inflate(inflater)
        // Must follow inflation because observers write to the binding, and must precede initView
        // because the text watcher reads the countdown view model.
        observeViewModels()
        initView()
        return viewBinding.root
    }

    override fun onDestroy() {
        // The guard covers a fragment destroyed before onCreateView ran, when the lateinit binding
        // was never assigned.
        if (::viewBinding.isInitialized) closeKeyBoard(viewBinding.etCaptcha)
        super.onDestroy()
    }
}
