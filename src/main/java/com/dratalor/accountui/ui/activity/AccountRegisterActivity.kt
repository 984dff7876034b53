/*
 * Runs the email sign-up screen. It collects an email, an optional captcha and a password, checks
 * them locally, then asks RegisterViewModel to register with or without a captcha, as set by a
 * config flag read once when the activity is built. A tap on register goes through
 * registerListener to startEmailRegister, which runs the email or email-plus-captcha check, the
 * password length check and a network check before calling the view model. Results come back
 * through the LiveData observers set up in initViewModel. The screen closes on register success,
 * on a login user-info result, on the "account_same_close" bus event or on a global
 * LoginSuccessEvent.
 */
package com.dratalor.accountui.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.text.InputType
import android.text.TextUtils
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.graphics.Insets

import com.pelnemex.account.AccountSdk
import com.pelnemex.account.api.CredentialApi
import com.pelnemex.account.base.R
import com.pelnemex.account.event.AccountEvent
import com.pelnemex.account.helper.AccountLogHelper
import com.pelnemex.account.manager.LoginStateEventBus
import com.pelnemex.account.utils.LoginErrorHandler
import com.pelnemex.account.utils.LoginErrorHandler.AccountAction
import com.pelnemex.account.viewmodel.CaptchaVerifyViewModel
import com.pelnemex.account.viewmodel.CountdownViewModel
import com.pelnemex.account.viewmodel.LoginViewModel2
import com.pelnemex.account.viewmodel.RegisterViewModel
import com.pelnemex.auth.util.PolicyLinkHelper
import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.StringUtil
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.safeStartActivity
import com.pelnemex.common.util.ToastUtil
import com.dratalor.account.main.R as MainR
import com.dratalor.account.main.databinding.WxaccountActivityAccountRegisterBinding
import com.dratalor.accountui.AccountUiConfig
import com.dratalor.accountui.ui.helper.StatusBarHelper
import com.dratalor.accountui.util.DisplayGuard
import com.dratalor.accountui.util.hidePassword
import com.dratalor.accountui.util.isPasswordVisible
import com.dratalor.accountui.util.setOnEditorSubmitListener
import com.dratalor.accountui.util.showPassword
import com.zhy.http.okhttp.model.State

class AccountRegisterActivity : BaseAccountActivity<WxaccountActivityAccountRegisterBinding>() {

    private val viewModel: RegisterViewModel by viewModels()
    private val loginViewModel: LoginViewModel2 by viewModels()
    private var password: String? = null

    // 是否需要验证码进行注册
    private val needCaptchaRegister = AccountUiConfig.isNeedCaptchaRegister()
    /**
     * The factory ties this countdown view model to the register scene, so any code it sends is a
     * registration code.
     */
    private val captchaViewModel: CountdownViewModel by viewModels {
        CountdownViewModel.CountdownViewModelFactory(
            CredentialApi.Scene.SCENE_REGISTER
        )
    }
    private val verifyCaptchaViewModel: CaptchaVerifyViewModel by viewModels()
    private var source = ""
    private var isHomePage = false

    override fun initVariables(intent: Intent) {
        // A missing source extra becomes an empty string, never null.
        source = intent.getStringExtra(EXTRA_SOURCE) ?: ""
        isHomePage = intent.getBooleanExtra(EXTRA_HOME_PAGE, false)
    }

