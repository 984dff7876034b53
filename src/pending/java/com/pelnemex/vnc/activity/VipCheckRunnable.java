/*
 * Finishes a VIP check started after login while VIP info was not yet loaded: on a pool thread it
 * loops until VipManager has info, then on the main thread it hides the loading overlay, opens the
 * purchase screen for a non-VIP user and clears the activity's isHandleLogin flag.
 */
package com.pelnemex.vnc.activity;

import android.content.Intent;
import android.view.View;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.ui.activity.VipPurchaseActivity;
import com.pelnemex.mirror.util.MainThreadHandler;
import com.pelnemex.vnc.view.VNCDelegate;

class VipCheckRunnable implements Runnable {

    final CanvasViewCallback viewCallback;

    VipCheckRunnable(CanvasViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    @Override
    public void run() {
        // Wait until the VIP info has been loaded
        while (VipManager.getInstance().hasNoVipInfo()) {

        }
        // Posting to the main looper is needed because this step changes view visibility and
        // starts an activity. The flag is cleared in both outcomes, so a later login can be
        // handled.
        MainThreadHandler.getInstance().post(() -> {
            ((VNCDelegate)viewCallback.activity.getViewDelegate()).flLoading.setVisibility(View.GONE);
            if (!VipManager.getInstance().isVip()) {
                Logger.d("VncCanvasActivity", "vip info  is  not vip");
                VipPurchaseActivity.currentSource = "涂鸦";
                Intent intent = new Intent(viewCallback.activity, VipPurchaseActivity.class);
                intent.putExtra("vipFromSource", "涂鸦");
                viewCallback.activity.startActivity(intent);
            }

            viewCallback.activity.isHandleLogin = false;
        });

    }
}
