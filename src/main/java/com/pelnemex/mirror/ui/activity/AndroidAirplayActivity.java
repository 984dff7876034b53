/*
 * Shows incoming mirror sessions full screen. bindEventListener registers with ReceiverManager, so
 * each mirror layout it reports is added to or removed from the main layout, and the activity
 * finishes once none is left. Size callbacks pick the screen orientation and rescale turned
 * layouts, while the rotate button steps each layout through 0, 90, 180 and 270 degrees. A VIP
 * check runs on its own thread; unless it clears countDownEnabled in time, a ten-minute countdown
 * runs and ends in a VIP dialog that leads to purchase or login. A one-second Timer hides the top
 * menu after a few idle seconds through a handler message.
 */
package com.pelnemex.mirror.ui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.pelnemex.account.event.AccountEvent;
import com.pelnemex.account.manager.AccountEventManager;
import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;
import com.pelnemex.amcast.advanced.api.callback.MirrorLayoutListener;
import com.pelnemex.amcast.advanced.api.callback.MirrorSizeCallback;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.manager.ReceiverManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.dialog.ControlVipTipFragmentDialog;
import com.pelnemex.mirror.ui.dialog.SimpleDialog;
import com.pelnemex.mirror.ui.view.AirplayDelegate;
import com.pelnemex.mirror.util.MainThreadHandler;
import com.pelnemex.mvpframe.presenter.PresenterActivity;
import com.pelnemex.vip.api.VipApi;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.blankj.utilcode.util.NetworkUtils;
import com.dratalor.accountui.util.AccountFlowManager;
import com.dratalor.commondata.bean.VipInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AndroidAirplayActivity extends PresenterActivity<AirplayDelegate> {

    private final String tag = "AndroidAirplayActivity";

    /**
     * Static and shared by every instance; checkVipStatus treats "1" as VIP without asking the
     * backend.
     */
    public static String vipState = "0";
    /**
     * Filled in step with mirrorLayouts, one name per added layout; when it becomes empty the
     * activity finishes.
     */
    private List layoutNames = new ArrayList();
    private List mirrorLayouts = new ArrayList();
    /**
     * Kept so onDestroy can remove this exact callback instance from ReceiverManager.
     */
    private MirrorSizeCallback sizeCallback;

    /**
     * Written and read only inside the rotate handler, which overwrites both for each layout
     * before using them.
     */
    private int mediaWidth = 0;
    private int mediaHeight = 1;
    /**
     * Starts true and is cleared by the VIP check or by dismissVipDialog; bindEventListener reads
     * it once to decide whether the countdown is shown and started.
     */
    private boolean countDownEnabled = true;
    /**
     * Set in bindEventListener; the VIP paths and onDestroy cancel it and set it to null, so null
     * means no countdown is left to cancel.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Stops a second LoginSuccessEvent from starting another VIP lookup while one is still in
     * progress; every branch resets it when done.
     */
    private boolean loginHandling = false;
    /**
     * Stays null until showVipDialog first runs, so dismissVipDialog has to check it.
     */
    @Nullable
    private ControlVipTipFragmentDialog vipTipDialog = null;

    /**
     * Decides VIP status on a worker thread. A static vipState of "1" wins outright. Otherwise,
     * when online and logged in with user info, VipInfo is fetched with the user's token and
     * status 1 counts as VIP. When offline, VipManager's cached state decides. View changes are
     * posted with runOnUiThread because this runs off the main thread.
     */
    private void checkVipStatus() {

        //check vip status with backend and local
        Thread requestVipThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (Objects.equals(vipState, "1")) {
                    countDownEnabled = false;
                    // The timer is cancelled only while the countdown view is visible; if the view
                    // is already gone, the timer is left as it is.
                    runOnUiThread(() -> {
                    if (mViewDelegate.mCountDown.getVisibility() == View.VISIBLE) {
                        mViewDelegate.mCountDown.setVisibility(View.GONE);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    }
                    });
                } else {
                    if (NetworkUtils.isConnected()) {
                        if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().getUserInfo() != null) {
                            VipInfo vipInfo = null;
                            try {
                                vipInfo = new VipApi().withToken(AccountManager.getInstance().getUserInfo().getApi_token()).getVipInfo();
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                            if (vipInfo.getStatus() == 1) {
                                countDownEnabled = false;
                                runOnUiThread(() -> {
                                if (mViewDelegate.mCountDown.getVisibility() == View.VISIBLE) {
                                    mViewDelegate.mCountDown.setVisibility(View.GONE);
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                        countDownTimer = null;
                                    }
                                }
                                });
                            }
                        }
                    } else {
                        // Offline, only the flag is cleared and no view is touched.
                        if (VipManager.getInstance().isVip()) {
                            countDownEnabled = false;
                        }
                    }
                }
            }
        });
        requestVipThread.start();
    }

    /**
     * Closes the dialog if one was ever created and turns the countdown off for good. Called from
     * onResume, from startVipPurchase for VIP users and from the login flow.
     */
    private void dismissVipDialog() {
        if (vipTipDialog != null) {
            vipTipDialog.dismiss();
        }
        countDownEnabled = false;
        if (mViewDelegate.mCountDown.getVisibility() == View.VISIBLE) {
            mViewDelegate.mCountDown.setVisibility(View.GONE);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    /**
     * A non-VIP user is sent to VipPurchaseActivity, with a source label set both on its static
     * field and in the "vipFromSource" extra. A user who is already VIP gets the dialog and
     * countdown dismissed instead.
     */
    private void startVipPurchase() {
        if (!VipManager.getInstance().isVip()) {
            VipPurchaseActivity.currentSource = "移动端投屏";
            Intent intent = new Intent(AndroidAirplayActivity.this, VipPurchaseActivity.class);
            intent.putExtra("vipFromSource", "移动投移动限时");
            startActivity(intent);
        } else {
            dismissVipDialog();
        }
    }

    /**
     * hideMessageId is the message code the Timer sends; hideCountLimit is counted in one-second
     * ticks; hideTickCount is reset by taps on the main layout.
     */
    private final int hideMessageId = 2;
    final int hideCountLimit = 5;
    int hideTickCount = 0;
    Timer hideMenuTimer;

    /**
     * Resets the counter and starts a Timer only when none is running, so repeated calls just
     * restart the idle count. With a first run at delay 0, the count reaches 1 at 0 s and 5 at
     * about 4 s, when the hide message goes out.
     */
    private void startMenuAutoHide() {
        hideTickCount = 0;
        if (hideMenuTimer == null) {
            hideMenuTimer = new Timer();
            hideMenuTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, so hiding is left to onHandleMessage through
                    // a hideMessageId message rather than touching the view here.
                    hideTickCount++;
                    if (hideTickCount >= hideCountLimit) {
                        stopMenuAutoHide();
                        mHandler.sendEmptyMessage(hideMessageId);
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * The field is set to null because a cancelled java.util.Timer cannot be scheduled again; the
     * next startMenuAutoHide builds a new one.
     */
    private void stopMenuAutoHide() {
        if (hideMenuTimer != null) {
            hideMenuTimer.cancel();
            hideMenuTimer = null;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Only the hide message is acted on; any other message is ignored.
        if (msg.what == hideMessageId) {
            mViewDelegate.mTopMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the idle count at launch, so the menu hides without any tap.
     */
    private void initView() {
        Logger.d(tag, "initView");
        startMenuAutoHide();
    }


    /**
     * Confirming finishes this activity and, one second later on the main looper, runs
     * FinishActivityRunnable to exit the app. Cancelling only closes the dialog.
     */
    private void showExitDialog() {
        SimpleDialog dialog = new SimpleDialog();
        dialog.setTitle(getString(R.string.key_ensureTitle));
        dialog.setCancelText(getString(R.string.update_cancel));
        dialog.setSureText(getString(R.string.mirror_disconnect));
        dialog.setListener(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                if (aBoolean) {
                    dialog.dismiss();
                    AndroidAirplayActivity.this.finish();
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new FinishActivityRunnable(AndroidAirplayActivity.this),
                            1000);
                } else {
                    dialog.dismiss();
                }

                return null;
            }
        });
        dialog.show(getSupportFragmentManager(), "showExitDialog");
    }

    /**
     * Not cancelable, so back or an outside touch cannot close it. The first listener buys: a
     * logged-in user goes to purchase, anyone else is sent into the login flow and its events are
     * watched. The second listener closes the dialog and the activity.
     */
    private void showVipDialog() {
        vipTipDialog = new ControlVipTipFragmentDialog();
        vipTipDialog.setCancelable(false);
        vipTipDialog.setListeners(() -> {
            if (AccountManager.getInstance().isLogin()) {
                VipPurchaseActivity.currentSource = "移动端投屏";
                Intent intent = new Intent(AndroidAirplayActivity.this, VipPurchaseActivity.class);
                intent.putExtra("vipFromSource", "移动投移动限时");
                startActivity(intent);
            } else {
                AccountFlowManager.INSTANCE.init(AndroidAirplayActivity.this, "mirror", null);
                AccountEventManager.INSTANCE.observe(AndroidAirplayActivity.this, event -> {
                    if (event instanceof AccountEvent.LoginSuccessEvent) {
                        WXCastLog.d(tag, "login suc");
                        // The login-event lambda stays registered, so repeated login events reach
                        // this guard.
                        if (!loginHandling) {
                            loginHandling = true;
                            // There are three cases. If VIP info is missing but VipManager already
                            // reports VIP, the dialog is dismissed. If it is missing and the user
                            // is not VIP, the code waits for the info and then purchases. If the
                            // info is present, startVipPurchase checks VIP itself.
                            if (VipManager.getInstance().hasNoVipInfo()) {
                                WXCastLog.d(tag, "vip info null");
                                if (VipManager.getInstance().isVip()) {
                                    WXCastLog.d(tag, "vip info  is vip");
                                    dismissVipDialog();
                                    loginHandling = false;
                                } else {
                                    // wait until the vip info has been loaded
                                    ThreadManager.getShortPool().execute(() -> {
                                        // Spins on a short-pool thread until VIP info appears,
                                        // then moves back to the main thread because
                                        // startVipPurchase starts an activity and touches views.
                                        while (VipManager.getInstance().hasNoVipInfo()) {
                                        }
                                        MainThreadHandler.getInstance().post(() -> {
                                            WXCastLog.d(tag, "vip info  is  not vip");
                                            startVipPurchase();
                                            loginHandling = false;
                                        });
                                    });
                                }

                            } else {
                                WXCastLog.d(tag, "vip info not null");
                                startVipPurchase();
                                loginHandling = false;
                            }
                        }
                    }
                });
            }

            return null;
        }, () -> {
            vipTipDialog.dismiss();
            finish();

            return null;
        });
        vipTipDialog.show(getSupportFragmentManager(), "mobileVip");
    }

    /**
     * Main setup: menu auto-hide, the layout listener, the size callback, click handling, the VIP
     * check and the countdown, in that order.
     */
    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        initView();
        Logger.d(tag, "onCreate");
        ReceiverManager.getInstance().attachView(this, new MirrorLayoutListener() {
            @Override
            public void onMirrorViewAdded(AndroidMirrorLayout mirrorLayout, String s) {
                // Names and layouts are added as pairs, and each is later removed by value.
                layoutNames.add(s);
                mirrorLayouts.add(mirrorLayout);
                Logger.d(tag, "addView");
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                mViewDelegate.mMainLayout.addView(mirrorLayout, params);
            }

            @Override
            public void onMirrorViewRemoved(AndroidMirrorLayout mirrorLayout, String s, int i, String s1) {
                layoutNames.remove(s);
                mirrorLayouts.remove(mirrorLayout);
                Logger.d(tag, "removeView");
                mViewDelegate.mMainLayout.removeView(mirrorLayout);
                // The activity closes as soon as no mirror session is left.
                if (layoutNames.size() == 0) {
                    finish();
                }
            }
        });

        // The assignment inside the call keeps the reference that onDestroy removes.
        ReceiverManager.getInstance().addCallback(sizeCallback = new MirrorSizeCallback() {
            @Override
            public void onSizeChanged(int width, int height, String name) {
                super.onSizeChanged(width, height, name);


                Log.d(tag, "被执行了");
                WXCastLog.d(tag, "width:" + width + " height:" + height);
                // When width equals height the orientation is set to portrait.
                if (width > height) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                // Layouts turned to 90 or 270 degrees are rescaled to short side over long side of
                // the new size, e.g. 1920x1080 gives 0.5625. Layouts at 0 or 180 keep scale 1.
                for (Object mirrorLayout : mirrorLayouts) {
                    AndroidMirrorLayout layout = (AndroidMirrorLayout) mirrorLayout;
                    // A rotation other than these four values leaves the scale as it is.
                    if (layout.getRotation() == 0) {
                        layout.setScaleX(1);
                        layout.setScaleY(1);
                    } else if (layout.getRotation() == 90) {
                        float i = (Math.min(width, height) * 1.0f) / (Math.max(width, height) * 1.0f);
                        layout.setScaleX(i);
                        layout.setScaleY(i);
                    } else if (layout.getRotation() == 180) {
                        layout.setScaleX(1);
                        layout.setScaleY(1);
                    } else if (layout.getRotation() == 270) {
                        float i = (Math.min(width, height) * 1.0f) / (Math.max(width, height) * 1.0f);
                        layout.setScaleX(i);
                        layout.setScaleY(i);
                    }
                }
            }
        });
        // Clicks are dispatched by view id; ids not listed do nothing.
        mViewDelegate.setCallback(v -> {
            switch (((View) v).getId()) {
                case R.id.exit_img:
                    showExitDialog();
                    break;

                //控制屏幕方向
                case R.id.rotate_img:
                    WXCastLog.d(tag, "orientation:16842948");

                    // Each tap moves every layout one step along 0, 90, 180, 270 and back to 0.
                    // The 90 and 270 steps scale by the short side over the long side of the media
                    // format, so 1280x720 gives 0.5625; the 180 and 0 steps reset the scale to 1.
                    for (Object mirrorLayout : mirrorLayouts) {
                        AndroidMirrorLayout layout = (AndroidMirrorLayout) mirrorLayout;
                        // These fields are overwritten for each layout, so after the loop they
                        // hold the last layout's size.
                        mediaWidth = layout.getMediaFormatWidth();
                        mediaHeight = layout.getMediaFormatHeight();
                        WXCastLog.d(tag, "width:" + mediaWidth + " height:" + mediaHeight);
                        if (layout.getRotation() == 0) {
                            //先横屏
                            if (mediaWidth > mediaHeight) {
                                float i = (mediaHeight * 1.0f) / (mediaWidth * 1.0f);
                                layout.setScaleX(i);
                                layout.setScaleY(i);
                            } else {
                                float i = (mediaWidth * 1.0f) / (mediaHeight * 1.0f);
                                layout.setScaleX(i);
                                layout.setScaleY(i);
                            }
                            layout.setRotation(90);
                        } else if (layout.getRotation() == 90) {
                            layout.setScaleX(1);
                            layout.setScaleY(1);
                            layout.setRotation(180);
                        } else if (layout.getRotation() == 180) {
                            if (mediaWidth > mediaHeight) {
                                float i = (mediaHeight * 1.0f) / (mediaWidth * 1.0f);
                                layout.setScaleX(i);
                                layout.setScaleY(i);
                            } else {
                                float i = (mediaWidth * 1.0f) / (mediaHeight * 1.0f);
                                layout.setScaleX(i);
                                layout.setScaleY(i);
                            }
                            layout.setRotation(270);
                        } else if (layout.getRotation() == 270) {
                            layout.setScaleX(1);
                            layout.setScaleY(1);
                            //复原恢复
                            layout.setRotation(0);
                        }
                    }

                    Handler handler = new Handler(Looper.getMainLooper());
                    // Each rotate tap also schedules ReceiverManager.release() on the main thread
                    // 200 ms later.
                    handler.postDelayed(() -> ReceiverManager.getInstance().release(), 200);

                    break;

                case R.id.main_layout:
                    // A tap resets the idle count and toggles the menu. Showing it restarts the
                    // auto-hide; hiding it stops the Timer so no stale hide message follows.
                    hideTickCount = 0;
                    if (mViewDelegate.mTopMenu.getVisibility() == View.GONE) {
                        mViewDelegate.mTopMenu.setVisibility(View.VISIBLE);
                        startMenuAutoHide();
                    } else {
                        mViewDelegate.mTopMenu.setVisibility(View.GONE);
                        stopMenuAutoHide();
                    }
                    break;

                //控制镜像翻转
                case R.id.mirror_flip:


                    // Flips every current layout, not just one.
                    for (Object mirrorLayout : mirrorLayouts) {
                        AndroidMirrorLayout layout = (AndroidMirrorLayout) mirrorLayout;
                        layout.mirror();
                    }
                    break;

            }
        });

        // The check runs asynchronously, so the countDownEnabled test below sees only what the
        // thread has set by then. Later, the thread's own UI posts hide a visible countdown.
        checkVipStatus();

        //check time is up
        countDownTimer = new CountDownTimer(600 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // The remaining milliseconds are floored to seconds. For example, 545,300 ms gives
                // 545 s, so minute 9 and seconds 5, shown as "09:05".
                l = l / 1000;
                long minute = l / 60L;
                long seconds = l % 60L;
                String time = "";
                if (seconds >= 10) {
                    time = "0" + minute + ":" + seconds;
                } else {
                    time = "0" + minute + ":0" + seconds;
                }
                mViewDelegate.mCountDown.setText(time);
            }

            @Override
            public void onFinish() {
                // When the ten minutes run out, the VIP dialog blocks further use until purchase,
                // login or exit.
                showVipDialog();
            }
        };
        // The timer object is built either way but is started only while countdown is still
        // enabled.
        if (countDownEnabled) {
            mViewDelegate.mCountDown.setVisibility(View.VISIBLE);
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        } else {
            mViewDelegate.mCountDown.setVisibility(View.GONE);
        }
    }

    @Override
    protected Class<AirplayDelegate> getDelegateClass() {
        return AirplayDelegate.class;
    }

    /**
     * Back never closes the activity directly; it always goes through the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
        return;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.d(tag, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Set Fullscreen
            View decor = getWindow().getDecorView();
            int windowFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decor.setSystemUiVisibility(windowFlags);
        } else {
            int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

            getWindow().addFlags(flag);

            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(option);
        }

        // hide actionbar
        getWindow().getDecorView();
        ActionBar  actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        SettingManager.getInstance().airplayShowing = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy");
        ReceiverManager.getInstance().disconnect();
        ReceiverManager.getInstance().stopDiscovery();
        ReceiverManager.getInstance().removeCallback(sizeCallback);
        SettingManager.getInstance().airplayShowing = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    @Override
    protected void onPause() {
        Logger.d(tag, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.d(tag, "onResume");
        super.onResume();
        if (AccountManager.getInstance().isLogin() && VipManager.getInstance().isVip()) {
            WXCastLog.d(tag, "dismiss account");
            dismissVipDialog();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // Set Fullscreen
                View decor = getWindow().getDecorView();
                int windowFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decor.setSystemUiVisibility(windowFlags);
            } else {
                // Set Fullscreen
                int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().addFlags(flag);

                View decorView = getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                decorView.setSystemUiVisibility(option);
            }
        }
    }
}
