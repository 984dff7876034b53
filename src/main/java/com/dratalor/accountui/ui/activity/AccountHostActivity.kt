package com.dratalor.accountui.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dratalor.accountui.ui.fragment.PrivacyBottomFragment
import com.dratalor.accountui.util.AccountFlowManager

/**
 * A see-through host for the account sheets the one-key sign-in page asks for when the user has
 * not agreed to the terms yet ("extra_privacy_affirm" for sign-in,
 * "extra_method_privacy_affirm_binding" for binding): it shows the terms sheet and closes with it.
 * Without a page (the one-key page's "other ways" button) it opens the login page.
 */
class AccountHostActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_PAGE = "extra_method"

        @JvmStatic
        fun start(activity: Activity, page: String) {
            activity.startActivity(Intent(activity, AccountHostActivity::class.java).putExtra(EXTRA_PAGE, page))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            (supportFragmentManager.findFragmentByTag("PrivacyBottomFragment") as? PrivacyBottomFragment)
                ?.setOnAgreeListener {
                    AccountFlowManager.privacyChecked = true
                    AccountFlowManager.agreementChecked = true
                }
            return
        }
        when (intent.getStringExtra(EXTRA_PAGE)) {
            "extra_privacy_affirm", "extra_method_privacy_affirm_binding" -> {
                PrivacyBottomFragment.newInstance()
                    .setFinishActivityOnDismiss(true)
                    .setOnAgreeListener {
                        AccountFlowManager.privacyChecked = true
                        AccountFlowManager.agreementChecked = true
                    }
                    .show(supportFragmentManager, "PrivacyBottomFragment")
            }
            else -> {
                AccountLoginActivity.start(this)
                finish()
            }
        }
    }
}
