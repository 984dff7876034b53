/*
 * Login landing page that puts phone login behind a privacy checkbox and offers the other methods
 * in a bottom sheet. The checkbox state lives in AccountFlowManager.privacyChecked. refreshView
 * copies it onto the checkbox view, checkPolicy toggles the view and writes the new state back,
 * and the privacy sheet's agree callback sets it before opening AccountLoginActivity. A
 * login-success event runs the phone follow-up flow and closes the page, and the shared
 * "account_same_close" event closes this page together with the login page.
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
import com.pelnemex.auth.manager.ActivityResultDispatcher
import com.pelnemex.auth.util.PolicyLinkHelper
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.safeStartActivity
import com.dratalor.account.main.databinding.WxaccountActivityAccountPhoneHomeBinding
import com.dratalor.accountui.AccountUiConfig
import com.dratalor.accountui.ui.fragment.OtherBottomFragment
import com.dratalor.accountui.ui.fragment.PrivacyBottomFragment
import com.dratalor.accountui.ui.helper.StatusBarHelper
import com.dratalor.accountui.util.handlePhoneLogin
import com.dratalor.accountui.util.AccountFlowManager
import com.dratalor.accountui.util.DisplayGuard

/**
 * 登录首页
 */
class AccountPhoneHomeActivity : BaseAccountActivity<WxaccountActivityAccountPhoneHomeBinding>() {

    /**
     * Read from the intent; when it is true and isAutoRefresh is off, the close button is hidden
     * and the back key does nothing.
     */
    private var isHomePage = false

    override fun initViewModel() {
    }

    override fun initData() {
        LiveEventBus.get().with("account_same_close").myObserve(this) { finishWithAnimation() }
        //登录成功处理
        LiveEventBus.get().with("account_primary_account_unbind", AccountEvent.LoginSuccessEvent::class.java).myObserve(this) {
            // Email-password successes are ignored here; every other method goes through the phone
            // follow-up flow.
            if (it.method == "emailpassword") return@myObserve
            // 登录成功，处理是否需要绑定等
            handlePhoneLogin(this, it) {
                finishWithAnimation()
            }
        }
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        isHomePage = intent.getBooleanExtra(EXTRA_HOME_PAGE, false)
    }

    /**
     * Runs when the privacy sheet is agreed to. It sets the shared flag first, so refreshView
     * shows the box ticked before the login page opens.
     */
    private fun onPrivacyAgreed() {
        // 同步勾选状态到统一流程管理器
        AccountFlowManager.privacyChecked = true
        refreshView()
        AccountLoginActivity.Companion.start(this)
    }

