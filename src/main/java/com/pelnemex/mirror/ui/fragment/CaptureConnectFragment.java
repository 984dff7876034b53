/*
 * Hosts either a CaptureFragment or a QrCodeFragment in fl_content and picks one using the static
 * WifiConnFragment.defaultMode, which other screens share: 22 selects the capture child and 4
 * selects the QR child. initViewObservable registers with EventBus and shows the starting child.
 * Sticky CastEvents of type 22 or 4 then update defaultMode and swap the child, and onDestroy
 * unregisters. refreshQrCode and onResume pass calls on to the matching child.
 */
package com.pelnemex.mirror.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.FragmentCaptureConnectBinding;
import com.pelnemex.mirror.eventbus.event.CastEvent;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaptureConnectFragment extends BaseFragment<FragmentCaptureConnectBinding, BaseViewModel> {

    private QrCodeFragment qrCodeFragment;
    private CaptureFragment captureFragment;

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_capture_connect;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    /**
     * Passes the call to the QR child, and does nothing before initViewObservable has created it.
     */
    public void refreshQrCode() {
        if (qrCodeFragment != null) {
            qrCodeFragment.refreshQrCode();
        }
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // Registering delivers any pending sticky CastEvent at once on the main thread; its swap
        // is posted, so it runs after both children below have been created.
        EventBus.getDefault().register(this);
        qrCodeFragment = new QrCodeFragment();
        captureFragment = new CaptureFragment();

        // Any other defaultMode value leaves fl_content empty until a matching CastEvent arrives.
        if (WifiConnFragment.defaultMode == 22) {
            // commitAllowingStateLoss lets the swap go through even after the state has been
            // saved, though the change may then be lost when the state is restored.
            getChildFragmentManager().beginTransaction().replace(R.id.fl_content, captureFragment).commitAllowingStateLoss();
        } else if (WifiConnFragment.defaultMode == 4) {
            getChildFragmentManager().beginTransaction().replace(R.id.fl_content, qrCodeFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sticky, so an event posted before registration, such as CloudCaptureFragment's CastEvent(4),
     * is still received; removing it stops it replaying to later subscribers. Other types stay
     * sticky and are ignored here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onJumpCastEvent(CastEvent event) {
        if (event.getType() == 22) {
            EventBus.getDefault().removeStickyEvent(event);
            WifiConnFragment.defaultMode = 22;
            // The swap is posted rather than done inline, which puts it after initViewObservable
            // when the event arrives inside register().
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getChildFragmentManager().beginTransaction().replace(R.id.fl_content, captureFragment).commitAllowingStateLoss();
                }
            });

        } else if (event.getType() == 4) {
            EventBus.getDefault().removeStickyEvent(event);
            WifiConnFragment.defaultMode = 4;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.fl_content, qrCodeFragment).commitAllowingStateLoss();
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the capture child reports an exposure on resume.
        if (WifiConnFragment.defaultMode == 22) {
            captureFragment.reportPageExpose();
        }
    }
}
