/*
 * Reacts to NetworkStateManager changes for HomeActivity on its UI thread. When connected with a
 * logged-in user, it reloads the cloud code. When disconnected, it stops the cloud cast and the
 * RTC socket service.
 */
package com.pelnemex.mirror.ui.activity;

import android.util.Log;

import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.config.CloudCodeLoader;
import com.pelnemex.mirror.manager.NetworkStateManager;
import com.pelnemex.mirror.service.RtcSocketService;

import java.util.Observable;
import java.util.Observer;

class NetworkObserver implements Observer {
    final HomeActivity homeActivity;

    NetworkObserver(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Updates are ignored once onDestroy has cleared foregroundActivity.
        if (homeActivity.foregroundActivity != null) {
            try {
                homeActivity.runOnUiThread(() -> {
                    // Reads the manager's current flag rather than the update's argument.
                    if (NetworkStateManager.getInstance().isConnected()) {
                        if (AccountManager.getInstance().getUserInfo() != null) {
                            Log.e("netWorkObserver", "loadUserCloudCode");
                            CloudCodeLoader.loadCloudCode(AccountManager.getInstance().getUserInfo());
                        }
                    } else {
                        homeActivity.stopCloudCast();
                        RtcSocketService.stop();
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
