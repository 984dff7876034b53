/*
 * Hosts either the not-logged-in fragment or the cloud-cast fragment in a single container, chosen
 * from AccountManager's login state. initViewObservable saves the child fragment manager, makes
 * the first switch, and then listens on VipManager, so each notification from it posts another
 * switch to the main looper. onDestroy removes that listener. On logged-in mainland builds it also
 * shows the safe-tips dialog when the setting allows it.
 */
package com.pelnemex.mirror.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.test.internal.runner.junit4.statement.UiThreadStatement;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.databinding.FragmentCloudCastWarpBinding;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.dialog.CloudCastSafeTipsDialog;

import java.util.Observable;
import java.util.Observer;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

public class CloudCastWarpFragment extends BaseFragment<FragmentCloudCastWarpBinding, BaseViewModel> {
    /**
     * Posting moves the switch onto the main looper, where the fragment transaction is committed;
     * any failure to post is only logged.
     */
    Observer loginObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        switchContent();
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    };

    private CloudNotLoginFragment notLoginFragment;
    private CloudCastFragment castFragment;

    private FragmentManager childFragmentManager;

    /**
     * Both children are created once on first use and then reused, so later switches swap the same
     * two instances. commitAllowingStateLoss lets the replace go through even after the host's
     * state has been saved.
     */
    private void switchContent() {
        if (notLoginFragment == null) {
            notLoginFragment = new CloudNotLoginFragment();
        }
        if (castFragment == null) {
            castFragment = new CloudCastFragment();
        }
        if (AccountManager.getInstance().isLogin()) {
            childFragmentManager.beginTransaction().replace(R.id.fl_content, castFragment).commitAllowingStateLoss();
        } else {
            childFragmentManager.beginTransaction().replace(R.id.fl_content, notLoginFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_cloud_cast_warp;
    }

    @Override
    public int initVariableId() {
        return 0;
    }


    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // Must be set before switchContent runs and before the observer is added, because
        // switchContent reads it.
        childFragmentManager = getChildFragmentManager();
        switchContent();
        VipManager.getInstance().addObserver(loginObserver);
        Log.d("CloudCastWarpFragment", "initViewObservable");
        // The safe-tips dialog needs a logged-in user, a mainland build and the setting flag all
        // at once.
        if (AccountManager.getInstance().isLogin() && AppConfig.distribution().isMainland()) {
            if (SettingManager.getInstance().isShowCloudCastSafeTips()) {
                new CloudCastSafeTipsDialog().show(getChildFragmentManager(), "CloudCastSafeTips");
            }
        }
    }

    @Override
    public void onDestroy() {
        VipManager.getInstance().deleteObserver(loginObserver);
        super.onDestroy();
    }
}
