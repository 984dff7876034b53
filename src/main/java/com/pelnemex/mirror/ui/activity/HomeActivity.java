/*
 * Hosts the home screen and connects the casting features to it. bindEventListener registers
 * receivers, manager callbacks, EventBus and the PC socket server, and onDestroy removes them
 * again. A cloud cast runs as a chain: a WebSocket status 110 event joins an RTC channel and asks
 * for screen capture. onActivityResult then starts the external video service and a per-second
 * quota countdown. stopCloudCast tears the cast down, keyed on currentChannelName. Handler-posted
 * tasks carry the delayed stop, disconnect, countdown and stop-share retry work, and their pending
 * flags keep each timer from being scheduled twice.
 */
package com.pelnemex.mirror.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack;
import com.pelnemex.amcast.advanced.api.callback.MirrorSizeCallback;
import com.pelnemex.amcastreceiver.client.ChannelSocketClient;
import com.pelnemex.amcastreceiver.manager.DeviceMessageManager;
import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment;
import com.pelnemex.common.event.LiveEventBus;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.dratalor.commondata.bean.BaseUserInfo;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.AccountManager2;
import com.pelnemex.mirror.account.AccountSession;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.account.bean.UserInfo;
import com.pelnemex.mirror.account.config.VipInfoLoader;
import com.pelnemex.mirror.agora.AgoraState;
import com.pelnemex.mirror.agora.RTCRoomswActivity;
import com.pelnemex.mirror.agora.rtc.RtcEventListener;
import com.pelnemex.mirror.bean.PromotionInfo;
import com.pelnemex.mirror.eventbus.event.LogoutEvent;
import com.pelnemex.mirror.eventbus.event.WebSocketEvent;
import com.pelnemex.mirror.eventbus.event.WifiStateEvent;
import com.pelnemex.mirror.http.PromotionAdApi;
import com.pelnemex.mirror.manager.AdsManager;
import com.pelnemex.mirror.manager.AirplayManager;
import com.pelnemex.mirror.manager.BluetoothHelper;
import com.pelnemex.mirror.manager.ConnectionStateObservable;
import com.pelnemex.mirror.manager.DefaultValues;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirror.manager.MirrorLocationManager;
import com.pelnemex.mirror.manager.NetworkStateManager;
import com.pelnemex.mirror.manager.ReceiverManager;
import com.pelnemex.mirror.manager.RtcWebSocketManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.manager.UsbDetectManager;
import com.pelnemex.mirror.manager.VipStatusManager;
import com.pelnemex.mirror.receiver.NetBroadcastReceiver;
import com.pelnemex.mirror.receiver.WifiChangeReceiver;
import com.pelnemex.mirror.service.RtcSocketService;
import com.pelnemex.mirror.service.WxExternalAudioService;
import com.pelnemex.mirror.service.WxExternalVideoService;
import com.pelnemex.mirror.socket.PcSocketServer;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.dialog.AdsDialog;
import com.pelnemex.mirror.ui.dialog.CloudNoDurationFragmentDialog;
import com.pelnemex.mirror.ui.dialog.NoDeviceFragmentDialog;
import com.pelnemex.mirror.ui.dialog.NoPermissionDialog;
import com.pelnemex.mirror.ui.dialog.TVRequestCastFragmentDialog;
import com.pelnemex.mirror.ui.view.HomeDelegate;
import com.pelnemex.mirror.util.AppChannel;
import com.pelnemex.mirror.util.CastModeUtil;
import com.pelnemex.mirror.util.DeviceTypeUtil;
import com.pelnemex.mirrorcast.ConnectParams;
import com.pelnemex.mirrorcast.api.DeviceBean;
import com.pelnemex.mirrorcast.api.OnDeviceListener;
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback;
import com.pelnemex.mirrorcast.api.callback.RecordPermissionCallback;
import com.pelnemex.mirrorcast.event.AirPlayEvent;
import com.pelnemex.mirrorcast.event.AuthorizationResultEvent;
import com.pelnemex.mirrorcast.event.ConnectEvent;
import com.pelnemex.mirrorcast.event.PPTStartEvent;
import com.pelnemex.mirrorcast.event.RequestAuthorizationEvent;
import com.pelnemex.mirrorcast.screencast.servlet.CastClientRegistry;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.service.AudioEncoderService;
import com.pelnemex.mirrorcast.util.AppInfoUtil;
import com.pelnemex.mirrorreceiver.vnc.activity.VncCanvasActivity;
import com.pelnemex.permission.ui.PermissionsActivity;
import com.pelnemex.support.logic.ActionStatistics;
import com.pelnemex.support.update.UpdateChecker;
import com.pelnemex.vnc.activity.PcMirrorActivity;
import com.pelnemex.wxbehavior.BehaviorTracker;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;
import com.blankj.utilcode.util.SPUtils;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI state changes such as showStartCast, showCasting and showCloudCasting go through the
 * HomeDelegate held in mViewDelegate.
 */
public class HomeActivity extends BaseActivity<HomeDelegate> {
    private static final String TAG = "HomeActivity";
    /**
     * Set from receiver_name when a remote cloud cast starts with a status 110 event.
     * showCloudCasting displays it once screen capture is granted.
     */
    public static String receiverName = "";
    /**
     * Request codes matched in onActivityResult: 4 for the screen-capture prompt and 4098 for the
     * audio permission screen.
     */
    private final static int REQUEST_MEDIA_PROJECTION = 4;
    private final static int REQUEST_AUDIO_PERMISSION = 4098;
    WifiChangeReceiver wifiChangeReceiver;
    /**
     * Package-private so that QuotaObserver can raise it. It is seeded from VIP info in
     * bindEventListener and mirrored into ConnectionStateObservable.
     */
    int quota;
    /**
     * Non-null while a TV cast request dialog is tracked. TvCastCallback uses it to show one
     * dialog at a time, and clears it on accept, on refuse, or when the dialog cannot be shown.
     */
    TVRequestCastFragmentDialog tvRequestCastDialog;
    /**
     * Set in bindEventListener and cleared in onDestroy. NetworkObserver ignores updates while it
     * is null.
     */
    Activity foregroundActivity;

    private PermissionTipsDialogFragment recordPermissionTipsDialog;
    private PermissionTipsDialogFragment audioPermissionTipsDialog;
    private PermissionTipsDialogFragment screenRecordTipsDialog;
    /**
     * The screen-capture grant saved by onActivityResult. startScreenShare hands both values to
     * the video service, so a share must start only after they are set.
     */
    private int resultCode;
    private Intent mediaProjectionIntent;
    private WindowManager windowManager;

