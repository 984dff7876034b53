/*
 * Shows one binding form, either email or phone, chosen by an intent flag, and passes it the user
 * id, token and the bind scene. start() packs the three extras and initVariables reads them back;
 * a missing id or token closes the screen at once. initData then puts the chosen fragment into the
 * container. A DialogViewModel scoped to this activity drives the loading dialog, which is shown
 * or hidden for each state it emits.
 */
package com.pelnemex.account.ui.activity

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.AccountIds
import com.pelnemex.account.api.CredentialApi
import com.dratalor.account.main.databinding.WxaccountActivityAccountBinderBinding as ActivityAccountBinderBinding
import com.dratalor.accountui.ui.activity.BaseAccountActivity
import com.dratalor.accountui.ui.fragment.BindEmailFragment
import com.dratalor.accountui.ui.fragment.BindPhoneFragment
import com.pelnemex.account.viewmodel.DialogViewModel
import com.pelnemex.common.safeStartActivity

/**
 * 绑定邮箱手机页面
 */
class AccountBinderActivity : BaseAccountActivity<ActivityAccountBinderBinding>() {
    private var userId = ""
    private var token = ""
    /**
     * Stays true when the extra is absent, since getBooleanExtra is read with a default of true,
     * so the email form is the default.
     */
    private var isEmailStyle = true


    private lateinit var dialogViewModel: DialogViewModel

    override fun initData() {
        // replace leaves only the chosen fragment in the container; the phone fragment takes an
        // extra empty first argument.
        supportFragmentManager.beginTransaction().replace(
            AccountIds.fragmentContainer,
            if (isEmailStyle) BindEmailFragment.newInstance(userId, token, CredentialApi.Scene.SCENE_BIND, false) else BindPhoneFragment.newInstance(
                "", userId,
                token, CredentialApi.Scene.SCENE_BIND, false
            )
        ).commit()
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        // A missing extra finishes the screen through onBackPressed and returns early, so the
        // later fields keep their defaults.
        userId = intent.getStringExtra(EXTRA_USER_ID) ?: run {
            this.onBackPressed()
            return
        }
        token = intent.getStringExtra(EXTRA_TOKEN) ?: run {
            this.onBackPressed()
            return
        }
        isEmailStyle = intent.getBooleanExtra(EXTRA_BIND_EMAIL, true)
    }

    override fun initView() {
        viewBinding.ivClose.setOnClickListener { this.onBackPressed() }
    }

    override fun initViewModel() {
        // The ViewModel is keyed to this activity, so any request that uses the activity as owner
        // gets this same instance and its dialog state.
        dialogViewModel = ViewModelProvider(this)[DialogViewModel::class.java]
        dialogViewModel.dialogState.observe(this@AccountBinderActivity) { dialogInfo ->
            if (isDestroyed || isFinishing) {
                return@observe
            }
            if (dialogInfo.isVisible) {
                showLoadingDialog(dialogInfo.message,dialogInfo.cancelable)
            } else {
                hideLoadingDialog()
            }
        }

    }

    override fun isFitSystem(): Boolean {
        return true
    }

    /**
     * The close button and system back both end here, and the keyboard is hidden before the screen
     * finishes.
     */
    override fun onBackPressed() {
        closeKeyBord()
        finish()
    }

    companion object {

        private const val EXTRA_USER_ID = "extra_user_id"
        private const val EXTRA_TOKEN = "extra_token"
        private const val EXTRA_BIND_EMAIL = "extra_bind_email"
        fun start(context: Context, userId: String, token: String, bindEmail: Boolean) {
            val intent = Intent(context, AccountBinderActivity::class.java)
            intent.putExtra(EXTRA_USER_ID, userId)
            intent.putExtra(EXTRA_TOKEN, token)
            intent.putExtra(EXTRA_BIND_EMAIL, bindEmail)
            context.safeStartActivity(intent)
        }
    }


}
