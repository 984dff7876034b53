/*
 * Shows a sign-in screen whose main action is WeChat login, with a link to other login methods, a
 * policy link and a privacy checkbox. The checkbox mirrors the shared
 * `AccountFlowManager.privacyChecked` flag: taps write it, while `refreshView` reads it back on
 * every `onStart`, after the privacy sheet is agreed and after the other-methods sheet closes.
 * WeChat login starts right away when the box is ticked; otherwise it starts only from the privacy
 * sheet's agree callback. The screen finishes on the "account_same_close" bus event, on its close
 * button, or through `handlePhoneLogin` after a login-success event.
 */
package com.dratalor.accountui.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.core.graphics.Insets
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.event.AccountEvent
import com.pelnemex.account.manager.LastLoginMethodStore
import com.pelnemex.account.utils.OneKeyWrapper
import com.pelnemex.auth.manager.ActivityResultDispatcher
import com.pelnemex.auth.manager.WechatLoginManager
import com.pelnemex.auth.util.PolicyLinkHelper
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.safeStartActivity
import com.dratalor.account.main.databinding.WxaccountActivityAccountWechatHomeBinding
import com.dratalor.accountui.AccountUiConfig
import com.dratalor.accountui.ui.fragment.OtherBottomFragment
import com.dratalor.accountui.ui.fragment.PrivacyBottomFragment
import com.dratalor.accountui.ui.helper.StatusBarHelper
import com.dratalor.accountui.util.handlePhoneLogin
import com.dratalor.accountui.util.AccountFlowManager
import com.dratalor.accountui.util.DisplayGuard

class AccountWechatHomeActivity : BaseAccountActivity<WxaccountActivityAccountWechatHomeBinding>() {
    /**
     * Read from the launch intent. When true and the SDK's auto refresh is off, the close button
     * is hidden and back presses do nothing.
     */
    private var isHomePage = false

    override fun initViewModel() {
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        // Defaults to false when the extra is absent.
        isHomePage = intent.getBooleanExtra(EXTRA_HOME_PAGE, false)
    }

    /**
     * The flag is set before `refreshView` so that the checkbox shows as ticked when login starts;
     * both the new and the restored privacy sheet call this.
     */
    private fun onPrivacyAgreed() {
        AccountFlowManager.privacyChecked = true
        refreshView()
        WechatLoginManager.startLogin(this)
    }

