package com.dratalor.accountui.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dratalor.account.main.databinding.WxaccountActivityCaptchaBinding
import com.dratalor.accountui.AccountUiConfig

/**
 * The human check shown before a verification code is sent when a captcha app id is set: the
 * captcha page in a [com.dratalor.accountui.ui.widget.CaptchaWebView]. Returns RESULT_OK with
 * extra_captcha_ret, extra_captcha_ticket and extra_captcha_randstr.
 */
class AccountCaptchaActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_RET = "extra_captcha_ret"
        const val EXTRA_TICKET = "extra_captcha_ticket"
        const val EXTRA_RANDSTR = "extra_captcha_randstr"

        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, AccountCaptchaActivity::class.java)

        @JvmStatic
        fun createIntent(context: Context): Intent = newIntent(context)
    }

    private lateinit var viewBinding: WxaccountActivityCaptchaBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = WxaccountActivityCaptchaBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.captchaWebView.listener = com.dratalor.accountui.ui.widget.CaptchaWebView.CaptchaListener { result ->
            setResult(
                Activity.RESULT_OK,
                Intent()
                    .putExtra(EXTRA_RET, result.ret)
                    .putExtra(EXTRA_TICKET, result.ticket)
                    .putExtra(EXTRA_RANDSTR, result.randstr)
            )
            finish()
        }
        viewBinding.captchaWebView.initCaptchaAppId(AccountUiConfig.getCaptchaAppId())
    }

    override fun onDestroy() {
        viewBinding.captchaWebView.destroy()
        super.onDestroy()
    }
}
