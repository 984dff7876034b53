/*
 * Shows the "other login" choices (DingTalk, WeChat, QQ, phone), as a centred dialog on landscape
 * tablets or when a privacy check is required, and as a bottom sheet otherwise. The chained
 * setters write each option both to the instance and to companion statics, which onCreateDialog
 * copies back and create() resets. Every login button passes a DisplayGuard check and then needs
 * the agreement box ticked. If the box is not ticked, a tagged PrivacyBottomFragment is shown, and
 * its agree callback ticks the box and starts that login. The sheet dismisses itself on login
 * success, and on dismiss it finishes the host activity when unbinding is enabled.
 */
package com.dratalor.accountui.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.event.AccountEvent
import com.pelnemex.account.manager.LastLoginMethodStore
import com.pelnemex.account.manager.LoginStateEventBus
import com.pelnemex.account.utils.LocaleResources
import com.pelnemex.account.utils.TabletUtil
import com.pelnemex.auth.manager.DingTalkLoginManager
import com.pelnemex.auth.manager.QQLoginManager
import com.pelnemex.auth.manager.WechatLoginManager
import com.pelnemex.auth.util.PolicyLinkHelper
import com.pelnemex.common.event.LiveEventBus
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dratalor.account.main.AccountStyleIds
import com.dratalor.account.main.databinding.WxaccountFragmentBottomOtherLoginBinding
import com.dratalor.accountui.AccountUiConfig
import com.dratalor.accountui.ui.activity.AccountLoginActivity
import com.dratalor.accountui.util.handlePhoneLogin
import com.dratalor.accountui.util.AccountFlowManager
import com.dratalor.accountui.util.DisplayGuard

class OtherBottomFragment : BottomSheetDialogFragment() {
    private lateinit var viewBinding: WxaccountFragmentBottomOtherLoginBinding

    private var isTablet = false
    /**
     * Read by shouldShowCenterDialog and passed to every terms sheet through setForceCompatDialog;
     * it has no companion copy, so only the setter sets it.
     */
    private var needPrivacyCheck = false
    private var unbindEnabled = false
    private var hidePhone = false
    private var hideWechat = false
    private var useLocalizedResources = false
    private var quickLoginMode = false
    /**
     * Held only on the instance and run from onDismiss before the host activity may be finished.
     */
    private var onDismissCallback: (() -> Unit)? = null

    private val policyClickListener = View.OnClickListener { view ->
        onCheckBoxClick(view)
    }

    private val dingtalkClickListener = View.OnClickListener { view ->
        onDingtalkClick(view)
    }

    private val wechatClickListener = View.OnClickListener { view ->
        onWechatClick(view)
    }

    private val qqClickListener = View.OnClickListener { view ->
        onQqClick(view)
    }

    private val phoneClickListener = View.OnClickListener { view ->
        onPhoneClick(view)
    }

    companion object {
        /**
         * These statics are shared by every instance; the setters write them and onCreateDialog
         * reads them back. Only create() clears them, so a sheet built with the plain constructor
         * starts with whatever values the last setters wrote.
         */
        private var defaultUnbindEnabled = false
        private var defaultHidePhone = false
        private var defaultHideWechat = false
        private var defaultUseLocalized = false
        private var defaultQuickLoginMode = false

        /**
         * Resets all five shared defaults to false before building, so options from an earlier
         * sheet do not carry over; call the setters after create() and before showing.
         */
        fun create(): OtherBottomFragment {
            defaultUnbindEnabled = false
            defaultHidePhone = false
            defaultHideWechat = false
            defaultUseLocalized = false
            defaultQuickLoginMode = false
            return OtherBottomFragment()
        }
    }

    fun setHidePhone(value: Boolean): OtherBottomFragment {
        hidePhone = value
        defaultHidePhone = value
        return this
    }

    fun setHideWechat(value: Boolean): OtherBottomFragment {
        hideWechat = value
        defaultHideWechat = value
        return this
    }

    fun setOnDismissCallback(listener: () -> Unit): OtherBottomFragment {
        onDismissCallback = listener
        return this
    }

    fun setUnbindEnabled(enabled: Boolean): OtherBottomFragment {
        unbindEnabled = enabled
        defaultUnbindEnabled = enabled
        return this
    }

