/*
 * Hosts the login fragments and reacts to a login-success event by running the phone or email
 * follow-up flow before closing. start, startWithAccount and launch pack the previous method, the
 * account and a home-page flag into the intent, and initVariables reads them back. initViewModel
 * creates the fragment switcher and subscribes to the success event, and initView then picks the
 * fragment and the close-button rules. A success flag in the companion object is reset in
 * initViewModel and set by the event, and onDestroy uses it to decide whether to post a result
 * event for a login that was not finished.
 */
package com.dratalor.accountui.ui.activity

import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.graphics.Insets
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.event.AccountEvent
import com.pelnemex.account.manager.LoginStateEventBus
import com.pelnemex.account.utils.AccountUtil
import com.pelnemex.account.viewmodel.UserTokenViewModel
import com.pelnemex.auth.manager.ActivityResultDispatcher
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.safeStartActivity
import com.dratalor.account.main.databinding.WxaccountActivityAccountLoginBinding
import com.dratalor.accountui.ui.helper.ActivityUtils
import com.dratalor.accountui.ui.helper.FragmentSwitcher
import com.dratalor.accountui.ui.helper.StatusBarHelper
import com.dratalor.accountui.util.handleEmailLogin
import com.dratalor.accountui.util.handlePhoneLogin

/**
 * 账号登录页面，[EXTRA_HOME_PAGE] 标记是否作为首页打开。
 */
class AccountLoginActivity : BaseAccountActivity<WxaccountActivityAccountLoginBinding>() {

    /**
     * Created in initViewModel and first used in initView, so initViewModel has to run before
     * initView.
     */
    lateinit var fragmentHelper: FragmentSwitcher

    private val lastViewModel by viewModels<UserTokenViewModel>()

    //是否是大陆（中文地区）
    private val isMainland = AccountUtil.isMainland2()

    private var isHomePage = false
    override fun initData() {
        //同账号时进行关闭
        LiveEventBus.get().with("account_same_close").myObserve(this) { finishWithAnimation() }
    }

    /**
     * Hides the soft keyboard first so it is not left on screen once the page closes. The close
     * button, the back key, the shared close event and both login-success callbacks all finish
     * through here.
     */
    private fun finishWithAnimation() {
        // 隐藏软键盘后关闭页面
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        ActivityUtils.finishWithAnimation(this)
    }


    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        //可用于管理保持上一个登录的方式
        lastViewModel.setToken(intent.getStringExtra(EXTRA_ACCOUNT))
        // The EXTRA_METHOD value is stored through setUserId, and initView compares it with the
        // password method names.
        lastViewModel.setUserId(intent.getStringExtra(EXTRA_METHOD))
        isHomePage = intent.getBooleanExtra(EXTRA_HOME_PAGE, false)
    }

    override fun initView() {
        StatusBarHelper.setTransparent(this, true)
        viewBinding.ivClose.setOnClickListener {
            finishWithAnimation()
        }
        // Close is hidden only when the page opens as the home page and the SDK's isAutoRefresh is
        // off. In that case the back callback below does nothing, so back cannot leave the page.
        if (isHomePage && !AccountSdk.getInstance().isAutoRefresh) {
            viewBinding.ivClose.visibility = View.INVISIBLE
        } else {
            viewBinding.ivClose.visibility = View.VISIBLE
        }
        // Mainland users get the first fragment mode, with the password variant when the last
        // method was phonepassword or emailpassword; all other users get (false, false).
        if (isMainland) {
            fragmentHelper.showLoginFragment(
                true,
                lastViewModel.getUserId() == "phonepassword" || lastViewModel.getUserId() == "emailpassword"
            )
        } else {
            fragmentHelper.showLoginFragment(false, false)
        }

        // 使用 OnBackPressedDispatcher 拦截返回键，实现带动画的回退
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // 仅在关闭按钮可见时关闭页面
                if (viewBinding.ivClose.visibility == View.VISIBLE) {
                    finishWithAnimation()
                }
            }
        })
    }

    override fun initViewModel() {
        // Stored in the companion object, so every instance shares it and each new page must reset
        // it here.
        isLoginSuc = false
        fragmentHelper = FragmentSwitcher(supportFragmentManager)
        LiveEventBus.get().with("account_primary_account_unbind", AccountEvent.LoginSuccessEvent::class.java).myObserve(this) {
            isLoginSuc = true
            if (isMainland) {
                // On the mainland path, email-password logins go to handlePhoneLogin with isForce
                // set: method "emailpassword" gives isForce = true, and "verificationcode" gives
                // false.
                val isEmail = it.method == "emailpassword"
                // 登录成功，处理是否需要绑定等
                handlePhoneLogin(this, it, isForce = isEmail, isNeedLogin = true) {
                    finishWithAnimation()
                }
            } else {
                //登录成功，处理是否需要绑定等
                handleEmailLogin(this, it) {
                    finishWithAnimation()
                }
            }
        }
    }

    /**
     * 将 Activity Result 转发给 [ActivityResultDispatcher]。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the dispatcher first and then to the default handling.
        ActivityResultDispatcher.instance.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving without a login success posts an AuthResultEvent carrying the default method for
        // the region: verificationcode on the mainland, emailpassword elsewhere.
        if(!isLoginSuc){
            val protocolType = if (isMainland) {
                "verificationcode"
            }else{
                "emailpassword"
            }
           LoginStateEventBus.postEvent(AccountEvent.AuthResultEvent(true,protocolType))
        }
    }

    companion object {
        private var isLoginSuc: Boolean =  false
        private const val TAG = "AccountLoginActivity"
        private const val EXTRA_METHOD = "extra_method"
        private const val EXTRA_ACCOUNT = "extra_account"
        private const val EXTRA_HOME_PAGE = "extra_home_page"

        /**
         * 唤起Account Login Activity
         * @param context 上下文
         */
        fun start(context: Context) {
            // Passes empty strings, so the stored method never matches a password method name and
            // the mainland fragment opens in its non-password variant.
            launch(context, "", "", false)
        }

        /**
         * 唤起Account Login Activity
         * @param context 上下文
         * @param method 其他登录方式
         * @param account 上一次登录的账号
         */
        fun startWithAccount(context: Context, method: String? = null, account: String? = null) {
            launch(context, method, account, false)
        }

        fun launch(context: Context, method: String?, account: String?, isHomePage: Boolean) {
            val intent = Intent(context, AccountLoginActivity::class.java).apply {
                putExtra(EXTRA_METHOD, method)
                putExtra(EXTRA_ACCOUNT, account)
                putExtra(EXTRA_HOME_PAGE, isHomePage)
            }
            safeStartActivity(context, intent)
        }
    }

    override fun onWindowInsetsApplied(insets: Insets) {
        // Pads the content container by the window insets so content clears the system bars;
        // nothing happens when the binding has no such container.
        viewBinding.llContentContainer?.setPadding(insets.left, insets.top, insets.right, insets.bottom)
    }
}
