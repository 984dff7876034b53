/*
 * Routes the user into login, account-center and binding screens from one singleton, and holds the
 * current activity and bind view model only through weak references. init stores the activity and
 * source, then checkAutoLogin decides whether to wait for one-key phone preparation before
 * navigateAfterAuth picks a screen from the login state and UI config. startLogin and
 * bindOauthAccount first offer the one-key wrapper and fall back to the login or binder activity
 * when it returns false. bindCurrentUser swaps in fresh LiveData observers on the activity-scoped
 * view model and drops results that arrive within one second. The public flags are passed into
 * one-key calls and updated by the privacy callbacks.
 */
package com.dratalor.accountui.util

import android.app.Activity
import android.content.Context
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.pelnemex.account.api.CredentialApi
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.utils.AccountUtil
import com.pelnemex.account.utils.LoginErrorHandler
import com.pelnemex.account.utils.OneKeyWrapper
import com.pelnemex.account.viewmodel.AccountBindViewModel
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.util.ToastUtil
import com.dratalor.accountui.AccountUiConfig
import com.dratalor.accountui.interface_.AccountInterface
import com.dratalor.accountui.ui.activity.AccountBinderActivity
import com.dratalor.accountui.ui.activity.AccountCenterActivity
import com.dratalor.accountui.ui.activity.AccountHostActivity
import com.dratalor.accountui.ui.activity.AccountHostBindActivity
import com.dratalor.accountui.ui.activity.AccountLoginActivity
import com.dratalor.accountui.ui.activity.AccountPhoneHomeActivity
import com.dratalor.accountui.ui.activity.AccountRegisterActivity
import com.dratalor.accountui.ui.activity.AccountWechatHomeActivity
import com.dratalor.accountui.ui.dialog.ConfirmDialogFragment
import com.dratalor.commondata.bean.BaseUserInfo
import com.pelnemex.mirror.account.UserManager
import com.zhy.http.okhttp.model.State
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 账户流程管理器
 * 管理一键登录、登录页跳转与账号绑定等业务流程
 */
object AccountFlowManager {

    // Activity 弱引用
    private var activityRef: WeakReference<Activity>? = null

    // ViewModel 弱引用
    private var viewModelRef: WeakReference<AccountBindViewModel>? = null

    // Observer 弱引用，避免内存泄漏
    private var userInfoObserverRef: WeakReference<Observer<BaseUserInfo>>? = null
    /**
     * Both observer references are read only by bindCurrentUser, which uses them to detach the
     * previous pair before it registers a new pair.
     */
    private var stateObserverRef: WeakReference<Observer<State>>? = null

    // 延迟初始化协程作用域
    private val coroutineScope by lazy {
        // Created on first use, which happens only when checkAutoLogin needs to delay; MainScope
        // dispatches its coroutines on the main thread.
        createCoroutineScope()
    }

    // 一键登录相关回调
    private val onPrivacyCallback: (type: Int, status: Int) -> Unit = { type, status ->
        onPrivacyStatus(type, status)
    }
    /**
     * Unlike onPrivacyCallback, this one only reacts to type 3 and opens the host page with the
     * binding extra, leaving the public flags untouched.
     */
    private val onBindingPrivacyCallback: (type: Int, status: Int) -> Unit = { type, status ->
        onBindingPrivacyStatus(type, status)
    }

    // 基础状态
    var fromSource: String = ""
        /**
         * Written only by init and later handed to the register page in navigateAfterAuth.
         */
        private set
    var privacyChecked = false
    var agreementChecked = false
    /**
     * Sent to OneKeyWrapper.oneKeyLogin as hasBeenLogin; the shown code sets it only in init and
     * onPrivacyStatus, and only ever clears the other two flags.
     */
    var phoneLoginRequired = false

    /**
     * 创建主线程协程作用域
     */
    private fun createCoroutineScope() = MainScope()

