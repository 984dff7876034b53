/*
 * When VipManager reports a larger VIP quota, raises HomeActivity.quota and pushes it into
 * ConnectionStateObservable on the UI thread. A smaller quota never lowers it.
 */
package com.pelnemex.mirror.ui.activity;

import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.manager.ConnectionStateObservable;

import java.util.Observable;
import java.util.Observer;

class QuotaObserver implements Observer {
    final HomeActivity homeActivity;

    QuotaObserver(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void update(Observable o, Object arg) {
        try {
            homeActivity.runOnUiThread(() -> {
                try {
                    // For example, quota 100 with a new VIP quota of 160 sets both to 160, while a
                    // new quota of 80 leaves 100.
                    if ((VipManager.getInstance().getVipInfo().getQuota() > homeActivity.quota)) {
                        homeActivity.quota = (int) VipManager.getInstance().getVipInfo().getQuota();
                        ConnectionStateObservable.getInstance().setState(homeActivity.quota);
                    }
                } catch (NullPointerException e) {
                    // Missing VIP info counts as 0, which changes something only if quota had
                    // become negative.
                    if ((0 > homeActivity.quota)) {
                        homeActivity.quota = 0;
                        ConnectionStateObservable.getInstance().setState(homeActivity.quota);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }
}
