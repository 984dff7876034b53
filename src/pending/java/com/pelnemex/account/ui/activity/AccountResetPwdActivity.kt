/*
 * Holds the password-reset screen, with phone and email fragments added to one container where one
 * is shown and the other hidden. ResetPwdViewModel.tabIndex decides which is active: 0 selects
 * phone and 1 selects email. Tab clicks only call selectPhone or selectEmail, and the tabIndex
 * observer marks the tabs and swaps fragment visibility. Two tab rows exist, llTabCn for a CN
 * local region and llTab otherwise, and both reach the same methods. initView calls the lateinit
 * viewModel, so initViewModel must run first.
 */
package com.pelnemex.account.ui.activity

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.AccountApplication
import com.pelnemex.account.AccountIds
import com.pelnemex.account.databinding.ActivityAccountResetPwdBinding
import com.pelnemex.account.ui.fragment.EmailResetFragment
import com.pelnemex.account.ui.fragment.PhoneResetFragment
import com.pelnemex.account.ui.helper.ActivityTransitionHelper
import com.pelnemex.account.ui.helper.StatusBarHelper
import com.pelnemex.account.utils.AccountUtils
import com.pelnemex.account.utils.ViewUtils
import com.pelnemex.account.viewmodel.ResetPwdViewModel

/**
 * 重置密码的页面
 */
class AccountResetPwdActivity : BaseAccountActivity<ActivityAccountResetPwdBinding>() {


    override fun initData() {
    }

    override fun initView() {
        ViewUtils.applyStatusBarInset(getViewBinding().tvTitle)
        getViewBinding().ivClose.setOnClickListener {
            finishWithAnimation()
        }

        StatusBarHelper.setLightMode(this, true)
        // INVISIBLE keeps the row's space; when hidden, the block below is skipped and no tab is
        // picked here.
        getViewBinding().llTab.visibility = if (AccountApplication.getInstance().isTabHidden) View.INVISIBLE else View.VISIBLE
        getViewBinding().tvTabEmail.setOnClickListener { viewModel.selectEmail() }
        getViewBinding().tvTabEmailCn.setOnClickListener { viewModel.selectEmail() }
        getViewBinding().tvTabPhone.setOnClickListener { viewModel.selectPhone() }
        getViewBinding().tvTabPhoneCn.setOnClickListener { viewModel.selectPhone() }

        val isCnLocal = AccountUtils.isLocalRegionCn(this)
        // The default tab follows the region: phone for CN and email otherwise. Only the matching
        // tab row stays visible.
        if (getViewBinding().llTab.visibility == View.VISIBLE) {
            if (isCnLocal) {
                viewModel.selectPhone()
            } else {
                viewModel.selectEmail()
            }
            getViewBinding().llTabCn.visibility = if (isCnLocal) View.VISIBLE else View.GONE
            getViewBinding().llTab.visibility = if (isCnLocal) View.GONE else View.VISIBLE
        }
    }

    /**
     * The close button and back both end here, hiding the keyboard before the exit transition.
     */
    private fun finishWithAnimation() {
        closeKeyBord(this)
        ActivityTransitionHelper.exit(this)
    }

    /**
     * Both fragments are made once, or taken back from the fragment manager after recreation,
     * and reused when switching tabs.
     */
    private val phoneFragment by lazy {
        // After recreation, the fragment manager has already restored the fragments under these
        // tags, so they are reused instead of being made again.
        supportFragmentManager.findFragmentByTag("phoneReset") as? PhoneResetFragment ?: PhoneResetFragment()
    }
    private val emailFragment by lazy {
        supportFragmentManager.findFragmentByTag("emailReset") as? EmailResetFragment ?: EmailResetFragment()
    }

    private lateinit var viewModel: ResetPwdViewModel
    override fun initViewModel() {
        // Adding only when neither fragment is attached keeps recreation from stacking duplicates
        // in the container.
        if (!phoneFragment.isAdded && !emailFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(AccountIds.resetFragmentContainer, phoneFragment, "phoneReset")
                .add(AccountIds.resetFragmentContainer, emailFragment, "emailReset").commitAllowingStateLoss()
        }
        viewModel = ViewModelProvider(this).get(ResetPwdViewModel::class.java)
        viewModel.tabIndex.observe(this) {
            //选中的fragment
            val showFragment = if (it == 1) emailFragment else phoneFragment
            val hideFragment = if (it == 0) emailFragment else phoneFragment
            getViewBinding().tvTabPhone.isSelected = it == 0
            getViewBinding().tvTabPhoneCn.isSelected = it == 0
            getViewBinding().tvTabEmail.isSelected = it == 1
            getViewBinding().tvTabEmailCn.isSelected = it == 1
            // commitAllowingStateLoss lets the switch run even after state is saved, at the cost
            // of losing that change if the state is later restored.
            supportFragmentManager.beginTransaction()
                .hide(hideFragment)
                .show(showFragment)
                .commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        finishWithAnimation()
    }
}