    /**
     * 初始化并进入登录流程
     * @param activity Activity
     * @param from 来源标识
     * @param info 登录回调信息
     */
    fun init(activity: Activity, from: String, info: AccountInterface? = null) {
        // checkAutoLogin and navigateAfterAuth read the activity back from this reference and stop
        // silently if it has been collected, so it must be stored before they run.
        activityRef = WeakReference(activity)
        fromSource = from
        // 华为渠道默认隐私协议勾选状态为false
        if (AppConfig.meta().appType.contains("huawei")) {
            phoneLoginRequired = false
            privacyChecked = false
            agreementChecked = false
        }
        // The lambda ignores the activity; checkAutoLogin works from activityRef, which was set
        // above.
        activity.also { checkAutoLogin() }
    }

    /**
     * 打开账户中心
     * @param context Context
     */
    fun openAccountCenter(context: Context) {
        AccountCenterActivity.start(context)
    }

    /**
     * 打开账户中心；未登录时先进入登录流程
     * @param from 来源标识
     */
    fun openAccountCenter(activity: Activity, from: String) {
        // A logged-in user goes straight to the account center; otherwise the full init flow runs
        // without callback info.
        if (UserManager.getInstance().isLoggedIn) openAccountCenter(activity) else init(activity, from)
    }

    /**
     * 绑定OAuth账号
     * @param activity Activity
     * @param oauthId OAuth ID，非空时为强制绑定
     * @param userId 用户ID
     * @param token 认证令牌
     * @param checked 是否勾选隐私协议
     * @param isAgreement 是否同意协议
     * @param callback 绑定回调
     */
    fun bindOauthAccount(
        activity: Activity,
        oauthId: String,
        userId: String,
        token: String,
        checked: Boolean,
        isAgreement: Boolean,
        callback: (type : String, params : Map<String, String>) -> Unit
    ) {
        activityRef = WeakReference(activity)
        // An empty oauthId gives a normal bind and any non-empty id gives a forced bind, e.g. ""
        // becomes SCENE_BIND.
        val scene =
            if (oauthId.isNotEmpty()) CredentialApi.Scene.SCENE_FORCE_BIND else CredentialApi.Scene.SCENE_BIND
        // A false return means one-key did not take the request, so the binder page opens with the
        // same arguments; the one-key path can open that same page itself through bindAccountNow.
        if (!OneKeyWrapper.oneKeyBind(
                activity = activity,
                oauthId = oauthId,
                userId = userId,
                token = token,
                checked = checked,
                isAgreement =  isAgreement,
                loginCallback = { noopBindCallback() },
                currentLoginCallback = { bindAccountNow(
                    activity,
                    oauthId,
                    userId,
                    token,
                    scene,
                    checked,
                    isAgreement
                ) },
                privacyCallback = onBindingPrivacyCallback,
                bindCallback = callback
            )
        ) {
            AccountBinderActivity.start(
                activity,
                oauthId,
                userId,
                token,
                scene,
                checked,
                isAgreement
            )
        }
    }

    /**
     * 开始登录流程
     * 一键登录未处理时打开普通登录页
     * @param activity Activity
     */
    fun startLogin(activity: Activity) {
        activityRef = WeakReference(activity)
        // isReAuth is true here, whereas the auto-login path in navigateAfterAuth passes false.
        val result = OneKeyWrapper.oneKeyLogin(
            activity = activity,
            hasBeenLogin = phoneLoginRequired,
            isReAuth = true,
            loginCallback = { noopLoginCallback() },
            currentLoginCallback = { openLoginPage(activity) },
            privacyCallback = onPrivacyCallback
        )
        if (!result) {
            AccountLoginActivity.start(activity)
        }
    }



