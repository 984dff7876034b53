/*
 * Drives a password-reset verification screen: the user enters an account (phone, email or either)
 * and a verification code, asks for the code to be sent, then submits both for checking. Two flags
 * read at construction pick one of three modes, and that same branch decides the hint and input
 * type in initView, which request path the get-code button takes, and which verify call runs on
 * submit. Code requests go through a CountdownViewModel built for the reset-password scene; its
 * result, countdown and error LiveData drive the button text and toasts. Verification goes through
 * CaptchaVerifyViewModel, whose error states are passed to LoginErrorHandler. When a captcha app
 * id is configured, phone code requests first open AccountCaptchaActivity, and the account waits
 * in pendingAccount until that result returns.
 */
package com.dratalor.accountui.ui.fragment

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.api.CredentialApi
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.helper.AccountLogHelper
import com.pelnemex.account.utils.AccountUtil
import com.pelnemex.account.utils.LoginErrorHandler
import com.pelnemex.account.viewmodel.CaptchaVerifyViewModel
import com.pelnemex.account.viewmodel.CountdownViewModel
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.databinding.WxaccountFragmentCaptchaVerifyBinding
import com.dratalor.accountui.AccountUiConfig
import com.dratalor.accountui.ui.activity.AccountCaptchaActivity
import com.dratalor.accountui.util.DisplayGuard
import com.dratalor.accountui.util.isGoogleInputMethod
import com.dratalor.accountui.util.setOnEditorSubmitListener
import com.dratalor.accountui.util.showPassword
import com.zhy.http.okhttp.model.State

/**
 * viewBinding is only assigned in onCreateView, so every method that touches it needs the view to
 * exist first.
 */
class ResetCaptchaVerifyFragment : BaseFragment() {
    private lateinit var viewBinding: WxaccountFragmentCaptchaVerifyBinding
    /**
     * Both mode flags are read once when the fragment is constructed, so a later change to either
     * source is not seen by this instance.
     */
    private val isPhoneEnabled = AccountUtil.isMainlandChinese()
    private val isPhoneOnly = AccountUiConfig.isPhoneOnly()
    /**
     * Built through createViewModelFactory, so this fragment-scoped instance is always tied to the
     * reset-password scene.
     */
    private val phoneViewModel: CountdownViewModel by viewModels { createViewModelFactory() }
    /**
     * Carries the account from startCaptchaFlow to onCaptchaResult; it stays null unless a captcha
     * activity was actually launched.
     */
    private var pendingAccount: String? = null
    val emailViewModel: CaptchaVerifyViewModel by viewModels()