    override fun initView() {
        StatusBarHelper.setStatusBar(this, true)
        // A sheet restored after the activity was recreated gets its listener back.
        (supportFragmentManager.findFragmentByTag("PrivacyBottomFragment") as? PrivacyBottomFragment)
            ?.setOnAgreeListener { onPrivacyAgreed() }

        viewBinding.ivClose.setOnClickListener {
            // This activity also observes this key in `initData`, so any other screen observing it
            // finishes along with this one.
            LiveEventBus.get().with("account_same_close").postValue("")
            finishWithAnimation()
        }

        // The button is hidden only when both conditions hold; `INVISIBLE` keeps its layout space,
        // so the content does not shift.
        if (isHomePage && !AccountSdk.getInstance().isAutoRefresh) {
            viewBinding.ivClose.visibility = View.INVISIBLE
        } else {
            viewBinding.ivClose.visibility = View.VISIBLE
        }

        viewBinding.llLoginWechat.setOnClickListener { v ->
            val ac = this@AccountWechatHomeActivity
            // When the guard returns true, the tap is dropped before any privacy check runs.
            if (DisplayGuard.checkPrivacyAndToast(v.context, true)) {
                return@setOnClickListener
            }
            // With the box unticked, login waits for the sheet's agree callback instead of
            // starting here.
            if (!checkBoxChecked()) {
                PrivacyBottomFragment.newInstance()
                    .setOnAgreeListener { onPrivacyAgreed() }
                    .show(ac.supportFragmentManager, "PrivacyBottomFragment")
            } else {
                WechatLoginManager.startLogin(ac)
            }
        }

        viewBinding.tvLoginOther.setOnClickListener {
            val ac = this@AccountWechatHomeActivity
            if (DisplayGuard.isFastClick()) {
                return@setOnClickListener
            }
            // WeChat is hidden in the sheet because this screen already offers it. Quick-login
            // mode is true when one-key login is disabled or not prepared. On dismiss the checkbox
            // is re-synced, because the sheet may have changed the shared flag.
            OtherBottomFragment.create()
                .setHideWechat(true)
                .setQuickLoginMode(AccountUiConfig.isOneKeyLoginDisabled() || !OneKeyWrapper.isPrepared())
                .setOnDismissCallback {
                    ac.refreshView()
                }.show(ac.supportFragmentManager, "")
        }

        PolicyLinkHelper.showPolicy(this, viewBinding.tvPolicy)

        viewBinding.ivCheckBox.setOnClickListener {
            viewBinding.ivCheckBox.isSelected = !viewBinding.ivCheckBox.isSelected

            val manager: AccountFlowManager = AccountFlowManager
            manager.privacyChecked = viewBinding.ivCheckBox.isSelected

            // Unticking also clears the two related flags. Ticking leaves them as they were.
            if (!manager.privacyChecked) {
                manager.agreementChecked = false
                manager.phoneLoginRequired = false
            }
        }

        //等待视图完全渲染完毕
        viewBinding.tvSlogan.post {
            // Runs after layout, so `initLogoSlogan` can read the real widths of the logo and the
            // login button.
            initLogoSlogan()
        }

        if (LastLoginMethodStore.getLastLoginMethod() == "wechat") {
            viewBinding.lttWechatTip.visibility = View.VISIBLE
        }

        // Ends up false only when one-key login is enabled and prepared. For example, one-key
        // disabled gives true.
        var canUseQuickLogin = true
        if (!AccountUiConfig.isOneKeyLoginDisabled() && OneKeyWrapper.isPrepared()) {
            canUseQuickLogin = false
        }

        if (!LastLoginMethodStore.canUseLoginMethod(canUseQuickLogin)) {
            viewBinding.lttOtherTip.visibility = View.GONE
        } else {
            viewBinding.lttOtherTip.visibility = View.VISIBLE
        }

        // The callback is always enabled, so back is always consumed. With the close button
        // hidden, back does nothing.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (viewBinding.ivClose.visibility == View.VISIBLE) {
                    finishWithAnimation()
                }
            }
        })
    }

    /**
     * Returns the checkbox state. When it is unticked, the soft keyboard is hidden first so it
     * does not cover the privacy sheet.
     */
    private fun checkBoxChecked(): Boolean {
        if (viewBinding.ivCheckBox.isSelected) {
            return true
        }
        val imm = this@AccountWechatHomeActivity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(this@AccountWechatHomeActivity.window.decorView.windowToken, 0)
        return false
    }

    /**
     * Sets the logo and slogan, then sizes the slogan. Example: a logo view 300 px wide with a 200
     * px drawable gives width 200. A 250 px slogan is wider, so it is not justified and takes the
     * login button's width. A 150 px slogan is justified at 200. Any exception leaves the slogan
     * at its layout width.
     */
    private fun initLogoSlogan() {
        try {
            //应用图标，可配置
            if (AccountUiConfig.getLogoRes() != 0) {
                viewBinding.ivLogo.setImageResource(AccountUiConfig.getLogoRes())
            } else {
                viewBinding.ivLogo.setImageResource(
                    this@AccountWechatHomeActivity.applicationInfo.icon
                )
            }

            //应用标语，可配置
            if (AccountUiConfig.getSloganRes() != 0) {
                viewBinding.tvSlogan.setText(AccountUiConfig.getSloganRes())
            }

            var width = viewBinding.ivLogo.width
            val drawable = viewBinding.ivLogo.drawable
            // Caps the width at the drawable's own width, so a wide view around a small icon
            // doesn't widen the slogan.
            if (width > drawable.intrinsicWidth) {
                width = drawable.intrinsicWidth
            }
            val maxWidth = viewBinding.llLoginWechat.width
            val tp = TextPaint()
            tp.textSize = viewBinding.tvSlogan.textSize
            //标语文字的宽度 > logo图
            if (tp.measureText(viewBinding.tvSlogan.text as String) > width) {
                viewBinding.tvSlogan.setTextJustifyAlign(false);
                width = maxWidth
            } else {
                viewBinding.tvSlogan.setTextJustifyAlign(true);
            }

            val layoutParams = viewBinding.tvSlogan.layoutParams
            // Written straight into the existing params object.
            layoutParams.width = width
        } catch (_: Exception) {
        }
    }

    override fun initData() {
        // Finishes on the shared close event, including one this screen posts itself.
        LiveEventBus.get().with("account_same_close").myObserve(
            this@AccountWechatHomeActivity
        ) { _: Any? ->
            finishWithAnimation()
        }
        // Email-password results are ignored. Every other method is passed to `handlePhoneLogin`
        // with a callback that finishes this screen.
        LiveEventBus.get().with(
            "account_primary_account_unbind",
            AccountEvent.LoginSuccessEvent::class.java,
        ).myObserve(this@AccountWechatHomeActivity) { event: AccountEvent.LoginSuccessEvent ->
            if (event.method == "emailpassword") {
                return@myObserve
            }
            handlePhoneLogin(
                this@AccountWechatHomeActivity,
                event
            ) {
                finishWithAnimation()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Re-syncs the checkbox on each return, since other screens may change the shared flag.
        refreshView()
    }

    private fun refreshView() {
        viewBinding.ivCheckBox.isSelected = AccountFlowManager.privacyChecked
    }

    override fun onWindowInsetsApplied(insets: Insets) {
        // Pads the content container instead of the root. If the binding has no such container, no
        // padding is applied.
        viewBinding.llContentContainer?.setPadding(
            insets.left,
            insets.top,
            insets.right,
            insets.bottom
        )
    }

    private fun finishWithAnimation() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the shared dispatcher before the default handling.
        ActivityResultDispatcher.instance.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val EXTRA_HOME_PAGE = "extra_home_page"

        /**
         * Launches this screen, passing `isHomePage` through the intent extra.
         */
        fun start(
            context: Context, isHomePage: Boolean,
        ) {
            val intent = Intent(context, AccountWechatHomeActivity::class.java)
            intent.putExtra(EXTRA_HOME_PAGE, isHomePage)
            safeStartActivity(context, intent)
        }
    }
}
