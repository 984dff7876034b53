/*
 * Binds or rebinds an email address or phone number, including phone binding through a third-party
 * id or a parameter map. Each public method records the bind type and flow flag on the caller's
 * thread, then runs a do-method on the short thread pool, which passes a loading guard and starts
 * an API call that fills a user-info and a state LiveData. Bind and rebind are separate channels,
 * each with its own state and pending flag, so one of each can run at once. Observers registered
 * in init store the returned user, post a login event, and report the result.
 */
package com.pelnemex.account.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.event.AccountEvent
import com.pelnemex.account.helper.AccountLogHelper
import com.pelnemex.account.manager.LoginStateEventBus
import com.pelnemex.account.utils.AccountUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.manager.ApiManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel2
import com.dratalor.commondata.LoginDataStore
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 1. 邮箱绑定/换绑
 * 2. 手机号绑定/换绑
 */
class AccountBindViewModel(app: Application) : BaseViewModel2(app) {

    private val application: Application = app

    /**
     * The API calls receive these as output targets, and the observers registered in init react to
     * every value posted to them.
     */
    val bindUserInfo: MutableLiveData<BaseUserInfo> = MutableLiveData()
    val rebindUserInfo: MutableLiveData<BaseUserInfo> = MutableLiveData()
    val bindState: MutableLiveData<State> = MutableLiveData()
    val rebindState: MutableLiveData<State> = MutableLiveData()

    /**
     * This is read once at construction and only chooses between the p1/p2 and p3/p4 action codes
     * in logBindError.
     */
    private val manufacturer: Boolean = AccountUtil.isOneKeySupported()
    /**
     * The bind methods set this before the worker runs, and bindTypeCode reads it when a result
     * arrives, so a second call made before the first result arrives changes what the first one
     * reports.
     */
    private var currentBindType: String = ""
    private var lastAction: String = ""
    /**
     * This chooses the page name in logBindError. The one-key and OAuth methods set it from their
     * isThird argument.
     */
    private var fromSecurityFlow: Boolean = false
    /** True from a passed guard until the posted state is delivered to the observer. */
    private val bindPending = AtomicBoolean(false)
    /**
     * This plays the same role as bindPending, but for rebindState, so an email rebind and a phone
     * rebind exclude each other.
     */
    private val rebindPending = AtomicBoolean(false)

    /**
     * observeForever must be called on the main thread, so this ViewModel has to be built there.
     * Each pending flag is cleared on the next value its state delivers, which is normally the
     * Loading that startLoading itself posted.
     */
    init {
        bindUserInfo.observeForever { this.handleUserInfo(it) }
        bindState.observeForever { bindPending.set(false); this.logBindError(it) }
        rebindUserInfo.observeForever { this.handleRebind(it) }
        rebindState.observeForever { rebindPending.set(false) }
    }

    /**
     * Posts Loading and returns true, unless [state] is Loading or the Loading of a guard passed
     * before is not delivered yet.
     */
    private fun startLoading(state: MutableLiveData<State>, pending: AtomicBoolean): Boolean {
        // postValue delivers later, so state.value is not yet Loading right after the post. The
        // compare-and-set on pending rejects a second call made in that window, and the Loading
        // check rejects calls made after delivery.
        if (state.value is State.Loading || !pending.compareAndSet(false, true)) return false
        state.postValue(State.loading())
        return true
    }

    /** 绑定成功后更新本地用户信息、发送事件并上报绑定类型。 */
    private fun handleUserInfo(user: BaseUserInfo?) {
        // This runs on the main thread for each value delivered to bindUserInfo. It stores the
        // user, announces the login, and reports bindTypeCode.
        LoginDataStore.setValue(user!!)
        LoginStateEventBus.postEvent(AccountEvent.UserLoggedInEvent(user))
        AccountLogHelper.reportErrorCode(bindTypeCode())
    }

    /** 根据失败状态码与 manufacturer 区分埋点 action。 */
    private fun logBindError(status: State?) {
        if (status is State.Error) {
            // For example, status 11020 on a device where manufacturer is true gives "p3", and any
            // other error status with manufacturer false gives "p2". Values that are not Error are
            // ignored.
            val actionCode = if (status.status == 11020) {
                if (manufacturer) "p3" else "p4"
            } else {
                if (manufacturer) "p1" else "p2"
            }
            // When fromSecurityFlow is true, the page is reported as "bindPage". Otherwise it is
            // reported as "securityPage".
            val pageName = if (fromSecurityFlow) "bindPage" else "securityPage"
            AccountLogHelper.reportLoginFailure(actionCode, status.status.toString(), status.errorMessage.orEmpty(), pageName)
        }
    }

    /**
     * This matches handleUserInfo except that it reports no bind type code.
     */
    private fun handleRebind(user: BaseUserInfo?) {
        LoginDataStore.setValue(user!!)
        LoginStateEventBus.postEvent(AccountEvent.UserLoggedInEvent(user))
    }

    private fun doRebindEmail(token: String, userId: String, email: String, password: String) {
        // Returns without a request while a rebind is loading or its Loading post is still
        // undelivered.
        if (!startLoading(rebindState, rebindPending)) return
        ApiManager.accountApi
            .setToken(token)
            .rebindEmail(userId, email, password, rebindUserInfo, rebindState)
    }

