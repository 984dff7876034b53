/*
 * Runs a QR scanning screen on an HMS RemoteView that decodes only inside scanRect and routes each
 * decoded code to a connection path. handleScanResult parses the code on a worker thread. It can
 * open an account-login screen, show the PC Bluetooth guide, cast straight through
 * MirrorCastManager, or open one PinCodeLinkRunnable socket per PC address. Callbacks run on
 * worker threads and share castType, targetIp and socketClients; views are touched only through
 * mainHandler posts. awaitingScanResult is armed by each scan and consumed by reportScanResult, so
 * each scan yields one analytics event. After every result, continuous scanning pauses and resumes
 * 3 s later.
 */
package com.pelnemex.mirror.ui.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.constant.CastConstants;
import com.pelnemex.mirror.databinding.FragmentCloudCaptureBinding;
import com.pelnemex.mirror.eventbus.event.CastEvent;
import com.pelnemex.mirror.manager.DefaultValues;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.manager.VipStatusManager;
import com.pelnemex.mirror.socket.PinCodeLinkRunnable;
import com.pelnemex.mirror.ui.activity.HuaWeiFabTipActivity;
import com.pelnemex.mirror.ui.activity.LoginAuthActivity;
import com.pelnemex.mirror.ui.dialog.NoPermissionDialog;
import com.pelnemex.mirror.ui.dialog.PcBluetoothGuideDialog;
import com.pelnemex.mirror.util.CastModeUtil;
import com.pelnemex.mirror.util.DeviceRomUtils;
import com.pelnemex.mirror.util.OverlayPermissionUtil;
import com.pelnemex.mirrorcast.ConnectParams;
import com.pelnemex.mirrorcast.api.DeviceBean;
import com.pelnemex.mirrorcast.api.callback.CastCallback;
import com.pelnemex.mirrorcast.event.AuthorizationResultEvent;
import com.pelnemex.mirrorcast.screencast.servlet.CastClientRegistry;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.permission.ui.PermissionsActivity;
import com.pelnemex.wxbehavior.BehaviorTracker;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 云投屏扫码
 */
public class CaptureFragment extends BaseFragment<FragmentCloudCaptureBinding, BaseViewModel> {

    private PermissionTipsDialogFragment permissionDialog;
    ValueAnimator lineAnimator;

    /**
     * Main-looper handler used for every view update from worker threads, and also by
     * ErrorTipRunnable; onDestroy clears all of its pending tasks.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built once in initContentView; serves as the decoder's bounding box, the scan line's travel
     * distance and the anchor for the tips text.
     */
    private Rect scanRect;
    /**
     * Read by connectTimeoutTask and cancelCastingToPc, and cleared whenever an authorization
     * event arrives.
     */
    private boolean isCaste;
    private RemoteView remoteView;

    /**
     * Restarts continuous scanning only while the fragment is attached with a view and the
     * Bluetooth guide is not showing. Otherwise the pause stays until a later post runs.
     */
    private final Runnable resumeScanTask = () -> {
        if (!isAdded() || getView() == null) return;
        if (!PcBluetoothGuideDialog.isShowing(this)) remoteView.resumeContinuouslyScan();
    };

    // 扫码回调中置 true，上报后置 false，保证每次扫码只上报一次
    private volatile boolean awaitingScanResult = false;
    /**
     * IP of a PC that already has a channel connection; used by the auth-success cast, by
     * CastResultCallback's VIP request and by the cancel message on destroy.
     */
    String targetIp;

