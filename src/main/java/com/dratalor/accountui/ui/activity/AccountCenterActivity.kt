/*
 * Runs an account-center screen that shows the signed-in user's primary account, a password row
 * and rows for third-party logins, and lets the user bind, rebind or unbind accounts or change the
 * password. The primary account is a phone number when AccountUtil.isMainland2() is true and an
 * email otherwise. Data comes from the cached BaseUserInfo in LoginDataStore and from two view
 * models: initData fills the rows and asks for the binding list, and the observers set up in
 * initViewModel redraw rows, show loading dialogs and send error statuses to dialogs. Each
 * provider row keeps its current OauthInfo as its view tag, so a click unbinds when a tag is
 * present and starts that provider's login-and-bind flow when the tag is null. Rebind and password
 * reset go through a safety-verify screen, and its result decides which screen opens next.
 */
package com.dratalor.accountui.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.graphics.Insets
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.api.CredentialApi.Scene
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.utils.AccountUtil
import com.pelnemex.account.utils.LoginErrorHandler
import com.pelnemex.account.utils.OneKeyWrapper
import com.pelnemex.account.viewmodel.AccountBindViewModel
import com.pelnemex.account.viewmodel.AccountSecurityViewModel
import com.pelnemex.auth.manager.ActivityResultDispatcher
import com.pelnemex.auth.manager.DingTalkLoginManager
import com.pelnemex.auth.manager.FacebookLoginManager
import com.pelnemex.auth.manager.GoogleLoginManager
import com.pelnemex.auth.manager.QQLoginManager
import com.pelnemex.auth.manager.WechatLoginManager
import com.pelnemex.auth.util.PolicyLinkHelper
import com.pelnemex.common.safeStartActivity
import com.pelnemex.common.util.ToastUtil
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountActivityAccountCenterBinding
import com.dratalor.accountui.AccountUiConfig
import com.dratalor.accountui.ui.dialog.BindDialogFragment
import com.dratalor.accountui.ui.dialog.ConfirmDialogFragment
import com.dratalor.accountui.ui.helper.StatusBarHelper
import com.dratalor.accountui.util.AccountFlowManager
import com.dratalor.accountui.util.DisplayGuard
import com.dratalor.accountui.util.maskEmail
import com.dratalor.accountui.util.maskPhone
import com.dratalor.commondata.LoginDataStore
import com.dratalor.commondata.bean.BaseUserInfo
import com.dratalor.commondata.bean.BindingInfo
import com.dratalor.commondata.bean.OauthInfo
import com.zhy.http.okhttp.model.State

/**
 * The base class supplies viewBinding, the loading-dialog helpers and the initView, initData and
 * initViewModel hooks that this class fills in. The order of those hooks comes from the base
 * class, not from this class.
 */
class AccountCenterActivity : BaseAccountActivity<WxaccountActivityAccountCenterBinding>() {

    /**
     * Handles the primary-account bind that starts from startBind on the mainland branch. Its
     * bindUserInfo and bindState results are observed in initViewModel.
     */
    private val oneKeyBindViewModel: AccountBindViewModel by viewModels()
    /**
     * Handles the binding list, third-party bind and third-party unbind. Its LiveData outputs
     * drive most of the UI refreshes on this screen.
     */
    private val accountSafetyViewModel: AccountSecurityViewModel by viewModels()

    /**
     * Reads the user fresh from LoginDataStore on every call, so each caller sees the latest
     * stored value rather than a copy kept by this activity. It returns null when nobody is
     * stored, and every caller then does nothing.
     */
    private fun getUserInfo(): BaseUserInfo? {
        return LoginDataStore.getValue() as BaseUserInfo?
    }

    /**
     * Evaluated once when the activity is constructed. Every region branch below reads this same
     * value, so the layout, the refresh methods and the click handlers always agree for the life
     * of the activity.
     */
    private val isMainland: Boolean = AccountUtil.isMainland2()

    /**
     * Holds the parameters of the most recent third-party bind request, written by
     * requestThirdBind. The providerResult observer reads them again to resend the request with
     * the is_confirm flag.
     */
    private var lastThirdBindParams: Map<String, String> = LinkedHashMap()
    /**
     * Holds the provider of the most recent bind request, and the providerState error branch uses
     * it to choose the failure message. It stays empty until the first bind request, so an error
     * before that reaches the fallback message branches.
     */
    private var lastThirdBindProvider: String = ""