    private fun doRebindPhone(token: String, userId: String, telephone: String, captcha: String) {
        if (!startLoading(rebindState, rebindPending)) return
        ApiManager.accountApi
            .setToken(token)
            .rebindPhone(userId, telephone, captcha, rebindUserInfo, rebindState)
    }

    private fun doBindEmail(token: String, userId: String, email: String, password: String) {
        if (!startLoading(bindState, bindPending)) return
        ApiManager.accountApi
            .setToken(token)
            .bindEmail(userId, email, password, bindUserInfo, bindState)
    }

    private fun doBindPhone(token: String, userId: String, telephone: String, captcha: String) {
        if (!startLoading(bindState, bindPending)) return
        ApiManager.accountApi
            .setToken(token)
            .bindPhone(userId, telephone, captcha, bindUserInfo, bindState)
    }

    /**
     * The OAuth variants go through orderApi with no token. They share bindState, so they exclude
     * the other bind requests.
     */
    private fun doBindOauthPhone(oauthId: String, telephone: String, captcha: String) {
        if (!startLoading(bindState, bindPending)) return
        ApiManager.orderApi
            .bindPhone(oauthId, telephone, captcha, bindUserInfo, bindState)
    }

    private fun doBindOneKey(token: String, userId: String, params: Map<String, String>) {
        if (!startLoading(bindState, bindPending)) return
        ApiManager.accountApi
            .setToken(token)
            .bindWithParams(userId, params, bindUserInfo, bindState)
    }

    private fun doBindOneKeyOauth(oauthId: String, params: Map<String, String>) {
        if (!startLoading(bindState, bindPending)) return
        // The map is passed as a mutable copy made by toMutableMap.
        ApiManager.orderApi
            .bindOauth(oauthId, params.toMutableMap(), bindUserInfo, bindState)
    }

    /**
     * bindPhone and bindPhoneOauth map to 1 and bindEmail maps to 2. The one-key methods store
     * "bindPhoneOneKey", which falls through to 0, as does the initial empty value.
     */
    private fun bindTypeCode(): Int {
        return when (currentBindType) {
            "bindPhone" -> 1
            "bindEmail" -> 2
            else -> 0
        }
    }

    /**
     * 换绑邮箱
     *
     * @param userId   用户id
     * @param token    安全token
     * @param email    邮箱
     * @param password 密码
     */
    fun rebindEmail(userId: String, token: String, email: String, password: String) {
        lastAction = "rebindEmail"
        // Only lastAction is recorded here. currentBindType and fromSecurityFlow are left
        // unchanged, so rebinding reports nothing through bindTypeCode.
        ThreadManager.getShortPool().execute { doRebindEmail(token, userId, email, password) }
    }

    /**
     * 换绑手机
     *
     * @param userId    用户id
     * @param token     安全token
     * @param telephone 手机号
     * @param captcha   验证码
     */
    fun rebindPhone(userId: String, token: String, telephone: String, captcha: String) {
        lastAction = "rebindPhone"
        ThreadManager.getShortPool().execute { doRebindPhone(token, userId, telephone, captcha) }
    }

    /**
     * 绑定邮箱
     *
     * @param userId   用户id
     * @param token    安全token
     * @param email    邮箱
     * @param password 密码
     * @param flag 标志
     */
    fun bindEmail(userId: String, token: String, email: String, password: String, flag: Boolean) {
        // These fields are written on the caller's thread before the pooled task starts, so the
        // observers see the type of the latest call.
        currentBindType = "bindEmail"
        fromSecurityFlow = flag
        ThreadManager.getShortPool().execute { doBindEmail(token, userId, email, password) }
    }

    /**
     * 绑定手机
     *
     * @param userId    用户id
     * @param token     安全token
     * @param telephone 手机号
     * @param captcha   验证码
     * @param flag 标志
     */
    fun bindPhone(userId: String, token: String, telephone: String, captcha: String, flag: Boolean) {
        currentBindType = "bindPhone"
        fromSecurityFlow = flag
        ThreadManager.getShortPool().execute { doBindPhone(token, userId, telephone, captcha) }
    }

    /**
     * 三方绑定手机
     *
     * @param oauthId   三方id
     * @param telephone 手机号
     * @param captcha   验证码
     * @param isThird 是否单点登陆
     */
    fun bindPhoneOauth(oauthId: String, telephone: String, captcha: String, isThird: Boolean) {
        currentBindType = "bindPhone"
        fromSecurityFlow = isThird
        ThreadManager.getShortPool().execute { doBindOauthPhone(oauthId, telephone, captcha) }
    }

    /**
     * 一键登录绑定安全手机
     *
     * @param userId  用户id
     * @param token   安全token
     * @param params  网络请求参数
     * @param isThird 是否单点登陆
     */
    fun bindPhoneOneKey(userId: String, token: String, params: Map<String, String>, isThird: Boolean) {
        currentBindType = "bindPhoneOneKey"
        fromSecurityFlow = isThird
        ThreadManager.getShortPool().execute { doBindOneKey(token, userId, params) }
    }

    /**
     * 三方一键登录绑定安全手机
     *
     * @param oauthId 三方id
     * @param params  网络请求参数
     * @param isThird 是否单点登陆
     */
    fun bindPhoneOneKeyOauth(oauthId: String, params: Map<String, String>, isThird: Boolean) {
        currentBindType = "bindPhoneOneKey"
        fromSecurityFlow = isThird
        ThreadManager.getShortPool().execute { doBindOneKeyOauth(oauthId, params) }
    }
}
