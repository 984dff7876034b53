/*
 * Runs a password sign-in screen. It checks an email and a password of 6 to 20 characters,
 * confirms the device is online, and passes the pair to the fragment-scoped LoginViewModel2. That
 * view model's state LiveData then shows or hides the host activity's loading dialog and routes
 * errors. onCreateView must inflate the binding before observeViewModels and initView, since both
 * read viewBinding. initView also wires the Google and Facebook buttons, starts one provider at
 * once when the activity-scoped UserTokenViewModel names it, and shows at most one
 * last-used-method label.
 */
package com.dratalor.accountui.ui.fragment

import android.content.Context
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
import androidx.fragment.app.viewModels
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.helper.AccountLogHelper
import com.pelnemex.account.manager.LastLoginMethodStore
import com.pelnemex.account.utils.AccountUtil
import com.pelnemex.account.utils.LoginErrorHandler
import com.pelnemex.account.viewmodel.LoginViewModel2
import com.pelnemex.account.viewmodel.UserTokenViewModel
import com.pelnemex.auth.manager.FacebookLoginManager
import com.pelnemex.auth.manager.GoogleLoginManager
import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.StringUtil
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.ColorRes
import com.dratalor.account.main.databinding.WxaccountLayoutAccountLoginPwdBinding
import com.dratalor.accountui.AccountUiConfig
import com.dratalor.accountui.ui.activity.AccountLoginActivity
import com.dratalor.accountui.ui.activity.AccountRegisterActivity
import com.dratalor.accountui.ui.activity.AccountResetPwdActivity
import com.dratalor.accountui.util.AccountFlowManager
import com.dratalor.accountui.util.DisplayGuard
import com.dratalor.accountui.util.hidePassword
import com.dratalor.accountui.util.isPasswordVisible
import com.dratalor.accountui.util.setOnEditorSubmitListener
import com.dratalor.accountui.util.showPassword
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

/**
 * [描述]：账号密码登录界面
 */
class PwdFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; every handler and helper below reads it, so none may run before
     * the view is created.
     */
    private lateinit var viewBinding: WxaccountLayoutAccountLoginPwdBinding

    /**
     * Scoped to this fragment, so its login request state belongs to this screen alone;
     * observeViewModels observes both of its LiveData.
     */
    private val accountViewModel: LoginViewModel2 by viewModels()

    /**
     * Shared with the host activity; initView reads it to prefill the account text and to choose a
     * provider to start automatically.
     */
    private val loginInfoViewModel: UserTokenViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        viewBinding = WxaccountLayoutAccountLoginPwdBinding.inflate(inflater)
        // Observers are bound to viewLifecycleOwner, so they detach when the view is destroyed and
        // a recreated view does not stack duplicate observers.
        observeViewModels()
        initView()

        return viewBinding.root
    }

    override fun initData() {
    }

    companion object {

        @JvmStatic
        fun newInstance(): Fragment {
            return PwdFragment()
        }
    }

    private fun observeViewModels() {
        accountViewModel.userInfoLiveData.observe(viewLifecycleOwner) {
            onUserInfoChanged(it)
        }
        accountViewModel.stateLiveData.observe(viewLifecycleOwner) {
            handleLoginState(it)
        }
    }

    private fun onUserInfoChanged(info: BaseUserInfo) {
    }

    private fun handleLoginState(state: State) {
        // Only an AccountLoginActivity host can show the dialog; with any other host, or after
        // detaching, the state is dropped.
        val activity = activity as? AccountLoginActivity ?: return
        when {
            state is State.Loading -> activity.showLoadingDialog("", false)
            state is State.Error -> {
                // 先隐藏 dialog，再根据错误类型决定是否弹 Toast。
                activity.hideLoadingDialog()
                // HTTP 400 + status==11000: account not registered
                if (state.httpResponseCode == 400 && state.status == 11000) {
                    // Example: a 400 response with status 11000 only gets the unregistered toast
                    // and skips the shared handler, while a 400 with any other status goes to
                    // LoginErrorHandler.
                    ToastUtil.showSafe(context, StringIds.account_email_unregister)
                    return
                }
                LoginErrorHandler.handleStateError(
                    activity, state,
                    LoginErrorHandler.AccountAction.LOGIN
                )
            }
            else -> {
                // Any state that is neither Loading nor Error only closes the dialog.
                activity.hideLoadingDialog()
            }
        }
    }

    /**
     * 验证格式后，调用 login 请求
     */
    private fun attemptLogin() {
        // The text is read as typed, without trimming, so surrounding spaces reach
        // StringUtil.isEmail.
        val email = viewBinding.etAccount.text.toString()
        val password = viewBinding.etPassword.text.toString()
        // 验证邮箱：空 / 非法格式校验
        if (!validateEmail(email)) return
        // The checks run in order and stop at the first failure, so a single attempt shows at most
        // one validation toast.
        if (!validatePassword(password)) return
        // When offline, no request is sent; the failure is logged with the phone or email type
        // that getLoginType derives from the same field.
        if (!NetWorkUtil.isConnectNet(activity)) {
            ToastUtil.show(activity, StringIds.account_not_net)
            AccountLogHelper.logNetworkError("PwdFragment", getLoginType())
            return
        }
        accountViewModel.loginWithPassword(email, password)
    }

    /*Begin View-Click*/

    private fun onGoogleClick(view: View) {
        loginWithGoogle(view.context)
    }

    private fun onFacebookClick(view: View) {
        loginWithFacebook(view.context)
    }

    private fun onResetPwdClick(view: View) {
        // Returns early when DisplayGuard.isFastClick reports a rapid repeat tap.
        if (DisplayGuard.isFastClick()) return
        val intent = Intent(activity, AccountResetPwdActivity::class.java)
        startActivity(intent)
    }

    private fun onRegisterClick(view: View) {
        if (DisplayGuard.isFastClick()) return
        // AccountFlowManager.fromSource is forwarded so the register screen receives the same
        // source value.
        AccountRegisterActivity.start(view.context, AccountFlowManager.fromSource)
    }

    private fun onLoginClick(view: View) {
        if (DisplayGuard.isFastClick()) return
        attemptLogin()
    }

    private fun onTogglePwdVisibility(view: View) {
        // The icon takes the state the field is about to have: a masked field makes the icon
        // selected, because the field is then revealed.
        viewBinding.ivSetPwdIcon.isSelected = !viewBinding.etPassword.isPasswordVisible
        if (viewBinding.etPassword.isPasswordVisible) {
            viewBinding.etPassword.hidePassword()
        } else {
            viewBinding.etPassword.showPassword()
        }
    }

    private fun onAccountNextAction() {
        openKeyBoard(viewBinding.etPassword)
    }

    private fun onPasswordDoneAction() {
        // Routes the Done key through the login button's click, so it passes the same fast-click
        // guard and validation as a tap.
        viewBinding.tvLogin.performClick()
    }

    /*End View-Click*/

    private fun initView() {
        viewBinding.layoutAccountAuth.rlLoginGoogle.setOnClickListener { view: View ->
            this@PwdFragment.onGoogleClick(view)
        }
        viewBinding.layoutAccountAuth.rlLoginFacebook.setOnClickListener { view: View ->
            this@PwdFragment.onFacebookClick(view)
        }

        viewBinding.tvResetPsd.setOnClickListener {
            onResetPwdClick(it)
        }

        viewBinding.llRegister.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                onRegisterClick(it)
            }
        }

        viewBinding.tvLogin.setOnClickListener {
            onLoginClick(it)
        }

        // Resets the typeface because password input types can switch an EditText to a monospace
        // face.
        viewBinding.etPassword.typeface = Typeface.DEFAULT
        if (DeviceUtil.isEMUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // On EMUI 8.1+ use plain text input and mask the password manually
            viewBinding.etPassword.inputType = InputType.TYPE_CLASS_TEXT
            viewBinding.etPassword.hidePassword()
        }

        viewBinding.etAccount.typeface = Typeface.DEFAULT
        // The account field goes through the same unmasking helper, so its text is never shown as
        // dots.
        viewBinding.etAccount.showPassword()

        viewBinding.ivSetPwdIcon.setOnClickListener {
            onTogglePwdVisibility(it)
        }
        // Starts unselected to match the masked password set up above.
        viewBinding.ivSetPwdIcon.isSelected = false
        //监听键盘 下一步 回车按钮
        viewBinding.etAccount.setOnEditorSubmitListener {
            onAccountNextAction()
        }
        //监听键盘 确认完成 回车按钮
        viewBinding.etPassword.setOnEditorSubmitListener {
            onPasswordDoneAction()
        }

        viewBinding.etAccount.setHintTextColor(resources.getColor(ColorRes.account__gray_8C8B99_50))
        viewBinding.etPassword.setHintTextColor(resources.getColor(ColorRes.account__gray_8C8B99_50))

        viewBinding.etAccount.setText(loginInfoViewModel.getToken())

        // A value of "facebook" or "google" starts that provider as soon as the view is built; any
        // other value, including null, leaves the form for manual entry.
        when (loginInfoViewModel.getUserId()) {
            "facebook" -> {
                loginWithFacebook(viewBinding.root.context)
            }

            "google" -> {
                loginWithGoogle(viewBinding.root.context)
            }
        }

        //-------------------最快登录标志的显示逻辑--------------------------
        // The WeChat/QQ/DingTalk/phone row is wired by OtherBottomFragment; this page wires only
        // Google and Facebook.
        viewBinding.layoutAccountAuth.clAuthCn.visibility = View.GONE
        // The Facebook button is shown only when AccountUiConfig enables it, and the Google button
        // is left as the layout defines it.
        viewBinding.layoutAccountAuth.rlLoginFacebookWrap.visibility =
            if (AccountUiConfig.isFacebookLoginEnabled()) View.VISIBLE else View.GONE

        // 重置所有标签为隐藏
        viewBinding.layoutAccountAuth.tvLastTimeGoogle.visibility = View.GONE
        // Both labels are hidden first, so the when below can reveal at most one.
        viewBinding.layoutAccountAuth.tvLastTimeFacebook.visibility = View.GONE

        // 根据上次登录方式显示标签
        val lastLoginMethod = LastLoginMethodStore.getLastLoginMethod()
        // Any other stored method, or null, leaves both labels hidden.
        when (lastLoginMethod) {
            "google" -> viewBinding.layoutAccountAuth.tvLastTimeGoogle.visibility =
                View.VISIBLE

            "facebook" -> viewBinding.layoutAccountAuth.tvLastTimeFacebook.visibility =
                View.VISIBLE
        }
    }

    private fun validateEmail(email: String): Boolean {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showSafe(context, StringIds.account_email_empty)
            return false
        }
        // Emptiness is checked first, so an empty field gets its own message rather than the
        // illegal-format one.
        if (!StringUtil.isEmail(email)) {
            ToastUtil.showSafe(context, StringIds.account_email_illegal)
            return false
        }
        return true
    }

    private fun validatePassword(password: String): Boolean {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showSafe(context, StringIds.account_password_empty)
            return false
        }

        // 密码长度验证：6-20位（包含6位和20位）
        if (password.length < 6 || password.length > 20) {
            // Example: 5 or 21 characters fail here, while exactly 6 or 20 pass.
            ToastUtil.showSafe(context, StringIds.account__password_invalid)
            return false
        }
        return true
    }

    private fun loginWithFacebook(context: Context) {
        // A true result from DisplayGuard.checkPrivacyAndToast stops here before any provider is
        // called; Google login follows the same rule.
        if (DisplayGuard.checkPrivacyAndToast(context, true)) {
            return
        }
        // activity is null once the fragment is detached, and then nothing starts; the provider
        // manager gets the activity, not the context parameter.
        activity?.let {
            FacebookLoginManager.startLogin(it)
        }
    }

    private fun loginWithGoogle(context: Context) {
        if (DisplayGuard.checkPrivacyAndToast(context, true)) {
            return
        }
        activity?.let {
            GoogleLoginManager.startLogin(it)
        }
    }

    /**
     * 根据输入内容判断登录方式
     * @return 登录方式标识：phonepassword 或 emailpassword
     */
    private fun getLoginType(): String {
        // Reads the field at call time; input that AccountUtil.isPhoneNumber accepts yields
        // phonepassword, and anything else yields emailpassword.
        val account = viewBinding.etAccount.text.toString()
        return if (AccountUtil.isPhoneNumber(account)) {
            "phonepassword"
        } else {
            "emailpassword"
        }
    }
}
