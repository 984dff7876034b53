/*
 * Hosts a QR-code scanning fragment supplied by ScanQRCodeView. bindEventListener checks the
 * CAMERA permission and puts off init to onActivityResult when the permission has to be requested.
 * init registers the EventManager listener, places the view's fragment in its container and gives
 * the fragment and the view the same scanCallback. When the callback receives 0xffff, a result is
 * shown after one second and a ten-second Timer is started. An AUTH_ACCEPT event cancels that
 * timer and finishes; if none arrives, the timer finishes the activity.
 */
package com.pelnemex.airmore.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.pelnemex.airmore.mgr.EventManager;
import com.pelnemex.airmore.view.ScanQRCodeView;
import com.pelnemex.common.PermissionUtils;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.ui.activity.BaseActivity;
import com.pelnemex.mvpframe.view.ExecuteCallback;
import com.pelnemex.permission.ui.PermissionsActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ScanQRCodeForAirmoreActivity extends BaseActivity<ScanQRCodeView> {
    protected FragmentManager fragmentManager;

    /**
     * Created only in the 0xffff case and set back to null once cancelled, so its null checks tell
     * whether a timeout is pending.
     */
    Timer timeoutTimer;

    ExecuteCallback<Integer> scanCallback = new ExecuteCallback<Integer>() {
        @Override
        public void execute(Integer p) {
            switch (p) {
                case 1:
                    finishScan();
                    break;
                // Shows the result view after one second and starts the ten-second timeout.
                case 0xffff:
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mViewDelegate != null){
                                mViewDelegate.showResult(true);
                                mViewDelegate.hideProgress();
                            }
                        }
                    }, 1000);

                    timeoutTimer = new Timer();
                    // This task runs on the Timer's own background thread, so the view update and
                    // finish are handed to mHandler, and mViewDelegate is checked first.
                    timeoutTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Log.d("Scan", "TimeOut!!!");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(mViewDelegate != null){
                                        mViewDelegate.showResult(false);
                                        finish();
                                    }
                                }
                            });

                        }
                    }, 10000);
                    break;
            }
        }
    };


    private EventManager.EventListener<Object> eventListener = new EventManager.EventListener<Object>() {
        @Override
        public void onEvent(final String msg, Object obj) {
            // The event is handled 50 ms later through mHandler rather than inside the listener;
            // only AUTH_ACCEPT has any effect.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ("AUTH_ACCEPT".equals(msg)){
                        if (timeoutTimer != null){
                            timeoutTimer.cancel();
                            timeoutTimer = null;
                        }
                        if (mViewDelegate != null){
                            mViewDelegate.showResult(false);
                        }
                        finish();
                    } else if ("WIFI_CHANGE".equals(msg)) {
                    } else if ("SERVER_STARTED".equals(msg)) {
                    } else if ("HOTSPOT_STARTED".equals(msg)) {
                    }
                }
            }, 50);


        }
    };

    private void finishScan() {
       finish();
    }

    private void init(){
        EventManager.getInstance().register(eventListener);

        fragmentManager = getSupportFragmentManager();
        fragmentManager
                .beginTransaction()
                .replace(mViewDelegate.getContainerId(), mViewDelegate.getFragment())
                .commitAllowingStateLoss();
        // The fragment and the view share one callback, so both lead into the same switch.
        mViewDelegate.getFragment().setCallback(scanCallback);

        mViewDelegate.setCallback(scanCallback);
    }

    @Override
    protected void bindEventListener()
    {
        if(PermissionUtils.isPermissionMissing(this, Manifest.permission.CAMERA)) {
            Logger.warn("ScanQRCodeForAirmoreActivity", "缺失权限！！！");
            // init is skipped here and runs from onActivityResult once the permission screen
            // returns REQUEST_CAMERA.
            PermissionsActivity.startForResult(ScanQRCodeForAirmoreActivity.this, false,REQUEST_CAMERA, Manifest.permission.CAMERA);
            return;
        }
        init();
    }

    @Override
    protected Class<ScanQRCodeView> getDelegateClass()
    {
        return  ScanQRCodeView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onBackPressed() {
        finishScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending timeout from firing after destroy, and unregistering stops
        // late EventManager events.
        if (timeoutTimer != null){
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        EventManager.getInstance().unregister(eventListener);
    }

    protected final static int REQUEST_CAMERA = 291;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_CAMERA) {
            // If CAMERA is still denied, the activity closes instead of scanning.
            if(PermissionUtils.isPermissionDenied(this, Manifest.permission.CAMERA)) {
                finishScan();
            }
            else {
                init();
            }
        }
    }
}
