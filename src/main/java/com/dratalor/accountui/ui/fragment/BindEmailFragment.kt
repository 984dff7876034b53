/*
 * Collects an email and password, checks them locally and sends a bind or rebind request through
 * AccountBindViewModel, choosing between them by the scene stored in the arguments. The factory
 * writes the user id, token, scene and source flag under the same keys that initArguments reads
 * back. onCreateView registers the ViewModel observers and then wires the views. Both state
 * streams feed one observer that shows or hides the host's loading dialog and reports errors. Both
 * user-info streams end in publishBindSuccess, and every step that touches the host runs only when
 * the activity is an AccountBinderActivity.
 */
package com.dratalor.accountui.ui.fragment

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.api.CredentialApi
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.utils.LoginErrorHandler
import com.pelnemex.account.viewmodel.AccountBindViewModel
import com.pelnemex.auth.util.PolicyLinkHelper
import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.StringUtil
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.ColorRes
import com.dratalor.account.main.databinding.WxaccountFragmentBindEmailBinding
import com.dratalor.accountui.ui.activity.AccountBinderActivity
import com.dratalor.accountui.ui.dialog.ConfirmDialogFragment
import com.dratalor.accountui.util.DisplayGuard
import com.dratalor.accountui.util.hidePassword
import com.dratalor.accountui.util.isPasswordVisible
import com.dratalor.accountui.util.setOnEditorSubmitListener
import com.dratalor.accountui.util.showPassword
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

class BindEmailFragment : BaseFragment() {
    private lateinit var viewBinding: WxaccountFragmentBindEmailBinding

    private var fromSource = false

    private lateinit var bindViewModel: AccountBindViewModel

