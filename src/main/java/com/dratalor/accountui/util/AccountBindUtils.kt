/*
 * Decides, after a login succeeds, whether to report it at once or first send the user through an
 * email or phone binding step. The choice depends on AccountUiConfig flags, the SDK debug flag,
 * the user's existing email or phone, and the login method string. When binding is needed,
 * LiveEventBus or AccountBindViewModel observers tied to the activity are registered before the
 * binding screen or task starts, and they report success and close the caller later. Any exception
 * in either flow is printed and only finishActivity runs, so no success is reported.
 */
package com.dratalor.accountui.util

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.api.CredentialApi
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.event.AccountEvent.LoginSuccessEvent
import com.pelnemex.account.utils.LoginErrorHandler
import com.pelnemex.account.utils.LoginResultHandler
import com.pelnemex.account.utils.OneKeyWrapper
import com.pelnemex.account.viewmodel.AccountBindViewModel
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.util.ToastUtil
import com.dratalor.accountui.AccountUiConfig
import com.dratalor.accountui.ui.activity.AccountBinderActivity
import com.dratalor.accountui.ui.activity.AccountHostBindActivity
import com.dratalor.accountui.ui.dialog.ConfirmDialogFragment
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

/**
 * 账号绑定工具
 * 用于账号手机号或邮箱等绑定流程
 */


/**
 * 邮箱登录流程
 */
fun handleEmailLogin(
    activity: AppCompatActivity,
    e: LoginSuccessEvent,
    finishActivity: () -> Unit
) {

    val isEmailRequired = AccountUiConfig.isEmailRequired()
    val isBindRequired = AccountUiConfig.isBindRequired()
    // The event is passed on unchanged only when neither email nor binding is required by the
    // config.
    if (!isEmailRequired && !isBindRequired) {
        LoginResultHandler.onLoginSuccess(e)
        finishActivity.invoke()
        return
    }

    try {
        val email = e.user.email
        // A missing user id or token throws, which lands in the catch below and finishes without
        // reporting success.
        val userId = e.user.user_id ?: throw Exception("user id is null!")
        val token = e.user.api_token ?: throw Exception("token is null")

        // The binding page opens only when the account has no email and the method is facebook,
        // google or twitter; for example, a google login that already has an email takes the else
        // branch.
        if (email.isNullOrEmpty() && isEmailBindingMethod(e.method)) {

            // Observers are registered before the binder page starts so that its events are
            // caught. A newly bound user replaces the original user in the reported event.
            LiveEventBus.get().with("account_new_binding_email", BaseUserInfo::class.java).myObserve(activity) {

                LoginResultHandler.onLoginSuccess(LoginSuccessEvent(it!!, e.method))
                finishActivity.invoke()
            }

            // Confirming login without binding reports the original event as it was.
            LiveEventBus.get().with("account_confirm_login").myObserve(activity) {

                LoginResultHandler.onLoginSuccess(e)
                finishActivity.invoke()
            }

            // 启动邮箱绑定页面
            AccountBinderActivity.start(
                activity,
                "",
                userId,
                token,
                CredentialApi.Scene.SCENE_BIND,
                needBind = isBindRequired,
                allowToSkip = true
            )
        } else {
            LoginResultHandler.onLoginSuccess(e)
            finishActivity.invoke()
        }
    } catch (e1: Exception) {
        e1.printStackTrace()
        finishActivity.invoke()
    }
}

/**
 * 手机号登录流程
 *
 * @param isForce 是否是强制绑定
 * @param isNeedLogin 是否是控制弹了绑定页后再登录
 */
