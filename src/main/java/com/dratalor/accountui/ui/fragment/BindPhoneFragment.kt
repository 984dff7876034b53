/*
 * Binds a phone number to an account: the user enters a phone number and an SMS code, the fragment
 * requests the code and then submits a bind, rebind or OAuth bind through AccountBindViewModel.
 * Arguments from the factory fill oauthId, userId, token, scene and fromFlag. onCreateView then
 * wires the view models before the views. Requesting a code either calls CountdownViewModel
 * directly or first goes through the captcha activity, keeping the number in pendingPhone until
 * the result comes back. A successful bind or rebind emits user info that completeBinding
 * broadcasts, while loading and error states for both go to the shared stateObserver.
 */
package com.dratalor.accountui.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.api.CredentialApi
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.utils.AccountUtil
import com.pelnemex.account.utils.LoginErrorHandler
import com.pelnemex.account.utils.OneKeyWrapper
import com.pelnemex.account.viewmodel.AccountBindViewModel
import com.pelnemex.account.viewmodel.CountdownViewModel
import com.pelnemex.auth.util.PolicyLinkHelper
import com.pelnemex.common.StringUtil
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.ColorRes
import com.dratalor.account.main.databinding.WxaccountFragmentBindPhoneBinding
import com.dratalor.accountui.AccountUiConfig
import com.dratalor.accountui.ui.activity.AccountBinderActivity
import com.dratalor.accountui.ui.activity.AccountCaptchaActivity
import com.dratalor.accountui.ui.dialog.BindDialogFragment
import com.dratalor.accountui.ui.dialog.ConfirmDialogFragment
import com.dratalor.accountui.util.DisplayGuard
import com.dratalor.accountui.util.setOnEditorSubmitListener
import com.dratalor.accountui.util.showPassword
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

