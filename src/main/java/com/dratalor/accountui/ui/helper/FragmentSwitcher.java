/*
 * Creates or reuses, by tag, the login fragments in fl_content_layout, then switches which one is
 * visible through hide and show transactions. The fragments that exist depend on
 * AccountUtil.isMainland2 when the switcher is built. Mainland builds get the passwordless and CN
 * password fragments, other builds get only PwdFragment. The fields of the other branch stay null,
 * so callers must pick show calls that match the region. currentFragment tracks the one visible
 * fragment, so each show hides the previous one.
 */
package com.dratalor.accountui.ui.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelnemex.account.AccountSdk;
import com.pelnemex.account.utils.AccountUtil;
import com.dratalor.account.main.AccountViewIds;
import com.dratalor.accountui.ui.fragment.PwdCNFragment;
import com.dratalor.accountui.ui.fragment.PwdFragment;
import com.dratalor.accountui.ui.fragment.PwdLessCnFragment;

public class FragmentSwitcher {

    private final FragmentManager fragmentManager;
    /**
     * Null until the first showFragment, so the first call only shows a fragment.
     */
    private Fragment currentFragment;
    //页面
    private Fragment pwdLessCnFragment;
    private Fragment pwdCnFragment;
    private Fragment pwdFragment;

    // 各个fragment的初始化
    public FragmentSwitcher(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (AccountUtil.isMainland2(AccountSdk.getAppContext())) {
            // Looking the fragment up by tag reuses one the manager restored, instead of adding a
            // duplicate to the container.
            pwdLessCnFragment = fragmentManager.findFragmentByTag("PwdLessCnFragment");
            if (pwdLessCnFragment == null) {
                pwdLessCnFragment = PwdLessCnFragment.newInstance();
                transaction.add(AccountViewIds.fl_content_layout, pwdLessCnFragment, "PwdLessCnFragment");
            }
            pwdCnFragment = fragmentManager.findFragmentByTag("PwdCNFragment");
            if (pwdCnFragment == null) {
                pwdCnFragment = PwdCNFragment.newInstance();
                transaction.add(AccountViewIds.fl_content_layout, pwdCnFragment, "PwdCNFragment");
            }

            // Everything starts hidden, so nothing is visible until a show method runs;
            // commitAllowingStateLoss lets this commit even after the state has been saved.
            transaction.hide(pwdLessCnFragment).hide(pwdCnFragment).commitAllowingStateLoss();
        } else {
            pwdFragment = fragmentManager.findFragmentByTag("PwdFragment");
            if (pwdFragment == null) {
                pwdFragment = PwdFragment.newInstance();
                transaction.add(AccountViewIds.fl_content_layout, pwdFragment, "PwdFragment");
            }

            transaction.hide(pwdFragment).commitAllowingStateLoss();
        }
    }

    //展示
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.show(fragment).commitAllowingStateLoss();
        // Remembers the shown fragment so the next call hides it first.
        currentFragment = fragment;
    }


    public void showPwdLessCnFragment() {
        showFragment(pwdLessCnFragment);
    }

    /**
     * Privacy checked and a CN account present shows the CN password fragment; privacy checked
     * without an account shows the passwordless one; privacy unchecked shows PwdFragment.
     */
    public void showLoginFragment(boolean isPrivacyChecked, boolean isCnAccountExist) {
        if (isPrivacyChecked) {
            if (isCnAccountExist) {
                showFragment(pwdCnFragment);
            } else {
                showFragment(pwdLessCnFragment);
            }
        } else {
            showFragment(pwdFragment);
        }

    }
}
