/*
 * A password login screen that checks the typed account and password and, if both pass, asks a
 * fragment-scoped LoginViewModel2 to log in. onCreateView inflates the binding, then starts
 * observing the view model, then sets up the views. That order matters because initView needs the
 * binding and attemptLogin needs viewModel. The view model's state stream drives the host
 * activity's loading dialog and error handling. An activity-scoped UserTokenViewModel supplies the
 * prefilled account text and a value that can start a third-party login as soon as the view is
 * built.
 */
package com.dratalor.accountui.ui.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.helper.AccountLogHelper
import com.pelnemex.account.utils.AccountUtil
import com.pelnemex.account.utils.LoginErrorHandler
import com.pelnemex.account.viewmodel.LoginViewModel2
import com.pelnemex.account.viewmodel.UserTokenViewModel
import com.pelnemex.auth.manager.DingTalkLoginManager
import com.pelnemex.auth.manager.QQLoginManager
import com.pelnemex.auth.manager.WechatLoginManager
import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.databinding.WxaccountLayoutAccountLoginPwdCnBinding
import com.dratalor.account.main.ColorRes
import com.dratalor.accountui.AccountUiConfig
import com.dratalor.accountui.ui.activity.AccountLoginActivity
import com.dratalor.accountui.ui.activity.AccountResetPwdActivity
import com.dratalor.accountui.util.DisplayGuard
import com.dratalor.accountui.util.hidePassword
import com.dratalor.accountui.util.isGoogleInputMethod
import com.dratalor.accountui.util.isPasswordVisible
import com.dratalor.accountui.util.setOnEditorSubmitListener
import com.dratalor.accountui.util.showPassword
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

class PwdCNFragment : BaseFragment() {
    private lateinit var viewBinding: WxaccountLayoutAccountLoginPwdCnBinding
    private lateinit var viewModel: LoginViewModel2

    private val viewModelDelegate by activityViewModels<UserTokenViewModel>()
    /**
     * Read once when the fragment object is constructed, so a later config change does not switch
     * the mode of an existing instance.
     */
    private val isPhoneMode = AccountUiConfig.isPhoneLoginEnabled()
    private val loginClickListener = View.OnClickListener { onLoginClick(it) }

    private fun onUserInfoChanged(userInfo: BaseUserInfo) {}

    /**
     * Nothing happens unless the host is AccountLoginActivity. Loading shows the dialog, Error
     * hides it and passes the state to LoginErrorHandler with the LOGIN action, and every other
     * state only hides it.
     */
    private fun handleLoadState(loadState: State) {
        val loginActivity = (activity as? AccountLoginActivity) ?: return
        if (loadState is State.Loading) {
            loginActivity.showLoadingDialog("", false)
            return
        }
        if (loadState is State.Error) {
            loginActivity.hideLoadingDialog()
            LoginErrorHandler.handleStateError(
                loginActivity,
                loadState,
                LoginErrorHandler.AccountAction.LOGIN
            )
            return
        }
        loginActivity.hideLoadingDialog()
    }

    private fun onLoginClick(v: View?) {
        // Both the button and the password field's IME submit pass through here, so rapid repeats
        // are dropped before any validation toast or request.
        if (DisplayGuard.isFastClick()) return
        attemptLogin()
    }

    private fun attemptLogin() {
        val account: String = viewBinding.etAccount.text.toString()
        val password: String = viewBinding.etPassword.text.toString()
        // The account check runs first and short-circuits, so only one toast appears per attempt.
        // For example, an empty account with an empty password shows only the account-empty toast.
        if (!isValidAccount(account) || !isValidPassword(password)) return
        if (!NetWorkUtil.isConnectNet(activity)) {
            ToastUtil.show(activity, StringIds.account_not_net)
            // getLoginType reads the account field again to label the log entry.
            AccountLogHelper.logNetworkError("PwdCNFragment", getLoginType())
            return
        }
        viewModel.loginWithPassword(account, password)
    }

