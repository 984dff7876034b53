package com.dratalor.accountui.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.dratalor.account.main.AccountViewIds
import com.dratalor.account.main.databinding.WxaccountActivityAccountBinderBinding
import com.dratalor.accountui.ui.fragment.BindEmailFragment
import com.dratalor.accountui.ui.fragment.BindPhoneFragment
import com.pelnemex.account.api.CredentialApi
import com.pelnemex.account.utils.AccountUtil
import com.pelnemex.common.event.LiveEventBus

/**
 * Binding a phone number (mainland) or an e-mail address to an account: hosts BindPhoneFragment or
 * BindEmailFragment. With allowToSkip the close button lets the user go on without binding (the
 * sign-in is then confirmed as it is); a required binding has only the back arrow.
 */
class AccountBinderActivity : BaseAccountActivity<WxaccountActivityAccountBinderBinding>() {

    private var oauthId = ""
    private var userId = ""
    private var token = ""
    private var scene = CredentialApi.Scene.SCENE_BIND
    private var needBind = false
    private var allowToSkip = false

    companion object {
        private const val EXTRA_OAUTH_ID = "extra_oauth_id"
        private const val EXTRA_USER_ID = "extra_user_id"
        private const val EXTRA_TOKEN = "extra_token"
        private const val EXTRA_SCENE = "extra_scene"
        private const val EXTRA_NEED_BIND = "extra_need_bind"
        private const val EXTRA_ALLOW_SKIP = "extra_allow_skip"

        @JvmStatic
        fun start(
            context: Context, oauthId: String, userId: String, token: String,
            scene: CredentialApi.Scene, needBind: Boolean, allowToSkip: Boolean
        ) {
            val intent = Intent(context, AccountBinderActivity::class.java)
                .putExtra(EXTRA_OAUTH_ID, oauthId)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_TOKEN, token)
                .putExtra(EXTRA_SCENE, scene)
                .putExtra(EXTRA_NEED_BIND, needBind)
                .putExtra(EXTRA_ALLOW_SKIP, allowToSkip)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun initViewModel() {
    }

    override fun initData() {
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        oauthId = intent.getStringExtra(EXTRA_OAUTH_ID).orEmpty()
        userId = intent.getStringExtra(EXTRA_USER_ID).orEmpty()
        token = intent.getStringExtra(EXTRA_TOKEN).orEmpty()
        scene = (intent.getSerializableExtra(EXTRA_SCENE) as? CredentialApi.Scene) ?: CredentialApi.Scene.SCENE_BIND
        needBind = intent.getBooleanExtra(EXTRA_NEED_BIND, false)
        allowToSkip = intent.getBooleanExtra(EXTRA_ALLOW_SKIP, false)
    }

    override fun initView() {
        viewBinding.ivClose.setOnClickListener { onBackPressed() }
        viewBinding.ivCloseRight.visibility = if (allowToSkip) View.VISIBLE else View.GONE
        viewBinding.ivCloseRight.setOnClickListener {
            // going on without binding: the sign-in waiting in AccountBindUtils is confirmed
            LiveEventBus.get().with("account_confirm_login").postValue("")
            finish()
        }
        val fragment = if (AccountUtil.isMainland2(this)) {
            BindPhoneFragment.newInstance(oauthId, userId, token, scene, needBind)
        } else {
            BindEmailFragment.newInstance(userId, token, scene, needBind)
        }
        supportFragmentManager.beginTransaction().replace(AccountViewIds.fl_content_layout, fragment).commit()
    }

    /** A fragment reports the binding done. */
    fun onBindSuccess() {
        finish()
    }
}