    fun setNeedPrivacyCheck(value: Boolean): OtherBottomFragment {
        needPrivacyCheck = value
        return this
    }

    fun setUseLocalizedResources(value: Boolean): OtherBottomFragment {
        useLocalizedResources = value
        defaultUseLocalized = value
        return this
    }

    fun setQuickLoginMode(value: Boolean): OtherBottomFragment {
        quickLoginMode = value
        defaultQuickLoginMode = value
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When not attached, the default dialog is returned and none of the stored options are
        // copied in.
        val context = context ?: return super.onCreateDialog(savedInstanceState)
        isTablet = TabletUtil.isTabletLandscape(requireContext())
        // Options survive recreation through the values stored by the setters
        unbindEnabled = defaultUnbindEnabled
        hidePhone = defaultHidePhone
        hideWechat = defaultHideWechat
        useLocalizedResources = defaultUseLocalized
        quickLoginMode = defaultQuickLoginMode
        // For example, a landscape tablet gives a centred AppCompatDialog, while a phone with
        // needPrivacyCheck false gets a BottomSheetDialog with the bottom slide animation.
        return if (shouldShowCenterDialog()) {
            AppCompatDialog(requireContext(), AccountStyleIds.AccountTranslucent).apply {
                window?.attributes?.gravity = Gravity.CENTER
            }
        } else {
            BottomSheetDialog(requireContext(), AccountStyleIds.AccountTranslucent).apply {
                window?.attributes?.windowAnimations = AccountStyleIds.AccountBottomDialogAnim
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = WxaccountFragmentBottomOtherLoginBinding.inflate(inflater)
        // Runs after onCreateDialog has restored unbindEnabled, so the unbind observer sees the
        // restored value; initView then reads hidePhone, hideWechat and the resource choice.
        registerObservers()
        initView()
        // Terms sheets restored after a recreation get their listeners back.
        mapOf("privacy_dingtalk" to ::startDefaultLogin, "privacy_wechat" to ::startWechatLogin,
            "privacy_qq" to ::startQqLogin, "privacy_phone" to ::startPhoneLogin).forEach { (tag, login) ->
            (parentFragmentManager.findFragmentByTag(tag) as? PrivacyBottomFragment)
                ?.setOnAgreeListener { onPrivacyAgreed(login) }
        }
        return viewBinding.root
    }

    /**
     * Called on every dismissal, including the ones that follow a successful login or the close
     * button.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
        if (unbindEnabled) {
            activity?.finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because by then the content view sits inside the sheet container;
        // adjustBottomSheetHeight casts that parent and reads its behavior.
        if (!shouldShowCenterDialog()) {
            adjustBottomSheetHeight()
        }
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    /**
     * The checkbox state is mirrored into the global AccountFlowManager. Unticking also clears
     * privacyChecked and phoneLoginRequired, while ticking leaves those two flags as they were.
     */
    private fun onCheckBoxClick(view: View) {
        viewBinding.ivCheckBox.isSelected = !viewBinding.ivCheckBox.isSelected
        val flowManager = AccountFlowManager
        flowManager.agreementChecked = viewBinding.ivCheckBox.isSelected
        if (!flowManager.agreementChecked) {
            flowManager.privacyChecked = false
            flowManager.phoneLoginRequired = false
        }
    }

    private fun onDingtalkClick(view: View) {
        // When the guard returns true the click is dropped, and no terms sheet or login starts.
        if (DisplayGuard.checkPrivacyAndToast(view.context, true)) return
        if (!isAgreementChecked()) {
            // The tag must match the key in onCreateView's map, so a restored terms sheet gets its
            // agree listener back.
            PrivacyBottomFragment.newInstance().setForceCompatDialog(needPrivacyCheck)
                .setOnAgreeListener { onPrivacyAgreed(::startDefaultLogin) }
                .show(parentFragmentManager, "privacy_dingtalk")
            return
        }
        startDefaultLogin()
    }

    private fun onWechatClick(view: View) {
        if (DisplayGuard.checkPrivacyAndToast(view.context, true)) return
        if (!isAgreementChecked()) {
            PrivacyBottomFragment.newInstance().setForceCompatDialog(needPrivacyCheck)
                .setOnAgreeListener { onPrivacyAgreed(::startWechatLogin) }
                .show(parentFragmentManager, "privacy_wechat")
            return
        }
        startWechatLogin()
    }

    private fun onQqClick(view: View) {
        if (DisplayGuard.checkPrivacyAndToast(view.context, true)) return
        if (!isAgreementChecked()) {
            PrivacyBottomFragment.newInstance().setForceCompatDialog(needPrivacyCheck)
                .setOnAgreeListener { onPrivacyAgreed(::startQqLogin) }
                .show(parentFragmentManager, "privacy_qq")
            return
        }
        startQqLogin()
    }

    /**
     * This is the only path that passes useLocalizedResources to the terms sheet, so its text
     * matches this sheet's resources.
     */
    private fun onPhoneClick(view: View) {
        if (DisplayGuard.checkPrivacyAndToast(view.context, true)) return
        if (!isAgreementChecked()) {
            PrivacyBottomFragment.newInstance().setForceCompatDialog(needPrivacyCheck)
                .setUseLocalResources(useLocalizedResources).setOnAgreeListener { onPrivacyAgreed(::startPhoneLogin) }
                .show(parentFragmentManager, "privacy_phone")
            return
        }
        startPhoneLogin()
    }

    /**
     * Reads the checkbox view, not AccountFlowManager. When unticked it also hides the soft
     * keyboard for the host window before the caller opens the terms sheet.
     */
    private fun isAgreementChecked(): Boolean {
        if (!viewBinding.ivCheckBox.isSelected) {
            activity?.let { host ->
                (host.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    host.window.decorView.windowToken, 0
                )
            }
            return false
        }
        return true
    }

    /**
     * Sets the global flag first so that syncCheckBox shows the box ticked, then starts the chosen
     * login.
     */
    private fun onPrivacyAgreed(login: () -> Unit) {
        AccountFlowManager.agreementChecked = true
        syncCheckBox()
        login()
    }

    private fun syncCheckBox() {
        viewBinding.ivCheckBox.isSelected = AccountFlowManager.agreementChecked
    }

    /**
     * Does nothing when the fragment is detached from its activity; the sheet stays open until a
     * login success event dismisses it.
     */
    private fun startWechatLogin() {
        val host = activity ?: return
        WechatLoginManager.startLogin(host)
    }

    /**
     * This is the DingTalk path, used by the DingTalk button and its terms sheet tag.
     */
    private fun startDefaultLogin() {
        val host = activity ?: return
        DingTalkLoginManager.startLogin(host)
    }

    private fun startQqLogin() {
        val host = activity ?: return
        QQLoginManager.startLogin(host)
    }

    /**
     * The phone path is the only login that dismisses the sheet itself. Quick login mode opens
     * AccountLoginActivity, and otherwise AccountFlowManager runs the flow.
     */
    private fun startPhoneLogin() {
        val host = activity ?: return
        if (quickLoginMode) {
            AccountLoginActivity.start(host)
        } else {
            AccountFlowManager.startLogin(host)
        }
        dismissAllowingStateLoss()
    }

    private fun initView() {
        with(viewBinding) {
            ivClose.setOnClickListener { view: View -> onCloseClick(view) }
            llAgreePolicy.setOnClickListener(policyClickListener)
            layoutAccountAuth.ivDingtalk.setOnClickListener(dingtalkClickListener)
            layoutAccountAuth.ivWechat.setOnClickListener(wechatClickListener)
            layoutAccountAuth.ivQq.setOnClickListener(qqClickListener)
            layoutAccountAuth.ivPhone.setOnClickListener(phoneClickListener)
            // The Google/Facebook row is wired by PwdFragment; this sheet wires only the row above.
            layoutAccountAuth.clAuthEn.setVisibility(View.GONE)
            // WeChat needs both conditions: with hideWechat false but WeChat disabled in
            // AccountUiConfig, the row is GONE. The phone row depends only on hidePhone.
            layoutAccountAuth.rlWechat.setVisibility(if (!hideWechat && AccountUiConfig.isWechatLoginEnabled()) View.VISIBLE else View.GONE)
            layoutAccountAuth.rlDingtalk.setVisibility(if (AccountUiConfig.isDingtalkLoginEnabled()) View.VISIBLE else View.GONE)
            layoutAccountAuth.rlQq.setVisibility(if (AccountUiConfig.isQqLoginEnabled()) View.VISIBLE else View.GONE)
            layoutAccountAuth.rlPhone.setVisibility(if (hidePhone) View.GONE else View.VISIBLE)
        }
        // Title, policy text and last-login labels all come from this one Resources object, so
        // they share the same locale.
        val resources = if (useLocalizedResources && context != null) {
            LocaleResources.getChineseResources(requireContext())
        } else {
            getResources()
        }
        val policyText = resources.getString(StringIds.account_policy)
        val lastLoginText = resources.getString(StringIds.account_login_last_time)
        viewBinding.tvTitle.text = resources.getString(StringIds.account_other_login)
        viewBinding.layoutAccountAuth.lttWechatTip.setLastTimeText(lastLoginText)
        viewBinding.layoutAccountAuth.lttDingtalkTip.setLastTimeText(lastLoginText)
        viewBinding.layoutAccountAuth.lttQqTip.setLastTimeText(lastLoginText)
        viewBinding.layoutAccountAuth.lttPhoneTip.setLastTimeText(lastLoginText)
        PolicyLinkHelper.showPolicyText(activity, viewBinding.tvPolicy, policyText)
        // The checkbox is synced from the global flag, so a box ticked in an earlier sheet or flow
        // shows as ticked here.
        updateLoginTips()
        syncCheckBox()
    }

    private fun registerObservers() {
        // Registered only when unbinding was enabled at view creation. The event goes to
        // handlePhoneLogin with true, and its callback closes the sheet.
        if (unbindEnabled) {
            LiveEventBus.get()
                .with("account_primary_account_unbind", AccountEvent.LoginSuccessEvent::class.java).myObserve(
                this
            ) { evt: AccountEvent.LoginSuccessEvent ->
                handlePhoneLogin(
                    activity, evt, true
                ) { dismissAllowingStateLoss() }
            }
        }

        // Bound to this fragment's lifecycle; any LoginSuccessEvent closes the sheet, and that is
        // how the DingTalk, WeChat and QQ logins end it.
        LoginStateEventBus.observe(this) { event ->
            if (event is AccountEvent.LoginSuccessEvent) {
                dismissAllowingStateLoss()
            }
        }
    }

    private fun shouldShowCenterDialog(): Boolean {
        return isTablet || needPrivacyCheck
    }

    private fun adjustBottomSheetHeight() {
        val contentView = viewBinding.getRoot()
        val bottomSheet = contentView.getParent() as View
        val behavior = BottomSheetBehavior.from<View>(bottomSheet)
        // measure(0, 0) passes UNSPECIFIED for both sides, so measuredHeight is the content's
        // natural height. Setting the peek height to it shows the whole sheet without dragging.
        contentView.measure(0, 0)
        behavior.peekHeight = contentView.measuredHeight
        val layoutParams = bottomSheet.layoutParams
        val coordinatorLayoutParams = layoutParams as CoordinatorLayout.LayoutParams
        coordinatorLayoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        bottomSheet.layoutParams = coordinatorLayoutParams
    }

    /**
     * All four tips are hidden first, so at most one is shown. For example, "verificationcode"
     * shows the phone tip, "quicklogin" shows it only outside quick login mode, and an unknown
     * value shows none.
     */
    private fun updateLoginTips() {
        with(viewBinding) {
            layoutAccountAuth.lttWechatTip.visibility = View.INVISIBLE
            layoutAccountAuth.lttDingtalkTip.visibility = View.INVISIBLE
            layoutAccountAuth.lttQqTip.visibility = View.INVISIBLE
            layoutAccountAuth.lttPhoneTip.visibility = View.INVISIBLE
            when (LastLoginMethodStore.getLastLoginMethod()) {
                "phonepassword", "verificationcode" -> layoutAccountAuth.lttPhoneTip.visibility =
                    View.VISIBLE

                "wechat" -> layoutAccountAuth.lttWechatTip.visibility = View.VISIBLE
                "qq" -> layoutAccountAuth.lttQqTip.visibility = View.VISIBLE
                "dingding" -> layoutAccountAuth.lttDingtalkTip.visibility = View.VISIBLE
                "quicklogin" -> if (!quickLoginMode) {
                    layoutAccountAuth.lttPhoneTip.visibility = View.VISIBLE
                }
            }
        }
    }
}
