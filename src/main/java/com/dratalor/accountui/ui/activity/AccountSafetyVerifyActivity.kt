/*
 * Runs a two-step security check for an account and a credential scene: a fragment that sends a
 * captcha, then a fragment that verifies it, both in one container with only one visible. The send
 * step appears first. When its captcha view model reports a result, the activity shows a toast,
 * starts the verify fragment's countdown and swaps to that fragment. When the verify fragment's
 * view model reports a result, the activity returns RESULT_OK carrying the scene and finishes.
 * Callers build the launch intent with createIntent, whose extra keys initVariables reads back.
 */
package com.dratalor.accountui.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.graphics.Insets
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.api.CredentialApi
import com.pelnemex.account.base.StringIds
import com.pelnemex.common.util.ToastUtil
import com.dratalor.account.main.AccountViewIds
import com.dratalor.account.main.databinding.WxaccountActivityAccountBinderBinding
import com.dratalor.accountui.ui.fragment.SafetyVerifyFragment
import com.dratalor.accountui.ui.fragment.SendCaptchaFragment
import com.dratalor.accountui.ui.helper.ActivityUtils
import com.dratalor.accountui.ui.helper.StatusBarHelper

class AccountSafetyVerifyActivity :
    BaseAccountActivity<WxaccountActivityAccountBinderBinding>() {
    /**
     * These fields are filled from the intent in initVariables; initViewModel reads all four when
     * it has to create new fragments.
     */
    private lateinit var userId: String
    private lateinit var account: String
    private lateinit var token: String
    private lateinit var scene: CredentialApi.Scene

    private lateinit var sendCaptchaFragment: SendCaptchaFragment
    private lateinit var safetyVerifyFragment: SafetyVerifyFragment

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        // A missing string extra triggers the animated finish and returns from initVariables
        // early.
        userId = intent.getStringExtra("extra_user_id") ?: return finishWithAnimation()
        account = intent.getStringExtra("extra_account") ?: return finishWithAnimation()
        token = intent.getStringExtra("extra_token") ?: return finishWithAnimation()
        // The scene comes back through getSerializableExtra and is cast to CredentialApi.Scene,
        // matching the value createIntent stores under the same key.
        scene = intent.getSerializableExtra("extra_scene") as CredentialApi.Scene
    }

    override fun initView() {
        StatusBarHelper.applyStatusBar(this, true)
        viewBinding.ivClose.setOnClickListener {
            finishWithAnimation()
        }
        // The right close icon from the layout is hidden, leaving ivClose as the only close
        // control on this screen.
        viewBinding.ivCloseRight.visibility = View.GONE
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishWithAnimation()
            }
        })
    }

    override fun initData() {}

    override fun initViewModel() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Tag lookup reuses fragments restored after recreation; the newInstance values apply only
        // to freshly created fragments, so a restored fragment keeps whatever state it was
        // restored with.
        val existingSendCaptchaFragment = fragmentManager.findFragmentByTag("SendCaptchaFragment")
        if (existingSendCaptchaFragment != null) {
            sendCaptchaFragment = existingSendCaptchaFragment as SendCaptchaFragment
        } else {
            sendCaptchaFragment = SendCaptchaFragment.newInstance(
                account,
                scene
            )
            fragmentTransaction.add(
                AccountViewIds.fl_content_layout,
                sendCaptchaFragment,
                "SendCaptchaFragment"
            )
        }

        val existingSafetyVerifyFragment = fragmentManager.findFragmentByTag("SafetyVerifyFragment")
        if (existingSafetyVerifyFragment != null) {
            safetyVerifyFragment = existingSafetyVerifyFragment as SafetyVerifyFragment
        } else {
            safetyVerifyFragment = SafetyVerifyFragment.newInstance(
                userId, account, token, scene
            )
            fragmentTransaction.add(
                AccountViewIds.fl_content_layout,
                safetyVerifyFragment,
                "SafetyVerifyFragment"
            )
        }
        // Whether the fragments were reused or added, the verify step starts hidden and the send
        // step shown, so a recreated activity comes back on the send step.
        fragmentTransaction
            .hide(safetyVerifyFragment)
            .show(sendCaptchaFragment).commitAllowingStateLoss()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Both observers need the lateinit fragments from initViewModel and are bound to this
        // activity's lifecycle.
        sendCaptchaFragment.getCaptchaViewModel.resultLiveData
            .observe(this) {
                ToastUtil.show(AccountSdk.getAppContext(), StringIds.account_bind_captcha_success)
                // The countdown is started before the swap, so the verify fragment appears with
                // its countdown already running.
                safetyVerifyFragment.captchaViewModel.startCountdown()
                supportFragmentManager.beginTransaction()
                    .hide(sendCaptchaFragment)
                    .show(safetyVerifyFragment).commitAllowingStateLoss()
            }

        safetyVerifyFragment.viewModel.verifyResult
            .observe(this) {
                // The scene is echoed back so the caller receiving this result can tell which
                // scene was verified; nothing else is returned.
                val result = Intent()
                result.putExtra(
                    "extra_scene",
                    scene
                )
                // This finish has no animation, unlike the close and back paths.
                setResult(Activity.RESULT_OK, result)
                finish()
            }
    }

    override fun onWindowInsetsApplied(insets: Insets) {
        viewBinding.llContentContainer?.let {
            it.setPadding(
                insets.left,
                insets.top,
                insets.right,
                insets.bottom
            )
        }
    }

    private fun finishWithAnimation() {
        ActivityUtils.finishWithAnimation(this)
    }

    companion object {

        /**
         * This returns the intent instead of starting it, so the caller chooses how to launch, for
         * example in a way that receives the RESULT_OK set after verification.
         */
        fun createIntent(
            context: Context,
            userId: String,
            account: String,
            token: String,
            scene: CredentialApi.Scene
        ): Intent {
            val intent = Intent(context, AccountSafetyVerifyActivity::class.java)
            intent.putExtra("extra_user_id",  userId)
            intent.putExtra("extra_account", account)
            intent.putExtra("extra_token", token)
            intent.putExtra("extra_scene", scene)
            return intent
        }
    }
}