fun handlePhoneLogin(
    activity: FragmentActivity?,
    e: LoginSuccessEvent,
    isForce: Boolean = false,
    isNeedLogin: Boolean = false,
    finishActivity: () -> Unit
) {
    // A null or finishing activity cannot host observers, pages or dialogs, so the flow only
    // closes the caller.
    if (activity == null || activity.isFinishing) {
        finishActivity.invoke()
        return
    }

    val needBind = AccountUiConfig.isPhoneRequired()
    val isDebug = AccountSdk.getInstance().isDebugEnabled

    // In debug mode the flow continues even when a phone is not required, so the credential checks
    // below still run.
    if (!needBind && !isDebug) {//不需要绑定,非调试模式
        LoginResultHandler.onLoginSuccess(e)
        finishActivity.invoke()
        return
    }

    try {
        val phone = e.user.telephone
        // Missing values default to empty strings, and the status check below decides which of
        // them must be present.
        val userId = e.user.user_id ?: ""
        val token = e.user.api_token ?: ""
        val oauthId = e.user.oauth_id ?: ""

        //未绑定用户为第三方登录，需要通过oauthId进行绑定，如果没有则报错
        //已绑定用户需要通过app自己的userId与token进行绑定
        if (e.user.status == 3) {
            if (oauthId.isNullOrEmpty()) {
                throw Exception("oauthId isNullOrEmpty!")
            }
        } else {
            // Users whose status is not 3 need both a user id and a token; after that check, the
            // flow can only reach the next step when needBind is false in debug mode.
            if (userId.isNullOrEmpty() || token.isNullOrEmpty()) {
                throw Exception("user id or token isNullOrEmpty!")
            }
            //如果无需绑定手机号则直接把事件抛出去即可
            if (!needBind) {
                LoginResultHandler.onLoginSuccess(e)
                finishActivity.invoke()
                return
            }
        }

        // isNeedLogin opens binding for any login method, but only when the account has no phone.
        if (phone.isNullOrEmpty() && (isPhoneBindingMethod(e.method) || isNeedLogin)) {
            LiveEventBus.get().with("account_new_binding_phone", BaseUserInfo::class.java).myObserve(activity) {

                LoginResultHandler.onLoginSuccess(LoginSuccessEvent(it!!, e.method))
                finishActivity.invoke()
            }

            LiveEventBus.get().with("account_confirm_login").myObserve(activity) {

                LoginResultHandler.onLoginSuccess(e)
                finishActivity.invoke()
            }

            // For example, debug on with oauthId "abc" gives true, while a non-debug build always
            // gives false.
            val isCheckPhone = isDebug && oauthId.isNotEmpty()

            // 启动手机号绑定页面
            if (isForce) {
                //如果第三方登录信息只有oauthId,则用第三方绑定强制接口
                val scene = if (oauthId.isNotEmpty())
                    CredentialApi.Scene.SCENE_FORCE_BIND
                else
                    CredentialApi.Scene.SCENE_BIND
                // The positional arguments after scene are isCheckPhone and allowToSkip set to
                // true.
                AccountBinderActivity.start(activity, oauthId, userId, token, scene, isCheckPhone, true)
            } else {
                // The same lazy view model instance serves both observers and the task below, so
                // the task's results reach these observers.
                val userViewModel = activity.viewModels<AccountBindViewModel>()
                userViewModel.value.bindUserInfo.observe(activity) {
                    ToastUtil.showSafe(activity,
                            StringIds.account_bind_success)
                    // 关闭登录页面
                    OneKeyWrapper.finishActivity()

                    // 通知登录成功
                    LoginResultHandler.onLoginSuccess(LoginSuccessEvent(it!!, e.method))
                    finishActivity.invoke()
                }

                userViewModel.value.bindState.observe(activity) {
                    if (it is State.Error) {
                        // Status 11020 is handled as a phone already bound to another user,
                        // matching the message shown in the dialog.
                        if (it.status == 11020) {
                            // 使用宿主APP的UI实现
                            if (AccountUiConfig.isHostBindEnabled()) { //使用宿主的绑定页面
                                OneKeyWrapper.setLoadingVisibility(false)
                                AccountHostBindActivity.start(activity,
                                        AccountUiConfig.getSolutionUrl(),
                                        AccountUiConfig.getDisplayText())
                            } else {
                                OneKeyWrapper.finishActivity()
                                val dialog = ConfirmDialogFragment.create()
                                dialog.withContent(activity.getString(StringIds.account_center_alreadyPhoneBoundAnotherUser))
                                    .withDismissListener {
                                        ToastUtil.showSafe(activity,
                                                StringIds.account_bind_fail)
                                        finishActivity.invoke()
                                    }
                                    .show(activity.supportFragmentManager, "")
                            }
                        } else {
                            OneKeyWrapper.finishActivity()
                            // Any other error is handed to the shared handler under the BINDER
                            // action, then the caller is closed.
                            LoginErrorHandler.handleStateError(activity, it, LoginErrorHandler.AccountAction.BINDER)
                            finishActivity.invoke()
                        }
                    }
                }

                // The task binds through the oauth endpoint when an oauthId exists, and otherwise
                // through the user id and token.
                val task = { phoneNum: String, params: Map<String, String> ->
                    if (oauthId.isNotEmpty()) {
                        userViewModel.value.bindPhoneOneKeyOauth(oauthId, params, true)
                    } else {
                        userViewModel.value.bindPhoneOneKey(userId, token, params, true)
                    }
                    Unit
                }

                // AccountFlowManager runs the task, and its outcome comes back through the
                // bindUserInfo and bindState observers registered above.
                AccountFlowManager.bindOauthAccount(activity, oauthId, userId, token, isCheckPhone, true, task)
            }
        } else {
            LoginResultHandler.onLoginSuccess(e)
            finishActivity.invoke()
        }
    } catch (e1: Exception) {
        e1.printStackTrace()
        finishActivity.invoke()
    }
}

fun isPhoneBindingMethod(loginMethod: String): Boolean {
    // Matching is exact and case-sensitive, so "WeChat" does not count as a phone-binding method.
    return loginMethod == "qq" || loginMethod == "dingding" || loginMethod == "wechat"
}

fun isEmailBindingMethod(loginMethod: String): Boolean {
    // Matching is exact and case-sensitive, like the phone-method check above.
    return loginMethod == "facebook" || loginMethod == "google" || loginMethod == "twitter"
}