    private fun initView() {
        viewBinding.layoutAccountReset.apply {
            tvPsdLogin.visibility = View.GONE
            tvCaptchaLogin.visibility = View.VISIBLE
            tvCaptchaLogin.setOnClickListener { onCaptchaLoginClick(it) }
            tvResetPsd.setOnClickListener { onResetPwdClick(it) }
        }

        var accountHint: Int
        // Phone mode forces a phone keypad. Otherwise, only the Google input method is switched to
        // an email keyboard, and any other IME keeps the layout's input type.
        if (this.isPhoneMode) {
            viewBinding.etAccount.inputType = InputType.TYPE_CLASS_PHONE
            accountHint = StringIds.account_phone_number
        } else {
            if (isGoogleInputMethod(requireContext())) {
                // email address input
                viewBinding.etAccount.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            accountHint = StringIds.account_phone_email
        }
        viewBinding.etAccount.setHint(accountHint)

        viewBinding.tvLogin.setOnClickListener(this.loginClickListener)
        viewBinding.etPassword.typeface = Typeface.DEFAULT
        // On EMUI devices at API 27 or above, the password field's input type is replaced before
        // hidePassword is applied.
        if (DeviceUtil.isEMUI() && Build.VERSION.SDK_INT >= 27) {
            viewBinding.etPassword.inputType = 1
            viewBinding.etPassword.hidePassword()
        }
        viewBinding.etAccount.typeface = Typeface.DEFAULT
        viewBinding.etAccount.showPassword()
        viewBinding.ivSetPwdIcon.setOnClickListener { onTogglePasswordVisible(it) }
        // Starts unselected; onTogglePasswordVisible keeps the selected state equal to the
        // password's visibility after each tap.
        viewBinding.ivSetPwdIcon.isSelected = false

        // Submit on the account field moves the keyboard to the password field. Submit on the
        // password field clicks the login button, reusing its debounce and checks.
        viewBinding.etAccount.setOnEditorSubmitListener { onAccountInputFocus() }
        viewBinding.etPassword.setOnEditorSubmitListener { onPasswordImeAction() }

        viewBinding.etAccount.setHintTextColor(resources.getColor(ColorRes.account__gray_8C8B99_50))
        viewBinding.etPassword.setHintTextColor(resources.getColor(ColorRes.account__gray_8C8B99_50))

        // Only the three listed values start a third-party login. Any other value, or a fragment
        // with no activity, leaves the screen as is.
        viewBinding.etAccount.setText(getViewModel().getToken())
        // Continue a third-party login chosen before this screen was shown
        when (getViewModel().getUserId()) {
            "dingding" -> activity?.let { DingTalkLoginManager.startLogin(it) }
            "wechat" -> activity?.let { WechatLoginManager.startLogin(it) }
            "qq" -> activity?.let { QQLoginManager.startLogin(it) }
        }
    }

    /**
     * The empty case is checked before the format case, so an empty field gets the "empty" toast
     * rather than the "illegal" one. Phone mode accepts only phone numbers, and the other mode
     * accepts a phone number or an email.
     */
    private fun isValidAccount(account: String) = if (isPhoneMode) {
        when {
            TextUtils.isEmpty(account) -> {
                ToastUtil.showSafe(context, StringIds.account_phone_empty); false
            }

            !AccountUtil.isPhoneNumber(account) -> {
                ToastUtil.showSafe(context, StringIds.account_phone_illegal); false
            }

            else -> true
        }
    } else {
        when {
            TextUtils.isEmpty(account) -> {
                ToastUtil.showSafe(context, StringIds.account_account_empty); false
            }

            !AccountUtil.isPhoneOrEmail(account) -> {
                ToastUtil.showSafe(context, StringIds.account_account_illegal); false
            }

            else -> true
        }
    }

    /**
     * Lengths 6 to 20 inclusive pass. For example, 5 characters or 21 characters are rejected,
     * while 6 and 20 are accepted.
     */
    private fun isValidPassword(password: String) = if (TextUtils.isEmpty(password)) {
        ToastUtil.showSafe(context, StringIds.account_password_empty); false
    } else if (password.length < 6 || password.length > 20) {
        ToastUtil.showSafe(context, StringIds.account__password_invalid); false
    } else true

    private fun getViewModel() = viewModelDelegate

    /**
     * Any text that fails isPhoneNumber is labelled emailpassword, including text that is neither
     * a phone number nor an email.
     */
    private fun getLoginType() = if (AccountUtil.isPhoneNumber(viewBinding.etAccount.text.toString()))
        "phonepassword" else "emailpassword"

    /**
     * Does nothing when hosted by any other activity.
     */
    private fun onCaptchaLoginClick(view: View?) {
        if (activity is AccountLoginActivity) {
            (activity as? AccountLoginActivity)?.fragmentHelper?.showPwdLessCnFragment()
        }
    }

    private fun onResetPwdClick(view: View?) {
        startActivity(Intent(activity, AccountResetPwdActivity::class.java))
    }

    private fun onTogglePasswordVisible(view: View?) {
        // Visibility is read before toggling, so a hidden password makes the icon selected and is
        // then shown, and the reverse when it is visible.
        viewBinding.ivSetPwdIcon.setSelected(!viewBinding.etPassword.isPasswordVisible)
        if (viewBinding.etPassword.isPasswordVisible) {
            viewBinding.etPassword.hidePassword()
        } else {
            viewBinding.etPassword.showPassword()
        }
    }

    private fun onAccountInputFocus() = openKeyBoard(viewBinding.etPassword)

    private fun onPasswordImeAction() = viewBinding.tvLogin.performClick()

    private fun observeViewModel() {
        // ViewModelProvider(this) scopes LoginViewModel2 to this fragment, unlike the
        // activity-shared UserTokenViewModel. Observers tied to viewLifecycleOwner stop when the
        // view is destroyed.
        viewModel = ViewModelProvider(this).get(LoginViewModel2::class.java)
        viewModel.userInfoLiveData.observe(viewLifecycleOwner) { onUserInfoChanged(it) }
        viewModel.stateLiveData.observe(viewLifecycleOwner) { handleLoadState(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        viewBinding = WxaccountLayoutAccountLoginPwdCnBinding.inflate(inflater)
        observeViewModel()
        initView()
        return viewBinding.root
    }

    override fun initData() {}

    /**
     * Creates the fragment with no arguments. All setup happens later in onCreateView.
     */
    companion object Factory {
        @JvmStatic
        fun newInstance(): Fragment = PwdCNFragment()
    }
}