    override fun initView() {
        StatusBarHelper.setTransparent(this, true)
        // A sheet restored after the activity was recreated gets its listener back.
        (supportFragmentManager.findFragmentByTag("PrivacyBottomFragment") as? PrivacyBottomFragment)
            ?.setOnAgreeListener { onPrivacyAgreed() }
        viewBinding.ivClose.setOnClickListener {
            // AccountLoginActivity observes this key, so posting it also closes an open login
            // page; this page observes the same key.
            LiveEventBus.get().with("account_same_close").postValue("")
            finishWithAnimation()
        }
        if (isHomePage && !AccountSdk.getInstance().isAutoRefresh) {
            viewBinding.ivClose.visibility = View.INVISIBLE
        } else {
            viewBinding.ivClose.visibility = View.VISIBLE
        }
        viewBinding.tvLoginPhone.setOnClickListener {
            // When the guard returns true, the click is dropped before any checkbox check.
            if (DisplayGuard.checkPrivacyAndToast(it.context, true)) {
                return@setOnClickListener
            }
            // The checkbox view, not the manager flag, decides here. When the box is unticked, the
            // privacy sheet is shown under the same tag that initView looks up after the activity
            // is recreated.
            if (!checkBoxChecked()) {
                val dialog = PrivacyBottomFragment.newInstance()
                    .setOnAgreeListener { onPrivacyAgreed() }
                dialog.show(supportFragmentManager, "PrivacyBottomFragment")
                return@setOnClickListener
            }
            AccountLoginActivity.Companion.start(it.context)
        }
        viewBinding.tvLoginOther.setOnClickListener {
            // Taps that the guard reports as too fast are dropped, so the sheet is not opened
            // twice.
            if (DisplayGuard.isFastClick()) {
                return@setOnClickListener
            }
            OtherBottomFragment.create()
                .setHidePhone(true)
                .setOnDismissCallback {
                    //刷新checkbox状态
                    refreshView()
                }.show(supportFragmentManager, "")
        }
        PolicyLinkHelper.showPolicy(this, viewBinding.tvPolicy)
        viewBinding.tvPolicy.setOnClickListener {
            //点击文字时也可以选中
            checkPolicy()
        }
        viewBinding.llAgreePolicy.setOnClickListener { checkPolicy() }
        //在布局后获取slogan的宽度，控制自动文本是否两边对齐
        viewBinding.tvSlogan.post {
            //初始化logo和slogan
            initLogoSlogan()
        }
        //初始化checkbox状态
        refreshView()
        val lastMethod = LastLoginMethodStore.getLastLoginMethod()
        // The phone tip appears when the last method was verificationcode or phonepassword;
        // nothing in this class hides it again.
        if (lastMethod == "verificationcode" || lastMethod == "phonepassword") {
            viewBinding.lttPhoneTip.visibility = View.VISIBLE
        }
        viewBinding.lttOtherTip.visibility =
            if (LastLoginMethodStore.isThirdPartyAuthorized()) View.VISIBLE else View.GONE

        // 使用 OnBackPressedDispatcher 拦截返回键
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // 仅在关闭按钮可见时关闭页面
                if (viewBinding.ivClose.visibility == View.VISIBLE) {
                    finishWithAnimation()
                }
            }
        })
    }

    /**
     * 初始化logo
     */
    private fun initLogoSlogan() {
        // Any exception stops the remaining steps silently, for example slogan text that is not a
        // String or a logo with no drawable; the views keep whatever was set up to that point.
        try {
            val logoId = AccountUiConfig.getLogoResId()
            // A zero resource id means no logo was configured, so the app's icon is used.
            if (logoId != 0) {
                viewBinding.ivLogo.setImageResource(logoId)
            } else {
                viewBinding.ivLogo.setImageResource(applicationInfo.icon)
            }

            //初始化slogan
            val sloganId = AccountUiConfig.getSloganResId()
            if (sloganId != 0) {
                viewBinding.tvSlogan.setText(sloganId)
            }
            //计算 logo 与登录按钮的宽度
            val logoWidth = viewBinding.ivLogo.width.coerceAtLeast(viewBinding.ivLogo.drawable.intrinsicWidth)
            val loginBtnWidth = viewBinding.tvLoginPhone.width
            val textPaint = TextPaint().apply {
                textSize = viewBinding.tvSlogan.textSize
            }
            val textWidth = textPaint.measureText(viewBinding.tvSlogan.text as String?)
            // Slogan text wider than the logo gets the login button's width with no justification;
            // narrower text is justified to the logo's width. With a 240px logo, a 300px slogan
            // takes the button width, and a 180px slogan gets width 240 with justify on.
            val finalWidth = if (textWidth > logoWidth) {
                viewBinding.tvSlogan.setTextJustifyAlign(false)
                loginBtnWidth
            } else {
                viewBinding.tvSlogan.setTextJustifyAlign(true)
                logoWidth
            }
            viewBinding.tvSlogan.layoutParams.width = finalWidth
        } catch (_: Exception) {
        }
    }

    companion object {
        private const val EXTRA_HOME_PAGE = "extra_home_page"

        /**
         * The isHomePage flag is read back by initVariables.
         */
        fun start(context: Context, isHomePage: Boolean) {
            val intent = Intent(context, AccountPhoneHomeActivity::class.java).apply {
                putExtra(EXTRA_HOME_PAGE, isHomePage)
            }
            safeStartActivity(context, intent)
        }
    }

    private fun refreshView() {
        // Reads the shared flag, so the checkbox also reflects changes made while a bottom sheet
        // was open.
        val isChecked = AccountFlowManager.privacyChecked
        viewBinding.ivCheckBox.isSelected = isChecked
    }

    /**
     * 未勾选checkbox时隐藏软键盘
     * @return true表示已经勾选，false表示未勾选
     */
    private fun checkBoxChecked(): Boolean {
        // Returns the view's state; when the box is unticked it also hides the keyboard before the
        // privacy sheet appears.
        if (!viewBinding.ivCheckBox.isSelected) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the dispatcher first and then to the default handling.
        ActivityResultDispatcher.instance.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onWindowInsetsApplied(insets: Insets) {
        // Pads the content container by the window insets; nothing happens when the binding has no
        // such container.
        viewBinding.llContentContainer?.setPadding(insets.left, insets.top, insets.right, insets.bottom)
    }

    private fun checkPolicy() {
        viewBinding.ivCheckBox.isSelected = !viewBinding.ivCheckBox.isSelected
        // 同步到统一流程管理器
        AccountFlowManager.run {
            privacyChecked = viewBinding.ivCheckBox.isSelected

            // Unticking privacy also clears agreementChecked and phoneLoginRequired in the
            // manager; ticking it leaves them as they were.
            if (!privacyChecked) {
                agreementChecked = false
                phoneLoginRequired = false
            }
        }
    }

    /**
     * 结束页面
     */
    private fun finishWithAnimation() {
        // Plain finish, reached from the close button, the back key, the shared close event and
        // login success.
        finish()
    }
}
