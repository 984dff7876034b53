/*
 * Hosts the scan-to-login screen. When the base class calls bindEventListener, init registers a
 * listener with ScanLoginManager and places the delegate's scan-login fragment into the delegate's
 * content container. If SettingManager reports isEnterScanLogin, a ScanLoginGuideDialog is shown
 * first. The listener is removed in onDestroy, so registration matches the activity's lifetime.
 * Both the back key and the back icon go through finishWithAnimation, which clears the static
 * fromCasting flag before finishing.
 */
package com.pelnemex.mirror.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.ScanLoginManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.dialog.ScanLoginGuideDialog;
import com.pelnemex.mirror.ui.view.scan.ScanLoginDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

public class ScanningLoginActivity extends BaseActivity<ScanLoginDelegate> {
    private final String tag = ScanningLoginActivity.class.getSimpleName();

    /**
     * Because it is static, the flag is shared by every instance and outlives this activity; every
     * exit through finishWithAnimation resets it to false.
     */
    public static boolean fromCasting;
    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The same callback is handed to the fragment and to the delegate; only the back icon id has
     * an action, and every other id falls through to default.
     */
    ViewCallback callback = new ViewCallback() {
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finishWithAnimation();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void execute(Object data) {
            // Callers must pass the clicked View as data; any other object makes this cast throw
            // ClassCastException.
            onViewClick((View) data);
        }
    };

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    private void finishWithAnimation() {
        fromCasting = false;
        finish();
    }


    private void init() {
        ScanLoginManager.getInstance().addListener(scanLoginListener);
        fragmentManager = getSupportFragmentManager();
        // While the flag is set, the fragment is not attached until the user acknowledges the
        // guide dialog, and onKnown clears the flag that selects this branch before attaching the
        // fragment.
        if (SettingManager.getInstance().isEnterScanLogin()) {
            final ScanLoginGuideDialog scanLoginGuideDialog = new ScanLoginGuideDialog();
            scanLoginGuideDialog.show(getSupportFragmentManager(), "ScanLoginGuide");
            scanLoginGuideDialog.setCallback(new ScanLoginGuideDialog.ScanLoginListener() {
                @Override
                public void onKnown() {
                    SettingManager.getInstance().setEnterScanLogin(false);
                    // commitAllowingStateLoss lets the replace go through even if the dialog
                    // callback arrives after the activity state was saved, at the cost of the
                    // change not being restored.
                    fragmentManager.beginTransaction()
                            .replace(mViewDelegate.getContentId(), mViewDelegate.getScanLoginFragment())
                            .commitAllowingStateLoss();
                    mViewDelegate.getScanLoginFragment().setViewCallback(callback);
                    mViewDelegate.setCallback(callback);
                }
            });
        } else {
            fragmentManager.beginTransaction()
                    .replace(mViewDelegate.getContentId(), mViewDelegate.getScanLoginFragment())
                    .commitAllowingStateLoss();
            mViewDelegate.getScanLoginFragment().setViewCallback(callback);
            mViewDelegate.setCallback(callback);
        }
    }

    @Override
    protected void bindEventListener() {
        init();
    }

    @Override
    protected Class getDelegateClass() {
        return ScanLoginDelegate.class;
    }

    private ScanLoginManager.ScanLoginListener scanLoginListener = new ScanLoginManager.ScanLoginListener() {};

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance added in init, so ScanLoginManager no longer holds a
        // reference to this destroyed activity.
        ScanLoginManager.getInstance().removeListener(scanLoginListener);
    }
}
