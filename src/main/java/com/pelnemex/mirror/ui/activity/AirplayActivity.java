/*
 * Full-screen AirPlay mirroring screen that hosts one AirplayMirrorLayout per incoming stream and
 * finishes when the last one is removed. AirplayManager.initPlayer, called from bindEventListener,
 * adds and removes these layouts through a callback. The activity records them in layoutNames and
 * layouts and places them in the main layout. A top menu toggles on taps and hides itself after
 * about five seconds idle, driven by a Timer thread that hands the hide to uiHandler on the main
 * thread. SettingManager.airplayShowing is true from onCreate to onDestroy, and leaving always
 * goes through a confirmation dialog.
 */
package com.pelnemex.mirror.ui.activity;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback;
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorLayout;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.decoder.audio.AudioMirrorManager;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.AirplayManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.dialog.SimpleDialog;
import com.pelnemex.mirror.ui.view.AirplayDelegate;
import com.pelnemex.mvpframe.presenter.PresenterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AirplayActivity extends PresenterActivity<AirplayDelegate> {
    private final String TAG = "AirplayActivity";
    /**
     * Names and views from the add and remove callbacks, kept side by side. AirplayClickCallback
     * reads layouts to flip, rotate and reset every stream, and an empty layoutNames ends the
     * activity.
     */
    private List layoutNames = new ArrayList();
    List layouts = new ArrayList();
    /**
     * Stream size written by the rotate action in AirplayClickCallback, which overwrites both
     * fields before dividing.
     */
    int videoWidth = 0;
    int videoHeight = 1;
    private final int msgInit = 1;
    private final int msgHideMenu = 2;

    /**
     * Runs on the main looper, so the Timer thread can ask for the menu to hide without touching
     * views itself. msgInit only logs.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgInit:
                    Logger.d(TAG, "INIT_AIRPLAY");
                    break;
                case msgHideMenu:
                    if (mViewDelegate != null
                            && mViewDelegate.mTopMenu != null
                            && mViewDelegate.mTopMenu.getVisibility() == View.VISIBLE) {
                        mViewDelegate.mTopMenu.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    Timer timer;
    final int idleTimeoutSeconds = 5;
    /**
     * Seconds since the last menu interaction. The timer thread increments it, and taps and
     * startAutoHide reset it to 0.
     */
    int idleSeconds = 0;

    @Override
    protected Class getDelegateClass() {
        return AirplayDelegate.class;
    }

    /**
     * Resets the count and creates a timer only when none is running, so a tap while it ticks just
     * restarts the countdown. The task fires at once and then every second: idleSeconds is 1 at 0
     * s and 5 at about 4 s. At that point the timer cancels itself and posts msgHideMenu.
     */
    final void startAutoHide() {
        idleSeconds = 0;
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (++idleSeconds >= idleTimeoutSeconds) {
                        stopAutoHide();
                        uiHandler.sendEmptyMessage(msgHideMenu);
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * Nulling the field lets the next startAutoHide build a new Timer, since a cancelled Timer
     * cannot be scheduled again.
     */
    final void stopAutoHide() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initView() {
        Logger.d(TAG, "initView");
        startAutoHide();
    }

    final void showExitDialog() {
        SimpleDialog dialog = new SimpleDialog();
        dialog.setTitle(getString(R.string.key_ensureTitle));
        dialog.setCancelText(getString(R.string.update_cancel));
        dialog.setSureText(getString(R.string.mirror_disconnect));
        // On confirm the activity finishes, and one second later ExitDelayedRunnable runs the
        // app-level AirPlay exit from the main looper. Cancel only closes the dialog.
        dialog.setListener(isClicked -> {
            if (isClicked) {
                dialog.dismiss();
                finish();
                new Handler(Looper.getMainLooper()).postDelayed(new ExitDelayedRunnable(AirplayActivity.this), 1000);
            } else {
                dialog.dismiss();
            }
            return null;
        });
        dialog.show(getSupportFragmentManager(), "showExitDialog");
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("jordan", TAG);
        // From Android 9 the window also extends into the display cutout. Both branches keep the
        // screen on and hide the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            View _decorView = getWindow().getDecorView();
            _decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        getWindow().getDecorView();

        // Remember that you should never show the action bar if the
        // status bar is hidden, so hide that too if necessary.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        SettingManager.getInstance().airplayShowing = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AirplayManager.getInstance().closeAllAirplayConnections();
        AirplayManager.getInstance().releasePlayer2();
        // When the app is not set up as an AirPlay receiver, stopAirplay2 runs on its own thread
        // so onDestroy does not wait for it.
        if(!SettingManager.getInstance().isAirplayReceiver()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AirplayManager.getInstance().stopAirplay2();
                }
            }).start();
        }
        SettingManager.getInstance().airplayShowing = false;
    }

    @Override
    protected void onPause() {
        Logger.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.d(TAG, "onResume");
        super.onResume();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioMirrorManager.getInstance().onResume();
            }
        }).start();
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // Starts the auto-hide countdown so the menu shown on entry hides itself.
        initView();
        Logger.d(TAG, "onCreate");
        uiHandler.sendEmptyMessageDelayed(msgInit, 50);
        mViewDelegate.setCallback(new AirplayClickCallback(this));
        AirplayManager.getInstance().initPlayer(this, new AirplayViewCallback() {
            @Override
            public void addView(AirplayMirrorLayout view, String name) {
                layoutNames.add(name);
                layouts.add(view);
                view.setOnGestureListener(new AirplayMirrorLayout.OnGestureListener() {
                    @Override
                    public void onClick(View view) {
                        idleSeconds = 0;
                        // Same toggle as the main_layout click in AirplayClickCallback: the idle
                        // count is reset first, then the menu is shown with a fresh countdown or
                        // hidden with the timer stopped.
                        if (mViewDelegate.mTopMenu.getVisibility() == View.GONE) {
                            mViewDelegate.mTopMenu.setVisibility(View.VISIBLE);
                            startAutoHide();
                        } else {
                            mViewDelegate.mTopMenu.setVisibility(View.GONE);
                            stopAutoHide();
                        }
                    }
                });

                Logger.d(TAG, "addView");
                LinearLayout.LayoutParams surfaceViewParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Each stream view fills the main layout with weight 1, so two streams each get
                // half the space along the layout's orientation.
                surfaceViewParams.weight = 1;
                // The view is recorded even before the delegate is ready, but it is attached only
                // once the delegate is initialized.
                if (isDelegateInit()) {
                    mViewDelegate.mMainLayout.addView(view, surfaceViewParams);
                }
            }

            @Override
            public void removeView(AirplayMirrorLayout view, String name) {
                layoutNames.remove(name);
                layouts.remove(view);

                Logger.d(TAG, "removeView");
                if (isDelegateInit()) {
                    mViewDelegate.mMainLayout.removeView(view);
                }

                // remove(name) drops one matching entry. When no names remain the last stream is
                // gone and the screen closes.
                if (layoutNames.size() == 0) {
                    finish();
                }
            }
        });
    }
}