    public CaptureFragment() {
    }

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 保持屏幕常亮
        requireActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The scan box spans the full width, starts dp_120 from the top and is half the screen
        // tall; e.g. 1080x2340 with dp_120 = 360 px gives Rect(0, 360, 1080, 1530).
        DisplayMetrics dm = new DisplayMetrics();
        if (getActivity() != null) getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dp_120 = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_120);
        scanRect = new Rect(0, dp_120, width, height / 2 + dp_120);

        // Continuous QR-only scanning; the view must exist before initViewObservable, which adds
        // it to flContent and attaches the result callback.
        remoteView = new RemoteView.Builder().setContext(getActivity())
                .setBoundingBox(scanRect)
                .setContinuouslyScan(true)
                .setFormat(HmsScanBase.QRCODE_SCAN_TYPE)
                .build();
        // The RemoteView needs every lifecycle step forwarded, which onStart, onResume, onPause,
        // onStop and onDestroy do below.
        remoteView.onCreate(savedInstanceState);
        return R.layout.fragment_cloud_capture;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // Bound to the view lifecycle, so results stop arriving once the view is destroyed. A
        // "pc_ips" list goes to connectToPcIps; otherwise the single "device_ip" is cast as type
        // 0. Both run off the main thread because they can block on the network.
        getChildFragmentManager().setFragmentResultListener("pc_bluetooth_guide_result", getViewLifecycleOwner(), (key, result) -> {
            List<String> pcIps = result.getStringArrayList("pc_ips");
            // Any pending resume is dropped first so that only one restart, 3 s from now, stays
            // queued.
            mainHandler.removeCallbacks(resumeScanTask);
            mainHandler.postDelayed(resumeScanTask, 3000);
            if (pcIps != null) {
                new Thread(() -> connectToPcIps(pcIps)).start();
            }else {
                ConnectParams params = new ConnectParams();
                params.setCastType(0);
                params.setIp(result.getString("device_ip"));
                new Thread(() -> startCastToDevice(params)).start();
            }
        });
        // Registered here and unregistered in onDestroy; onAuthorizeEvent is the subscriber.
        EventBus.getDefault().register(this);
        binding.ivCloseTips.setOnClickListener(v -> hideAuthTips());
        // A sticky event, so a subscriber that registers later still receives it.
        binding.llQrCode.setOnClickListener(v -> EventBus.getDefault().postSticky(new CastEvent(4)));
        binding.ivClose.setOnClickListener(v -> hideErrorQrCode());
        // Uses the default scan hint when no text has been set.
        if (TextUtils.isEmpty(scanTipsText)) scanTipsText = getString(R.string.mirror_scan_tips);
        binding.tvTips.setText(scanTipsText);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        binding.flContent.addView(remoteView, params);
        // Ignored while the guide dialog is up. Otherwise it arms awaitingScanResult before
        // parsing so the coming path reports once, takes only the first code's raw value, and
        // pauses decoding so the same code is not handled repeatedly. If the overlay guide opens
        // instead, the flag stays armed until some later report.
        remoteView.setOnResultCallback(result -> {
            // 蓝牙引导弹窗显示时不处理扫码结果
            if (PcBluetoothGuideDialog.isShowing(this)) return;
            awaitingScanResult = true;
            handleScanResult(result[0].getOriginalValue());
            remoteView.pauseContinuouslyScan();
            mainHandler.postDelayed(resumeScanTask, 3000);
        });
    }

    private String scanTipsText;

    /**
     * Receives 1 on the main thread after a scan-started cast succeeds.
     */
    private com.pelnemex.mvpframe.view.ViewCallback<Integer> resultListener;

    /**
     * A host showing only the scanner (MyQRCodeActivity) closes when this reports 1: the scanned
     * device's cast has begun.
     */
    public void setResultListener(com.pelnemex.mvpframe.view.ViewCallback<Integer> listener) {
        resultListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4098 is the request code requestRecordPermission uses for PermissionsActivity; its tips
        // dialog is closed on return if still visible.
        if (requestCode == 4098) {
            if (permissionDialog != null && permissionDialog.isVisible()) {
                permissionDialog.dismiss();
            }
        }
    }

    /**
     * Already on the main thread, yet the body is posted again and so runs on a later loop pass.
     * Only auth type 1 is handled. On success the timeout is cancelled. If cast mode is ready but
     * audio recording is not granted, the permission request replaces the cast. Otherwise targetIp
     * is cast on the "Mirror_StartCast" pool with CastResultCallback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthorizeEvent(AuthorizationResultEvent event) {
        isCaste = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (event.getAuthType() == 1) {
                if (event.isSuccess()) {
                    mainHandler.removeCallbacks(connectTimeoutTask);
                    hideAuthTips();
                    if (getActivity() != null && CastModeUtil.isCastModeReady() && PermissionsChecker.lacksPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        new Handler(Looper.getMainLooper()).post(this::requestRecordPermission);
                    } else {
                        // A search-device time of 3 or less is reset to 0; the same check runs
                        // again inside the pool task.
                        if (SettingManager.getInstance().getSearchDeviceTime() <= 3) {
                            SettingManager.getInstance().setSearchDeviceTime(0);
                        }
                        ThreadManager.getSinglePool("Mirror_StartCast").execute(() -> {
                            if (SettingManager.getInstance().getSearchDeviceTime() <= 3) {
                                SettingManager.getInstance().setSearchDeviceTime(0);
                            }
                            SettingManager.getInstance().castFromScan = true;
                            // The availability lambda reports a direct-mode failure, reason
                            // "device occupied", when it receives false.
                            MirrorCastManager.getInstance().castToDevice(targetIp, "", c -> {if (!c) reportScanResult(false, castType, true, "设备被占用");return null;}, new CastResultCallback(this), true);
                        });
                    }
                } else {
                    Toast.makeText(GlobalApplication.getInstance(), getString(R.string.pc_auth_refuse), Toast.LENGTH_SHORT).show();
                    mainHandler.removeCallbacks(connectTimeoutTask);
                }
            }
        });
    }

    /**
     * Written by the parsing and connect paths and read by the callbacks: 0 to 4 name the target
     * system and -1 marks an unknown type.
     */
    int castType;

    /**
     * castType defaults to 4 before parsing, so reports from this path use "TV" unless
     * startMirrorFromJson overrides it. Returns true only for KEY "StartMirror". Other pelnemex
     * links fall through to the later handlers.
     */
    private boolean handleSchemeUrl(String result) throws JSONException {
        castType = 4;
        if (result.startsWith("https://www.pelnemex")) {
            String decode = null;
            // Everything after the first "scene=" is decoded, including any later parameters; e.g.
            // %7B%22KEY%22%3A%22StartMirror%22%7D becomes {"KEY":"StartMirror"}. Without "scene=",
            // split[1] throws, the catch leaves decode null and an illegal-code report follows.
            String[] split = result.split("scene=");
            try {
                decode = URLDecoder.decode(split[1], "UTF-8");
            } catch (Exception e) {
                Logger.e(e, "url decode error");
                e.printStackTrace();
            }
            if (decode == null) {
                reportScanResult(false, -1, false, "非法的二维码");
                return false;
            }
            // Decoded text that is not JSON throws to handleScanResult's catch. A link whose KEY
            // is something else returns false, and the later new JSONObject on the raw link also
            // throws, so it too is reported as non-JSON.
            JSONObject object = new JSONObject(decode);
            if (object.has("KEY")) {
                String keyType = object.getString("KEY");
                if ("StartMirror".equals(keyType)) {
                    startMirrorFromJson(object);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both http and https forms are consumed: logged-in users go to LoginAuthActivity with the
     * code and source, and others see an error tip. Neither branch calls reportScanResult.
     */
    private boolean handleWeixinUrl(String result) {
        if (result.startsWith("http://weixin.qq.com") || result.startsWith("https://weixin.qq.com")) {
            if (AccountManager.getInstance().isLoggedIn()) {
                Bundle bundle = new Bundle();
                bundle.putString("QRCode", result);
                bundle.putString("source", "主页");
                startActivity(LoginAuthActivity.class, bundle);
            } else {
                showErrorTip("请在APP中登录后重试");
            }
            return true;
        }
        return false;
    }

    private boolean handleIpListJson(JSONObject object) throws JSONException {
        if ("ApowerMirror".equals(object.optString("id"))) {
            JSONArray ipJsonArray = object.getJSONArray("ip");
            ArrayList<String> ips = new ArrayList<>();
            for (int i = 0; i < ipJsonArray.length(); i++) {
                String ip = ipJsonArray.getString(i).trim();
                if (!ip.isEmpty()) ips.add(ip);
            }
            if (ips.isEmpty()) {
                // An empty message makes ErrorTipRunnable show the default invalid-code text.
                clearErrorTip();
                reportScanResult(true, 0, false, "未获取到ip");
                return true;
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("pc_ips", ips);
            showPcBluetoothGuide(bundle);
            return true;
        }
        return false;
    }

    /**
     * 解析二维码中的连接参数并发起投屏；类型为 0 时先显示 PC 蓝牙引导。
     */
    private void startMirrorFromJson(JSONObject object) {
        ConnectParams connectParams = new ConnectParams();
        connectParams.parseFromJson(object);
        castType = connectParams.getCastType();
        // Only one device may cast at a time. The toast is posted because this method runs on a
        // worker thread.
        if (CastClientRegistry.getConnectedClients().size() > 0) {
            mainHandler.postDelayed(() -> Toast.makeText(getActivity(), R.string.only_link_one_device_tips, Toast.LENGTH_SHORT).show(), 10);
            reportScanResult(true, connectParams.getCastType(), false, "另一设备在投射");
            return;
        }
        // Type 0 goes through the guide with a single "device_ip"; the dialog result later casts
        // it as type 0.
        if (castType == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("device_ip", connectParams.getIp());
            showPcBluetoothGuide(bundle);
        } else {
            startCastToDevice(connectParams);
        }
    }

    /**
     * Called from worker threads. castFromScan is set before the cast so the manager sees a
     * scan-started cast.
     */
    private void startCastToDevice(ConnectParams connectParams) {
        castType = connectParams.getCastType();
        SettingManager.getInstance().castFromScan = true;
        MirrorCastManager.getInstance().castToDevice(connectParams.getIp(), "", c -> {if (!c) reportScanResult(false, castType, true, "设备被占用");return null;}, new CastCallback() {
            @Override
            public void onSuccess() {
                // A detached fragment drops the result without reporting.
                if (getContext() == null)return;
                Log.d("jordantest", "扫码最终发送");
                VipStatusManager.getInstance().requestVipStatusAsync(connectParams.getIp());
                CastConstants.reportCastSuccess();
                reportScanResult(true, castType, false, "");
                if (resultListener != null) mainHandler.post(() -> resultListener.execute(1));
            }

            @Override
            public void onFail(String msg) {
                if (getContext() == null) return;
                // On the same subnet the failure is the device's own; otherwise the tip asks the
                // user to check the network, and a direct-mode failure is reported.
                if (isSameSubnet(connectParams.getIp())) {
                    showErrorTip(getContext().getString(R.string.cast_screen_failed));
                    reportScanResult(true, connectParams.getCastType(), false, msg);
                } else {
                    showErrorTip(CaptureFragment.this.getContext().getString(R.string.key_check_device_net));
                    reportScanResult(false, castType, true, "不在同一个局域网");
                }
            }
        }, true);
    }

    /**
     * Scheduled 8 s after connectToPcIps starts. When it fires with no cast flagged and the
     * fragment attached, it marks every socket stopped, shows the default error and reports a
     * timeout. It is a no-op if an earlier report already consumed the flag.
     */
    private final Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!isCaste && getContext() != null) {
                stopAllSockets();
                clearErrorTip();
                reportScanResult(true, -1, false, "连接超时");
            }
        }
    };

    /**
     * Runs from onDestroy; the cancel message is sent only when a cast is flagged in progress and
     * a target is known.
     */
    private void cancelCastingToPc() {
        if (isCaste) {
            isCaste = false;
            if (!TextUtils.isEmpty(targetIp)) {
                MirrorCastManager.getInstance().sendCustomMessageAsync(targetIp, ChannelSocketServlet.getCancelMirrorToPcJson());
            }
        }
    }

    private void hideErrorQrCode() {
        // Fades only a fully shown banner; at alpha 0 or mid-fade nothing happens.
        if (binding.llErrorQrCode.getAlpha() == 1) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(binding.llErrorQrCode, "alpha", 1f, 0f);
            alpha.setDuration(500);
            alpha.start();
        }
    }

    final boolean isSameSubnet(String ip) {
        String localIP = NetWorkUtil.getIpAddress(GlobalApplication.getInstance());
        return ip.startsWith(localIP.substring(0, localIP.lastIndexOf(".") + 1));
    }

    /**
     * Keyed by IP; concurrent because per-IP pool threads write it while timeout and stop calls
     * read it.
     */
    private final Map<String, PinCodeLinkRunnable> socketClients = new ConcurrentHashMap<>();
    private static final int CONNECT_TIMEOUT_MS = 8000;

    /**
     * Runs on a worker thread. The timeout is posted first so both branches are covered. Only the
     * first listed IP that already has a channel client and a matching discovered device is cast
     * directly. A null connectedIp matches no device, so it falls through to direct-link mode,
     * which opens a socket to every IP at once.
     */
    private void connectToPcIps(List<String> ips) {
        castType = 0;
        mainHandler.postDelayed(connectTimeoutTask, CONNECT_TIMEOUT_MS);

        String connectedIp = findConnectedClientIp(ips);
        DeviceBean discoveredDevice = null;
        for (DeviceBean device : MirrorCastManager.getInstance().getDiscoveredDevices2()) {
            if (device.getIpAddress().equals(connectedIp)) {
                discoveredDevice = device;
                break;
            }
        }

        if (discoveredDevice != null) {
            Logger.d("CaptureFragment", "已经连接上直接发消息");
            SettingManager.getInstance().castFromScan = true;
            targetIp = connectedIp;
            MirrorCastManager.getInstance().castToDevice(connectedIp, "", c -> {if (!c) reportScanResult(false, castType, true, "设备被占用");return null;}, new CastCallback() {
                @Override
                public void onSuccess() {
                    // Success cancels the timeout. Failure leaves it pending, but its later report
                    // is dropped because this failure already consumed the flag.
                    mainHandler.removeCallbacks(connectTimeoutTask);
                    CastConstants.reportCastSuccess();
                    reportScanResult(true, castType, false, "");
                }

                @Override
                public void onFail(String msg) {
                    if (getContext() == null) return;
                    showErrorTip(getContext().getString(R.string.cast_screen_failed));
                    reportScanResult(false, castType, true, msg);
                }
            }, true);
            if (SettingManager.getInstance().getSearchDeviceTime() <= 3) {
                SettingManager.getInstance().setSearchDeviceTime(0);
            }
        } else {
            Logger.e("CaptureFragment", "直连模式");
            Iterator<String> it = ips.iterator();
            while (it.hasNext()) {
                final String ip = it.next();
                // Each IP gets its own pool by name. Any earlier socket for that IP is marked
                // stopped before a new client replaces it in the map.
                ThreadManager.getSinglePool(ip).execute(() -> {
                    Logger.e("CaptureFragment", "直连服务开始:" + ip);
                    // 停止该 ip 之前的 socket
                    stopSocketFor(ip);
                    PinCodeLinkRunnable client = new PinCodeLinkRunnable(ip);
                    client.setListener(new ClientCastListener(this, ip));
                    socketClients.put(ip, client);
                    new Thread(client).start();
                });
            }
        }
    }

    private void stopAllSockets() {
        // Only sets each client's stopped flag; entries stay until the next connect to the same IP
        // overwrites them.
        for (Map.Entry<String, PinCodeLinkRunnable> entry : socketClients.entrySet()) {
            entry.getValue().stopped = true;
        }
    }

    private void stopSocketFor(String messageKey) {
        PinCodeLinkRunnable client = socketClients.get(messageKey);
        if (client != null) {
            client.stopped = true;
        }
    }

    private String findConnectedClientIp(List<String> ips) {
        // Returns the first IP in list order that the channel servlet knows, or null if none does.
        for (int i = 0; i < ips.size(); i++) {
            String ip = ips.get(i);
            if (ChannelSocketServlet.getClients().containsKey(ip)) {
                return ip;
            }
        }
        return null;
    }

    private void showPcBluetoothGuide(Bundle bundle) {
        // Callers run on worker threads, so the dialog is shown on the main thread and only while
        // the fragment still has a view.
        mainHandler.post(() -> {
            if (!isAdded() || getView() == null) return;
            PcBluetoothGuideDialog.show(this, bundle);
        });
    }

    private void requestRecordPermission() {
        // Once the user has been asked, later requests only show the explanation dialog. The flag
        // is set after either branch, so the system prompt path runs at most once. Neither branch
        // starts the cast.
        if (SettingManager.getInstance().isPermissionRecord()) {
            NoPermissionDialog.newInstance(getString(R.string.key_permission_record_title), getString(R.string.key_permission_record_sub_title))
                    .show(getChildFragmentManager(), "record");
        } else {
            permissionDialog = PermissionTipsDialogFragment.Companion.getInstance(getString(R.string.key_mirror_permission_record_audio), getString(R.string.key_mirror_permission_record_audio_tip));
            permissionDialog.show(getChildFragmentManager(), "");
            Intent intent = new Intent(getActivity(), PermissionsActivity.class);
            intent.putExtra("com.pelnemex.extra.permission", new String[]{Manifest.permission.RECORD_AUDIO});
            intent.putExtra("com.pelnemex.extra.start_type", true);
            intent.putExtra("com.pelnemex.extra.show_second_dialog", false);
            startActivityForResult(intent, 4098);
        }
        SettingManager.getInstance().setPermissionRecord(true);
    }

    private void clearErrorTip() {
        showErrorTip("");
    }

    final void showErrorTip(String mess) {
        // Safe to call from any thread, since the update is posted to mainHandler.
        mainHandler.post(new ErrorTipRunnable(this, mess));
    }

    /**
     * 上报一次扫码投屏结果。
     *
     * @param type 0=Win, 1=Mac, 2=iOS, 3=Android, 4=TV，其他值上报空串
     */
    final void reportScanResult(boolean isSuccess, int type, boolean directMode, String reason) {
        // 同一轮只上报一次
        synchronized (this) {
            // The check and clear happen under one lock, so when timeout, socket and cast
            // callbacks race, only the first sends; e.g. two IPs both failing to link produce one
            // report.
            if (!awaitingScanResult) {
                return;
            }
            awaitingScanResult = false;
        }

        String systemType;
        switch (type) {
            case 0:  systemType = "Win";     break;
            case 1:  systemType = "Mac";     break;
            case 2:  systemType = "iOS";     break;
            case 3:  systemType = "Android"; break;
            case 4:  systemType = "TV";      break;
            default: systemType = "";        break;
        }

        // All values are strings; booleans become "true" or "false".
        Map<String, String> ext = new HashMap();
        ext.put("_isSuccess_", String.valueOf(isSuccess));
        ext.put("_systemType_", systemType);
        ext.put("_directMode_", String.valueOf(directMode));
        ext.put("_failReason_", reason);
        BehaviorTracker.getInstance().trackEvent("Wifi_QRCodePage_ScanFinish_Expose", ext);
        Logger.d("CaptureFragment", "aliyunlog Wifi_QRCodePage_ScanFinish_Expose:" + isSuccess + ", "
                + systemType + ", " + directMode + ", " + reason);
    }

    /**
     * The overlay check runs on the calling thread; everything after it runs on a new thread.
     */
    public void handleScanResult(String result) {
        DefaultValues.defaultValue = 2;
        // 检测是否为华为设备
        if (DeviceRomUtils.isHuaweiDevice()) {
            // 检查悬浮窗权限
            if (!OverlayPermissionUtil.isOverlayOpAllowed(getContext())) {
                // 权限未开启，打开悬浮窗引导页
                Intent intent = new Intent(getContext(), HuaWeiFabTipActivity.class);
                intent.putExtra("deviceName", "");
                intent.putExtra("ipAddress", "");
                intent.putExtra("deviceType", "");
                // onActivityResult acts only on 4098, so nothing follows when this screen returns.
                startActivityForResult(intent, 4099);
                return;
            }
        }
        // Parsing order: pelnemex link, WeChat link, then JSON (IP list, KEY "StartMirror",
        // DEVICETYPE "1"). Any text that is neither link nor JSON ends in the JSONException
        // branch.
        new Thread(() -> {
            try {
                Log.i("CaptureFragment", "result:" + result);
                // An empty decode is reported right away as unreadable.
                if (TextUtils.isEmpty(result)) {
                    clearErrorTip();
                    reportScanResult(false, -1, false, "二维码识别出错或为空");
                    return;
                }
                Logger.d("CaptureFragment", "strResult:" + result);

                // 处理 https://www.pelnemex 开头的链接
                if (handleSchemeUrl(result)) {
                    return;
                }
                if (handleWeixinUrl(result)) {
                    return;
                }

                // Any text that is neither a handled link nor JSON throws here into the catch
                // below.
                JSONObject object = new JSONObject(result);
                if (handleIpListJson(object)) {
                    return;
                }

                if (object.has("KEY")) {
                    String keyType = object.getString("KEY");
                    if ("StartMirror".equals(keyType)) {
                        startMirrorFromJson(object);
                        return;
                    }
                }

                // DEVICETYPE "1" also starts a mirror; other JSON objects end without a report.
                if (object.has("DEVICETYPE") && object.getString("DEVICETYPE").equals(String.valueOf(1))) {
                    startMirrorFromJson(object);
                }

            } catch (JSONException e) {
                // 扫码结果不是 JSON
                Logger.e(e, "CaptureFragment结果非JSON :" + result);
                // Posted so the tip and the report happen on the main thread.
                mainHandler.post(() -> {
                    clearErrorTip();
                    reportScanResult(false, -1, false, "扫码结果JSON");
                });
            }
        }).start();
    }

    public void hideAuthTips() {
        // Already hidden: nothing to animate.
        if (binding.rlAuthTips.getVisibility() == View.GONE) {
            return;
        }
        // Cancels any running animation so the slide-out starts from the current state, then sets
        // GONE when it ends.
        binding.rlAuthTips.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.rlAuthTips.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        binding.rlAuthTips.startAnimation(animation);
    }


    /**
     * 上报一次扫码页面曝光，事件 ID：Wifi_QRCodePage_Expose（无参数）。
     */
    public void reportPageExpose() {
        BehaviorTracker.getInstance().trackExpose("Wifi_QRCodePage_Expose");
        Logger.d("CaptureFragment", "aliyunlog Wifi_QRCodePage_Expose");
    }

    public void startScanLineAnimation() {
        // Built once and reused across every onResume. The value runs 0 to scanRect.height() every
        // 2500 ms, repeating. Offsetting by the line's height moves it from just above its start
        // to the box's bottom; e.g. a height of 1170 moves it from -h to 1170-h.
        if (lineAnimator == null) {
            lineAnimator = ValueAnimator.ofFloat(0, scanRect.height());
            lineAnimator.setTarget(binding.lineIv);
            lineAnimator.setRepeatCount(ValueAnimator.INFINITE);
            lineAnimator.setDuration(2500).start();
            lineAnimator.addUpdateListener(animation -> {
                binding.lineIv.setTranslationY((Float) animation.getAnimatedValue() - binding.lineIv.getHeight());
            });
        }
    }

    @Override
    public void onDestroy() {
        // Pending error tips, resumes and timeouts are dropped first so none touch views after
        // destroy.
        mainHandler.removeCallbacksAndMessages(null);
        if (lineAnimator != null) lineAnimator.cancel();
        EventBus.getDefault().unregister(this);
        cancelCastingToPc();
        Logger.d("CaptureFragment", "onDestroy");
        super.onDestroy();
        remoteView.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.d("CaptureFragment", "onPause");
        super.onPause();
        remoteView.onPause();
    }

    @Override
    public void onResume() {
        Logger.d("CaptureFragment", "onResume");
        super.onResume();
        // 每次回到扫码页面上报一次曝光
        reportPageExpose();
        remoteView.onResume();
        startScanLineAnimation();
        // Places the tips text below the scan box, e.g. bottom 1530 plus the margin dimension.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.tvTips.getLayoutParams();
        int marginTop = getResources().getDimensionPixelSize(R.dimen.scan_frameRect_margin_text);
        layoutParams.topMargin = scanRect.bottom + marginTop;
        binding.tvTips.setLayoutParams(layoutParams);
    }

    @Override
    public void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        remoteView.onStop();
    }
}