    /**
     * 发起绑定，完成事件回调处理
     *
     * @param activity FragmentActivity 上下文
     * @param userId 用户 ID
     * @param token 认证令牌
     */
    fun bindCurrentUser(activity: FragmentActivity, userId:String, token : String) {
        // A finishing activity exits before any observer or view model state is changed.
        if (activity.isFinishing) return
        // 注销旧监听器，避免重复注册
        viewModelRef?.get()?.let { vm ->
            userInfoObserverRef?.get()?.let { vm.bindUserInfo.removeObserver(it) }
            // The stored view model may belong to an earlier activity; detaching here keeps one
            // bind from firing old observers.
            stateObserverRef?.get()?.let { vm.bindState.removeObserver(it) }
        }

        // 初始化 ViewModel
        val viewModel by activity.viewModels<AccountBindViewModel>()
        viewModelRef = WeakReference(viewModel)

        // 记录绑定开始时间，1 秒内收到的回调将被忽略
        val startTime = System.currentTimeMillis()

        // 创建新的弱引用观察者
        val userInfoObserver = Observer<BaseUserInfo> { info ->
            onBindSuccess(startTime, activity, info)
        }
        userInfoObserverRef = WeakReference(userInfoObserver)
        // A LiveData that already holds a value delivers it to a newly active observer; the
        // one-second check in the handlers drops deliveries that arrive that soon.
        viewModel.bindUserInfo.observe(activity, userInfoObserver)

        val stateObserver = Observer<State> { state ->
            onBindError(startTime, activity, state)
        }
        stateObserverRef = WeakReference(stateObserver)
        viewModel.bindState.observe(activity, stateObserver)

        // 一键绑定成功后，使用返回的参数绑定手机号
        bindOauthAccount(activity, "", userId, token, false, false, { _, params ->
            viewModel.bindPhoneOneKey(userId, token, params, false)
        })

    }

    /**
     * 检查自动登录
     */
    private fun checkAutoLogin() {
        val activity = activityRef?.get() ?: return
        val isLoggedIn = AccountUtil.isLoggedIn()
        // Waiting happens only when the user is logged in, one-key is available and not yet
        // prepared; preparation is started, then navigation waits 1000 ms.
        val needDelay = if (isLoggedIn && OneKeyWrapper.isAvailable() && !OneKeyWrapper.isPrepared()) {
            OneKeyWrapper.preparePhoneNumber()
            true
        } else {
            false
        }
        if (needDelay) {
            coroutineScope.launch {
                // Success and failure both navigate with a freshly read login state, so an
                // exception during the wait still leads to a screen.
                runCatching {
                    withContext(Dispatchers.Main) {
                        delay(1000)
                    }
                }.onSuccess {
                    navigateAfterAuth(AccountUtil.isLoggedIn())
                }.onFailure {
                    navigateAfterAuth(AccountUtil.isLoggedIn())
                }
            }
        } else {
            // With no wait, the login state read above is reused.
            navigateAfterAuth(isLoggedIn)
        }
    }

    /**
     * 根据登录状态和配置导航到对应页面
     */
    private fun navigateAfterAuth(isLoggedIn: Boolean) {
        // The activity may have been collected during the delay, in which case nothing opens.
        val activity = activityRef?.get() ?: return
        if (isLoggedIn) {
            // The checks run in order: the first of WeChat home or phone home that is enabled
            // wins; with neither, one-key login is tried.
            when {
                AccountUiConfig.isWechatHomeEnabled() -> { AccountWechatHomeActivity.start(activity, true) }
                AccountUiConfig.isPhoneHomeEnabled() -> { AccountPhoneHomeActivity.start(activity, true) }
                else -> {
                    val result = OneKeyWrapper.oneKeyLogin(
                        activity = activity,
                        hasBeenLogin = phoneLoginRequired,
                        isReAuth = false,
                        loginCallback = { noopAuthCallback() },
                        currentLoginCallback = { openPhoneHome(activity) },
                        privacyCallback = onPrivacyCallback
                    )
                    // One-key declined, so the phone home page opens directly.
                    if (!result) {
                        AccountPhoneHomeActivity.start(activity, true)
                    }
                }
            }
        } else {
            when {
                // Register-first sends the stored source along; otherwise the login page opens
                // with two empty strings.
                AccountUiConfig.isRegisterFirst() -> { AccountRegisterActivity.startWithHomePage(activity, fromSource, true) }
                else -> { AccountLoginActivity.launch(activity, "", "", true) }
            }
        }
    }

