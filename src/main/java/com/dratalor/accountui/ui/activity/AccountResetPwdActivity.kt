/*
 * Runs the password reset flow as two fragments stacked in one container, a captcha verification
 * step and a new-password step, with only one visible at a time. The launch extras decide which
 * step shows first: when both a user id and a token arrive, the captcha step is skipped.
 * Otherwise, once the captcha fragment's email view model emits data, the activity passes the
 * returned token and user id to the new-password fragment and swaps which fragment is visible. The
 * fragment fields must be assigned in initViewModel before onAttachedToWindow reads them.
 */
package com.dratalor.accountui.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.OnBackPressedCallback
import androidx.core.graphics.Insets
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.common.safeStartActivity
import com.dratalor.account.main.AccountViewIds
import com.dratalor.account.main.databinding.WxaccountActivityAccountResetPwdBinding
import com.dratalor.accountui.ui.fragment.ResetCaptchaVerifyFragment
import com.dratalor.accountui.ui.fragment.ResetNewPwdFragment
import com.dratalor.accountui.ui.helper.ActivityUtils
import com.dratalor.accountui.ui.helper.StatusBarHelper
import com.dratalor.accountui.viewmodel.AccountViewModel

class AccountResetPwdActivity : BaseAccountActivity<WxaccountActivityAccountResetPwdBinding>() {
    private var userId: String = ""
    private var token: String = ""
    private lateinit var captchaVerifyFragment: ResetCaptchaVerifyFragment
    private lateinit var resetNewPwdFragment: ResetNewPwdFragment
    private lateinit var viewModel: AccountViewModel

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        // orEmpty turns a missing extra into an empty string, so both values must be non-empty for
        // initViewModel to skip verification.
        userId = intent.getStringExtra("extra_user_id").orEmpty()
        token = intent.getStringExtra("extra_token").orEmpty()
    }

    override fun initView() {
        StatusBarHelper.applyStatusBar(this, true)
        viewBinding.ivClose.setOnClickListener {
            finishWithAnimation()
        }
        // Back press takes the same route as the close icon, hiding the keyboard before the
        // animated finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishWithAnimation()
            }
        })
    }

    private fun finishWithAnimation() {
        closeKeyBord()
        ActivityUtils.finishWithAnimation(this)
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[AccountViewModel::class.java]
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        // Fragments are looked up by tag first so that after recreation the restored instances are
        // reused instead of a second copy being added to the container; only newly built ones go
        // into the transaction.
        val existingCaptchaFragment =
            supportFragmentManager.findFragmentByTag("ResetCaptchaVerifyFragment")
        if (existingCaptchaFragment != null) {
            captchaVerifyFragment = existingCaptchaFragment as ResetCaptchaVerifyFragment
        } else {
            captchaVerifyFragment = ResetCaptchaVerifyFragment()
            transaction.add(AccountViewIds.fl_content_layout, captchaVerifyFragment, "ResetCaptchaVerifyFragment")
        }

        val existingNewPwdFragment = fragmentManager.findFragmentByTag("ResetNewPwdFragment")
        if (existingNewPwdFragment != null) {
            resetNewPwdFragment = existingNewPwdFragment as ResetNewPwdFragment
        } else {
            resetNewPwdFragment = ResetNewPwdFragment()
            transaction.add(AccountViewIds.fl_content_layout, resetNewPwdFragment, "ResetNewPwdFragment")
        }

        // Example: userId "42" with token "abc" shows the new-password fragment in edit mode;
        // userId "42" with an empty token falls to the else branch and shows the captcha fragment.
        if (userId.isNotEmpty() && token.isNotEmpty()) {
            // 跳过邮箱验证
            resetNewPwdFragment.userId = userId
            resetNewPwdFragment.token = token
            resetNewPwdFragment.setEditMode(true)
            // commitAllowingStateLoss lets the hide/show commit even after state has been saved,
            // but that change is then not kept if the activity is restored.
            transaction
                .hide(captchaVerifyFragment)
                .show(resetNewPwdFragment).commitAllowingStateLoss()
        } else {
            transaction
                .hide(resetNewPwdFragment)
                .show(captchaVerifyFragment).commitAllowingStateLoss()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This reads the lateinit fragments, so initViewModel must have assigned them first or
        // this throws UninitializedPropertyAccessException; the observer is tied to this
        // activity's lifecycle.
        captchaVerifyFragment.emailViewModel.dataLiveData
            .observe(this) {
                captchaVerifyFragment.focusCaptcha()
                // A null api_token becomes an empty string and replaces any token set from the
                // intent, while a null user_id leaves the existing userId untouched.
                val apiToken = it.api_token.orEmpty()
                resetNewPwdFragment.token = apiToken
                it.user_id?.let { userId ->
                    resetNewPwdFragment.userId = userId
                }
                supportFragmentManager
                    .beginTransaction()
                    .hide(captchaVerifyFragment)
                    .show(resetNewPwdFragment).commitAllowingStateLoss()
                resetNewPwdFragment.showKeyboard()
            }
    }

    override fun onWindowInsetsApplied(insets: Insets) {
        // The container binding is nullable, so insets are applied as padding only when that view
        // exists in the inflated layout.
        viewBinding.llContentContainer?.let {
            it.setPadding(
                insets.left,
                insets.top,
                insets.right,
                insets.bottom
            )
        }
    }

    override fun initData() {}

    companion object {
        /**
         * Passing an empty userId or token starts at captcha verification; non-empty values for
         * both open the new-password step directly.
         */
        fun start(
            context: Context,
            userId: String,
            token: String,
        ) {
            val intent = Intent(context, AccountResetPwdActivity::class.java)
            intent.putExtra("extra_user_id", userId)
            intent.putExtra("extra_token", token)
            context.safeStartActivity(intent)
        }
    }
}