    public static int sCastState;
    /**
     * Non-empty only while a cloud channel is joined. stopCloudCast uses it as the guard for its
     * teardown and then clears it, so a second call skips the teardown.
     */
    private String currentChannelName = "";
    /**
     * True when the last 110 event named another device as receiver. Only then do LogoutEvent
     * action 0 and the delayed stop timer end the cast.
     */
    private boolean isRemoteCast = true;
    /**
     * Kept so that resetCountdown can remove the pending tick from countdownHandler.
     */
    private CountdownTask countdownTask;

    /**
     * Filled by PromotionAdApi.fetchPromotion. loadAds observes only promotionLiveData.
     */
    private MutableLiveData promotionLiveData = new MutableLiveData<>();
    private MutableLiveData promotionStatusLiveData = new MutableLiveData<>();

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        AccountManager2.getInstance().registerListener();
        // Besides the Wi-Fi receiver, this also registers the activity on the default EventBus.
        // The @Subscribe methods below depend on that registration, and onDestroy unregisters it.
        registerWifiReceiver();
        windowManager = (WindowManager) GlobalApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        mViewDelegate.setFragmentManager(supportFragmentManager);
        // NetworkObserver checks this field before reacting, so it is set before the network
        // observer is added.
        foregroundActivity = this;
        if (SettingManager.getInstance().isAutoCheckVersion()) {
            UpdateChecker.check(foregroundActivity);
        }
        //网络监听
        NetworkStateManager.getInstance().setConnected(NetWorkUtil.isConnectNet(GlobalApplication.getContext()));
        // The connection flag was seeded from NetWorkUtil just before this observer is added, so
        // NetworkObserver starts from the current state.
        NetworkStateManager.getInstance().addObserver(networkObserver);
        // This second receiver listens only for connectivity changes and is unregistered in
        // onDestroy.
        netBroadcastReceiver = new NetBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netBroadcastReceiver, intentFilter);
        //连接状态
        if (VipManager.getInstance().getVipInfo() != null) {
            try {
                quota = (int) VipManager.getInstance().getVipInfo().getQuota();
            } catch (NullPointerException e) {
                quota = 0;
            }
        }
        // ConnectionStateObservable holds the remaining quota. CountdownTask decrements the same
        // value during a cloud cast.
        ConnectionStateObservable.getInstance().setState(quota);
        //时间观察
        VipManager.getInstance().addObserver(accountObserver);
        //AMCast
        MirrorCastManager.getInstance().addDeviceListener(deviceListener);
        // Each listener added from here on is removed in onDestroy. amcastCallback is a
        // TvCastCallback.
        ReceiverManager.getInstance().addCallback(amcastCallback);
        MirrorCastManager.getInstance().registerCustomMsgCallback2(customMsgCallback);
        //Airplay
        AirplayManager.getInstance().addAirplayCallBack2(airplayCallback);

        // webSocketActionHandler reacts to RequestMirrorControl and RequestMirrorToPc messages
        // from sender devices.
        ReceiverManager.getInstance().addSocketMsgListener(webSocketActionHandler);

        MirrorCastManager.getInstance().addRecordPermissionCallback2(recordPermissionCallback);
        // The AirPlay receiver starts here only when the setting is on. Otherwise onAirPlayEvent
        // starts it when a state 0 event arrives.
        if (SettingManager.getInstance().isAirplayReceiver()) {
            Log.i("HomeActivity", "OpenAirplayReceiver");
            AirplayManager.getInstance().startAirplayReceiver2();
        }
        // The PC socket server listens on port 16345 until onDestroy. onRequestAuthorizationEvent
        // looks up its socket threads by IP.
        PcSocketServer.INSTANCE.startServer(16345);
        MirrorLocationManager.getInstance().startLocating(this);

        // When a new phone binding is posted, the object is cast to BaseUserInfo and its telephone
        // is copied into the cached user, which is then saved. Nothing happens when no user info
        // is cached.
        LiveEventBus.get().with("account_new_binding_phone").myObserve(this, o -> {
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo != null) {
                userInfo.getUser().setTelephone(((BaseUserInfo) o).getTelephone()); // the bind posts the bound user
                AccountManager.getInstance().saveUserInfo(userInfo, true);
            }
        });

        loadAds();
    }

    @Override
    protected Class getDelegateClass() {
        return HomeDelegate.class;
    }

    /**
     * 是否显示广告弹窗
     */
    private boolean shouldShowAds(int startDate) {
        // Never shows ads when they are disabled or the user has a lifetime VIP. Within the first
        // whole days after startDate (seconds since the epoch), the dialog shows only if it was
        // never shown. After that it shows at most once per calendar day.
        if (AdsManager.getInstance().isAdsDisabled()) {
            return false;
        }

        if (VipManager.getInstance().isLifetime()) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        Logger.d(TAG, "currentTime:" + currentTimeMillis + " start_time:" + startDate);

        //startDate 起三天内：未弹过才弹
        long diff = (currentTimeMillis - (long) startDate * 1000) / (1000 * 60 * 60 * 24);
        // Elapsed days are truncated. A start 3.9 days ago gives 3 and stays in this branch, while
        // 4.0 days gives 4 and falls through. A startDate in the future gives 0 or a negative
        // value and also lands here.
        if (diff <= 3) {
            return !AdsManager.getInstance().isShown();
        }

        //上次是否已经弹过今天
        Calendar calendar = Calendar.getInstance();
        // Compares the day, month and year of the last show with today in the default time zone.
        // For example, last shown at 23:59 yesterday and now 00:01 gives true.
        calendar.setTimeInMillis(AdsManager.getInstance().getLastShowTime());
        int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
        int lastMonth = calendar.get(Calendar.MONTH);
        int lastYear = calendar.get(Calendar.YEAR);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int currentDay = now.get(Calendar.DAY_OF_MONTH);
        int currentMonth = now.get(Calendar.MONTH);
        int currentYear = now.get(Calendar.YEAR);
        return lastDay != currentDay || lastMonth != currentMonth || lastYear != currentYear;
    }

    /**
     * Uses the cached promotion when it has status 1 and a non-empty default image URL. Otherwise
     * it fetches one and applies the same check in the observer before caching it. Both paths show
     * AdsDialog only when shouldShowAds agrees, then record the shown flag and time that the next
     * check reads.
     */
    private void loadAds() {
        if (AdsManager.getInstance().getPromotionInfo() == null || AdsManager.getInstance().getPromotionInfo().getStatus() != 1 || TextUtils.isEmpty(AdsManager.getInstance().getPromotionInfo().getImage_url_default())) {
            Map<String, String> promotionParams = new HashMap<>();
            promotionParams.put("language", AppChannel.INSTANCE.getLanguage());
            promotionParams.put("type", "1");
            PromotionAdApi.getInstance().fetchPromotion(promotionLiveData, promotionStatusLiveData, promotionParams);
            // The observer is bound to this activity's lifecycle, so LiveData drops it when the
            // activity is destroyed.
            promotionLiveData.observe(this, new androidx.lifecycle.Observer<PromotionInfo>() {
                @Override
                public void onChanged(PromotionInfo info) {
                    if (info == null || info.getStatus() != 1 || TextUtils.isEmpty(info.getImage_url_default())) {
                        return;
                    }
                    // The promotion is cached before the check, so start_time is read from the
                    // stored copy and a later launch can take the cached branch.
                    AdsManager.getInstance().setPromotionInfo(info);
                    if (shouldShowAds(AdsManager.getInstance().getPromotionInfo().getStart_time())) {
                        if (getSupportFragmentManager() != null) {
                            AdsDialog adsDialog = new AdsDialog();
                            adsDialog.show(getSupportFragmentManager(), "ads");
                            AdsManager.getInstance().setShown(true);
                            AdsManager.getInstance().saveShowTime();
                        }
                    }
                }
            });
        } else {
            if (shouldShowAds(AdsManager.getInstance().getPromotionInfo().getStart_time())) {
                Log.d(TAG, "loadAds: show ads");
                if (getSupportFragmentManager() == null) {
                    return;
                }
                AdsDialog adsDialog = new AdsDialog();
                adsDialog.show(getSupportFragmentManager(), "ads");

                AdsManager.getInstance().setShown(true);
                AdsManager.getInstance().saveShowTime();
            }
        }
    }

    /**
     * Subtracts one from odd values by testing the lowest bit: 575 becomes 574, while 576 stays
     * 576.
     */
    private int makeEven(int value) {
        if ((value & 0x1) == 0x1) {// 奇数变偶数
            return value - 1;
        }
        return value;
    }

    /**
     * The filter covers Wi-Fi network and adapter state, connectivity changes, and the hotspot
     * state action given by its raw string.
     */
    private void registerWifiReceiver() {
        EventBus.getDefault().register(this);
        wifiChangeReceiver = new WifiChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        registerReceiver(wifiChangeReceiver, intentFilter);
    }

    /**
     * Clears the global cloud channel name and cancels a pending delayed stop. The pending flag is
     * cleared together with the callback, otherwise handleStopCast would refuse to schedule a new
     * one.
     */
    public void resetCastState() {
        GlobalApplication.cloudChannelName = "";
        mHandler.removeCallbacks(delayedStopTask);
        stopTimerPending = false;
    }

    /**
     * Shows the tips dialog first and then opens the system capture prompt. onActivityResult
     * dismisses the dialog when the result for request code 4 arrives.
     */
    private void requestScreenCapture() {
        screenRecordTipsDialog = PermissionTipsDialogFragment.Companion.getInstance(getString(R.string.key_mirror_permission_record),
                getString(R.string.key_mirror_permission_cloud_record_tip));
        screenRecordTipsDialog.show(getSupportFragmentManager(), "");
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent request = mediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(request, REQUEST_MEDIA_PROJECTION);
    }

    private void showCloudNoDurationDialog() {
        CloudNoDurationFragmentDialog cloudNoDurationFragmentDialog = new CloudNoDurationFragmentDialog();
        cloudNoDurationFragmentDialog.show(getSupportFragmentManager(), "cloudNoDuration");
    }

    /**
     * Reads the real display size, including system bars, scales it with computeCastSize, and
     * starts the video service on a named single-thread pool.
     */
    private void startScreenShare() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        int size[] = computeCastSize(screenWidth, screenHeight);
        int castWidth = size[0];
        int castHeight = size[1];
        Logger.d(TAG, "startScreenShare screen=" + screenWidth + "x" + screenHeight + ", cast=" + castWidth + "x" + castHeight);

        // Cancels any delayed stop left over from an earlier session before the new one begins.
        resetCastState();
        ThreadManager.getSinglePool("ExternalVideoService").execute(new Runnable() {
            @Override
            public void run() {
                // Stops a previous session, then polls every 100 ms until its casting flag drops.
                // The new service therefore starts only after the old one reports it has stopped.
                // Only the pool thread is blocked while waiting.
                WxExternalVideoService.stopCastService();
                while (WxExternalVideoService.casting) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                reportCastSuccess();

                // Uses the grant saved by onActivityResult. The cast size was fixed before the
                // task was queued.
                WxExternalVideoService.startCastService(resultCode, mediaProjectionIntent, castWidth, castHeight);
            }
        });
    }

    /**
     * Fits the screen inside 720x1280 in portrait or 1280x720 in landscape, keeping the aspect
     * ratio and never upscaling. For example, 2000x1000 is landscape, so scale = min(1, 1280/2000,
     * 720/1000) = 0.64, giving 1280x640. A 600x800 screen keeps scale 1 and stays 600x800.
     * Non-positive input returns 720x1280.
     */
    private int[] computeCastSize(int screenWidth, int screenHeight) {
        if (screenWidth <= 0 || screenHeight <= 0) {
            return new int[]{720, 1280};
        }
        boolean isLandscape = screenWidth > screenHeight;
        int maxW = isLandscape ? 1280 : 720;
        int maxH = isLandscape ? 720 : 1280;

        double scale = 1.0;
        scale = Math.min(scale, maxW * 1.0 / screenWidth);
        scale = Math.min(scale, maxH * 1.0 / screenHeight);
        scale = Math.min(scale, 1.0);

        int w = (int) Math.floor(screenWidth * scale);
        int h = (int) Math.floor(screenHeight * scale);
        w = makeEven(w);
        h = makeEven(h);
        // After makeEven, a dimension that floored to 0 or 1 becomes 0, so Math.max raises it to
        // 2.
        return new int[]{Math.max(w, 2), Math.max(h, 2)};
    }

    /**
     * Logs the cast success event with its source taken from the qrCodeCast flag. It is called on
     * the pool thread just before the video service starts.
     */
    private void reportCastSuccess() {
        String source;
        if (SettingManager.getInstance().qrCodeCast) {
            source = "QRCode";
        } else {
            source = "AirCode";
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("source", source);
        BehaviorTracker.getInstance().logEventWithParams("AirCastSuccess_Expose", maps);
        Logger.d(TAG, "aliyunlog AirCastSuccess_Expose:" + source);
    }

    /**
     * Loads the full VIP quota into ConnectionStateObservable, or 0 if the VIP info is missing,
     * then runs the first tick at once.
     */
    private void startCountdown() {
        try {
            ConnectionStateObservable.getInstance().setState((int) VipManager.getInstance().getVipInfo().getQuota());
        } catch (NullPointerException e) {
            ConnectionStateObservable.getInstance().setState(0);
        }
        countdownTask = new CountdownTask();
        countdownHandler.postDelayed(countdownTask, 0);
    }

    /**
     * Each tick decrements the remaining quota and reschedules itself one second later on the main
     * looper. With quota 3 the ticks leave 2, 1, 0, then -1 on the fourth run about three seconds
     * in. That run sends stopNotice for the channel and posts LogoutEvent(0), which
     * OnCloudActionEvent turns into a stop for a remote cast. It then shows the no-duration dialog
     * and resets the counter.
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            ConnectionStateObservable.getInstance().setState(ConnectionStateObservable.getInstance().getState() - 1);
            if (ConnectionStateObservable.getInstance().getState() < 0) {
                Map<String, String> stopMap = new HashMap<>();
                stopMap.put("channel_name", currentChannelName);
                RtcWebSocketManager.getInstance().sendAction("stopNotice", stopMap);
                EventBus.getDefault().post(new LogoutEvent(0));
                // The dialog is posted rather than shown inline, so it appears after the current
                // tick has finished.
                countdownHandler.post(() -> {
                    showCloudNoDurationDialog();
                });
                // No further tick is posted on this branch. resetCountdown restores the quota and
                // removes any queued tick.
                resetCountdown();
            } else {
                countdownHandler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * Puts the full quota back and removes a pending tick. Called before any countdown has
     * started, it only restores the quota, because countdownTask is still null.
     */
    private void resetCountdown() {
        try {
            ConnectionStateObservable.getInstance().setState((int) VipManager.getInstance().getVipInfo().getQuota());
        } catch (NullPointerException e) {
            ConnectionStateObservable.getInstance().setState(0);
        }
        if (countdownTask != null && countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownTask);
        }
    }

    /**
     * Always resets the shared state: global channel name, delayed stop, WebSocket resume and the
     * isCasting flag. The media services, channel leave, stopShare message, countdown reset and
     * RTC listener removal run only while currentChannelName is set.
     */
    final void stopCloudCast() {
        resetCastState();
        RtcWebSocketManager.getInstance().resume();
        AgoraState.isCasting = false;
        if (!TextUtils.isEmpty(currentChannelName)) {
            // runOnUiThread runs the view change directly when already on the main thread and
            // posts it otherwise.
            runOnUiThread(() -> mViewDelegate.showStartCast());
            WxExternalAudioService.stopAudioService();
            WxExternalVideoService.stopCastService();
            leaveCloudChannel();
            Log.d("tag---", "stopCloudCast");
            // stopShare is sent only when both the network and the WebSocket are up. Otherwise the
            // channel name is kept in pendingChannelName and stopShareRetryTask keeps trying.
            if (NetworkStateManager.getInstance().isConnected() && RtcWebSocketManager.getInstance().isConnected()) {
                Map<String, String> stopMap = new HashMap<>();
                stopMap.put("channel_name", currentChannelName);
                Logger.d("stopCloudCast", "channel_name:" + currentChannelName);
                RtcWebSocketManager.getInstance().sendAction("stopShare", stopMap);
            } else {
                Log.d("tag---", "no network");
                // This name check stops a second stop for the same channel from starting a second
                // retry loop.
                if (!currentChannelName.equals(pendingChannelName)) {
                    pendingChannelName = currentChannelName;
                    mHandler.post(stopShareRetryTask);
                }
            }
            // Cleared after use, so repeated calls skip the teardown, for example a call from
            // onLeaveChannel after leaveChannel.
            currentChannelName = "";
            resetCountdown();
            GlobalApplication.getRtcManager().removeRtcEventListener(rtcEventHandler);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A result for the audio permission screen only dismisses its tips dialog. For screen capture,
     * OK with data stores the grant, starts sharing and the countdown, and switches the UI to
     * cloud casting. OK with null data does nothing. Any other result stops the cloud cast that
     * the 110 event had joined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AUDIO_PERMISSION) {
            if (audioPermissionTipsDialog != null && audioPermissionTipsDialog.isVisible()) {
                audioPermissionTipsDialog.dismiss();
            }
        } else if (requestCode == REQUEST_MEDIA_PROJECTION) {
            if (screenRecordTipsDialog != null && screenRecordTipsDialog.isVisible()) {
                screenRecordTipsDialog.dismiss();
            }
            if (resultCode == Activity.RESULT_OK) {
                Logger.d(TAG, "requestMediaProjection ok: ");
                if (data != null) {
                    // A cloned copy of the grant intent is stored and later handed to the video
                    // service.
                    mediaProjectionIntent = (Intent) data.clone();
                    this.resultCode = resultCode;
                    startScreenShare();
                    startCountdown();
                    AgoraState.isScreenSharing = true;
                    mViewDelegate.showCloudCasting(receiverName);
                }
            } else {
                stopCloudCast();
            }
        }
    }

    /**
     * Sends the user to the launcher instead of finishing this activity. The default back handling
     * runs only if starting the home intent throws.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    /**
     * Every resume restarts the mirror service, re-checks USB, and restarts AMCast listening if
     * its service is not running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MirrorCastManager.getInstance().startMirrorService2();
        UsbDetectManager.Companion.getInstance().check();
        if (!ReceiverManager.getInstance().isServiceRunning()) {
            Logger.d("GlobalApplication", "onActivityStarted startAMCastService");
            ReceiverManager.getInstance().startListening();
        }

        // The no-device dialog needs all of these: no cloud cast, Wi-Fi up, the dialog not marked
        // shown, and getSearchDeviceTime equal to 1 or 2. setNoDeviceShow(true) afterwards stops
        // it appearing again while that setting stays set.
        if (!AgoraState.isCasting && NetWorkUtil.isWifiConnect(GlobalApplication.getContext()) && !SettingManager.getInstance().isNoDeviceShow() && SettingManager.getInstance().getSearchDeviceTime() > 0 && SettingManager.getInstance().getSearchDeviceTime() <= 2) {
            NoDeviceFragmentDialog noDeviceDialog = new NoDeviceFragmentDialog();
            noDeviceDialog.setListener(new NoDeviceFragmentDialog.OnNoDeviceActionListener() {
                @Override
                public void onCodeCastClick() {
                    // The code-cast button opens MirrorCastActivity with index 21 and the USB
                    // button with index 1. Both then close the dialog.
                    Intent intent = new Intent(HomeActivity.this, MirrorCastActivity.class);
                    intent.putExtra("index", 21);
                    HomeActivity.this.startActivity(intent);
                    noDeviceDialog.dismiss();
                }

                @Override
                public void onUsbCastClick() {
                    Intent intent = new Intent(HomeActivity.this, MirrorCastActivity.class);
                    intent.putExtra("index", 1);
                    HomeActivity.this.startActivity(intent);
                    noDeviceDialog.dismiss();
                }
            });
            noDeviceDialog.show(getSupportFragmentManager(), "noDevice");
            SettingManager.getInstance().setNoDeviceShow(true);
        }
    }

    /**
     * Refreshes the saved Bluetooth name each time the window gains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            BluetoothHelper.saveBluetoothName(this);
        }
    }

    /**
     * Undoes bindEventListener. It removes listeners and observers, stops mirroring, the receiver
     * service, the PC socket server and the RTC socket service, ends any cloud cast, and
     * unregisters both broadcast receivers.
     */
    @Override
    protected void onDestroy() {
        Logger.d(TAG, "onDestroy");
        MirrorCastManager.getInstance().removeRecordPermissionCallback2(recordPermissionCallback);
        AccountManager2.getInstance().unregisterListener();
        EventBus.getDefault().unregister(this);
        MirrorCastManager.getInstance().stopAllMirroring();
        ReceiverManager.getInstance().stopService();

        PcSocketServer.INSTANCE.stopServer();

        ReceiverManager.getInstance().removeSocketMsgListener(webSocketActionHandler);
        ReceiverManager.getInstance().removeCallback(amcastCallback);
        AirplayManager.getInstance().removeAirplayCallBack2(airplayCallback);
        MirrorCastManager.getInstance().unregisterCustomMsgCallback(customMsgCallback);
        MirrorCastManager.getInstance().removeDeviceListener(deviceListener);
        stopCloudCast();
        // This removal comes after stopCloudCast, which may have just posted the retry, so no
        // stopShare retry runs after destroy.
        mHandler.removeCallbacks(stopShareRetryTask);
        foregroundActivity = null;
        NetworkStateManager.getInstance().deleteObserver(networkObserver);
        VipManager.getInstance().deleteObserver(accountObserver);
        RtcSocketService.stop();
        ActionStatistics.stop(getApplicationContext());
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The calls are therefore wrapped, and each field is nulled after a successful
        // unregister.
        try {
            if (wifiChangeReceiver != null) {
                unregisterReceiver(wifiChangeReceiver);
                wifiChangeReceiver = null;
            }
            if (netBroadcastReceiver != null) {
                unregisterReceiver(netBroadcastReceiver);
                netBroadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Follows the system record-permission prompt for outgoing mirroring. It logs button clicks
     * and dismisses the audio tips dialog on cancel, on missing permission and on success.
     */
    private final RecordPermissionCallback recordPermissionCallback = new RecordPermissionCallback() {
        @Override
        public void onPermissionFail() {
            BehaviorTracker.getInstance().logEvent("StartRecordPop_CancelButton_Click");
            if (recordPermissionTipsDialog != null && recordPermissionTipsDialog.isVisible()) {
                recordPermissionTipsDialog.dismiss();
            }
        }

        @Override
        public void onPermissionNoPermission() {
            BehaviorTracker.getInstance().logEvent("StartRecordPop_CancelButton_Click");
            if (recordPermissionTipsDialog != null && recordPermissionTipsDialog.isVisible()) {
                recordPermissionTipsDialog.dismiss();
            }
        }

        // Shows a tips dialog for each client whose collectVideoMode is 1 while
        // AudioEncoderService.audioState is 2. With several matching clients, the field keeps only
        // the last dialog for later dismissal.
        @Override
        public void onPermissionStart() {
            reportRecordPopExpose();
            List<CastClientRegistry.MirrorClient> list = CastClientRegistry.getClients();
            for (CastClientRegistry.MirrorClient client : list) {
                if (client.collectVideoMode == 1) {
                    if (AudioEncoderService.audioState == 2) {
                        recordPermissionTipsDialog = PermissionTipsDialogFragment.Companion.getInstance(getString(R.string.key_audioPermissionTitle),
                                getString(R.string.key_audioPermissionTitleHint));
                        recordPermissionTipsDialog.show(getSupportFragmentManager(), "");
                    }
                }
            }
        }

        @Override
        public void onPermissionSuc(int auto, Intent intent) {
            BehaviorTracker.getInstance().logEvent("StartRecordPop_StartButton_Click");
            if (recordPermissionTipsDialog != null && recordPermissionTipsDialog.isVisible()) {
                recordPermissionTipsDialog.dismiss();
            }
        }
    };


    /**
     * A main-looper handler used only for the quota countdown. The stop, disconnect and retry
     * tasks run on mHandler.
     */
    private final Handler countdownHandler = new Handler(Looper.getMainLooper());

    /**
     * Pending flags for the two 15-second timers. Each is set when its task is posted and cleared
     * when the task runs or is cancelled.
     */
    private boolean stopTimerPending = false;
    private boolean disconnectTimerPending = false;

    /**
     * Runs 15 s after a 206 event. It stops the cloud cast only if casting is still on and no 207
     * event cancelled the timer.
     */
    private final Runnable delayedDisconnectTask = () -> {
        if (AgoraState.isCasting && disconnectTimerPending) {
            Log.e("HomeActivity", "15s断开");
            stopCloudCast();
        }
        disconnectTimerPending = false;
    };

    /**
     * Called for a 207 event, and by startDisconnectTimer before it schedules a new timer.
     */
    public void cancelDisconnectTimer() {
        mHandler.removeCallbacks(delayedDisconnectTask);
        disconnectTimerPending = false;
    }

    /**
     * Cancelling first means repeated 206 events restart the 15 s window instead of stacking
     * timers.
     */
    private void startDisconnectTimer() {
        cancelDisconnectTimer();

        // 只有在推流状态下才启动定时器
        if (AgoraState.isCasting && !disconnectTimerPending) {
            disconnectTimerPending = true;
            mHandler.postDelayed(delayedDisconnectTask, 15_000);
        }
    }

    /**
     * Handles LogoutEvent action 3. resetCastState first clears the global channel name and any
     * earlier stop timer, and then the name is set to the current channel. For a remote cast that
     * is still running, a stop is scheduled 15 s later.
     */
    private void handleStopCast() {
        resetCastState();
        GlobalApplication.cloudChannelName = currentChannelName;
        if (isRemoteCast && AgoraState.isCasting && !stopTimerPending) {
            stopTimerPending = true;
            mHandler.postDelayed(delayedStopTask, 15_000);
        }
    }

    /**
     * Stops only if the WebSocket is still disconnected when the task runs, so a reconnection
     * within 15 s keeps the cast going.
     */
    private final Runnable delayedStopTask = () -> {
        if (AgoraState.isCasting && !RtcWebSocketManager.getInstance().isConnected() && stopTimerPending) {
            stopCloudCast();
        }
        stopTimerPending = false;
    };

    /**
     * Action 0 stops a remote cloud cast; CountdownTask also posts this action when the quota runs
     * out. Actions 1 and 2 turn RTC audio on and off. Action 3 starts the delayed stop. Other
     * values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCloudActionEvent(LogoutEvent event) {
        switch (event.getAction()) {
            case 0:
                if (isRemoteCast) {
                    stopCloudCast();
                }
                break;
            case 1:
                GlobalApplication.getRtcManager().getRtcEngine().enableAudio();
                break;
            case 2:
                GlobalApplication.getRtcManager().getRtcEngine().disableAudio();
                break;
            case 3:
                handleStopCast();
                break;
            default:
                break;
        }

    }

    /**
     * Dispatches cloud-cast messages by status. 201 replies acceptShare with the channel from the
     * data. 110 starts casting, 204 stops it, and 120 reloads VIP info. 206 starts the disconnect
     * timer and 207 cancels it. Other statuses only log.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnWebSocketEvent(WebSocketEvent event) {
        Logger.e(TAG, "Message: " + event.getMessage() + "Status: " + event.getStatus());
        if (event.getStatus() == 201) {
            try {
                Map<String, String> acceptMap = new HashMap<>();
                JSONObject jsonObject = new JSONObject(event.getData());
                acceptMap.put("channel_name", jsonObject.optString("channel_name"));
                RtcWebSocketManager.getInstance().sendAction("acceptShare", acceptMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (event.getStatus() == 110) {
            // isCasting is set before parsing and reset if the data is not valid JSON.
            AgoraState.isCasting = true;
            try {
                JSONObject jsonObject = new JSONObject(event.getData());
                // The receiver field is compared with this device's code as strings. On a
                // mismatch, another device receives, so this device joins the channel with its own
                // code as uid and requests screen capture. On a match, the room activity opens
                // instead.
                if (!AccountSession.getInstance().getCodeInfo().getCode().equals(String.valueOf(jsonObject.optInt("receiver")))) {
                    isRemoteCast = true;
                    receiverName = jsonObject.optString("receiver_name");
                    joinCloudChannel(jsonObject.optString("channel_name"), jsonObject.optString("token"), Integer.parseInt(AccountSession.getInstance().getCodeInfo().getCode()));
                    requestScreenCapture();
                } else {
                    isRemoteCast = false;
                    Intent intent = new Intent(this, RTCRoomswActivity.class);
                    intent.putExtra("userId", Integer.parseInt(AccountSession.getInstance().getCodeInfo().getCode()));
                    intent.putExtra("room", jsonObject.optString("channel_name"));
                    intent.putExtra("token", jsonObject.optString("token"));
                    startActivity(intent);
                }

            } catch (JSONException e) {
                AgoraState.isCasting = false;
                e.printStackTrace();
            }
        } else if (event.getStatus() == 204) {
            stopCloudCast();

        } else if (event.getStatus() == 120) {
            //更新vip信息
            VipInfoLoader.loadVipInfo(AccountManager.getInstance().getUserInfo(), false);
        } else if (event.getStatus() == 207) {
            cancelDisconnectTimer();
        } else if (event.getStatus() == 206) {
            startDisconnectTimer();
        }
    }

    /**
     * Only a disconnect has an effect: the cached local IP is cleared and all mirror connections
     * are closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiEvent(WifiStateEvent event) {
        if (event.connected) {
            return;
        }
        AppInfoUtil.localIp = "";
        MirrorCastManager.getInstance().closeAllConnections();
    }


    /**
     * Handled on the posting thread, with the work handed to mHandler 50 ms later. The view
     * switches between casting and start state. On a USB connect with cast mode ready and
     * RECORD_AUDIO missing, the first time shows a tips dialog and opens the permission screen.
     * Later times show a NoPermissionDialog.
     */
    @Subscribe
    public void onConnectEvent(ConnectEvent event) {
        mHandler.postDelayed(() -> {
            // The delegate is checked again because the task runs 50 ms after the event.
            if (mViewDelegate != null) {
                if (event.isConnect) {
                    mViewDelegate.showCasting();
                } else {
                    mViewDelegate.showStartCast();
                }

                if (event.isConnect && event.isUSB) {
                    if (CastModeUtil.isCastModeReady()) {
                        if (PermissionsChecker.lacksPermission(this, Manifest.permission.RECORD_AUDIO)) {
                            if (SettingManager.getInstance().isPermissionRecord()) {
                                NoPermissionDialog.newInstance(this.getString(R.string.key_permission_record_title),
                                        this.getString(R.string.key_permission_record_sub_title)).show(this.getSupportFragmentManager(), "record");

                            } else {
                                audioPermissionTipsDialog = PermissionTipsDialogFragment.Companion.getInstance(this.getString(R.string.key_mirror_permission_record_audio),
                                        this.getString(R.string.key_mirror_permission_record_audio_tip));
                                audioPermissionTipsDialog.show(this.getSupportFragmentManager(), "");
                                PermissionsActivity.start(this, false, REQUEST_AUDIO_PERMISSION, Manifest.permission.RECORD_AUDIO);
                            }

                            //权限只请求一次
                            SettingManager.getInstance().setPermissionRecord(true);
                        }
                    }
                }
            }
        }, 50);
    }

    /**
     * Only state 0 is handled. It starts the AirPlay receiver if the setting left it off, then
     * opens LoadingActivity in a new task with the device name from the event.
     */
    @Subscribe
    public void onAirPlayEvent(AirPlayEvent event) {
        if (event.getAirPlayState() == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "AIRPLAY_REGISTER");
                    if (!SettingManager.getInstance().isAirplayReceiver()) {
                        AirplayManager.getInstance().startAirplayReceiver2();
                    }
                    ConnectParams deviceInfo = event.getDeviceInfo();
                    Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
                    intent.putExtra("DeviceName", deviceInfo.getDeviceName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

        }
    }

    /**
     * State 0 shows a connected toast, 1 opens PPTControlActivity, and -1000 shows a failure toast
     * with the code. Other states only log.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPPTStartEvent(PPTStartEvent event) {
        Logger.d(TAG, "onPPTStartEvent event state:" + event.getState());

        switch (event.getState()) {
            case 0:
                Toast.makeText(getApplicationContext(), R.string.toast_device_connected, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Intent intent = new Intent(getApplicationContext(), PPTControlActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case -1000:
                Toast.makeText(getApplicationContext(), "connect failed,unknown error:" + event.getState(), Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * Requests VIP status for the PC's IP asynchronously and opens the VNC viewer for it. When the
     * viewer exits, a background task sends the VNC error JSON over both the servlet channel
     * socket and the PC socket server connection for that IP. It then removes or closes each one
     * that exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestAuthorizationEvent(RequestAuthorizationEvent event) {
        Logger.e("AuthorizationEvent", "电脑投射");
        VipStatusManager.getInstance().requestVipStatusAsync(event.getIp());
        PcMirrorActivity.Companion.startVNCActivity(this, event.getIp(), event.getDeviceType(), "1234", new VncCanvasActivity.VncExitCallback() {
            @Override
            public void onExit(String ip) {
                ThreadManager.getSinglePool("closePcConnect").execute(new Runnable() {
                    @Override
                    public void run() {
                        // 通知电脑端 VNC 连接失败并断开连接
                        ChannelSocketServlet.ChannelSocket socket = ChannelSocketServlet.getClients().get(event.getIp());
                        if (socket != null) {
                            socket.sendMessage(ChannelSocketServlet.getVncConnectErrorJson());
                            ChannelSocketServlet.removeClient(socket);
                        }
                        PcSocketServer.SocketThread client = PcSocketServer.INSTANCE.getSocketThread(event.getIp());
                        if (client != null) {
                            client.sendMsg(ChannelSocketServlet.getVncConnectErrorJson());
                            client.closeSocket();
                        }
                    }
                });
            }
        });
    }

    /**
     * Only results with auth type 2 are passed to MirrorCastManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthorizeEvent(AuthorizationResultEvent event) {
        if (event.getAuthType() == 2) {
            MirrorCastManager.getInstance().setCastResult(event.isSuccess());
        }
    }

    /**
     * Handles JSON messages from sender devices. Messages without an Action key, or with other
     * actions, are ignored. Malformed JSON is only logged.
     */
    private DeviceMessageManager.DeviceMessageListener webSocketActionHandler = (receiverDevice, message) -> {
        try {
            JSONObject object = new JSONObject(message);
            if (object.has("Action")) {
                String action = object.getString("Action");
                switch (action) {
                    case "RequestMirrorControl":
                        SettingManager.getInstance().wifiMirror = true;
                        //是否设为信任设备
                        boolean trust = SPUtils.getInstance().getBoolean(receiverDevice.getName(), false);
                        //是否是TV，且TV打开了接收
                        boolean openMirror = DeviceTypeUtil.isTv(GlobalApplication.getContext()) && SettingManager.getInstance().isServiceOpen();
                        // Asks the user through ControlAuthActivity unless the device name is
                        // marked trusted in SPUtils and this is a TV with the receiving service
                        // open.
                        if (!trust || !openMirror) {
                            Logger.d(TAG, "open ControlAuthActivity");
                            //弹窗询问是否允许控制
                            Intent intent = new Intent(getApplicationContext(), ControlAuthActivity.class);
                            intent.putExtra("keyDeviceName", receiverDevice.getName());
                            intent.putExtra("keyVersion", receiverDevice.getVersion());
                            intent.putExtra("keyIp", receiverDevice.getIp());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            // After 500 ms, casts back to senders whose client version is at least
                            // 1856, and sends the agree message in either case. HomeActivity is
                            // brought to the front at once.
                            mHandler.postDelayed(() -> {
                                if (MirrorCastManager.getInstance().getClientVersion(receiverDevice.getIp()) >= 1856) {
                                    MirrorCastManager.getInstance().castToDevice(receiverDevice.getIp(), "", null, null, true);
                                }
                                ReceiverManager.getInstance().sendMessageInBackground(receiverDevice.getIp(), ChannelSocketClient.buildAgreeMirrorControlMsg(15333));
                            }, 500);

                            startActivity(new Intent(GlobalApplication.getContext(), HomeActivity.class));
                        }
                        break;
                    case "RequestMirrorToPc":
                        // Runs on the short thread pool. It refuses when refusePcMirror is set;
                        // otherwise it requests VIP status for the sender and sends the allow
                        // message.
                        ThreadManager.getShortPool().execute(() -> {
                            if (SettingManager.getInstance().refusePcMirror) {
                                ReceiverManager.getInstance().sendMessageInBackground(receiverDevice.getIp(), ChannelSocketServlet.getRefuseAuthorizationJson());
                            } else {
                                VipStatusManager.getInstance().requestVipStatus(receiverDevice.getIp());
                                ReceiverManager.getInstance().sendMessageInBackground(receiverDevice.getIp(), ChannelSocketServlet.getAllowAuthorizationJson());
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };

    private final CustomMsgCallback customMsgCallback = new CustomMsgCallback() {
        @Override
        public void onReceiveCustomMsg(String ip, String json) {

        }
    };

    private final MirrorSizeCallback amcastCallback = new TvCastCallback(this);

    /**
     * Connect time per IP in milliseconds. It is written on connect and removed on disconnect to
     * work out the session length.
     */
    private final Map<String, Long> deviceConnectTimes = new HashMap<>();
    /**
     * Only connect and disconnect are handled. Both report the device type from
     * MirrorCastManager's record when the device is found, and the callback's type otherwise.
     */
    private final OnDeviceListener deviceListener = new OnDeviceListener() {
        @Override
        public void onDeviceConnect(String name, String ip, int deviceType) {
            deviceConnectTimes.put(ip, System.currentTimeMillis());
            Map<String, String> stopMap = new HashMap<>();
            DeviceBean deviceBean = MirrorCastManager.getInstance().findDevice(ip);
            if (deviceBean != null) {
                stopMap.put("device", deviceBean.getDeviceType() + "");
            } else {
                stopMap.put("device", deviceType + "");
            }
            BehaviorTracker.getInstance().logEventWithParams("Expose_PushCastSuccess", stopMap);
        }

        @Override
        public void onAllDeviceDisconnect() {

        }

        @Override
        public void onDeviceDown(String name, String ip, int deviceType) {

        }

        @Override
        public void onDeviceUp(String name, String ip, int deviceType) {

        }

        @Override
        public void onDeviceDisconnect(String name, String ip, int deviceType, int reason) {
            // A disconnect with no recorded connect logs nothing. For example, a device connected
            // at 10,000 ms and disconnected at 25,000 ms logs time 15000.
            if (deviceConnectTimes.get(ip) != null) {
                long startTime = deviceConnectTimes.get(ip);
                long during = System.currentTimeMillis() - startTime;
                deviceConnectTimes.remove(ip);

                Map<String, String> stopMap = new HashMap<>();
                DeviceBean deviceBean = MirrorCastManager.getInstance().findDevice(ip);
                if (deviceBean != null) {
                    stopMap.put("device", deviceBean.getDeviceType() + "");
                } else {
                    stopMap.put("device", deviceType + "");
                }
                stopMap.put("time", during + "");
                BehaviorTracker.getInstance().logEventWithParams("Expose_PushCastSuccess_Disconnect", stopMap);
            }
        }
    };

    /**
     * These helpers work on this activity's fields: QuotaObserver writes quota, and
     * NetworkObserver reads foregroundActivity and calls stopCloudCast.
     */
    private final AirplayCallBack airplayCallback = new AirplayCallbackHandler(this);
    Observer accountObserver = new QuotaObserver(this);

    private NetBroadcastReceiver netBroadcastReceiver;

    Observer networkObserver = new NetworkObserver(this);

    /**
     * For Wi-Fi mirroring, DefaultValues.defaultValue 0, 1 and 2 map to the Chinese labels for
     * search, cast code and QR scan, and any other value leaves the source empty. Otherwise the
     * method is USB with an empty source.
     */
    private void reportRecordPopExpose() {
        String wifiSource = "";
        String _method_ = "";
        if (SettingManager.getInstance().wifiMirror == true) {
            _method_ = "Wifi";
            switch (DefaultValues.defaultValue) {
                case 0:
                    wifiSource = "搜索连接";
                    break;
                case 1:
                    wifiSource = "投屏码";
                    break;
                case 2:
                    wifiSource = "扫码投屏";
                    break;
                default:
                    break;
            }
        } else {
            _method_ = "USB";
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("_method_", _method_);
        maps.put("_wifiSource_", wifiSource);
        BehaviorTracker.getInstance().logEventWithParams("StartRecordPop_Expose", maps);
        Logger.d(TAG, "aliyunlog StartRecordPop_Expose:" + _method_ + ", " + wifiSource);
    }


    /**
     * rtc
     */

    private String pendingChannelName;

    /**
     * Counts retry runs. The loop gives up on the 60th run, after about 59 one-second checks, and
     * resets to 0 whenever it ends.
     */
    private int stopShareCount = 0;

    /**
     * Records the channel so that stopCloudCast will tear it down, registers the RTC listener,
     * applies the audio settings, and joins with the given token and uid.
     */
    private void joinCloudChannel(String channelName, String token, int uid) {
        Logger.d(TAG, channelName + "  " + uid);
        currentChannelName = channelName;
        GlobalApplication.getRtcManager().addRtcEventListener(rtcEventHandler);

        GlobalApplication.getRtcManager().getRtcEngine().setChannelProfile(1);
        GlobalApplication.getRtcManager().getRtcEngine().setClientRole(1);

        // Audio cast method 1 follows the capture-audio setting. Any other method follows the
        // microphone setting.
        if (SettingManager.getInstance().getAudioCastMethod() == 1) {
            if (SettingManager.getInstance().isCaptureAudioOpen()) {
                GlobalApplication.getRtcManager().getRtcEngine().enableAudio();
            } else {
                GlobalApplication.getRtcManager().getRtcEngine().disableAudio();
            }
        } else {
            if (SettingManager.getInstance().isMicAudioOpen()) {
                GlobalApplication.getRtcManager().getRtcEngine().enableAudio();
            } else {
                GlobalApplication.getRtcManager().getRtcEngine().disableAudio();
            }
        }

        GlobalApplication.getRtcManager().getRtcEngine().muteLocalAudioStream(false);
        GlobalApplication.getRtcManager().getRtcEngine().adjustRecordingSignalVolume(100);
        // Audio is fed from an external source at 44100 Hz with 2 channels.
        GlobalApplication.getRtcManager().getRtcEngine().setExternalAudioSource(true, 44100, 2);

        // The join result is only logged. joinSuccess is sent to the server whatever that result
        // is.
        Logger.d(TAG, "joinChannel: " + GlobalApplication.getRtcManager().getRtcEngine().joinChannel(token, channelName, null, uid));

        Map<String, String> map = new HashMap<>();
        map.put("channel_name", channelName);
        RtcWebSocketManager.getInstance().sendAction("joinSuccess", map);
    }

    private void leaveCloudChannel() {
        GlobalApplication.getRtcManager().getRtcEngine().leaveChannel();
    }

    /**
     * The cloud cast stops when the remote user goes offline or this client leaves the channel.
     * Because currentChannelName is cleared, the later of these calls skips the teardown.
     */
    RtcEventListener rtcEventHandler = new RtcEventListener() {

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            HomeActivity.this.stopCloudCast();
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            Log.e(TAG, uid + " onUserJoined " + elapsed);
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            HomeActivity.this.stopCloudCast();
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Log.e(TAG, uid + "  " + elapsed);
        }
    };

    private final Runnable startShareTask = new Runnable() {
        @Override
        public void run() {
            startScreenShare();
            mHandler.removeCallbacks(startShareTask);
        }
    };

    /**
     * Retries stopShare for pendingChannelName once a second until both the network and the
     * WebSocket are up, then sends it and stops. The counter is 1 on the first run, and the 60th
     * run gives up without sending. pendingChannelName stays set afterwards, so a later stop for
     * the same name posts no new retry.
     */
    private final Runnable stopShareRetryTask = new Runnable() {
        @Override
        public void run() {
            Log.d("tag---", "sendStopShareRunnable");
            Log.d("tag---", "sendStopCount:" + stopShareCount);
            stopShareCount++;
            if (stopShareCount >= 60) {
                Log.d("tag---", "remove runnable");
                stopShareCount = 0;
                mHandler.removeCallbacks(stopShareRetryTask);
                return;
            }
            if (NetworkStateManager.getInstance().isConnected() && RtcWebSocketManager.getInstance().isConnected()) {
                Map<String, String> stopMap = new HashMap<>();
                stopMap.put("channel_name", pendingChannelName);
                Logger.d("stopCloudCast", "channel_name:" + pendingChannelName);
                RtcWebSocketManager.getInstance().sendAction("stopShare", stopMap);
                Log.d("tag---", "remove runnable");
                stopShareCount = 0;
                mHandler.removeCallbacks(stopShareRetryTask);
                return;
            }
            mHandler.postDelayed(stopShareRetryTask, 1000);
        }
    };

}
