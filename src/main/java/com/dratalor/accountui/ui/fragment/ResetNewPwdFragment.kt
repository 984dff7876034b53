/*
 * Collects a new password, checks it locally and asks ResetPasswordViewModel to reset it using the
 * token and user id given through the setters. Results come back through two LiveData streams
 * observed on the view lifecycle. Success shows a toast, then either posts a login-success event
 * (edit mode) or, in reset mode for Chinese login, opens the login activity, before leaving the
 * page. Errors go to LoginErrorHandler. Set editMode before the view is created, and set token and
 * userId before submit.
 */
package com.dratalor.accountui.ui.fragment

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.viewModels
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.event.AccountEvent
import com.pelnemex.account.helper.AccountLogHelper
import com.pelnemex.account.utils.AccountUtil
import com.pelnemex.account.utils.LoginErrorHandler
import com.pelnemex.account.utils.LoginResultHandler
import com.pelnemex.account.viewmodel.ResetPasswordViewModel
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.databinding.WxaccountFragmentResetPwdBinding
import com.dratalor.account.main.ColorRes
import com.dratalor.accountui.ui.activity.AccountLoginActivity
import com.dratalor.accountui.util.DisplayGuard
import com.dratalor.accountui.util.hidePassword
import com.dratalor.accountui.util.isPasswordVisible
import com.dratalor.accountui.util.setOnEditorSubmitListener
import com.dratalor.accountui.util.showPassword
import com.zhy.http.okhttp.model.State

class ResetNewPwdFragment : BaseFragment() {

    private lateinit var binding: WxaccountFragmentResetPwdBinding


    /**
     * 当前页面模式
     * true 修改密码
     * false 重置密码
     */
    private var editMode: Boolean = false

    private val viewModel: ResetPasswordViewModel by viewModels()

    /**
     * Uses requireContext, so it must first be read while attached; it is only read inside the
     * success observer.
     */
    private val fromPhone by lazy { AccountUtil.isChineseLogin(requireContext()) }

    /**
     * Left empty unless setToken is called; it is passed to resetPassword as is.
     */
    var token: String = ""

    /**
     * 用户id
     */
    var userId: String = ""

    private fun initView() {
        // Read only once, when the view is built, so calling setEditMode later does not change the
        // title.
        if (editMode) {
            binding.tvTitle.setText(StringIds.account_center_enterNewPassword)
        }

        // 确认
        binding.tvSubmit.setOnClickListener {
            // While DisplayGuard.isFastClick returns true the tap is ignored, so no validation or
            // request runs.
            if (!DisplayGuard.isFastClick()) {
                val password = binding.etPassword.text.toString()
                // Empty input is checked first so it gets its own message rather than the length
                // error.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showSafe(context, StringIds.account_password_empty)
                    return@setOnClickListener
                }
                // Bounds are inclusive: 5 characters is rejected, 6 and 20 pass, 21 is rejected.
                if (password.length < 6 || password.length > 20) {
                    ToastUtil.showSafe(
                        context,
                        StringIds.account__password_invalid
                    )
                    return@setOnClickListener
                }
                if (!NetWorkUtil.isConnectNet(context)) {
                    ToastUtil.show(context, StringIds.account_not_net)
                    AccountLogHelper.logNetworkError(
                        "ResetNewPwdFragment",
                        "accountReset"
                    )
                    return@setOnClickListener
                }
                // The result arrives later through the LiveData observed in observeViewModel.
                viewModel.resetPassword(token, userId, password)
            }
        }
        // 显示/隐藏密码
        binding.ivSetPwdIcon.setOnClickListener {
            // The icon takes its state from visibility before the toggle, so after a tap selected
            // equals visible: hidden becomes selected and shown.
            binding.ivSetPwdIcon.isSelected = !binding.etPassword.isPasswordVisible
            if (binding.etPassword.isPasswordVisible) {
                binding.etPassword.hidePassword()
            } else {
                binding.etPassword.showPassword()
            }
        }

        // Starts unselected to match the hidden password.
        binding.ivSetPwdIcon.isSelected = false
        binding.etPassword.typeface = Typeface.DEFAULT
        // The keyboard submit action goes through the button's click path, so it gets the same
        // checks and click guard.
        binding.etPassword.setOnEditorSubmitListener { binding.tvSubmit.performClick() }
        binding.etPassword.setHintTextColor(resources.getColor(ColorRes.account__gray_8C8B99_50))
    }


    private fun observeViewModel() {
        viewModel.userInfoLiveData.observe(viewLifecycleOwner) { info ->
            ToastUtil.showSafe(context, StringIds.account_change_password_success)
            (activity ?: return@observe).let {
                // The success toast above shows in both modes; only the follow-up differs.
                if (editMode) {
                    // 修改密码成功
                    LoginResultHandler.onLoginSuccess(
                        AccountEvent.LoginSuccessEvent(
                            info!!,
                            "cipherUpdate"
                        )
                    )
                } else {
                    // 重置密码成功
                    if (fromPhone) {
                        AccountLoginActivity.startWithAccount(it, "phonepassword")
                    }
                }
                // Runs in both modes, closing this page after the success handling.
                it.onBackPressed()
            }
        }
        // Only State.Error is handled; other states are ignored, as is any state arriving while
        // detached.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            (context ?: return@observe).let { ctx ->
                if (state is State.Error) {
                    LoginErrorHandler.handleStateError(
                        ctx,
                        state,
                        LoginErrorHandler.AccountAction.RESET_PWD
                    )
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must be assigned before initView and observeViewModel, since both read it.
        binding = WxaccountFragmentResetPwdBinding.inflate(inflater)
        initView()
        observeViewModel()
        return binding.root
    }

    override fun initData() {
    }

    /**
     * Reads the lateinit binding, so calling this before onCreateView throws.
     */
    fun showKeyboard() {
        (activity ?: return).let {
            openKeyBoard(binding.etPassword)
            val inputManager: InputMethodManager =
                it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(binding.etPassword, 0)
        }
    }

    /**
     * Returns Unit, unlike setToken and setUserId, so it cannot be chained.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    /**
     * 重置密码的token
     */
    fun setToken(token: String) = apply {
        this.token = token
    }

    /**
     * 重置密码的账户
     */
    fun setUserId(userId: String) = apply {
        this.userId = userId
    }


}