    /**
     * 处理隐私状态变更（登录/注册场景）
     */
    private fun onPrivacyStatus(type: Int, status: Int) {
        if (type == 2) {
            phoneLoginRequired = status == 1
            // With type 2, status 1 sets phoneLoginRequired to true and keeps the checkboxes; any
            // other status sets it false and clears both checkboxes.
            if (!phoneLoginRequired) {
                privacyChecked = false
                agreementChecked = false
            }
        } else if (type == 3) {
            if (status == 0) {
                // Only status 0 of type 3 opens the host page; other statuses are ignored.
                activityRef?.get()?.let { AccountHostActivity.start(it, "extra_privacy_affirm") }
            }
        }
    }

    /**
     * 处理隐私状态变更（绑定场景）
     */
    private fun onBindingPrivacyStatus(type: Int, status: Int) {
        if (type == 3) {
            if (status == 0) {
                activityRef?.get()?.let { AccountHostActivity.start(it, "extra_method_privacy_affirm_binding") }
            }
        }
    }

    /**
     * These no-ops are given to the wrapper as loginCallback, so nothing happens here when it
     * fires.
     */
    private fun noopAuthCallback() {}
    private fun noopBindCallback() {}
    private fun noopLoginCallback() {}
    private fun openPhoneHome(activity: Activity) {
        AccountPhoneHomeActivity.start(activity, true)
    }
    /**
     * Opens the binder page with the same arguments as the fallback in bindOauthAccount.
     */
    private fun bindAccountNow(
        activity: Activity,
        oauthId: String,
        userId: String,
        token: String,
        scene: CredentialApi.Scene,
        checked: Boolean,
        isAgreement: Boolean
    ) {
        AccountBinderActivity.start(
            activity,
            oauthId,
            userId,
            token,
            scene,
            checked,
            isAgreement
        )
    }

    private fun openLoginPage(activity: Activity) {
        AccountLoginActivity.start(activity)
    }

    /**
     * 处理绑定成功的回调
     */
    private fun onBindSuccess(startTime: Long, context: FragmentActivity, userInfo: BaseUserInfo) {
        // Example: a success delivered 400 ms after startTime is dropped without a toast.
        if (System.currentTimeMillis() - startTime < 1000) return
        ToastUtil.showSafe(context, StringIds.account_bind_success)
        OneKeyWrapper.finishActivity()
    }

    /**
     * 处理绑定失败的回调
     */
    private fun onBindError(startTime: Long, fragmentActivity: FragmentActivity, state: State) {
        // The same one-second window as onBindSuccess; after it, Loading and non-Error states do
        // nothing.
        if (System.currentTimeMillis() - startTime < 1000) return
        when (state) {
            is State.Loading -> return
            is State.Error -> {
                // Only this status gets special handling; every other error falls through to
                // LoginErrorHandler.
                if (state.status == 11020) { // 手机号已绑定其他账号
                    if (AccountUiConfig.isHostBindEnabled()) {
                        // 启用宿主绑定：打开宿主账号绑定页面
                        OneKeyWrapper.setLoadingVisibility(false)
                        AccountHostBindActivity.start(
                            fragmentActivity,
                            AccountUiConfig.getHostBindInfo(), AccountUiConfig.getHostBindExtra()
                        )
                    } else {
                        // 否则显示确认对话框
                        OneKeyWrapper.finishActivity()
                        // The failure toast is shown only when the dialog is dismissed, not when
                        // it opens.
                        ConfirmDialogFragment.create()
                            .withContent(fragmentActivity.getString(StringIds.account_center_alreadyPhoneBoundAnotherUser))
                            .withDismissListener {
                                showBindFailed(fragmentActivity)
                            }.show(fragmentActivity.supportFragmentManager, "")
                    }
                } else {
                    // 其他错误：结束流程并提示
                    OneKeyWrapper.finishActivity()
                    // Other error statuses are reported through the shared handler with the BINDER
                    // action.
                    LoginErrorHandler.handleStateError(
                        fragmentActivity,
                        state,
                        LoginErrorHandler.AccountAction.BINDER
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * 显示绑定失败的提示
     */
    private fun showBindFailed(fragmentActivity: FragmentActivity) {
        ToastUtil.showSafe(fragmentActivity, StringIds.account_bind_fail)
    }
}