    /**
     * Registered in a property initializer, which runs at construction, before the fragment is
     * created, as registerForActivityResult requires.
     */
    private val captchaLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onCaptchaResult(result)
    }

    override fun initData() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = WxaccountFragmentCaptchaVerifyBinding.inflate(inflater)
        // Observers are bound to viewLifecycleOwner, so they are dropped with the view and added
        // again each time onCreateView runs.
        observeViewModels()
        initView()
        return viewBinding.root
    }

    /**
     * Throws if called before onCreateView has assigned viewBinding.
     */
    fun focusCaptcha() {
        openKeyBoard(viewBinding.etCaptcha)
    }

    private fun onResetClick(view: View) {
        // A true result from the privacy guard stops the reset, and the too-fast toast is shown as
        // well.
        if (DisplayGuard.checkPrivacyAndToast(context, true)) {
            ToastUtil.showSafe(context, StringIds.account__request_too_fast)
            return
        }
        if (isPhoneEnabled) {
            if (isPhoneOnly) {
                phoneReset()
            } else {
                accountReset()
            }
        } else {
            emailReset()
        }
    }

    private fun observeViewModels() {
        // Every emission, whatever its Boolean value, shows the success toast, starts the
        // countdown and focuses the code field.
        phoneViewModel.resultLiveData.observe(viewLifecycleOwner) {
            onBindCaptchaSuccess(it)
        }

        phoneViewModel.countdownLiveData.observe(viewLifecycleOwner) {
            updateCaptchaButton(it)
        }

        // Errors from code requests use the email-aware handler; errors from verification (below)
        // go straight to LoginErrorHandler.
        phoneViewModel.errorLiveData.observe(viewLifecycleOwner) {
            handleEmailStateError(it)
        }

        emailViewModel.stateLiveData.observe(viewLifecycleOwner) {
            showStateError(it)
        }
    }

    private fun initView() {
        with(viewBinding) {
            etAccount.typeface = Typeface.DEFAULT
            etAccount.showPassword()

            etAccount.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    val account = s.toString()
                    val captchaValue = phoneViewModel.countdownLiveData.value
                }
            })

            tvCaptchaGet.setOnClickListener(captchaClickListener)

            // IME submit on the account field only moves focus; on the code field it calls
            // performClick on tvLogin, so it runs the same path as tapping the button.
            etAccount.setOnEditorSubmitListener {
                focusCaptchaField(this)
            }
            etCaptcha.setOnEditorSubmitListener {
                clickLogin(this)
            }
            tvLogin.setOnClickListener(loginClickListener)
            // In the combined phone-or-email mode, the email input type is set only when
            // isGoogleInputMethod is true; otherwise the layout's own input type stays.
            if (isPhoneEnabled) {
                if (isPhoneOnly) {
                    etAccount.setHint(StringIds.account_phone_number)
                    etAccount.inputType = InputType.TYPE_CLASS_PHONE
                } else {
                    etAccount.setHint(StringIds.account_phone_email)
                    if (isGoogleInputMethod(requireContext())) {
                        etAccount.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    }
                }
            } else {
                etAccount.setHint(StringIds.account_email)
                etAccount.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            etAccount.setHintTextColor(resources.getColor(com.dratalor.account.main.R.color.account__gray_8C8B99_50))
            etCaptcha.setHintTextColor(resources.getColor(com.dratalor.account.main.R.color.account__gray_8C8B99_50))
        }
    }

    /**
     * Checks run in order (fields, then network), and any failure ends with a toast. Input that
     * AccountUtil.isPhoneNumber accepts is verified as a phone, and anything else as an email.
     */
    private fun accountReset() {
        val account = viewBinding.etAccount.text.toString()
        val captcha = viewBinding.etCaptcha.text.toString()
        if (!validateAccount(account, captcha)) return
        if (!NetWorkUtil.isConnectNet(context)) {
            ToastUtil.show(context, StringIds.account_not_net)
            AccountLogHelper.logNetworkError("ResetCaptchaVerifyFragment", "accountReset")
            return
        }
        if(AccountUtil.isPhoneNumber(account)) {
            emailViewModel.verifyPhone(account, captcha)
        } else {
            emailViewModel.verifyEmail(account, captcha)
        }
    }

    private fun emailReset() {
        val email = viewBinding.etAccount.text.toString()
        val captcha = viewBinding.etCaptcha.text.toString()
        if (!validateEmail(email, captcha)) return
        if (!NetWorkUtil.isConnectNet(context)) {
            ToastUtil.show(context, StringIds.account_not_net)
            AccountLogHelper.logNetworkError("ResetCaptchaVerifyFragment", "emailReset")
            return
        }
        emailViewModel.verifyEmail(email, captcha)
    }

    private fun phoneReset() {
        val phone = viewBinding.etAccount.text.toString()
        val captcha = viewBinding.etCaptcha.text.toString()
        if (!validatePhone(phone, captcha)) return
        if (!NetWorkUtil.isConnectNet(context)) {
            ToastUtil.show(context, StringIds.account_not_net)
            AccountLogHelper.logNetworkError("ResetCaptchaVerifyFragment", "phoneReset")
            return
        }
        emailViewModel.verifyPhone(phone, captcha)
    }

    /**
     * -2 and -1 show toasts and 1 sends the code; any other return value does nothing.
     */
    private fun requestEmailCaptcha() {
        val email = viewBinding.etAccount.text.toString()
        when (phoneViewModel.checkEmail(email)) {
            -2 -> {
                ToastUtil.showSafe(context, StringIds.account_email_illegal)
            }
            -1 -> {
                ToastUtil.showSafe(context, StringIds.account_email_empty)
            }
            1 -> {
                if (!NetWorkUtil.isConnectNet(context)) {
                    ToastUtil.show(context, StringIds.account_not_net)
                    return
                }
                phoneViewModel.sendEmailCode(email)
            }
        }
    }

    /**
     * Accepts phone or email: a phone number goes through the captcha flow, and anything else gets
     * an email code straight away.
     */
    private fun requestPhoneOnlyCaptcha() {
        val account = viewBinding.etAccount.text.toString()
        when (phoneViewModel.checkAccount(account)) {
            -2 -> {
                ToastUtil.showSafe(context, StringIds.account_account_illegal)
            }
            -1 -> {
                ToastUtil.showSafe(context, StringIds.account_account_empty)
            }
            1 -> {
                if (!NetWorkUtil.isConnectNet(context)) {
                    ToastUtil.show(context, StringIds.account_not_net)
                    return
                }
                if (AccountUtil.isPhoneNumber(account)) {
                    startCaptchaFlow(account)
                } else {
                    phoneViewModel.sendEmailCode(account)
                }
            }
        }
    }

    /**
     * Used in phone-only mode; a valid number always goes through startCaptchaFlow.
     */
    private fun requestPhoneCaptcha() {
        val phone = viewBinding.etAccount.text.toString()
        when (phoneViewModel.checkPhone(phone)) {
            -2 -> {
                ToastUtil.showSafe(context, StringIds.account_phone_illegal)
            }
            -1 -> {
                ToastUtil.showSafe(context, StringIds.account_phone_empty)
            }
            1 -> {
                if (!NetWorkUtil.isConnectNet(context)) {
                    ToastUtil.show(context, StringIds.account_not_net)
                    return
                }
                startCaptchaFlow(phone)
            }
        }
    }

    private fun onBindCaptchaSuccess(success: Boolean) {
        ToastUtil.show(AccountSdk.getAppContext(), StringIds.account_bind_captcha_success)
        phoneViewModel.startCountdown()
        openKeyBoard(viewBinding.etCaptcha)
    }

    /**
     * A negative countdown means idle: for example, -1 shows the get-code text and allows clicks,
     * while 30 shows "30s" and blocks them.
     */
    private fun updateCaptchaButton(countdown: Int) {
        viewBinding.tvCaptchaGet.isClickable = countdown < 0
        viewBinding.tvCaptchaGet.text =
            if (countdown < 0) getString(StringIds.account_get) else "${countdown}s"
    }

    /**
     * Only Error states are acted on; any other State is ignored. The 11000 special case applies
     * only when phone mode is off.
     */
    private fun handleEmailStateError(error: com.zhy.http.okhttp.model.State) {
        if (error is com.zhy.http.okhttp.model.State.Error) {
            // Status 11000 with HTTP 400: the email is not registered
            if (!isPhoneEnabled && error.httpResponseCode == 400 && error.status == 11000) {
                ToastUtil.showSafe(context, StringIds.account_email_unregister)
                return
            }
            LoginErrorHandler.handleStateError(AccountSdk.getAppContext(), error)
        }
    }

    private fun showStateError(error: com.zhy.http.okhttp.model.State) {
        if (error is com.zhy.http.okhttp.model.State.Error) {
            // Returns quietly if the fragment is no longer attached.
            val ctx = context ?: return
            LoginErrorHandler.handleStateError(ctx, error)
        }
    }

    private fun focusCaptchaField(binding: WxaccountFragmentCaptchaVerifyBinding) {
        openKeyBoard(binding.etCaptcha)
    }

    private fun clickLogin(binding: WxaccountFragmentCaptchaVerifyBinding) {
        binding.tvLogin.performClick()
    }

    /**
     * Codes -1 to -4 each show their toast and fail; any other code, including an unknown one,
     * passes.
     */
    private fun validateAccount(account: String, captcha: String): Boolean {
        when (emailViewModel.checkAccountCaptcha(account, captcha)) {
            -2 -> {
                ToastUtil.showSafe(context, StringIds.account_account_illegal)
                return false
            }
            -1 -> {
                ToastUtil.showSafe(context, StringIds.account_account_empty)
                return false
            }
            -3 -> {
                ToastUtil.showSafe(context, StringIds.account_captcha_empty)
                return false
            }
            -4 -> {
                ToastUtil.showSafe(context, StringIds.account_captcha_error)
                return false
            }
        }
        return true
    }

    /**
     * Same code-to-toast mapping as validateAccount, with phone-specific messages for -1 and -2.
     */
    private fun validatePhone(phone: String, captcha: String): Boolean {
        when (emailViewModel.checkPhoneCaptcha(phone, captcha)) {
            -2 -> {
                ToastUtil.showSafe(context, StringIds.account_phone_illegal)
                return false
            }
            -1 -> {
                ToastUtil.showSafe(context, StringIds.account_phone_empty)
                return false
            }
            -3 -> {
                ToastUtil.showSafe(context, StringIds.account_captcha_empty)
                return false
            }
            -4 -> {
                ToastUtil.showSafe(context, StringIds.account_captcha_error)
                return false
            }
        }
        return true
    }

    /**
     * Same mapping again, with email-specific messages for -1 and -2.
     */
    private fun validateEmail(email: String, captcha: String): Boolean {
        when (emailViewModel.checkEmailCaptcha(email, captcha)) {
            -2 -> {
                ToastUtil.showSafe(context, StringIds.account_email_illegal)
                return false
            }
            -1 -> {
                ToastUtil.showSafe(context, StringIds.account_email_empty)
                return false
            }
            -3 -> {
                ToastUtil.showSafe(context, StringIds.account_captcha_empty)
                return false
            }
            -4 -> {
                ToastUtil.showSafe(context, StringIds.account_captcha_error)
                return false
            }
        }
        return true
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return CountdownViewModel.CountdownViewModelFactory(CredentialApi.Scene.SCENE_RESET_PWD)
    }

    /**
     * With no captcha app id configured, the phone code is requested directly and no activity is
     * launched.
     */
    private fun startCaptchaFlow(account: String) {
        val appId = AccountUiConfig.getCaptchaAppId()
        if (appId.isNullOrBlank()) {
            phoneViewModel.sendPhoneCode(account)
            return
        }
        pendingAccount = account
        captchaLauncher.launch(AccountCaptchaActivity.createIntent(requireContext()))
    }

    private fun onCaptchaResult(result: ActivityResult) {
        // Clearing pendingAccount before the other checks means one result uses it up, even when
        // that result is then rejected.
        val account = pendingAccount ?: return
        pendingAccount = null
        if (result.resultCode != Activity.RESULT_OK || account.isBlank()) return
        val data = result.data
        // Missing extras fall back to -1 and empty strings, so the code is only sent when ret is 0
        // and the captcha value is non-blank.
        val ret = data?.getIntExtra("extra_captcha_ret", -1) ?: -1
        val ticket = data?.getStringExtra("extra_captcha_ticket").orEmpty()
        val randstr = data?.getStringExtra("extra_captcha_randstr").orEmpty()
        // The app id is read again here rather than kept from launch time, so it is whatever
        // AccountUiConfig returns at result time.
        val appId = AccountUiConfig.getCaptchaAppId().orEmpty()
        if (ret == 0 && ticket.isNotBlank()) {
            phoneViewModel.sendPhoneCodeWithCaptcha(
                account,
                appId,
                ticket = ticket,
                randStr = randstr
            )
        }
    }

    /**
     * As properties, both listeners are set at construction, so they are non-null by the time
     * initView attaches them in onCreateView.
     */
    private val captchaClickListener = View.OnClickListener { view ->
        onCaptchaClick(view)
    }

    /**
     * Phone mode with phone-only calls requestPhoneCaptcha, phone mode without it calls
     * requestPhoneOnlyCaptcha (phone or email), and otherwise requestEmailCaptcha runs.
     */
    private fun onCaptchaClick(view: View?) {
        if (isPhoneEnabled) {
            if (isPhoneOnly) {
                requestPhoneCaptcha()
            } else {
                requestPhoneOnlyCaptcha()
            }
        } else {
            requestEmailCaptcha()
        }
    }

    /**
     * Routes the submit button, and IME submit from the code field, into onResetClick.
     */
    private val loginClickListener = View.OnClickListener { view ->
        onResetClick(view)
    }

}