    /**
     * Receives the result of AccountSafetyVerifyActivity, which both startRebind and
     * changePassword launch. The scene sent back in the result decides the next screen.
     */
    private val safetyVerifyLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            // A cancelled or failed verification leaves the user on this screen with no further
            // action.
            return@registerForActivityResult
        }
        // The scene is compared by equality with the CredentialApi.Scene constants. Any other
        // value, or a missing extra, is ignored.
        val scene = result.data?.getSerializableExtra("extra_scene")
        if (scene != null) {
            // A user id and an API token are both needed to open either follow-up screen. If
            // either is missing, the result is dropped without any message.
            val userInfo = getUserInfo()
            if (userInfo != null) {
                val userId = userInfo.user_id
                if (userId != null) {
                    val token = userInfo.api_token
                    if (token != null) {
                        // SCENE_REBIND opens the binder screen in rebind mode with an empty first
                        // argument, which is the same call shape that startBind uses for
                        // SCENE_BIND.
                        if (scene == Scene.SCENE_REBIND) {
                            AccountBinderActivity.Companion.start(
                                this,
                                "",
                                userId,
                                token,
                                Scene.SCENE_REBIND,
                                false,
                                false
                            )
                        } else {
                            if (scene == Scene.SCENE_RESET_PWD) {
                                AccountResetPwdActivity.Companion.start(
                                    this,
                                    userId,
                                    token
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pads the content container by the window insets it receives, so the content stays inside the
     * system bars. The safe call skips the padding when the binding has no such container.
     */
    override fun onWindowInsetsApplied(insets: Insets) {
        viewBinding.llContentContainer?.setPadding(
            insets.left,
            insets.top,
            insets.right,
            insets.bottom
        )
    }

    companion object {
        /**
         * Entry point for other screens. It only needs a Context because the activity reads
         * everything else from LoginDataStore.
         */
        fun start(context: Context) {
            val intent = Intent(context, AccountCenterActivity::class.java)
            context.safeStartActivity(intent)
        }
    }

    override fun initView() {
        // The boolean argument is passed to StatusBarHelper as given, and its effect is decided
        // inside that helper.
        StatusBarHelper.setStatusBar(this, true)

        viewBinding.ivClose.setOnClickListener {
            finishWithAnimation()
        }

        // The region picks which group of provider rows is shown. Within that group,
        // AccountUiConfig hides the providers that are turned off.
        if (isMainland) {
            viewBinding.ivAccountIcon.setImageResource(R.drawable.account_icon_phone)
            viewBinding.tvAccount.setText(StringIds.account_center_phone)
            viewBinding.llMainland.visibility = View.VISIBLE
            viewBinding.llOverseas.visibility = View.GONE
            val config = AccountUiConfig
            viewBinding.rlWechat.visibility =
                if (config.isWechatLoginEnabled()) View.VISIBLE else View.GONE
            viewBinding.rlQq.visibility =
                if (config.isQqLoginEnabled()) View.VISIBLE else View.GONE
            viewBinding.rlDingtalk.visibility =
                if (config.isDingtalkLoginEnabled()) View.VISIBLE else View.GONE
            // This divider shows only when both WeChat and QQ are enabled. For example, with
            // WeChat off and QQ on, QQ is the first visible row, so no divider sits above it.
            viewBinding.vDividerQq.visibility =
                if (config.isWechatLoginEnabled() && config.isQqLoginEnabled()) View.VISIBLE else View.GONE
            viewBinding.vDividerDingtalk.visibility =
                if (config.isDingtalkLoginEnabled()) View.VISIBLE else View.GONE
        } else {
            viewBinding.ivAccountIcon.setImageResource(R.drawable.account_icon_email)
            viewBinding.tvAccount.setText(StringIds.account_center_email)
            viewBinding.llMainland.visibility = View.GONE
            viewBinding.llOverseas.visibility = View.VISIBLE
            val config = AccountUiConfig
            viewBinding.rlFacebook.visibility =
                if (config.isFacebookLoginEnabled()) View.VISIBLE else View.GONE
            // Twitter rows are always hidden here, even though refreshBindingData still fills
            // their text and tag.
            viewBinding.rlTwitter.visibility = View.GONE
            viewBinding.vDividerFacebook.visibility =
                if (config.isFacebookLoginEnabled()) View.VISIBLE else View.GONE
            viewBinding.vDividerTwitter.visibility = View.GONE
        }

        // Every row click first goes through DisplayGuard.checkPrivacyAndToast. The handler runs
        // only when that call returns false, and on a true result the click is swallowed.
        viewBinding.rlAccount.setOnClickListener { view ->
            if (!DisplayGuard.checkPrivacyAndToast(
                    view.context,
                    true
                )
            ) {
                onAccountClick()
            }
        }

        viewBinding.rlPassword.setOnClickListener { view ->
            if (!DisplayGuard.checkPrivacyAndToast(
                    view.context,
                    true
                )
            ) {
                onPasswordClick()
            }
        }

        viewBinding.rlWechat.setOnClickListener { view ->
            if (!DisplayGuard.checkPrivacyAndToast(
                    view.context,
                    true
                )
            ) {
                // The tag set by refreshOauthData tells the handler whether the provider is
                // already bound. A null tag, or a tag that is not an OauthInfo, is treated as not
                // bound.
                onWechatClick(viewBinding.rlWechat.getTag() as? OauthInfo)
            }
        }

        viewBinding.rlQq.setOnClickListener { view ->
            if (!DisplayGuard.checkPrivacyAndToast(
                    view.context,
                    true
                )
            ) {
                onQqClick(viewBinding.rlQq.getTag() as? OauthInfo)
            }
        }

        viewBinding.rlDingtalk.setOnClickListener { view ->
            if (!DisplayGuard.checkPrivacyAndToast(
                    view.context,
                    true
                )
            ) {
                onDingtalkClick(viewBinding.rlDingtalk.getTag() as? OauthInfo)
            }
        }

        viewBinding.rlGoogle.setOnClickListener { view ->
            if (!DisplayGuard.checkPrivacyAndToast(
                    view.context,
                    true
                )
            ) {
                onGoogleClick(viewBinding.rlGoogle.getTag() as? OauthInfo)
            }
        }

        viewBinding.rlFacebook.setOnClickListener { view ->
            if (!DisplayGuard.checkPrivacyAndToast(
                    view.context,
                    true
                )
            ) {
                onFacebookClick(viewBinding.rlFacebook.getTag() as? OauthInfo)
            }
        }

        // The callback is enabled from the start, so the system back action always goes through
        // finishWithAnimation, just like the close icon does.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finishWithAnimation()
                }
            })
    }

    override fun initData() {
        // The cached user fills the primary-account and password rows at once. This happens before
        // any network result arrives.
        val userInfo = getUserInfo()
        if (userInfo != null) {
            refreshUserData(userInfo)
        }
        // Later updates to LoginDataStore, for example after a rebind or a password change, redraw
        // the same rows while the activity is at least started. A null emission is ignored.
        LoginDataStore
            .observe(this) { userInfo2 ->
                if (userInfo2 != null) {
                    refreshUserData(userInfo2 as BaseUserInfo)
                }
            }
        // Asks for the provider list. The rows update only when the bindingInfo observer fires.
        loadOauthBindings()
    }

    override fun initViewModel() {
        // Runs after a successful primary-account bind. It closes the one-key screen, shows a
        // success toast and reloads the bindings so the rows reflect the new account.
        oneKeyBindViewModel.bindUserInfo.observe(this) { userInfo ->
            OneKeyWrapper.finishActivity()
            ToastUtil.showSafe(
                this,
                StringIds.account_bind_success
            )
            loadOauthBindings()
        }
        // Maps the one-key bind state to the loading dialog. Loading shows the dialog, and every
        // other state hides it before anything else happens.
        oneKeyBindViewModel.bindState.observe(this) { state ->
            if (state is State.Loading) {
                showLoadingDialog(
                    "",
                    false
                )
            } else if (state is State.Error) {
                hideLoadingDialog()
                // Status 11020 gets special handling. Any other error closes the one-key screen
                // and goes to LoginErrorHandler with the BINDER action.
                if (state.status == 11020) {
                    // On the mainland with host bind enabled, the one-key screen stays open with
                    // its loading indicator hidden, and the host-bind page opens on top using the
                    // configured link and extra. In every other case the one-key screen is closed
                    // and a dialog is shown.
                    if (isMainland && AccountUiConfig.isHostBindEnabled()) {
                        OneKeyWrapper.setLoadingVisibility(false)
                        AccountHostBindActivity.start(
                            this,
                            AccountUiConfig.getHostBindLink(),
                            AccountUiConfig.getHostBindExtra()
                        )
                    } else {
                        OneKeyWrapper.finishActivity()
                        ConfirmDialogFragment.create()
                            .withContent(
                                if (isMainland) {
                                    getString(StringIds.account_center_alreadyPhoneBoundAnotherUser)
                                } else {
                                    getString(StringIds.account_center_alreadyEmailBoundAnotherUser)
                                }
                            )
                            .withConfirmListener({
                                ToastUtil.showSafe(
                                    this,
                                    StringIds.account_bind_fail
                                )
                            }).show(supportFragmentManager, "")
                    }
                } else {
                    OneKeyWrapper.finishActivity()
                    LoginErrorHandler.handleStateError(
                        this,
                        state,
                        LoginErrorHandler.AccountAction.BINDER
                    )
                }
            } else {
                hideLoadingDialog()
            }
        }
        accountSafetyViewModel.bindingInfo.observe(this) { bindingInfo ->
            refreshBindingData(bindingInfo!!)
        }
        accountSafetyViewModel.providerResult.observe(this) { oauthInfo ->
            // 1: bound, 2: already bound to another account and needs confirmation
            when (oauthInfo.state) {
                1 -> {
                    ToastUtil.showSafe(
                        this,
                        StringIds.account_bind_success
                    )
                    refreshOauthData(oauthInfo.provider, oauthInfo)
                }
                // The stored parameters get is_confirm set to "1" and are passed to
                // confirmThirdBind. If the user accepts, the next request sends the confirm flag.
                // The cast needs the stored map to be a MutableMap at runtime.
                2 -> {
                    val userInfo = getUserInfo()
                    val nickname = userInfo?.nickname ?: ""
                    (lastThirdBindParams as MutableMap<String, String>)["is_confirm"] = "1"
                    confirmThirdBind(
                        nickname,
                        lastThirdBindProvider,
                        lastThirdBindParams
                    )
                }
            }
        }
        accountSafetyViewModel.providerState.observe(this) { state ->
            if (state is State.Loading) {
                showLoadingDialog(
                    "",
                    false
                )
            } else if (state is State.Error) {
                hideLoadingDialog()
                // Statuses 11060 and 11020 are both treated as the provider already being bound
                // elsewhere. The mainland host-bind case shows the dialog with a how-to link, and
                // every other case shows a plain failure dialog. Both dialogs use
                // lastThirdBindProvider to pick their text.
                if ((state.status == 11060) || (state.status == 11020)) {
                    if (isMainland) {
                        if (AccountUiConfig.isHostBindEnabled()) {
                            onCnThirdBindFail(
                                lastThirdBindProvider,
                                AccountUiConfig.getHostBindLink()
                            )
                        } else {
                            onThirdBindFail(lastThirdBindProvider)
                        }
                    } else {
                        onThirdBindFail(lastThirdBindProvider)
                    }
                } else {
                    LoginErrorHandler.handleStateError(
                        this,
                        state,
                        LoginErrorHandler.AccountAction.BINDER
                    )
                }
            } else {
                hideLoadingDialog()
            }
        }
        // Runs after a successful unbind request. It shows a success toast and reloads the list,
        // which clears the tag of the unbound row.
        accountSafetyViewModel.bindCodeResult.observe(this) {
            ToastUtil.showSafe(
                this,
                StringIds.account_center_removeBindingSuccess
            )
            loadOauthBindings()
        }
        accountSafetyViewModel.bindCodeState.observe(this) { state ->
            if (state is State.Loading) {
                showLoadingDialog(
                    "",
                    false
                )
            } else if (state is State.Error) {
                hideLoadingDialog()
                // Status 11051 gets its own dialog. Other errors go to LoginErrorHandler without
                // an AccountAction.
                if (state.status == 11051) {
                    onThirdUnbindFail()
                } else {
                    LoginErrorHandler.handleStateError(
                        this,
                        state
                    )
                }
            } else {
                hideLoadingDialog()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Every result is forwarded to the shared ActivityResultDispatcher before the default
        // handling. Results from the launcher registered above are delivered through the activity
        // result API, not through this method.
        ActivityResultDispatcher.instance.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Needs the user id and the token. If either is missing, no request is made and the provider
     * rows keep their current state.
     */
    private fun loadOauthBindings() {
        val userInfo = getUserInfo()
        if (userInfo != null) {
            val userId = userInfo.user_id
            if (userId != null) {
                val token = userInfo.api_token
                if (token != null) {
                    accountSafetyViewModel.bindAccount(userId, token)
                }
            }
        }
    }

    /**
     * Only one of the two refresh methods changes anything, because each one checks the region
     * again. This call just sends the matching field to it.
     */
    private fun refreshUserData(userInfo: BaseUserInfo) {
        if (isMainland) {
            refreshPhoneData(userInfo.telephone)
        } else {
            refreshEmailData(userInfo.email)
        }
    }

    /**
     * All six providers are refreshed on every emission. A provider missing from the list gets a
     * null OauthInfo, which resets its row to not bound and clears its tag.
     */
    private fun refreshBindingData(bindingInfo: BindingInfo) {
        if (isMainland) {
            refreshPhoneData(bindingInfo.telephone)
        } else {
            refreshEmailData(bindingInfo.email)
        }
        refreshOauthData(
            "wechat",
            getOauthInfo(bindingInfo.oauths, "wechat")
        )
        refreshOauthData(
            "qq",
            getOauthInfo(bindingInfo.oauths, "qq")
        )
        refreshOauthData(
            "dingtalk",
            getOauthInfo(bindingInfo.oauths, "dingtalk")
        )
        refreshOauthData(
            "google",
            getOauthInfo(bindingInfo.oauths, "google")
        )
        refreshOauthData(
            "facebook",
            getOauthInfo(bindingInfo.oauths, "facebook")
        )
        refreshOauthData(
            "twitter",
            getOauthInfo(bindingInfo.oauths, "twitter")
        )
    }

    /**
     * Returns the first entry whose provider string matches exactly. If there are duplicates, the
     * later ones are ignored, and a null list or no match returns null.
     */
    private fun getOauthInfo(
        list: List<OauthInfo>?,
        provider: String
    ): OauthInfo? {
        if (list != null) {
            for (info in list) {
                if (info.provider == provider) {
                    return info
                }
            }
        }
        return null
    }

    /**
     * Each branch follows the same rule. A non-null OauthInfo shows its nickname, sets the
     * unbinding label and stores the OauthInfo as the row tag. A null OauthInfo hides the hint,
     * sets the not-bound label and clears the tag. A provider string that matches none of the
     * branches does nothing.
     */
    private fun refreshOauthData(
        provider: String?,
        oauthInfo: OauthInfo?
    ) {
        when (provider) {
            "wechat" -> {
                if (oauthInfo != null) {
                    viewBinding.tvWechatHint.text = oauthInfo.nickname
                    // The hint is hidden unless the nickname is non-null and non-empty. For
                    // example, null gives GONE, "" gives GONE and "Ann" gives VISIBLE.
                    var wechatVis = true
                    val nickname = oauthInfo.nickname
                    if (nickname != null) {
                        wechatVis = (nickname.length == 0)
                    }
                    viewBinding.tvWechatHint.visibility =
                        (if (wechatVis) View.GONE else View.VISIBLE)
                    viewBinding.tvWechatBindingState.setText(StringIds.account_center_unBinding)
                    viewBinding.rlWechat.setTag(oauthInfo)
                } else {
                    viewBinding.tvWechatHint.visibility = View.GONE
                    viewBinding.tvWechatBindingState.setText(StringIds.account_center_notBind)
                    viewBinding.rlWechat.setTag(null)
                }
            }

            "qq" -> {
                if (oauthInfo != null) {
                    viewBinding.tvQqHint.text = oauthInfo.nickname
                    var qqVis = true
                    val nickname = oauthInfo.nickname
                    if (nickname != null) {
                        qqVis = (nickname.length == 0)
                    }
                    viewBinding.tvQqHint.visibility = (if (qqVis) View.GONE else View.VISIBLE)
                    viewBinding.tvQqBindingState.setText(StringIds.account_center_unBinding)
                    viewBinding.rlQq.setTag(oauthInfo)
                } else {
                    viewBinding.tvQqHint.visibility = View.GONE
                    viewBinding.tvQqBindingState.setText(StringIds.account_center_notBind)
                    viewBinding.rlQq.setTag(null)
                }
            }

            "dingtalk" -> {
                if (oauthInfo != null) {
                    viewBinding.tvDingtalkHint.text = oauthInfo.nickname
                    var dingtalkVis = true
                    val nickname = oauthInfo.nickname
                    if (nickname != null) {
                        dingtalkVis = (nickname.length == 0)
                    }
                    viewBinding.tvDingtalkHint.visibility =
                        (if (dingtalkVis) View.GONE else View.VISIBLE)
                    viewBinding.tvDingtalkBindingState.setText(StringIds.account_center_unBinding)
                    viewBinding.rlDingtalk.setTag(oauthInfo)
                } else {
                    viewBinding.tvDingtalkHint.visibility = View.GONE
                    viewBinding.tvDingtalkBindingState.setText(StringIds.account_center_notBind)
                    viewBinding.rlDingtalk.setTag(null)
                }
            }

            "google" -> {
                if (oauthInfo != null) {
                    viewBinding.tvGoogleHint.text = oauthInfo.nickname
                    var googleVis = true
                    val nickname = oauthInfo.nickname
                    if (nickname != null) {
                        googleVis = (nickname.length == 0)
                    }
                    viewBinding.tvGoogleHint.visibility =
                        (if (googleVis) View.GONE else View.VISIBLE)
                    viewBinding.tvGoogleBindingState.setText(StringIds.account_center_unBinding)
                    viewBinding.rlGoogle.setTag(oauthInfo)
                } else {
                    viewBinding.tvGoogleHint.visibility = View.GONE
                    viewBinding.tvGoogleBindingState.setText(StringIds.account_center_notBind)
                    viewBinding.rlGoogle.setTag(null)
                }
            }

            "facebook" -> {
                if (oauthInfo != null) {
                    viewBinding.tvFacebookHint.text = oauthInfo.nickname
                    var facebookVis = true
                    val nickname = oauthInfo.nickname
                    if (nickname != null) {
                        facebookVis = (nickname.length == 0)
                    }
                    viewBinding.tvFacebookHint.visibility =
                        (if (facebookVis) View.GONE else View.VISIBLE)
                    viewBinding.tvFacebookBindingState.setText(StringIds.account_center_unBinding)
                    viewBinding.rlFacebook.setTag(oauthInfo)
                } else {
                    viewBinding.tvFacebookHint.visibility = View.GONE
                    viewBinding.tvFacebookBindingState.setText(StringIds.account_center_notBind)
                    viewBinding.rlFacebook.setTag(null)
                }
            }

            "twitter" -> {
                if (oauthInfo != null) {
                    viewBinding.tvTwitterHint.text = oauthInfo.nickname
                    var twitterVis = true
                    val nickname = oauthInfo.nickname
                    if (nickname != null) {
                        twitterVis = (nickname.length == 0)
                    }
                    viewBinding.tvTwitterHint.visibility =
                        (if (twitterVis) View.GONE else View.VISIBLE)
                    viewBinding.tvTwitterBindingState.setText(StringIds.account_center_unBinding)
                    viewBinding.rlTwitter.setTag(oauthInfo)
                } else {
                    viewBinding.tvTwitterHint.visibility = View.GONE
                    viewBinding.tvTwitterBindingState.setText(StringIds.account_center_notBind)
                    viewBinding.rlTwitter.setTag(null)
                }
            }
        }
    }

    /**
     * Does nothing outside the mainland, so calls made from the shared paths cannot overwrite the
     * email shown on overseas layouts.
     */
    private fun refreshPhoneData(phone: String?) {
        if (isMainland) {
            // A non-empty phone is shown masked with the change-phone label. A null or empty phone
            // hides the hint and shows the not-bound label.
            if (phone != null && phone.length != 0) {
                viewBinding.tvAccountHint.visibility = View.VISIBLE
                viewBinding.tvAccountHint.text = phone.maskPhone()
                viewBinding.tvAccountBindingState.setText(StringIds.account_center_changePhone)
            } else {
                viewBinding.tvAccountHint.visibility = View.GONE
                viewBinding.tvAccountBindingState.setText(StringIds.account_center_notBind)
            }
            // The password row depends on the same phone value, so it is refreshed together with
            // the account row.
            refreshPasswordData(phone)
        }
    }

    private fun refreshEmailData(email: String?) {
        // This is the overseas counterpart of refreshPhoneData. It only acts when the user is not
        // on the mainland.
        if (!isMainland) {
            var isEmpty = true
            // The flag ends up false only for a non-null, non-empty email. That also guarantees
            // the non-null assertion in the else branch below holds.
            if (!(email == null || email.length == 0)) {
                isEmpty = false
            }
            if (isEmpty) {
                viewBinding.tvAccountHint.visibility = View.GONE
                viewBinding.tvAccountBindingState.setText(StringIds.account_center_notBind)
            } else {
                viewBinding.tvAccountHint.visibility = View.VISIBLE
                viewBinding.tvAccountHint.text = email!!.maskEmail()
                viewBinding.tvAccountBindingState.setText(StringIds.account_center_changeEmail)
            }
            refreshPasswordData(email)
        }
    }

    /**
     * With no primary account, the hint always shows the region's edit-password subtitle. With an
     * account, the hint shows six asterisks, and only when the stored user reports a password. A
     * null user counts as having no password.
     */
    private fun refreshPasswordData(account: String?) {
        if (account == null || account.length == 0) {
            viewBinding.tvPasswordHint.visibility = View.VISIBLE
            if (isMainland) {
                viewBinding.tvPasswordHint.setText(StringIds.account_center_editPhonePasswordSubtitle)
            } else {
                viewBinding.tvPasswordHint.setText(StringIds.account_center_editEmailPasswordSubtitle)
            }
        } else {
            val userInfo = getUserInfo()
            val hasPwd = userInfo?.hasPassword() ?: false
            viewBinding.tvPasswordHint.visibility =
                (if (!hasPwd) View.GONE else View.VISIBLE)
            viewBinding.tvPasswordHint.text = "******"
        }
    }

    /**
     * A bound primary account leads to a confirm dialog that shows its masked value, and
     * confirming starts rebind verification. An unbound account goes straight to startBind. A null
     * user makes the click do nothing.
     */
    private fun onAccountClick() {
        val userInfo = getUserInfo()
        if (userInfo != null) {
            if (isMainland) {
                val telephone = userInfo.telephone
                if (telephone != null && telephone.length != 0) {
                    ConfirmDialogFragment.create()
                        .withTitle(getString(StringIds.account_center_editBindPhoneTitle))
                        .withPrefix(getString(StringIds.account_center_alertPhoneBind))
                        .withContent(userInfo.telephone!!.maskPhone())
                        .withConfirmText(getString(StringIds.account_center_edit))
                        .withConfirmListener({ startRebind(userInfo.telephone!!) }).show(
                            supportFragmentManager,
                            ""
                        )
                } else {
                    startBind()
                }
            } else {
                val email = userInfo.email
                if (email != null && email.length != 0) {
                    ConfirmDialogFragment.create()
                        .withTitle(getString(StringIds.account_center_editBindEmailTitle))
                        .withPrefix(getString(StringIds.account_center_alertEmailBind))
                        .withContent(userInfo.email!!.maskEmail())
                        .withConfirmText(getString(StringIds.account_center_edit))
                        .withConfirmListener({ startRebind(userInfo.email!!) }).show(
                            supportFragmentManager,
                            ""
                        )
                } else {
                    startBind()
                }
            }
        }
    }

    /**
     * checkBoundPrimaryAccount only runs the lambda after it has seen a non-empty telephone or
     * email for the current region. The non-null assertions rely on that same field.
     */
    private fun onPasswordClick() {
        checkBoundPrimaryAccount { userInfo ->
            if (isMainland) {
                changePassword(userInfo.telephone!!)
            } else {
                changePassword(userInfo.email!!)
            }
        }
    }

    /**
     * A null OauthInfo means not bound. The primary account must exist first, and then the WeChat
     * login result is sent to requestThirdBind. When the row is bound, a confirm dialog unbinds it
     * by its oauthId instead.
     */
    private fun onWechatClick(oauthInfo: OauthInfo?) {
        if (oauthInfo == null) {
            checkBoundPrimaryAccount { userInfo ->
                WechatLoginManager.startLogin(this@AccountCenterActivity) { provider, params ->
                    requestThirdBind(provider as String, params as Map<String, String>)
                }
            }
        } else {
            ConfirmDialogFragment.create()
                .withContent(getUnbindHint(StringIds.account_center_thirdAccount_wechat))
                .withConfirmText(getString(StringIds.account_center_removeBinding))
                .withConfirmListener({
                    requestThirdUnbind(
                        oauthInfo.oauthId
                    )
                }).show(supportFragmentManager, "")
        }
    }

    /**
     * Follows the same bind-or-unbind pattern as onWechatClick, using QQLoginManager and the QQ
     * display name.
     */
    private fun onQqClick(oauthInfo: OauthInfo?) {
        if (oauthInfo == null) {
            checkBoundPrimaryAccount { userInfo ->
                QQLoginManager.startLogin(this@AccountCenterActivity) { provider, params ->
                    requestThirdBind(provider as String, params as Map<String, String>)
                }
            }
        } else {
            ConfirmDialogFragment.create()
                .withContent(getUnbindHint(StringIds.account_center_thirdAccount_qq))
                .withConfirmText(getString(StringIds.account_center_removeBinding))
                .withConfirmListener({
                    requestThirdUnbind(
                        oauthInfo.oauthId
                    )
                }).show(supportFragmentManager, "")
        }
    }

    /**
     * Follows the same bind-or-unbind pattern as onWechatClick, using DingTalkLoginManager and the
     * DingTalk display name.
     */
    private fun onDingtalkClick(oauthInfo: OauthInfo?) {
        if (oauthInfo == null) {
            checkBoundPrimaryAccount { userInfo ->
                DingTalkLoginManager.startLogin(this@AccountCenterActivity) { provider, params ->
                    requestThirdBind(provider as String, params as Map<String, String>)
                }
            }
        } else {
            ConfirmDialogFragment.create()
                .withContent(getUnbindHint(StringIds.account_center_thirdAccount_dingtalk))
                .withConfirmText(getString(StringIds.account_center_removeBinding))
                .withConfirmListener({
                    requestThirdUnbind(
                        oauthInfo.oauthId
                    )
                }).show(supportFragmentManager, "")
        }
    }

    /**
     * Follows the same bind-or-unbind pattern as onWechatClick, using GoogleLoginManager and the
     * Google display name.
     */
    private fun onGoogleClick(oauthInfo: OauthInfo?) {
        if (oauthInfo == null) {
            checkBoundPrimaryAccount { userInfo ->
                GoogleLoginManager.startLogin(this@AccountCenterActivity) { provider, params ->
                    requestThirdBind(provider as String, params as Map<String, String>)
                }
            }
        } else {
            ConfirmDialogFragment.create()
                .withContent(getUnbindHint(StringIds.account_center_thirdAccount_google))
                .withConfirmText(getString(StringIds.account_center_removeBinding))
                .withConfirmListener({
                    requestThirdUnbind(
                        oauthInfo.oauthId
                    )
                }).show(supportFragmentManager, "")
        }
    }

    /**
     * Follows the same bind-or-unbind pattern as onWechatClick, using FacebookLoginManager and the
     * Facebook display name.
     */
    private fun onFacebookClick(oauthInfo: OauthInfo?) {
        if (oauthInfo == null) {
            checkBoundPrimaryAccount { userInfo ->
                FacebookLoginManager.startLogin(this@AccountCenterActivity) { provider, params ->
                    requestThirdBind(provider as String, params as Map<String, String>)
                }
            }
        } else {
            ConfirmDialogFragment.create()
                .withContent(getUnbindHint(StringIds.account_center_thirdAccount_facebook))
                .withConfirmText(getString(StringIds.account_center_removeBinding))
                .withConfirmListener({
                    requestThirdUnbind(
                        oauthInfo.oauthId
                    )
                }).show(supportFragmentManager, "")
        }
    }

    /**
     * Gate for actions that need a primary account. If the region's field is null or empty, a
     * dialog offers startBind and the action is not run. Otherwise the action runs at once with
     * the current user. A null user runs nothing.
     */
    private fun checkBoundPrimaryAccount(action: (BaseUserInfo) -> Unit) {
        val userInfo = getUserInfo()
        if (userInfo != null) {
            if (isMainland) {
                val telephone = userInfo.telephone
                if (telephone == null || telephone.length == 0) {
                    ConfirmDialogFragment.create()
                        .withContent(getString(StringIds.account_center_toBindPhone))
                        .withConfirmListener({ startBind() }).show(
                            supportFragmentManager,
                            ""
                        )
                } else {
                    action(userInfo)
                }
            } else {
                val email = userInfo.email
                if (email == null || email.length == 0) {
                    ConfirmDialogFragment.create()
                        .withContent(getString(StringIds.account_center_toBindEmail))
                        .withConfirmListener({ startBind() }).show(
                            supportFragmentManager,
                            ""
                        )
                } else {
                    action(userInfo)
                }
            }
        }
    }

    /**
     * Needs the user id and the token. On the mainland, AccountFlowManager collects the bind
     * parameters and sends them to bindPhoneOneKey, whose outcome arrives through the bindUserInfo
     * and bindState observers. Overseas, the binder screen opens in SCENE_BIND mode.
     */
    private fun startBind() {
        val userInfo = getUserInfo()
        if (userInfo != null) {
            val userId = userInfo.user_id
            if (userId != null) {
                val token = userInfo.api_token
                if (token != null) {
                    if (isMainland) {
                        AccountFlowManager
                            .bindOauthAccount(
                                this,
                                "",
                                userId,
                                token,
                                false,
                                false
                            ) { _, params ->
                                oneKeyBindViewModel.bindPhoneOneKey(
                                    userId,
                                    token,
                                    params,
                                    false
                                )
                            }
                    } else {
                        AccountBinderActivity.Companion.start(
                            this,
                            "",
                            userId,
                            token,
                            Scene.SCENE_BIND,
                            false,
                            false
                        )
                    }
                }
            }
        }
    }

    /**
     * Starts safety verification for the current account value with SCENE_REBIND. After a
     * successful verification, the launcher callback opens the rebind screen.
     */
    private fun startRebind(account: String) {
        val userInfo = getUserInfo()
        if (userInfo != null) {
            val userId = userInfo.user_id
            if (userId != null) {
                val token = userInfo.api_token
                if (token != null) {
                    val intent = AccountSafetyVerifyActivity.Companion.createIntent(
                        this,
                        userId,
                        account,
                        token,
                        Scene.SCENE_REBIND
                    )
                    safetyVerifyLauncher.launch(intent)
                }
            }
        }
    }

    /**
     * Uses the same verification step as startRebind but with SCENE_RESET_PWD, so a successful
     * result opens the reset-password screen.
     */
    private fun changePassword(account: String) {
        val userInfo = getUserInfo()
        if (userInfo != null) {
            val userId = userInfo.user_id
            if (userId != null) {
                val token = userInfo.api_token
                if (token != null) {
                    val intent = AccountSafetyVerifyActivity.Companion.createIntent(
                        this,
                        userId,
                        account,
                        token,
                        Scene.SCENE_RESET_PWD
                    )
                    safetyVerifyLauncher.launch(intent)
                }
            }
        }
    }

    /**
     * Sends the bind request and then stores the provider and parameters. Both the
     * confirm-and-resend path and the failure dialogs read this stored state, so a later request
     * replaces it.
     */
    private fun requestThirdBind(
        provider: String,
        params: Map<String, String>
    ) {
        val userInfo = getUserInfo()
        if (userInfo != null) {
            val userId = userInfo.user_id
            if (userId != null) {
                val token = userInfo.api_token
                if (token != null) {
                    accountSafetyViewModel.bindProvider(
                        userId,
                        token,
                        provider,
                        params
                    )
                    lastThirdBindProvider = provider
                    lastThirdBindParams = params
                }
            }
        }
    }

    /**
     * Unbinding identifies the binding only by its oauthId. The outcome arrives through the
     * bindCodeResult and bindCodeState observers.
     */
    private fun requestThirdUnbind(oauthId: Int) {
        val userInfo = getUserInfo()
        if (userInfo != null) {
            val userId = userInfo.user_id
            if (userId != null) {
                val token = userInfo.api_token
                if (token != null) {
                    accountSafetyViewModel.bindCode(
                        userId,
                        token,
                        oauthId
                    )
                }
            }
        }
    }

    /**
     * Builds the prompt shown when the provider account already belongs to another user. If the
     * user confirms, the same parameters, which by now include is_confirm, are sent again through
     * requestThirdBind. An unknown provider produces an empty prompt.
     */
    private fun confirmThirdBind(
        nickname: String,
        provider: String,
        params: Map<String, String>
    ) {
        val hint: String
        when (provider) {
            "wechat" -> {
                hint = getBindAnotherHint(
                    StringIds.account_center_thirdAccount_wechat,
                    nickname
                )
            }

            "qq" -> {
                hint = getBindAnotherHint(
                    StringIds.account_center_thirdAccount_qq,
                    nickname
                )
            }

            "dingtalk" -> {
                hint = getBindAnotherHint(
                    StringIds.account_center_thirdAccount_dingtalk,
                    nickname
                )
            }

            "google" -> {
                hint = getBindAnotherHint(
                    StringIds.account_center_thirdAccount_google,
                    nickname
                )
            }

            "facebook" -> {
                hint = getBindAnotherHint(
                    StringIds.account_center_thirdAccount_facebook,
                    nickname
                )
            }

            "twitter" -> {
                hint = getBindAnotherHint(
                    StringIds.account_center_thirdAccount_twitter,
                    nickname
                )
            }

            else -> {
                hint = ""
            }
        }
        ConfirmDialogFragment.create().withContent(hint).withConfirmListener(
            { requestThirdBind(provider as String, params as Map<String, String>) })
            .show(supportFragmentManager, "")
    }

    /**
     * Fills the template by replacing "##" with the provider's display name and then the second
     * placeholder with the nickname. For example, with the WeChat name and the nickname "Ann",
     * each "##" becomes the WeChat display string and each second placeholder becomes "Ann".
     */
    private fun getBindAnotherHint(
        thirdNameRes: Int,
        nickname: String
    ): String {
        return getString(StringIds.account_center_hasBindAnother)
            .replace("##", getString(thirdNameRes))
            .replace("#PicWish#", nickname)
    }

    /**
     * WeChat, QQ and DingTalk have their own messages, and any other provider uses the generic
     * registered-account message. The failure flag is true exactly when the link is empty. The
     * how-to button opens the link with the how-to-bind title, and the acknowledge button only
     * shows a bind-failed toast.
     */
    private fun onCnThirdBindFail(
        provider: String,
        bindMethod: String
    ) {
        val message: String
        when (provider) {
            "wechat" -> {
                message = getString(StringIds.account_binding_aReadyWechat)
            }

            "qq" -> {
                message = getString(StringIds.account_binding_aReadyQQ)
            }

            "dingtalk" -> {
                message = getString(StringIds.account_binding_aReadyDingTalk)
            }

            else -> {
                message = getString(StringIds.account_error_has_registered)
            }
        }
        BindDialogFragment.create()
            .withBindFailed(bindMethod.isEmpty())
            .withContent(message)
            .withKnowListener({
                ToastUtil.showSafe(
                    this,
                    StringIds.account_bind_fail
                )
            })
            .withHowListener({
                PolicyLinkHelper.openPolicy(
                    this,
                    getString(StringIds.account_binding_howBind),
                    bindMethod
                )
            }).show(
                supportFragmentManager,
                ""
            )
    }

    /**
     * Chooses a message for the provider and shows a dialog whose confirm button only shows a
     * bind-failed toast. An unknown or empty provider gets empty dialog content.
     */
    private fun onThirdBindFail(provider: String) {
        val message: String
        when (provider) {
            "wechat" -> {
                message =
                    getHasBoundHint(StringIds.account_center_thirdAccount_wechat)
            }

            "qq" -> {
                message =
                    getHasBoundHint(StringIds.account_center_thirdAccount_qq)
            }

            "dingtalk" -> {
                message =
                    getHasBoundHint(StringIds.account_center_thirdAccount_dingtalk)
            }

            "google" -> {
                message =
                    getHasBoundHint(StringIds.account_center_thirdAccount_google)
            }

            "facebook" -> {
                message =
                    getHasBoundHint(StringIds.account_center_thirdAccount_facebook)
            }

            "twitter" -> {
                message =
                    getHasBoundHint(StringIds.account_center_thirdAccount_twitter)
            }

            else -> {
                message = ""
            }
        }
        ConfirmDialogFragment.create()
            .withContent(message)
            .withConfirmListener({
                ToastUtil.showSafe(
                    this,
                    StringIds.account_bind_fail
                )
            })
            .show(supportFragmentManager, "")
    }

    /**
     * The confirm listener is empty, so this dialog only tells the user the unbind failed and
     * changes nothing.
     */
    private fun onThirdUnbindFail() {
        ConfirmDialogFragment.create()
            .withContent(getString(StringIds.account_center_removeBindFail))
            .withConfirmListener { }
            .show(supportFragmentManager, "")
    }

    private fun getHasBoundHint(thirdNameRes: Int): String {
        return getString(StringIds.account_error_has_registered)
    }

    /**
     * Replaces "##" in the unbind template with the provider's display name, for example the QQ
     * name for the QQ row.
     */
    private fun getUnbindHint(thirdNameRes: Int): String {
        return getString(StringIds.account_center_notBindType)
            .replace("##", getString(thirdNameRes))
    }

    /**
     * Both the close icon and the back callback exit through here, so any exit behaviour added
     * later needs to go in this one place.
     */
    private fun finishWithAnimation() {
        finish()
    }
}
