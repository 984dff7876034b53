/*
 * Runs the cast settings screen. The delegate draws the rows and forwards clicks to a
 * SettingClickHandler, which reads and writes the fields here: the option lists and the cached
 * dialogs. bindEventListener wires that callback, builds the option lists and subscribes
 * vipObserver to VipManager, and onDestroy unsubscribes it. onResume reloads the USB-guide and
 * AirPlay toggles from SettingManager, so values changed elsewhere show when the user returns.
 * When VipManager notifies while pendingVipResolution is true and the user is VIP, the observer
 * switches the cast width to 1440.
 */
package com.pelnemex.mirror.ui.activity;

import android.os.Build;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.dialog.BitDialog;
import com.pelnemex.mirror.ui.dialog.CastWidthDialog;
import com.pelnemex.mirror.ui.dialog.ResolutionSettingTipsDialog;
import com.pelnemex.mirror.ui.dialog.VipLimitDialog;
import com.pelnemex.mirror.ui.view.SettingDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SettingActivity extends BaseActivity<SettingDelegate> {
    /**
     * Display labels for OptionListDialog. The click handler maps the chosen position, not the
     * label text, to a real value: position 1 of the I-frame list shows "2" but yields an interval
     * of 5.
     */
    List frameIntervalOptions;
    List frameRateOptions;
    List mirrorModeOptions;
    /**
     * SettingClickHandler creates these dialogs on first use and stores them here, so later taps
     * reuse the same instance; vipObserver also dismisses castWidthDialog.
     */
    VipLimitDialog vipLimitDialog;
    CastWidthDialog castWidthDialog;
    BitDialog bitDialog;

    /**
     * A VIP update applies the 1440 width only while this is true, and the observer clears it
     * first, so one pending request is applied once.
     */
    private boolean pendingVipResolution = false;

    private final Observer vipObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            Logger.d("SettingActivity", "vipObserver update:" + pendingVipResolution);
            // The observer runs on any VipManager notification, so it acts only when a width
            // upgrade is pending and the user is now VIP.
            if (pendingVipResolution && VipManager.getInstance().isVip()) {
                pendingVipResolution = false;
                if (castWidthDialog != null) {
                    castWidthDialog.dismiss();
                }
                // The width is stored first, then pushed to the live cast manager, and only then
                // is the label refreshed, so resetWidthText reads the new value.
                SettingManager.getInstance().setCastWidth(1440);
                MirrorCastManager.getInstance().applyCastWidth(1440);
                mViewDelegate.resetWidthText();
                // With connected clients on SDK 34 or later, resetCast is skipped. Instead the
                // tips dialog lets the user close all connections or just dismiss it, and the
                // method returns early.
                if (MirrorCastManager.getInstance().hasClients() && Build.VERSION.SDK_INT >= 34) {
                    final ResolutionSettingTipsDialog dialog = new ResolutionSettingTipsDialog();
                    dialog.setListeners(() -> {
                        Logger.d("SettingActivity", "closeAllConnection");
                        MirrorCastManager.getInstance().closeAllConnections();
                        dialog.dismiss();
                        // Each listener returns null because its interface declares a return
                        // value.
                        return null;
                    }, () -> {
                        Logger.d("SettingActivity", "dismiss");
                        dialog.dismiss();
                        return null;
                    });
                    dialog.show(getSupportFragmentManager(), "settingTips");
                    return;
                }
                mViewDelegate.resetCast();
            }
        }
    };

    /**
     * The handler keeps this activity so it can reach its delegate, option lists and cached
     * dialogs.
     */
    ViewCallback clickCallback = new SettingClickHandler(SettingActivity.this);

    final void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnimation();
    }

    @Override
    protected Class getDelegateClass() {
        return SettingDelegate.class;
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        mViewDelegate.setCallback(clickCallback);
        // The list order must match the positions the click handler switches on. The mirror-mode
        // labels come from string resources, so they follow the app's locale.
        frameIntervalOptions = new ArrayList();
        frameIntervalOptions.add("1");
        frameIntervalOptions.add("2");
        frameIntervalOptions.add("3");
        frameIntervalOptions.add("4");
        frameIntervalOptions.add("5");

        frameRateOptions = new ArrayList();
        frameRateOptions.add("30");
        frameRateOptions.add("60");
        frameRateOptions.add("90");
        frameRateOptions.add("120");

        mirrorModeOptions = new ArrayList();
        mirrorModeOptions.add(getString(R.string.key_set_mirror_mode_public));
        mirrorModeOptions.add(getString(R.string.key_set_mirror_mode_presentation));

        // Paired with deleteObserver in onDestroy, so VipManager does not keep calling into a
        // destroyed activity.
        VipManager.getInstance().addObserver(vipObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VipManager.getInstance().deleteObserver(vipObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so the toggles reflect the stored values rather than stale
        // view state.
        mViewDelegate.setUsbGuide(SettingManager.getInstance().isHasUsbGuide());
        mViewDelegate.setAirplayImgSelect(SettingManager.getInstance().isAirplayReceiver());
    }
}
