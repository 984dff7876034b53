/*
 * Shows a bind-failure dialog that fills the whole activity, which the host opens through start
 * with a solution link and a message. onCreate copies both extras into fields and builds a
 * BindDialogFragment from them. It then wires the dialog's three callbacks: one shows a failure
 * toast, one opens the solution link as a policy page, and dismissing the dialog finishes the
 * activity.
 */
package com.dratalor.accountui.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.AccountSdk
import com.pelnemex.auth.util.PolicyLinkHelper
import com.pelnemex.common.util.ToastUtil
import com.dratalor.accountui.ui.dialog.BindDialogFragment

/**
 * 宿主通知绑定失败时使用的通用页面，由 [start] 接收外部传入的解决方案链接与文案。
 */
class AccountHostBindActivity : AppCompatActivity() {

    /**
     * Set from the intent in onCreate and not null after that, because a missing extra becomes an
     * empty string.
     */
    private var solutionUrl: String? = null
    private var displayText: String? = null

    companion object {
        /**
         * @param solutionUrl 解决方案地址。
         * @param displayText 绑定失败提示文案，可为空。
         */
        fun start(context: Context, solutionUrl: String?, displayText: String?) {
            val intent = Intent(context, AccountHostBindActivity::class.java).apply {
                putExtra("EXTRA_SOLUTION_URL", solutionUrl)
                putExtra("EXTRA_DISPLAY_TEXT", displayText)
                // Starting an activity from a non-Activity context, such as the application
                // context, requires FLAG_ACTIVITY_NEW_TASK; an Activity context launches into its
                // own task.
                if (context !is Activity) {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        solutionUrl = intent.getStringExtra("EXTRA_SOLUTION_URL") ?: ""
        displayText = intent.getStringExtra("EXTRA_DISPLAY_TEXT") ?: ""

        // The bind-failed flag is true when no solution link was passed: start(ctx, null, "x")
        // stores an empty URL and gives withBindFailed(true).
        BindDialogFragment.create()
            .withBindFailed(solutionUrl.isNullOrEmpty())
            .withContent(displayText ?: "")
            .withKnowListener {
                showBindFailed(this)
            }
            .withHowListener {
                PolicyLinkHelper.openPolicyPage(
                    this,
                    getString(StringIds.account_binding_howBind),
                    solutionUrl,
                    AccountSdk.getInstance().isSsoEnabled
                )
            }
            .withDismissListener {
                // This is the only call in this class that finishes the activity, so the page
                // closes together with its dialog.
                finishActivity(this)
            }
            .show(supportFragmentManager, "")
    }

    private fun showBindFailed(activity: AccountHostBindActivity) {
        ToastUtil.showSafe(activity, StringIds.account_bind_fail)
    }

    private fun finishActivity(activity: AccountHostBindActivity) {
        activity.finish()
    }

}
