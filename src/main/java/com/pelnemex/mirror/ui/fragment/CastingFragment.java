/*
 * Runs the screen for a live mirror session. initViewObservable registers for EventBus,
 * record-permission callbacks and custom-message callbacks, then calls renderView, which reads the
 * first mirror client, binds the device name, link type and click handlers, and calls updateAudio
 * to restore the audio source from CastSettingManager. Audio changes go through setMicAudio,
 * setSystemAudio and setMuteAudio, which keep the CastSettingManager flags, AudioEncoderService
 * recording and the on-screen labels in step. The remote-control switch, onResume and
 * onPermissionSuc send the control state to the peer as a ControlOpenNotify JSON message,
 * addressed by mirrorIp. renderView sets mirrorIp, so the channel-socket lookup in
 * initViewObservable depends on it having run first; onDestroy removes the callbacks registered at
 * setup.
 */
package com.pelnemex.mirror.ui.fragment;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.constant.ChannelMsg;
import com.pelnemex.mirror.databinding.FragmentCastingBinding;
import com.pelnemex.mirror.eventbus.event.PCLoginEvent;
import com.pelnemex.mirror.manager.CastSettingManager;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirror.ui.activity.CameraPreviewActivity;
import com.pelnemex.mirror.ui.activity.PermissionSettingActivity;
import com.pelnemex.mirror.ui.activity.SettingActivity;
import com.pelnemex.mirror.ui.activity.WebActivity;
import com.pelnemex.mirror.ui.dialog.NoPermissionDialog;
import com.pelnemex.mirror.ui.dialog.SupportTipFragmentDialog;
import com.pelnemex.mirror.ui.dialog.WinNotVipDialog;
import com.pelnemex.mirror.util.ControlServiceUtil;
import com.pelnemex.mirror.util.DisplayUtil;
import com.pelnemex.mirror.util.HandlerUtil;
import com.pelnemex.mirror.util.UrlUtil;
import com.pelnemex.mirror.util.ViewLocationUtil;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback;
import com.pelnemex.mirrorcast.api.callback.RecordPermissionCallback;
import com.pelnemex.mirrorcast.event.ConnectEvent;
import com.pelnemex.mirrorcast.manager.AudioCastManager;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPoolManager;
import com.pelnemex.mirrorcast.screencast.servlet.AudioSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.service.AudioEncoderService;
import com.pelnemex.mirrorcast.service.CastScreenService;
import com.pelnemex.mirrorcast.ui.MpHostActivity;
import com.pelnemex.permission.ui.PermissionsActivity;
import com.pelnemex.wxbehavior.WxBehaviorManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.blankj.utilcode.util.SPUtils;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CastingFragment extends BaseFragment<FragmentCastingBinding, BaseViewModel> {

    private static final String TAG = "CastingFragment";

    /**
     * IP of the mirrored peer, copied from the first MirrorSocketServlet client in renderView. It
     * stays empty when there is no client. It is the key for the channel-socket lookup, the target
     * of every custom message sent from here, and the filter CustomMsgTask applies to incoming
     * messages.
     */
    String mirrorIp = "";

    /**
     * One slot shared by the record-permission and media-projection flows. Each request overwrites
     * it, and the result paths dismiss it only while it is still visible.
     */
    private PermissionTipsDialogFragment permissionTipsDialog;

    /**
     * Guards setMicAudio and setSystemAudio against overlapping switches. It is set on the
     * caller's thread and cleared once the switch has started recording.
     */
    private volatile boolean isChangingAudio = false;//是否正在改变音频源

    /**
     * Stays -1 until initViewObservable finds a channel socket for mirrorIp. Type 0 or 3 shows the
     * control menu, and type 0 also sends the init message.
     */
    private int deviceType = -1;//设备类型

    /**
     * Set only by the support-tip dialog's confirm action, just before the service settings open.
     * onResume consumes it once and enables control only if the service is then reported open.
     */
    private boolean controlPendingEnable = false;//从设置返回后待开启控制

    /**
     * Static, so every instance shares it. CustomMsgTask reads it together with the login state to
     * decide between showing the not-VIP dialog and sending the cancel reply straight away.
     */
    public static boolean sNotVipTipEnabled = false;//未开通会员提示开关标识
    //未开通会员提示窗口
    WinNotVipDialog winNotVipDialog;

    /**
     * The arguments bundle is empty: nothing is passed in, and all session state is read later
     * from the socket servlets and CastSettingManager.
     */
    public static CastingFragment newInstance() {
        WXCastLog.d(TAG, "newInstance");
        Bundle args = new Bundle();
        CastingFragment fragment = new CastingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //加载binding
        return R.layout.fragment_casting;
    }

    @Override
    public int initVariableId() {
        //BR的id
        return 0;
    }

    /**
     * The order here matters: renderView must run before the channel-socket lookup because it is
     * what fills mirrorIp. EventBus is registered before renderView, so the sticky disconnect
     * event renderView may post also reaches onConnectEvent.
     */
    @Override
    public void initViewObservable() {
        super.initViewObservable();
        //注册EventBus
        EventBus.getDefault().register(this);
        //注册录音权限监听器
        MirrorCastManager.getInstance().addRecordPermissionCallback2(recordPermissionCallback);
        WXCastLog.d(TAG, "initViewObservable");
        // With no mirror client, renderView posts a sticky disconnected ConnectEvent and leaves
        // mirrorIp empty, so the lookup below uses an empty key.
        renderView();
        // 注册自定义消息监听
        MirrorCastManager.getInstance().registerCustomMsgCallback2(customMsgCallback);
        //获取设备类型
        final ChannelSocketServlet.ChannelSocket socket = ChannelSocketServlet.getClients().get(mirrorIp);
        // Without a channel socket for this peer, deviceType stays -1 and the control menu keeps
        // whatever visibility renderView gave it.
        if (socket != null) {
            deviceType = socket.getDeviceType();
            WXCastLog.d(TAG, "deviceType : " + socket.getDeviceType());
            //设备类型为0时向对端发送初始化消息
            if (deviceType == 0) {
                // The send runs on the default pool, off the main thread.
                ThreadPoolManager.getDefaultPool().execute(() -> ChannelSocketServlet.sendMessage(mirrorIp, ChannelMsg.getInitMsg()));
            }
            // This can undo renderView's GONE for a 127.0.0 (USB) address: types 0 and 3 show the
            // menu whatever the link type.
            binding.llControlMenu.setVisibility((deviceType == 0 || deviceType == 3) ? VISIBLE : GONE);
        }
    }

    /**
     * 录音权限监听器回调
     */
    private final RecordPermissionCallback recordPermissionCallback = new RecordPermissionCallback() {
        @Override
        public void onPermissionStart() {
            WXCastLog.d(TAG, "onPermissionStart");
        }

        // Acts only when system capture is the selected source and RECORD_AUDIO is actually held;
        // in that case it falls back to mute.
        @Override
        public void onPermissionNoPermission() {
            //没有权限的情况下
            //如果设置的是系统录音
            if (CastSettingManager.getInstance().isCaptureAudioOpen()) {
                //检查录音权限是否获得
                if (!PermissionsChecker.lacksPermission(GlobalApplication.getAppContext(), Manifest.permission.RECORD_AUDIO)) {
                    //设置为静音
                    setMuteAudio();
                }
            }
        }

        // Restores system audio when it is selected and the permission is held. It then sets the
        // switch icon from the combined control state and, after 1000 ms on the main looper, sends
        // that state to the peer.
        @Override
        public void onPermissionSuc(int resultCode, Intent data) {
            WXCastLog.d(TAG, "onPermissionSuc");
            //如果设置的是系统录音
            if (CastSettingManager.getInstance().isCaptureAudioOpen()) {
                //切换为系统声音
                if (!PermissionsChecker.lacksPermission(GlobalApplication.getAppContext(), Manifest.permission.RECORD_AUDIO)) {
                    setSystemAudio();
                }
            }
            // State 1 needs both the control-service flag and the manager's control flag to be
            // true; if either is false, the off icon is shown and 0 is sent.
            if (CastSettingManager.getInstance().isControlServiceOpen() && MirrorCastManager.getInstance().isControlOpen2()) {
                binding.ivSwitch.setImageResource(R.mipmap.ic_control_switch_on);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MirrorCastManager.getInstance().sendCustomMessage(mirrorIp, getControlOpenNotifyMsg(1));
                    }
                }, 1000);
            } else {
                binding.ivSwitch.setImageResource(R.mipmap.ic_control_switch_off);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MirrorCastManager.getInstance().sendCustomMessage(mirrorIp, getControlOpenNotifyMsg(0));
                    }
                }, 1000);
            }
        }

        // Same fallback as onPermissionNoPermission: mute only when system capture was selected
        // and RECORD_AUDIO is held.
        @Override
        public void onPermissionFail() {
            //失败的情况下
            //如果设置的是系统录音
            if (CastSettingManager.getInstance().isCaptureAudioOpen()) {
                //检查录音权限是否获得
                if (!PermissionsChecker.lacksPermission(GlobalApplication.getAppContext(), Manifest.permission.RECORD_AUDIO)) {
                    //设置为静音
                    setMuteAudio();
                }
            }
        }
    };

    /**
     * 显示权限对话框
     */
    private void requestRecordPermission() {
        // The first call launches PermissionsActivity for RECORD_AUDIO. Because the flag below is
        // set on both paths, each later call only shows NoPermissionDialog while the flag stays
        // set.
        if (CastSettingManager.getInstance().isRecordPermissionRequested()) {
            //已申请过录音权限，展示无权限提示
            final String noPermissionTitle = getString(R.string.key_permission_record_title);
            final String noPermissionSub = getString(R.string.key_permission_record_sub_title);
            NoPermissionDialog dia = NoPermissionDialog.newInstance(noPermissionTitle, noPermissionSub);
            dia.show(getChildFragmentManager(), "record");
        } else {
            //仅申请权限
            final String permission_title = getString(R.string.key_permission_record_title);
            final String permission_content = getString(R.string.key_permission_record_sub_title);
            // The tips dialog stays on screen while PermissionsActivity runs; onActivityResult
            // closes it.
            permissionTipsDialog = PermissionTipsDialogFragment.Companion.getInstance(permission_title, permission_content);
            permissionTipsDialog.show(getChildFragmentManager(), "");
            Intent intent = new Intent(getContext(), PermissionsActivity.class);
            intent.putExtra("com.pelnemex.extra.permission", new String[]{Manifest.permission.RECORD_AUDIO});
            intent.putExtra("com.pelnemex.extra.start_type", true);
            intent.putExtra("com.pelnemex.extra.show_second_dialog", false);
            // Request code 4102 must match the one checked in onActivityResult, which applies the
            // outcome.
            startActivityForResult(intent, 4102);
        }
        CastSettingManager.getInstance().setRecordPermissionRequested(true);
    }

    /**
     * 展示录屏权限申请
     */
    private void requestAudioMediaProjection() {
        // Shows the tips dialog and starts MpHostActivity to request screen capture. A denial or
        // lack of support closes the dialog and mutes; success starts CastScreenService on the
        // MirrorCast pool.
        WXCastLog.d(TAG, "requestAudioMediaProjection");
        String permission_title = getString(R.string.key_audioPermissionTitle);
        String permission_content = getString(R.string.key_audioPermissionTitleHint);
        permissionTipsDialog = PermissionTipsDialogFragment.Companion.getInstance(permission_title, permission_content);
        permissionTipsDialog.show(getChildFragmentManager(), "");
        MpHostActivity.launch(MirrorCastApplication.getContext(), new MpHostActivity.ProjectionCallback() {
            @Override
            public void onDenied() {
                if (permissionTipsDialog != null && permissionTipsDialog.isVisible()) {
                    permissionTipsDialog.dismiss();
                }
                // 设置为静音
                setMuteAudio();
            }

            @Override
            public void onNoSupport() {
                if (permissionTipsDialog != null && permissionTipsDialog.isVisible()) {
                    permissionTipsDialog.dismiss();
                }
                // 设置为静音
                setMuteAudio();
            }

            @Override
            public void onSuccess(int resultCode, Intent data) {
                if (permissionTipsDialog != null && permissionTipsDialog.isVisible()) {
                    permissionTipsDialog.dismiss();
                }
                // A null result Intent skips the service start without any notice. Otherwise a
                // clone of the Intent, not the callback's own object, is handed to the service.
                ThreadPoolManager.getPool("MirrorCast").execute(() -> {
                    if (data == null) {
                        return;
                    }
                    CastScreenService.startCastService(resultCode, (Intent) data.clone(), 0, 0, 0, 0, true, "video/avc");
                });
            }
        });
    }

    /**
     * 设置麦克风声音播放
     */
    private void setMicAudio() {
        WXCastLog.d(TAG, "setMicAudio");
        // If the mic is already the source and the volume panel is open, a tap on the mic only
        // closes the panel and switches nothing.
        if (CastSettingManager.getInstance().isMicAudioOpen()) {
            if (binding.layoutVolume.getVisibility() == VISIBLE) {
                //音量设置窗口显示的情况下，关闭音量设置窗口
                binding.layoutVolume.setVisibility(GONE);
                return;
            }
        }
        // A tap made while a switch is still pending returns here and queues nothing.
        if (isChangingAudio) {
            WXCastLog.e(TAG, "isChangeAudio");
            return;
        }
        isChangingAudio = true;
        //录音未停止且当前不是麦克风时，先停止录音，等待停止后再切换
        boolean isNeedWaitAudioCapture = false;
        WXCastLog.d(TAG, "setMicAudio bRecordStoped:" + AudioEncoderService.bRecordStoped + " ");
        // Example: system capture is running (method 1, bRecordStoped false), so stopRecord is
        // called and the worker waits. If the mic is already running, or nothing is recording, the
        // worker goes straight on.
        if (!AudioEncoderService.bRecordStoped) {
            if (CastSettingManager.getInstance().getAudioCastMethod() != 0) {
                AudioEncoderService.stopRecord(GlobalApplication.getAppContext());
                isNeedWaitAudioCapture = true;
            }
        }
        final boolean finalIsNeedWaitAudioCapture = isNeedWaitAudioCapture;
        //修改音频获取方式
        ThreadPoolManager.getPool("changeAudio").execute(() -> {
            WXCastLog.d(TAG, "setMicAudio bRecordStoped:" + AudioEncoderService.bRecordStoped);
            // Polls every 10 ms until stopRecord has taken effect. An interrupt is only logged,
            // and polling continues.
            while (!AudioEncoderService.bRecordStoped && finalIsNeedWaitAudioCapture) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            WXCastLog.d(TAG, "setMicAudio start");
            // Method 0 means microphone. The mic-open and capture-open flags are written as
            // opposites.
            CastSettingManager.getInstance().setAudioCastMethod(0);
            CastSettingManager.getInstance().setMicAudioOpen(true);
            CastSettingManager.getInstance().setCaptureAudioOpen(false);
            // View updates, setAudioMode2 and startRecord all run on the main handler, after the
            // settings above are written.
            HandlerUtil.getMainHandler().post(() -> {
                binding.tvAudio.setText(R.string.key_microphone);
                binding.ivVoice.setImageResource(R.drawable.ic_casting_audio_mic);
                binding.layoutVolume.setVisibility(GONE);
                MirrorCastManager.getInstance().setAudioMode2(0);
                AudioEncoderService.startRecord(GlobalApplication.getAppContext());
                // Cleared on the main thread, after the posted block has started recording.
                isChangingAudio = false;
            });
        });
    }

    /**
     * For example, state 1 gives {"Action":"ControlOpenNotify","State":1}. Callers pass 1 for on
     * and 0 for off; on JSONException the partly built object is still returned.
     */
    public static String getControlOpenNotifyMsg(int state) {
        JSONObject content = new JSONObject();
        try {
            content.put("Action", "ControlOpenNotify");
            content.put("State", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    /**
     * 设置禁音
     */
    private void setMuteAudio() {
        // Runs at once on the caller's thread and changes views directly, so callers must be on
        // the main thread. It neither checks nor sets isChangingAudio and leaves the stored audio
        // method unchanged. A later updateAudio therefore still sees the last method, but with its
        // open flag off.
        WXCastLog.d(TAG, "setMuteAudio");
        CastSettingManager.getInstance().setMicAudioOpen(false);
        CastSettingManager.getInstance().setCaptureAudioOpen(false);
        MirrorCastManager.getInstance().enableAudio2(false);
        binding.tvAudio.setText(R.string.key_mute);
        binding.ivVoice.setImageResource(R.drawable.ic_casting_audio_mute);
        binding.layoutVolume.setVisibility(GONE);
    }

    /**
     * 设置系统声音播放
     */
    private void setSystemAudio() {
        WXCastLog.d(TAG, "setSystemAudio");
        // Unlike setMicAudio, an open panel is closed and the switch still goes ahead instead of
        // returning.
        if (CastSettingManager.getInstance().isCaptureAudioOpen()) {
            if (binding.layoutVolume.getVisibility() == VISIBLE) {
                //音量设置窗口显示的情况下，关闭音量设置窗口
                WXCastLog.e(TAG, "layoutVolume isVisible");
                binding.layoutVolume.setVisibility(GONE);
            }
        }
        if (isChangingAudio) {
            WXCastLog.e(TAG, "isChangeAudio");
            return;
        }
        isChangingAudio = true;
        //录音未停止且当前不是系统声音时，先停止录音，等待停止后再切换
        boolean isNeedWaitAudioCapture = false;
        // Only a running capture with a method other than 1 (system) is stopped and awaited.
        if (!AudioEncoderService.bRecordStoped) {
            if (CastSettingManager.getInstance().getAudioCastMethod() != 1) {
                AudioEncoderService.stopRecord(GlobalApplication.getAppContext());
                isNeedWaitAudioCapture = true;
            }
        }
        final boolean finalIsNeedWaitAudioCapture = isNeedWaitAudioCapture;
        //修改音频获取方式
        ThreadPoolManager.getPool("changeAudio").execute(() -> {
            WXCastLog.d(TAG, "setSystemAudio bRecordStoped:" + AudioEncoderService.bRecordStoped);
            while (!AudioEncoderService.bRecordStoped && finalIsNeedWaitAudioCapture) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            WXCastLog.d(TAG, "setSystemAudio start");
            CastSettingManager.getInstance().setAudioCastMethod(1);
            CastSettingManager.getInstance().setCaptureAudioOpen(true);
            CastSettingManager.getInstance().setMicAudioOpen(false);
            // Only the view updates are posted to the main thread. setAudioMode2, startRecord and
            // clearing the guard run on the pool thread, so the guard can clear before the labels
            // change.
            HandlerUtil.getMainHandler().post(() -> {
                binding.tvAudio.setText(R.string.key_apm_system_audio);
                binding.ivVoice.setImageResource(R.drawable.ic_casting_audio_system);
                binding.layoutVolume.setVisibility(GONE);
            });
            MirrorCastManager.getInstance().setAudioMode2(1);
            AudioEncoderService.startRecord(GlobalApplication.getAppContext());
            isChangingAudio = false;
        });
    }

    /**
     * 更新当前录音状态
     */
    private void updateAudio() {
        // Returns when the fragment is detached, since every permission check below needs a
        // context.
        if (getContext() == null) {
            return;
        }

        // Audio casting is switched on before any branch, including the ones that end muted.
        AudioCastManager.getInstance().enableAudioCast(true);

        WXCastLog.d(TAG, "updateAudio AudioCastMethod: " + CastSettingManager.getInstance().getAudioCastMethod() + ",isMicAudioOpen:" + CastSettingManager.getInstance().isMicAudioOpen() + ",isCaptureAudioOpen:" + CastSettingManager.getInstance().isCaptureAudioOpen());
        //如果是Android 10以下的版本(不支持系统录音)
        if (Build.VERSION.SDK_INT < 29) {
            //如果打开麦克风
            if (CastSettingManager.getInstance().isMicAudioOpen() && !PermissionsChecker.lacksPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                //设置开始录音的文字
                binding.tvAudio.setText(R.string.key_microphone);
                binding.ivVoice.setImageResource(R.drawable.ic_casting_audio_mic);
                // Below API 29 only the labels and the mic flag are set here; recording itself is
                // started by toggleLegacyAudio or onActivityResult.
                CastSettingManager.getInstance().setMicAudioOpen(true);
            } else {
                //设置开始静音的文字
                binding.tvAudio.setText(R.string.key_mute);
                binding.ivVoice.setImageResource(R.drawable.ic_casting_audio_mute);
                CastSettingManager.getInstance().setMicAudioOpen(false);
            }
            return;
        }

        //Android 10 及以上的版本
        //如果是麦克风
        if (CastSettingManager.getInstance().getAudioCastMethod() == 0) {
            //如果打开麦克风
            if (CastSettingManager.getInstance().isMicAudioOpen() && !PermissionsChecker.lacksPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                // Method 0, with the mic open and the permission held, goes through setMicAudio,
                // which restarts recording as the microphone.
                setMicAudio();
            } else {
                setMuteAudio();
            }
            return;
        }
        //未打开系统录音或没有麦克风权限
        if (!CastSettingManager.getInstance().isCaptureAudioOpen() || PermissionsChecker.lacksPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
            // Reached with a non-zero method (for example 1) when capture is off or the permission
            // is missing.
            setMuteAudio();
            return;
        }
        //如果已获取录屏
        if (AudioEncoderService.mediaProjection != null) {
            // With no MediaProjection yet, updateAudio leaves the audio state unchanged.
            setSystemAudio();
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return super.getDefaultViewModelProviderFactory();
    }

    /**
     * Does the full binding only when a mirror client exists; otherwise it posts a sticky
     * ConnectEvent(false, false). It runs from initViewObservable and again after each connected
     * ConnectEvent. Listeners are replaced by setOnClickListener on each run rather than added on
     * top of each other.
     */
    private void renderView() {
        if (MirrorSocketServlet.getClients().size() > 0) {
            //渲染设备名称
            String deviceName = "";
            if (!TextUtils.isEmpty(MirrorSocketServlet.getClients().get(0).deviceName)) {
                deviceName = MirrorSocketServlet.getClients().get(0).deviceName;
            }
            // The device name prefers the channel socket's name and falls back to the mirror
            // client's name, and then to an empty string.
            mirrorIp = MirrorSocketServlet.getClients().get(0).getIp();
            if (ChannelSocketServlet.getClients().get(mirrorIp) != null) {
                ChannelSocketServlet.ChannelSocket socket = ChannelSocketServlet.getClients().get(mirrorIp);
                if (socket != null && !TextUtils.isEmpty(socket.getDeviceName())) {
                    deviceName = socket.getDeviceName();
                }
            }
            //渲染投屏方式
            String mirror_type = mirrorIp.startsWith("127.0.0") ? "USB" : "WiFi";
            binding.tvMirrorType.setText(String.format(getString(R.string.casting_tip), mirror_type));
            if (mirrorIp.startsWith("127.0.0")) {
                binding.llControlMenu.setVisibility(GONE);
            }
            binding.tvDeviceName.setText(deviceName);
            //渲染音量图标
            HandlerUtil.getMainHandler().postDelayed(() -> {
                if (AudioSocketServlet.getClients().size() > 0) {
                    binding.llVoice.setVisibility(VISIBLE);
                    if (LocalEnvUtil.isCN()) {
                        binding.tvVoiceMethod.setVisibility(VISIBLE);
                    } else {
                        binding.tvVoiceMethod.setVisibility(GONE);
                    }
                } else {
                    binding.llVoice.setVisibility(GONE);
                    binding.tvVoiceMethod.setVisibility(GONE);
                }
            }, 500);
            //音量设置框麦克风点击事件
            binding.layoutVolume.findViewById(R.id.iv_mic).setOnClickListener(view -> setMicAudio());

            //音量设置框系统录屏点击事件
            binding.layoutVolume.findViewById(R.id.iv_system).setOnClickListener(view -> {
                // System audio needs a MediaProjection: the first tap requests one, and a later
                // tap, once it exists, switches directly.
                if (AudioEncoderService.mediaProjection == null) {
                    requestAudioMediaProjection();
                } else {
                    setSystemAudio();
                }
            });

            //音量设置框静音事件
            binding.layoutVolume.findViewById(R.id.iv_mute).setOnClickListener(view -> setMuteAudio());
            //停止投屏
            binding.llDisconnect.setOnClickListener(view -> {
                // Stops mirroring to this peer, then stops casting app-wide.
                MirrorCastManager.getInstance().stopMirror(mirrorIp);
                GlobalApplication.getInstance().stopCasting();
            });
            //渲染开启权限提醒
            if (AppConfig.distribution().isMainland()) {
                // In the mainland distribution the banner shows until it has been closed three
                // times. Example: a stored count of 2 still shows it; the third close stores 3, so
                // the next render hides it. The count persists in SPUtils.
                final int showCloseCount = SPUtils.getInstance().getInt("pms_close_count", 0);
                if (showCloseCount < 3) {
                    binding.flPmsSetting.setVisibility(VISIBLE);
                } else {
                    binding.flPmsSetting.setVisibility(GONE);
                }
            } else {
                binding.flPmsSetting.setVisibility(GONE);
            }
            //关闭开启权限提醒
            binding.ivPmsClose.setOnClickListener(view -> {
                binding.flPmsSetting.setVisibility(GONE);
                int showCloseCount = SPUtils.getInstance().getInt("pms_close_count", 0);
                showCloseCount++;
                SPUtils.getInstance().put("pms_close_count", showCloseCount);
            });
            //开启开启权限提醒
            binding.llPmsSetting.setOnClickListener(view -> startActivity(new Intent(getActivity(), PermissionSettingActivity.class)));
            //音量设置图标点击事件(弹窗/权限申请)
            binding.llVoice.setOnClickListener(view -> onVoiceClick());
            //投屏界面弹窗消失
            binding.llContent.setOnClickListener(view -> binding.layoutVolume.setVisibility(GONE));

            //当前音频获取方式问号
            binding.tvVoiceMethod.setOnClickListener(view -> {
                // Started from the application context, which Android allows only with
                // FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(GlobalApplication.getAppContext(), WebActivity.class);
                intent.putExtra("url_key", UrlUtil.getCastAudioUrl());
                intent.putExtra("title_key", getString(R.string.cast_audio));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GlobalApplication.getAppContext().startActivity(intent);
            });
            //相机镜像
            binding.llCamera.setOnClickListener(view -> {
                // The camera page receives the peer IP, whether audio casting is open, the current
                // audio method and the distance from llActions to the screen bottom.
                Intent intent = new Intent(getActivity(), CameraPreviewActivity.class);
                intent.putExtra("mirrorIp", mirrorIp);
                // 当前音频是否已经开启
                intent.putExtra("audioCastOpen", AudioCastManager.getInstance().isAudioCastOpen());
                intent.putExtra("viewDistance", ViewLocationUtil.Companion.getDistanceToBottom(binding.llActions, requireActivity()));
                intent.putExtra("audioCastMode", CastSettingManager.getInstance().getAudioCastMethod());
                startActivity(intent);
                //埋点
                WxBehaviorManager.getInstance().recordEvent("Expose_CameraPage");
            });
            //重置设置音频获取方式的标识位(isChangingAudio)
            isChangingAudio = false;
            //更新当前录音状态
            updateAudio();
            //设置
            binding.ivSetting.setOnClickListener(view -> startActivity(new Intent(getActivity(), SettingActivity.class)));
            binding.ivArrow.setOnClickListener(view -> {
                // Each tap toggles llControl; the arrow is rotated 180 degrees while the panel is
                // open and 0 when it is closed.
                binding.llControl.setVisibility(binding.llControl.getVisibility() == VISIBLE ? GONE : VISIBLE);
                binding.ivArrow.setRotation(binding.llControl.getVisibility() == VISIBLE ? 180f : 0f);
            });
            // Every render begins with control disabled in the manager; the switch,
            // onPermissionSuc and onResume can turn it back on.
            MirrorCastManager.getInstance().enableControl2(false);
            binding.ivSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isServiceOpen = CastSettingManager.getInstance().isControlServiceOpen();
                    boolean orignalState = MirrorCastManager.getInstance().isControlOpen2();

                    // While the service is closed, a tap only offers the support dialog. Its
                    // confirm action sets controlPendingEnable and opens the service settings, so
                    // onResume can finish the enable.
                    if (!isServiceOpen) {
                        SupportTipFragmentDialog supportTipFragmentDialog = new SupportTipFragmentDialog();
                        supportTipFragmentDialog.setListeners(() -> {
                            controlPendingEnable = true;
                            supportTipFragmentDialog.dismiss();
                            ControlServiceUtil.openServiceSetting(getActivity());
                            return null;
                        }, () -> {
                            supportTipFragmentDialog.dismiss();
                            return null;
                        });
                        supportTipFragmentDialog.show(getParentFragmentManager(), "supportTipFragmentDialog");
                        return;
                    }
                    // Flips the manager's control state, then reports the new state: on to off
                    // sends 0 and shows the off icon, off to on sends 1 and shows the on icon.
                    MirrorCastManager.getInstance().enableControl2(!orignalState);
                    if (orignalState) {
                        binding.ivSwitch.setImageResource(R.mipmap.ic_control_switch_off);
                        MirrorCastManager.getInstance().sendCustomMessage(mirrorIp, getControlOpenNotifyMsg(0));
                    } else {
                        MirrorCastManager.getInstance().sendCustomMessage(mirrorIp, getControlOpenNotifyMsg(1));
                        binding.ivSwitch.setImageResource(R.mipmap.ic_control_switch_on);
                    }
                }
            });
        } else {
            // Because the event is sticky, subscribers that register later still receive this
            // disconnected event.
            EventBus.getDefault().postSticky(new ConnectEvent(false, false));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXCastLog.d(TAG, "onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The icon is forced off whenever the service is closed, even if the manager's control
        // flag is still set.
        boolean isServiceOpen = CastSettingManager.getInstance().isControlServiceOpen();
        if (!isServiceOpen) {
            binding.ivSwitch.setImageResource(R.mipmap.ic_control_switch_off);
        }
        // Cleared on the first resume after the settings screen. If the service is still closed at
        // that point, nothing is enabled.
        if (controlPendingEnable) {
            controlPendingEnable = false;
            if (isServiceOpen) {
                binding.ivSwitch.setImageResource(R.mipmap.ic_control_switch_on);
                MirrorCastSender.getInstance().enableControl(true);
                MirrorCastManager.getInstance().sendCustomMessage(mirrorIp, getControlOpenNotifyMsg(1));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the RECORD_AUDIO request started by requestRecordPermission, and closes the
        // tips dialog on both outcomes.
        if (requestCode == 4102) {
            if (permissionTipsDialog != null && permissionTipsDialog.isVisible()) {
                permissionTipsDialog.dismiss();
            }
            if (PermissionsChecker.lacksPermissions(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                Logger.d(TAG, "获取录音权限失败");
                // 获取录音权限失败
                setMuteAudio();
            } else {
                Logger.d(TAG, "获取录音权限成功");
                //Android 10 以下，申请录音权限成功后直接开启麦克风录音
                if (Build.VERSION.SDK_INT < 29) {
                    CastSettingManager.getInstance().setMicAudioOpen(true);
                    AudioEncoderService.startRecord(GlobalApplication.getAppContext());
                    binding.ivVoice.setImageResource(R.drawable.ic_casting_audio_mic);
                }
            }
        }
    }

    /**
     * 处理音量设置
     */
    private void onVoiceClick() {
        // Below API 29 a tap toggles between mic and mute. From API 29 it requests the permission
        // if missing; otherwise, if the volume panel is hidden, it slides the panel up by 78 dp
        // over 300 ms and shows it.
        if (getContext() == null) {
            return;
        }
        //Android 10 以下的版本
        if (Build.VERSION.SDK_INT < 29) {
            toggleLegacyAudio();
            return;
        }

        //Android 10 及以上的版本
        //获取录音错误,申请权限
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(MirrorCastApplication.getContext(), Manifest.permission.RECORD_AUDIO)) {
            requestRecordPermission();
        } else {
            //展开音量设置框
            if (binding.layoutVolume.getVisibility() != VISIBLE) {
                ObjectAnimator flyUp = ObjectAnimator.ofFloat(binding.layoutVolume, "translationY", 0f, -DisplayUtil.dp2px(getContext(), 78f));
                flyUp.setDuration(300);
                flyUp.start();
                binding.layoutVolume.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 处理Android 10 以下系统的录音声音修改
     */
    private void toggleLegacyAudio() {
        // Called only from onVoiceClick below API 29. A missing permission starts
        // requestRecordPermission and leaves the audio state unchanged.
        if (getContext() == null) {
            return;
        }
        //获取录音错误,申请权限
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(MirrorCastApplication.getContext(), Manifest.permission.RECORD_AUDIO)) {
            requestRecordPermission();
            return;
        }
        //录音已停止时开启麦克风，否则停止录音并静音
        if (AudioEncoderService.bRecordStoped) {
            CastSettingManager.getInstance().setMicAudioOpen(true);
            AudioEncoderService.startRecord(GlobalApplication.getAppContext());
            binding.ivVoice.setImageResource(R.drawable.ic_casting_audio_mic);
            binding.tvAudio.setText(R.string.key_microphone);
        } else {
            CastSettingManager.getInstance().setMicAudioOpen(false);
            AudioEncoderService.stopRecord(GlobalApplication.getAppContext());
            binding.ivVoice.setImageResource(R.drawable.ic_casting_audio_mute);
            binding.tvAudio.setText(R.string.key_mute);
        }
    }

    /**
     * 自定义消息接收器
     */
    private final CustomMsgCallback customMsgCallback = new CustomMsgReceiver(this);

    @Subscribe(sticky = true)
    public void onConnectEvent(ConnectEvent event) {
        // The subscription is sticky, so an event posted before registration, including
        // renderView's own disconnect event, arrives on register. With no threadMode it runs on
        // the posting thread, which is why the re-render is posted to the main looper after 50 ms
        // and skipped if the fragment is no longer added.
        WXCastLog.d(TAG, "onConnectEvent:" + event.isConnect);
        if (event.isConnect) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                WXCastLog.d(TAG, "renderView");
                if (isAdded()) {
                    renderView();
                }
            }, 50);
        } else {
            if (winNotVipDialog != null) {
                winNotVipDialog.dismiss();
            }
        }
    }

    /**
     * 收到PC会员切换的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPCLoginEvent(PCLoginEvent event) {
        // Runs on the main thread. dismissAllowingStateLoss lets the not-VIP dialog close even
        // after the fragment's state has been saved.
        if (event.isSuccess()) {
            WXCastLog.d(TAG, "onPCLoginEvent");
            //关闭开通会员提示（如果正在展示）
            if (winNotVipDialog != null) {
                winNotVipDialog.dismissAllowingStateLoss();
            }
            WXCastLog.d(TAG, "onPCLoginEvent end");
        }
    }


    @Override
    public void onDestroy() {
        // Removes the record-permission callback, the custom-message callback and the EventBus
        // registration made in initViewObservable.
        super.onDestroy();
        //取消注册录音权限监听器
        MirrorCastManager.getInstance().removeRecordPermissionCallback2(recordPermissionCallback);
        // 反注册自定义消息监听
        MirrorCastManager.getInstance().unregisterCustomMsgCallback(customMsgCallback);
        EventBus.getDefault().unregister(this);
    }
}