class BindPhoneFragment : BaseFragment() {
    companion object Factory {
        /**
         * Stores the five values under the keys that initArguments reads back, so the fragment
         * should be built here; initArguments expects the scene entry to be present.
         */
        fun newInstance(
            oauthId: String, userId: String, token: String,
            scene: CredentialApi.Scene, fromFlag: Boolean
        ): BindPhoneFragment {
            val fragment = BindPhoneFragment()
            val bundle = Bundle()
            bundle.putString("extra_oauth_id", oauthId)
            bundle.putString("extra_user_id", userId)
            bundle.putString("extra_token", token)
            bundle.putSerializable("extra_scene", scene)
            bundle.putBoolean("extra_from", fromFlag)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var viewBinding: WxaccountFragmentBindPhoneBinding

    private lateinit var captchaViewModel: CountdownViewModel
    private lateinit var bindViewModel: AccountBindViewModel

    private var oauthId: String = ""
    private var userId: String = ""
    private var token: String = ""
    private var fromFlag: Boolean = false
    /**
     * Only a default; initArguments overwrites it with the scene from the arguments, and the
     * countdown view model factory reads it afterwards.
     */
    private var scene: CredentialApi.Scene = CredentialApi.Scene.SCENE_BIND

    // 通过验证码后待发送的手机号（验证码页面返回结果时使用）
    private var pendingPhone: String? = null

    // 验证码 Activity 结果回调
    private val captchaLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleCaptchaResult(result)
        }

    override fun initArguments(bundle: Bundle?) {
        // A missing bundle or missing string entry leaves the field as an empty string, which
        // submitBinding relies on when it tests oauthId.isNotEmpty().
        oauthId = bundle?.getString("extra_oauth_id", "") ?: ""
        userId = bundle?.getString("extra_user_id", "") ?: ""
        token = bundle?.getString("extra_token", "") ?: ""
        // The non-null assertion throws if the bundle is null or has no scene entry; after it,
        // Kotlin smart-casts bundle to non-null, so the next line needs no safe call.
        scene = bundle?.getSerializable("extra_scene")!! as CredentialApi.Scene
        fromFlag = bundle.getBoolean("extra_from")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        super.onCreateView(inflater, container, bundle)
        // initViewModel runs before initView because the phone text watcher set up in initView
        // reads captchaViewModel, a lateinit that must already be assigned.
        viewBinding = WxaccountFragmentBindPhoneBinding.inflate(inflater)
        initViewModel()
        initView()
        return viewBinding.root
    }

    override fun onDestroy() {
        // The keyboard is closed only while the fragment is visible; viewBinding is assumed
        // initialized by this point.
        if (isVisible) {
            closeKeyBoard(viewBinding.etCaptcha)
        }
        super.onDestroy()
    }

    override fun initData() {
    }

    /**
     * Shared by the bind and rebind state streams; if the host is not an AccountBinderActivity,
     * every state is ignored because the loading dialog lives on that activity.
     */
    private val stateObserver = Observer<State> { state ->
        val binderActivity = (activity as? AccountBinderActivity) ?: return@Observer
        when (state) {
            is State.Loading -> binderActivity.showLoadingDialog("", false)
            is State.Error -> {
                binderActivity.hideLoadingDialog()
                // Status 11020 gets a dedicated dialog instead of the generic LoginErrorHandler
                // path: the configurable bind dialog when enabled, otherwise a confirm dialog.
                if (state.status == 11020) {
                    if (AccountUiConfig.isBindDialogEnabled()) {
                        val url = AccountUiConfig.getBindHelpUrl()
                        // withBindFailed receives true exactly when no help URL is configured,
                        // e.g. getBindHelpUrl() returning "" yields withBindFailed(true).
                        BindDialogFragment.create().withBindFailed(url.isEmpty())
                            .withContent(AccountUiConfig.getBindContent())
                            .withKnowListener {
                                ToastUtil.showSafe(
                                    context,
                                    StringIds.account_bind_fail
                                )
                            }
                            .withHowListener {
                                PolicyLinkHelper.openPolicyPage(
                                    activity,
                                    getString(StringIds.account_binding_howBind),
                                    url, AccountSdk.getInstance().isSsoEnabled
                                )
                            }
                            .show(childFragmentManager, "")
                    } else {
                        ConfirmDialogFragment.create()
                            .withContent(getString(StringIds.account_center_alreadyPhoneBoundAnotherUser))
                            .withConfirmListener {
                                (activity as? AccountBinderActivity)?.onBackPressed()
                                ToastUtil.showSafe(context, StringIds.account_bind_fail)
                            }
                            .show(childFragmentManager, "")
                    }
                } else {
                    LoginErrorHandler.handleStateError(
                        binderActivity,
                        state,
                        LoginErrorHandler.AccountAction.BINDER
                    )
                }
            }

            else -> {
                binderActivity.hideLoadingDialog()
            }
        }
    }

    private val captchaClickListener = View.OnClickListener {
        // Rapid repeated taps are dropped so a single tap cannot trigger several code requests.
        if (DisplayGuard.isFastClick()) return@OnClickListener
        requestCaptcha()
    }

    private val confirmClickListener = View.OnClickListener {
        if (DisplayGuard.isFastClick()) return@OnClickListener
        activity?.let {
            // Without accepted privacy terms the privacy sheet is shown and the click returns
            // early; agreeing ticks the checkbox for the user and then submits, so no second tap
            // is needed.
            if (!isPrivacyAccepted()) {
                PrivacyBottomFragment.newInstance().setOnAgreeListener {
                    viewBinding.ivCheckBox.isSelected = true
                    submitBinding()
                }
                    .show(it.supportFragmentManager, "")
                return@OnClickListener
            }
        }
        submitBinding()
    }

    private fun isPrivacyAccepted(): Boolean {
        // The checkbox's selected state is the only record of consent; when it is unticked, the
        // soft keyboard is hidden before returning false.
        return if (!viewBinding.ivCheckBox.isSelected) {
            activity?.apply {
                val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(this.window.decorView.windowToken, 0)
            }
            false
        } else true
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the view model and its pending requests survive
        // configuration changes but not the fragment.
        bindViewModel = ViewModelProvider(this).get(AccountBindViewModel::class.java)
        // Both bind and rebind successes end in completeBinding, and the value is assumed
        // non-null.
        bindViewModel.bindUserInfo.observe(viewLifecycleOwner) { info ->
            completeBinding(info!!)
        }
        bindViewModel.rebindUserInfo.observe(viewLifecycleOwner) { info ->
            completeBinding(info!!)
        }
        bindViewModel.bindState.observe(viewLifecycleOwner, stateObserver)
        bindViewModel.rebindState.observe(viewLifecycleOwner, stateObserver)

        // The factory receives the scene chosen in initArguments, so code requests are made for
        // that scene.
        captchaViewModel = ViewModelProvider(
            this,
            CountdownViewModel.CountdownViewModelFactory(scene)
        )[CountdownViewModel::class.java]
        // The send result itself is not inspected; any emission counts as success, starts the
        // countdown and moves focus to the code field.
        captchaViewModel.resultLiveData.observe(viewLifecycleOwner) { sendResult ->
            ToastUtil.show(
                AccountSdk.getAppContext(), StringIds
                    .account_bind_captcha_success
            )
            captchaViewModel.startCountdown()
            openKeyBoard(viewBinding.etCaptcha)
        }
        // A negative value means no countdown is running: e.g. 42 shows "42s" and disables the
        // button, while -1 restores the "get" text and makes it clickable again.
        captchaViewModel.countdownLiveData.observe(
            viewLifecycleOwner
        ) { second ->
            viewBinding.tvCaptchaGet.isClickable = second < 0
            viewBinding.tvCaptchaGet.text =
                if (second < 0) getString(StringIds.account_get) else "${second}s"
        }
        captchaViewModel.errorLiveData.observe(
            viewLifecycleOwner
        ) { state ->
            val binderActivity = (activity as? AccountBinderActivity)
            when (state) {
                is State.Loading -> {
                    binderActivity?.showLoadingDialog("", false)
                }

                is State.Error -> {
                    binderActivity?.hideLoadingDialog()
                    // Unlike stateObserver, status 11020 here is special only when the bind dialog
                    // is enabled; otherwise it falls through to the generic handler with the
                    // application context.
                    if (state.status == 11020 && AccountUiConfig.isBindDialogEnabled()) {
                        val url = AccountUiConfig.getBindHelpUrl()
                        BindDialogFragment.create().withBindFailed(url.isEmpty())
                            .withContent(AccountUiConfig.getBindContent())
                            .withKnowListener {
                                ToastUtil.showSafe(
                                    context,
                                    StringIds.account_bind_fail
                                )
                            }
                            .withHowListener {
                                PolicyLinkHelper.openPolicyPage(
                                    activity,
                                    getString(StringIds.account_binding_howBind),
                                    url,
                                    AccountSdk.getInstance().isSsoEnabled
                                )
                            }
                            .show(childFragmentManager, "")
                    } else {
                        // Uses the application context, so error handling still runs if the host
                        // activity is gone.
                        LoginErrorHandler.handleStateError(AccountSdk.getAppContext(), state)
                    }
                }

                else -> {
                    binderActivity?.hideLoadingDialog()
                }
            }
        }
    }

    private fun initView() {
        // Both listeners are fields, so they are created once per fragment and reused for every
        // view recreation.
        viewBinding.tvCaptchaGet.setOnClickListener(captchaClickListener)
        viewBinding.tvConfirm.setOnClickListener(confirmClickListener)
        viewBinding.etPhone.typeface = Typeface.DEFAULT
        viewBinding.etPhone.showPassword()
        viewBinding.etCaptcha.typeface = Typeface.DEFAULT
        viewBinding.etCaptcha.showPassword()

        viewBinding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                val phone = editable.toString()
                val second = captchaViewModel.countdownLiveData.value
            }
        })
        //输入完毕后，焦点转到验证码
        viewBinding.etPhone.setOnEditorSubmitListener { openKeyBoard(viewBinding.etCaptcha) }
        // 输入完毕，直接确认绑定
        viewBinding.etCaptcha.setOnEditorSubmitListener { viewBinding.tvConfirm.performClick() }

        viewBinding.etPhone.setHintTextColor(resources.getColor(ColorRes.account__gray_8C8B99_50))
        viewBinding.etCaptcha.setHintTextColor(resources.getColor(ColorRes.account__gray_8C8B99_50))

        // Tapping toggles the selected state that isPrivacyAccepted reads.
        viewBinding.ivCheckBox.setOnClickListener {
            viewBinding.ivCheckBox.isSelected = !viewBinding.ivCheckBox.isSelected
        }

        PolicyLinkHelper.showPolicy(activity, viewBinding.tvPolicy)
    }
    // 工具方法 ----------------------------------------------------------------
    /**
     * 校验手机号，失败时弹 toast，成功返回合法性
     */
    private fun validatePhone(phone: String): Boolean {
        // Emptiness is checked before format so an empty field gets its own message; a false
        // result has already shown a toast to the user.
        return when {
            TextUtils.isEmpty(phone) -> {
                ToastUtil.showSafe(context, StringIds.account_phone_empty); false
            }

            !AccountUtil.isPhoneNumber(phone) -> {
                ToastUtil.showSafe(context, StringIds.account_phone_illegal); false
            }

            else -> true
        }
    }

    /**
     * 请求验证码：
     * - 配置了验证码 AppId → 启动验证码 Activity，通过后再发送
     * - 未配置 AppId → 直接调用发送接口
     */
    private fun requestCaptcha() {
        // The same two checks as validatePhone, inlined so each failure returns before any request
        // or captcha launch.
        val phone = viewBinding.etPhone.text.toString()
        when {
            TextUtils.isEmpty(phone) -> {
                ToastUtil.showSafe(context, StringIds.account_phone_empty)
                return
            }

            !AccountUtil.isPhoneNumber(phone) -> {
                ToastUtil.showSafe(context, StringIds.account_phone_illegal)
                return
            }
        }
        val captchaAppId = AccountUiConfig.getCaptchaAppId()
        if (captchaAppId.isNullOrBlank()) {
            captchaViewModel.sendPhoneCode(phone)
        } else {
            // The launcher callback receives only the activity result, so the number is kept here;
            // later edits to the field do not change which number is sent.
            pendingPhone = phone
            captchaLauncher.launch(AccountCaptchaActivity.newIntent(requireContext()))
        }
    }

    private fun handleCaptchaResult(result: ActivityResult) {
        val phone = pendingPhone
        // Cleared before any check so a cancelled or failed captcha never leaves a number that a
        // later result could reuse.
        pendingPhone = null
        if (result.resultCode != Activity.RESULT_OK || phone.isNullOrBlank()) return
        val data = result.data
        // A missing extra defaults ret to -1, so only a result that explicitly returns 0 together
        // with a non-blank ticket sends a code; e.g. ret 0 with an empty ticket sends nothing.
        val ret = data?.getIntExtra("extra_captcha_ret", -1) ?: -1
        val ticket = data?.getStringExtra("extra_captcha_ticket").orEmpty()
        val randStr = data?.getStringExtra("extra_captcha_randstr").orEmpty()
        // Read again rather than captured at launch, and blank is mapped to an empty string for
        // the call.
        val captchaAppId = AccountUiConfig.getCaptchaAppId().orEmpty()
        if (ret == 0 && ticket.isNotBlank()) {
            captchaViewModel.sendPhoneCodeWithCaptcha(phone, captchaAppId, ticket = ticket, randStr = randStr)
        }
    }

    private fun submitBinding() {
        val phone = viewBinding.etPhone.text.toString()
        val code = viewBinding.etCaptcha.text.toString()
        when {
            // validatePhone has already shown its toast, so this branch only stops the chain.
            !validatePhone(phone) -> Unit
            TextUtils.isEmpty(code) -> ToastUtil.showSafe(context, StringIds.account_captcha_empty)

            !StringUtil.isValidCaptcha(code) -> ToastUtil.showSafe(
                context,
                StringIds.account_captcha_error
            )

            // The connectivity check comes after all local validation, so format errors are
            // reported even when offline.
            !NetWorkUtil.isConnectNet(activity) -> ToastUtil.show(
                activity,
                StringIds.account_not_net
            )

            // The rebind scene takes priority over oauthId; e.g. scene SCENE_BIND with an empty
            // oauthId falls through to bindPhone using userId and token.
            scene == CredentialApi.Scene.SCENE_REBIND -> {
                bindViewModel.rebindPhone(userId, token, phone, code)
            }

            oauthId.isNotEmpty() -> bindViewModel.bindPhoneOauth(oauthId, phone, code, fromFlag)
            else -> bindViewModel.bindPhone(userId, token, phone, code, fromFlag)
        }
    }

    /**
     * 绑定成功的统一收尾：发事件、提示并通知 Activity。
     */
    private fun completeBinding(info: BaseUserInfo) {
        // Other screens observing the "account_new_binding_phone" channel receive the new user
        // info before this screen notifies its activity and closes.
        LiveEventBus.get()
            .with("account_new_binding_phone", BaseUserInfo::class.java)
            .postValue(info)
        ToastUtil.showSafe(context, StringIds.account_bind_success)
        (activity as? AccountBinderActivity)?.onBindSuccess()
        // Runs after the activity has been told of success, so the host can react before
        // OneKeyWrapper's activity is finished.
        OneKeyWrapper.finishActivity()
    }
}