    override fun initView() {
        StatusBarHelper.initStatusBar(this, true)

        viewBinding.ivClose.setOnClickListener {
            finishWithAnimation()
        }

        // The close button is hidden only when the screen was opened as the home page and the SDK
        // is not auto-refreshing. INVISIBLE keeps its layout space, and the back callback below
        // reads this same visibility.
        if (isHomePage && !AccountSdk.getInstance().isAutoRefresh) {
            viewBinding.ivClose.visibility = View.INVISIBLE
        } else {
            viewBinding.ivClose.visibility = View.VISIBLE
        }

        // GONE removes the captcha row from the layout entirely, so it also takes no space when
        // captcha registration is off.
        viewBinding.rlCaptcha.visibility = if (needCaptchaRegister) View.VISIBLE else View.GONE
        viewBinding.tvCaptchaGet.isClickable = true
        viewBinding.tvCaptchaGet.setOnClickListener(getListener)

        viewBinding.etAccount.typeface = Typeface.DEFAULT
        viewBinding.etAccount.showPassword()
        viewBinding.etCaptcha.typeface = Typeface.DEFAULT
        viewBinding.etCaptcha.showPassword()

        viewBinding.etPassword.typeface = Typeface.DEFAULT
        // On EMUI at API 27 or above, the password field's input type is first reset to the plain
        // text class and then hidden through the helper.
        if (DeviceUtil.isEMUI() && Build.VERSION.SDK_INT >= 27) {
            viewBinding.etPassword.inputType = InputType.TYPE_CLASS_TEXT
            viewBinding.etPassword.hidePassword()
        }
        viewBinding.ivSetPwdIcon.setOnClickListener {
            // The selected state is worked out before the toggle. With the password hidden,
            // isSelected becomes true and the text is then shown, so selected tracks "visible
            // after the tap".
            viewBinding.ivSetPwdIcon.isSelected = !viewBinding.etPassword.isPasswordVisible
            if (viewBinding.etPassword.isPasswordVisible) {
                viewBinding.etPassword.hidePassword()
            } else {
                viewBinding.etPassword.showPassword()
            }
        }
        viewBinding.ivSetPwdIcon.isSelected = false

        // The keyboard submit action moves focus down the form: account goes to captcha when that
        // row is shown, otherwise to password. Submit on password triggers register.
        viewBinding.etAccount.setOnEditorSubmitListener {
            if (needCaptchaRegister) {
                openKeyBord(viewBinding.etCaptcha)
            } else {
                openKeyBord(viewBinding.etPassword)
            }
        }
        viewBinding.etCaptcha.setOnEditorSubmitListener {
            openKeyBord(viewBinding.etPassword)
        }
        viewBinding.etPassword.setOnEditorSubmitListener {
            // performClick sends the keyboard submit through the same privacy check and validation
            // as a real tap.
            viewBinding.tvRegister.performClick()
        }
        viewBinding.etAccount.setHintTextColor(resources.getColor(MainR.color.account__gray_8C8B99_50))
        viewBinding.etCaptcha.setHintTextColor(resources.getColor(MainR.color.account__gray_8C8B99_50))
        viewBinding.etPassword.setHintTextColor(resources.getColor(MainR.color.account__gray_8C8B99_50))

        viewBinding.tvRegister.setOnClickListener(registerListener)

        viewBinding.llLogin.setOnClickListener {
            // The fast-click guard stops a double tap from opening the login screen twice.
            if (DisplayGuard.isFastClick()) {
                return@setOnClickListener
            }
            AccountLoginActivity.start(it.context)
        }

        // 展示隐私声明链接
        PolicyLinkHelper.showPolicy(this, viewBinding.tvPolicy)

        // 关闭按钮可见时才允许返回关闭页面
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // When the close button is not VISIBLE, back is consumed and does nothing, so the
                // page cannot be left this way.
                if (viewBinding.ivClose.visibility == View.VISIBLE) {
                    finishWithAnimation()
                }
            }
        })
    }

    override fun onWindowInsetsApplied(insets: Insets) {
        // The safe call skips the padding when the binding has no such container.
        viewBinding.llContentContainer?.setPadding(insets.left, insets.top, insets.right, insets.bottom)
    }

    override fun initViewModel() {
        viewModel.userInfoLiveData.observe(this) {
            ToastUtil.showSafe(this, R.string.account_register_success)
            // Success leaves through the back dispatcher, so the close-button visibility rule in
            // the back callback applies here too.
            onBackPressed()
        }
        viewModel.stateLiveData.observe(this) {
            if (it is State.Error) {
                LoginErrorHandler.handleStateError(this, it, AccountAction.REGISTER)
                // Register errors are logged under the "emailpassword" method label.
                AccountLogHelper.logRegisterError("emailpassword", it)
            }
        }
        // 拿到登录用户信息后关闭注册页面
        loginViewModel.userInfoLiveData.observe(this) {
            finishWithAnimation()
        }
        captchaViewModel.resultLiveData.observe(this) {
            ToastUtil.show(AccountSdk.getAppContext(), R.string.account_bind_captcha_success)
            // The countdown starts only after the send succeeds, so a failed send leaves the
            // button free to tap again.
            captchaViewModel.startCountdown()
            openKeyBord(viewBinding.etCaptcha)
        }
        captchaViewModel.countdownLiveData.observe(this) {
            // A negative count means idle. For example, 30 shows "30s" and blocks taps, while -1
            // restores the "get" label and allows taps.
            viewBinding.tvCaptchaGet.isClickable = it < 0
            viewBinding.tvCaptchaGet.text = if (it < 0) {
                getString(R.string.account_get)
            } else {
                "${it}s"
            }
        }
        captchaViewModel.errorLiveData.observe(this) {
            // Loading shows the dialog. Every other state hides it, and an Error is also passed to
            // the error handler with the app context.
            if (it is State.Loading) {
                showLoadingDialog("", false)
            } else if (it is State.Error) {
                hideLoadingDialog()
                LoginErrorHandler.handleStateError(AccountSdk.getAppContext(), it)
            } else {
                hideLoadingDialog()
            }
        }
    }

    override fun initData() {
        // Any post to the "account_same_close" key closes this page while it is observing.
        LiveEventBus.get().with("account_same_close").myObserve(this) {
            finishWithAnimation()
        }
        // 全局登录成功后，关闭当前页面
        LoginStateEventBus.observe(this) { event ->
            if (event is AccountEvent.LoginSuccessEvent) {
                finishWithAnimation()
            }
        }
    }

    override fun onDestroy() {
        // The keyboard is closed before super.onDestroy runs.
        closeKeyBord()
        super.onDestroy()
    }

    /**
     * 获取验证码
     */
    private val getListener = View.OnClickListener getListenerLabel@{
        // Repeated fast taps are dropped, so one tap sends one code request.
        if (DisplayGuard.isFastClick()) {
            return@getListenerLabel
        }
        getCaptcha()
    }

    private val registerListener = View.OnClickListener registerListenerLabel@{
        // A true result means the privacy check blocked the action, so registration stops here.
        if (DisplayGuard.checkPrivacyAndToast(this, true)) {
            return@registerListenerLabel
        }
        startEmailRegister()
    }

    /**
     * Shows a toast and returns false for an empty or malformed email. It is used both for sending
     * a captcha and for captcha-free registration.
     */
    private fun checkoutEmail(account: String): Boolean {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showSafe(this, R.string.account_email_empty)
            return false
        }

        if (!StringUtil.isEmail(account)) {
            ToastUtil.showSafe(this, R.string.account_email_illegal)
            return false
        }
        return true
    }

    private fun checkoutPassword(password: String): Boolean {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showSafe(this, R.string.account_password_empty)
            return false
        }
        // Length counts UTF-16 chars. A 5-char password is rejected, 6 to 20 chars pass, and 21
        // chars are rejected.
        if (password.length < 6 || password.length > 20) {
            ToastUtil.showSafe(this, R.string.account__password_invalid)
            return false
        }
        return true
    }

    private fun checkoutEmail(account: String, captcha: String): Boolean {
        // Only the codes -1 to -4 are failures, each with its own toast. Any other returned value
        // counts as valid.
        when (verifyCaptchaViewModel.checkEmailCaptcha(account, captcha)) {
            -1 -> {
                ToastUtil.showSafe(this, R.string.account_email_empty)
                return false
            }
            -2 -> {
                ToastUtil.showSafe(this, R.string.account_email_illegal)
                return false
            }
            -3 -> {
                ToastUtil.showSafe(this, R.string.account_captcha_empty)
                return false
            }
            -4 -> {
                ToastUtil.showSafe(this, R.string.account_captcha_error)
                return false
            }
        }
        return true
    }

    private fun getCaptcha() {
        val email = viewBinding.etAccount.text.toString()
        // No code is sent unless the email passes the same empty and format check used for
        // registration.
        if (!checkoutEmail(email)) return
        captchaViewModel.sendEmailCode(email)
    }

    private fun startEmailRegister() {
        val account = viewBinding.etAccount.text.toString()
        val captcha = viewBinding.etCaptcha.text.toString()
        val password = viewBinding.etPassword.text.toString()

        // With captcha on, the email and captcha are checked together; otherwise only the email is
        // checked.
        if (needCaptchaRegister) {
            if (!checkoutEmail(account, captcha)) return
        } else if (!checkoutEmail(account)) return

        if (!checkoutPassword(password)) {
            return
        }
        // The network check runs only after all fields pass. On failure it logs the fixed "9999"
        // code and never calls the view model.
        if (!NetWorkUtil.isConnectNet(this)) {
            ToastUtil.show(this, R.string.account_not_net)
            AccountLogHelper.logRegisterFail("emailpassword", "net_error", "9999", "network is not connected")
            return
        }

        this.password = password
        // The same config flag picks the view model call, so the captcha typed is sent only when
        // its row was shown.
        if (needCaptchaRegister) {
            viewModel.registerWithCaptcha(account, password, captcha)
        } else {
            viewModel.registerWithPassword(account, password)
        }
    }

    /**
     * Every close path in this class ends here, and it simply calls finish.
     */
    private fun finishWithAnimation() {
        finish()
    }

    companion object {

        private const val TAG = "AccountRegisterActivity"

        private const val EXTRA_SOURCE = "extra_source"
        private const val EXTRA_HOME_PAGE = "extra_home_page"

        /**
         * Opens the screen as a normal page, with the home flag false, so the close button is
         * shown.
         */
        fun start(context: Context?, source: String?) {
            startWithHomePage(context, source, false)
        }

        fun startWithHomePage(context: Context?, source: String?, home: Boolean) {
            // A null context means nothing is started.
            if (context == null) return
            val intent = Intent(context, AccountRegisterActivity::class.java).apply {
                putExtra(EXTRA_SOURCE, source)
                putExtra(EXTRA_HOME_PAGE, home)
            }
            // The source and home flag travel as extras, which initVariables reads back.
            safeStartActivity(context, intent)
        }
    }
}
