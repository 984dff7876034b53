/*
 * Remote control for a presentation on a connected computer. Taps on the delegate become
 * PPTControlProcessor commands: stop, play, and turnPage with a direction argument. EventBus
 * events drive the screen. PPTControlEvent states 0 to 3 show the panel with page text, hide it,
 * show an error toast or close the screen. PPTLightEvent copies the pointer position and the
 * remote screen size into delegate fields. The screen registers in bindEventListener, and
 * onDestroy unregisters it and closes the servlet clients on a separate thread.
 */
package com.pelnemex.mirror.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.PPTControlDelegate;
import com.pelnemex.mirrorcast.event.PPTControlEvent;
import com.pelnemex.mirrorcast.event.PPTLightEvent;
import com.pelnemex.mirrorcast.screencast.process.PPTControlProcessor;
import com.pelnemex.mirrorcast.screencast.servlet.ServletClientManager;
import com.pelnemex.mvpframe.view.ViewCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PPTControlActivity extends BaseActivity<PPTControlDelegate> {

    @Override
    protected Class getDelegateClass() {
        return PPTControlDelegate.class;
    }

    private final String TAG = "PPTControlActivity";

    /**
     * Finishes with a slide-out animation pair. The back icon, the back key and state 3 all use
     * it.
     */
    private void finishWithAnimation() {
        Log.d(TAG, "finishWithAnimation");
        finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        Log.d(TAG, "bindEventListener");
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        mViewDelegate.setCallback(viewCallback);
    }

    ViewCallback viewCallback = new ViewCallback() {

        public void onViewClick(View v) {
            switch (v.getId()) {
                // A tap on the title bar stops the presentation control and hides the control
                // panel locally.
                case R.id.ll_title_bar:
                    PPTControlProcessor.getInstance().stop();
                    if (mViewDelegate != null) {
                        mViewDelegate.setPPTControlShow(false);
                    }
                    break;
                case R.id.iv_play:
                    PPTControlProcessor.getInstance().play();
                    break;
                case R.id.rl_up_ppt:
                    // The second turnPage argument sets the direction: 0 for the up button and 1
                    // for the down button. The first argument is 0 for both.
                    PPTControlProcessor.getInstance().turnPage(0, 0);
                    break;
                case R.id.rl_down_ppt:
                    PPTControlProcessor.getInstance().turnPage(0, 1);
                    break;
                case R.id.iv_back:
                    finishWithAnimation();
                    break;
            }
        }

        @Override
        public void execute(Object o) {
            onViewClick((View) o);
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPPTControlEvent(PPTControlEvent event) {
        // Events are ignored once the delegate is gone.
        if (mViewDelegate != null) {
            int state = event.state;
            // State 0 shows the panel and its page text, 1 hides it, 2 shows the play-error toast
            // and 3 closes the screen. Any other value does nothing.
            if (state == 0) {
                mViewDelegate.setPPTControlShow(true);
                mViewDelegate.setPageText(event.index, event.pageCount);
            } else if (state == 1) {
                mViewDelegate.setPPTControlShow(false);
            } else if (state == 2) {
                Toast.makeText(PPTControlActivity.this, R.string.ppt_func_play_error, Toast.LENGTH_SHORT).show();
            } else if (state == 3) {
                finishWithAnimation();
            }
        }
    }

    /**
     * No threadMode is given, so EventBus uses POSTING and this runs on the posting thread. It
     * only assigns fields and touches no views.
     */
    @Subscribe
    public void onPPTLightEvent(PPTLightEvent event) {
        if (mViewDelegate == null) {
            return;
        }

        mViewDelegate.mouseX = event.x;
        mViewDelegate.mouseY = event.y;
        mViewDelegate.pcHeight = event.height;
        mViewDelegate.pcWidth = event.width;
    }

    @Override
    protected void onDestroy() {
        Logger.d(TAG, "onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The servlet clients are closed on a new thread so that onDestroy does not wait on the
        // close.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServletClientManager.closeClients();
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnimation();
    }
}
