/*
 * Shows a waiting screen that closes itself as soon as AirplayManager reports that mirroring has
 * started. The callback is registered with the manager when the screen is bound and removed in
 * onDestroy, so the manager keeps no reference once the screen is gone.
 */
package com.pelnemex.mirror.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.AirplayManager;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.LoadingDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

/**
 * 连接IOS设备时的 loading 页面
 */
public class LoadingActivity extends BaseActivity<LoadingDelegate> {

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    ViewCallback callback = new ViewCallback() {
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_back) {
                finishWithAnimation();
            }
        }

        @Override
        public void execute(Object t) {
            onViewClick((View) t);
        }
    };

    /**
     * Only onMirrorStart acts; every other event is ignored. The finish is posted to the main
     * looper so it runs on the UI thread whatever thread delivers the event. The zero transition
     * closes the screen without animation.
     */
    private final AirplayCallBack airplayCallback = new AirplayCallBack() {
        @Override
        public void onOpenSuccess() {
        }

        @Override
        public void onOpenFail() {
        }

        @Override
        public void onMirrorStart(String ip) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
        }

        @Override
        public void onWaitTimeOut() {
        }

        @Override
        public void onMirrorStop(String ip) {
        }

        @Override
        public void onAudioStart(String ip) {

        }

        @Override
        public void onAudioQuit(String ip) {

        }
    };

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        mViewDelegate.setCallback(callback);
        // Paired with removeAirplayCallBack2 in onDestroy; both calls must use this same callback
        // instance.
        AirplayManager.getInstance().addAirplayCallBack2(airplayCallback);
    }

    @Override
    protected Class getDelegateClass() {
        return LoadingDelegate.class;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so the exit uses the slide transition.
        finishWithAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AirplayManager.getInstance().removeAirplayCallBack2(airplayCallback);
    }
}