    private var userId = ""
    private var token = ""
    /**
     * Defaults to SCENE_BIND, so initView titles the page for binding and submitBinding calls
     * bindEmail unless the arguments carry SCENE_REBIND.
     */
    private var scene: CredentialApi.Scene = CredentialApi.Scene.SCENE_BIND

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // bindViewModels runs before initView, so the observers exist before any click can start a
        // request.
        viewBinding = WxaccountFragmentBindEmailBinding.inflate(inflater)
        bindViewModels()
        initView()
        return viewBinding.root
    }

    override fun initData() {
    }

    override fun initArguments(bundle: Bundle?) {
        userId = bundle?.getString("extra_user_id", "") ?: ""
        token = bundle?.getString("extra_token", "") ?: ""
        // The keys here must match the ones newInstance writes, or the fields keep their empty or
        // default values.
        scene = bundle?.getSerializable("extra_scene") as CredentialApi.Scene
        fromSource = bundle.getBoolean("extra_from")
    }

    companion object Factory {
        fun newInstance(userId: String, token: String, scene: CredentialApi.Scene, fromSource: Boolean): BindEmailFragment {
            val fragment = BindEmailFragment()
            val bundle = Bundle().apply {
                putString("extra_user_id", userId)
                putString("extra_token", token)
                putSerializable("extra_scene", scene)
                putBoolean("extra_from", fromSource)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * One observer instance is shared by bindState and rebindState, so both request kinds update
     * the loading dialog and errors in the same way.
     */
    private val stateObserver =
        Observer<com.zhy.http.okhttp.model.State> { onBindStateChanged(it) }
    private val confirmClickListener = View.OnClickListener { onConfirmClick(it) }

    /**
     * 重置绑定邮箱信息
     */
    private fun onEmailRebindInfo(userInfo: BaseUserInfo) {
        // A rebind success takes the same path as a first bind, so listeners on the event bus
        // cannot tell the two apart.
        publishBindSuccess(userInfo)
    }

    /**
     * 邮箱绑定成功后分发结果并通知页面。
     */
    private fun publishBindSuccess(userInfo: BaseUserInfo) {
        // Posts the updated user to any subscriber of this key before the host activity is told of
        // the success.
        LiveEventBus.get()
            .with("account_new_binding_email", BaseUserInfo::class.java)
            .postValue(userInfo)
        ToastUtil.showSafe(context, StringIds.account_bind_success)
        val activity = activity as? AccountBinderActivity
        activity?.onBindSuccess()
    }

    /**
     * 校验输入后提交邮箱绑定或重绑定请求。
     */
    private fun submitBinding() {
        // Checks run in order: empty email, email format, empty password, password length, then
        // network. Only the first failure shows a toast, and an offline device still sees the
        // input errors first.
        val email = viewBinding.etEmail.text.toString()
        val psw = viewBinding.etPassword.text.toString()
        if (!validateEmail(email)) {
            return
        }

        if (!validatePassword(psw)) {
            return
        }

        if (!NetWorkUtil.isConnectNet(activity)) {
            ToastUtil.show(activity, StringIds.account_not_net)
            return
        }
        // The scene picks the call: rebindEmail does not take fromSource, while bindEmail passes
        // it on.
        if (scene === CredentialApi.Scene.SCENE_REBIND) {
            bindViewModel.rebindEmail(userId, token, email, psw)
        } else {
            bindViewModel.bindEmail(userId, token, email, psw, fromSource)
        }
    }

    /**
     * 初始化界面控件、提示文案和点击事件。
     */
    private fun initView() {
        viewBinding.tvConfirm.setOnClickListener(confirmClickListener)
        viewBinding.etPassword.typeface = Typeface.DEFAULT
        // On EMUI devices at API 27 or above, the password field's input type is replaced with
        // plain text and then masked again through hidePassword.
        if (DeviceUtil.isEMUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {//android8.1的华为机
            viewBinding.etPassword.inputType = InputType.TYPE_CLASS_TEXT
            viewBinding.etPassword.hidePassword()
        }
        viewBinding.etEmail.typeface = Typeface.DEFAULT
        viewBinding.etEmail.showPassword()
        viewBinding.ivSetPwdIcon.setOnClickListener { onTogglePasswordVisibility(it) }
        // The icon starts unselected, matching a password field that starts hidden.
        viewBinding.ivSetPwdIcon.isSelected = false
        // Submitting from the email keyboard moves focus to the password field. Submitting from
        // the password keyboard acts like a tap on confirm, so it also passes the fast-click
        // guard.
        viewBinding.etEmail.setOnEditorSubmitListener { onEmailInputFocus() }
        viewBinding.etPassword.setOnEditorSubmitListener { onPasswordImeAction() }
        viewBinding.etEmail.setHintTextColor(resources.getColor(ColorRes.account__gray_8C8B99_50))
        viewBinding.etPassword.setHintTextColor(resources.getColor(ColorRes.account__gray_8C8B99_50))
        activity?.let {
            PolicyLinkHelper.showPolicy(
                it, viewBinding.tvPolicy
            )
        }
        // The title follows the same scene check that submitBinding uses.
        if (scene === CredentialApi.Scene.SCENE_REBIND) {
            viewBinding.tvTitle.setText(StringIds.account_center_changeEmail)
        } else {
            viewBinding.tvTitle.setText(StringIds.account_center_binding_email)
        }
    }

    /**
     * 处理提交按钮点击并触发绑定提交。
     */
    private fun onConfirmClick(view: View?) {
        // Taps that DisplayGuard counts as too quick are dropped, so a double tap cannot send two
        // requests.
        if (DisplayGuard.isFastClick()) return

        submitBinding()
    }

    /**
     * 根据邮箱绑定状态更新加载弹窗并在失败时弹出原因。
     */
    private fun onBindStateChanged(state: com.zhy.http.okhttp.model.State) {
        // If the host is not an AccountBinderActivity, state changes are ignored and no dialog is
        // shown or hidden.
        val activity = activity as? AccountBinderActivity ?: return
        when (state) {
            is State.Loading -> activity.showLoadingDialog("", false)
            is State.Error -> {
                activity.hideLoadingDialog()
                // Status 11020 shows a confirm dialog with the email-already-bound text. Its
                // confirm button leaves the page through onBindFailedDialogConfirm. Every other
                // error goes to LoginErrorHandler with the BINDER action.
                if (state.status == 11020) {
                    ConfirmDialogFragment.create()
                        .withContent(getString(StringIds.account_center_alreadyEmailBoundAnotherUser))
                        .withConfirmListener { onBindFailedDialogConfirm() }
                        .show(childFragmentManager, "")
                } else {
                    LoginErrorHandler.handleStateError(
                        activity,
                        state,
                        LoginErrorHandler.AccountAction.BINDER,
                        false
                    )
                }
            }

            else -> {
                // Any state other than Loading or Error, such as success, only dismisses the
                // loading dialog. The result itself arrives through the user-info observers.
                activity.hideLoadingDialog()
            }
        }
    }

    /**
     * 确认绑定失败后退回上一页并提示失败。
     */
    private fun onBindFailedDialogConfirm() {
        (activity as? AccountBinderActivity)?.onBackPressed()
        ToastUtil.showSafe(context, StringIds.account_bind_fail)
    }

    /**
     * 校验邮箱输入是否为空和格式是否合法。
     */
    private fun validateEmail(email: String): Boolean {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showSafe(context, StringIds.account_email_empty)
            return false
        }
        if (!StringUtil.isEmail(email)) {
            ToastUtil.showSafe(context, StringIds.account_email_illegal)
            return false
        }
        return true
    }

    /**
     * 校验密码输入是否为空和长度是否合法。
     */
    private fun validatePassword(psw: String): Boolean {
        if (TextUtils.isEmpty(psw)) {
            //密码不能为空
            ToastUtil.showSafe(context, StringIds.account_password_empty)
            return false
        }
        // Length is checked inclusively from 6 to 20. For example, "abc12" (5 characters) and a
        // 21-character string are rejected, while a 20-character string passes.
        if (psw.length < 6 || psw.length > 20) {
            //密码长度错误
            ToastUtil.showSafe(context, StringIds.account__password_invalid)
            return false
        }
        return true
    }

    /**
     * 切换密码输入框的明文和密文显示状态。
     */
    private fun onTogglePasswordVisibility(view: View?) {
        // The icon state is set from the visibility before the toggle. A hidden password makes the
        // icon selected and is then shown, so after the call the icon matches the new visibility.
        viewBinding.ivSetPwdIcon.isSelected = !viewBinding.etPassword.isPasswordVisible
        if (viewBinding.etPassword.isPasswordVisible) {
            viewBinding.etPassword.hidePassword()
        } else {
            viewBinding.etPassword.showPassword()
        }
    }

    private fun onEmailInputFocus() {
        openKeyBoard(viewBinding.etPassword)
    }

    private fun onPasswordImeAction() {
        viewBinding.tvConfirm.performClick()
    }

    /**
     * 创建邮箱绑定和重绑定 ViewModel 并监听用户信息与状态。
     */
    private fun bindViewModels() {
        bindViewModel = ViewModelProvider(this).get(AccountBindViewModel::class.java)
        // The values are force-unwrapped, so a null posted to either user-info LiveData throws
        // instead of being skipped.
        bindViewModel.bindUserInfo.observe(viewLifecycleOwner) { onEmailBindInfo(it!!) }
        bindViewModel.rebindUserInfo
            .observe(viewLifecycleOwner) { onEmailRebindInfo(it!!) }
        // Both state LiveDatas share stateObserver and the view lifecycle, so the observers stop
        // when the view is destroyed.
        bindViewModel.bindState.observe(viewLifecycleOwner, stateObserver)
        bindViewModel.rebindState.observe(viewLifecycleOwner, stateObserver)
    }

    /**
     * 处理邮箱绑定成功的用户信息。
     */
    private fun onEmailBindInfo(userInfo: BaseUserInfo) {
        // A first bind and a rebind both end in the same success handling.
        publishBindSuccess(userInfo)
    }
}
