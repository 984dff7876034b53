/*
 * Shows the screen used while a cloud cast is running: the remaining time, a voice switch, a
 * disconnect button and a renewal button. initViewObservable sets AgoraState.castingPageShown and
 * runs initView, which wires the buttons, may launch a guide that points at the disconnect button,
 * draws the duration and registers durationObserver with ConnectionStateObservable; onDestroy
 * removes that observer. The voice setting is stored in SettingManager per cast type (type 1 or
 * any other) and each change is announced as a LogoutEvent with code 1 (on) or 2 (off), while
 * disconnect and renewal post code 0. Record-audio permission comes either from
 * PermissionsActivity (request 4102, handled in onActivityResult) or from NoPermissionDialog,
 * after which onResume rechecks. setDeviceName has to be called before the view is initialized,
 * because initView reads the name only once.
 */
package com.pelnemex.mirror.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.test.internal.runner.junit4.statement.UiThreadStatement;

import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.agora.AgoraState;
import com.pelnemex.mirror.databinding.FragmentCloudCastingBinding;
import com.pelnemex.mirror.eventbus.event.LogoutEvent;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.manager.ConnectionStateObservable;
import com.pelnemex.mirror.service.WxExternalAudioService;
import com.pelnemex.mirror.ui.activity.CloudCastGuideActivity;
import com.pelnemex.mirror.ui.activity.VipPurchaseActivity;
import com.pelnemex.mirror.ui.dialog.NoPermissionDialog;
import com.pelnemex.permission.ui.PermissionsActivity;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ShadowUtils;

import java.util.Observer;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;

public class CloudCastingFragment extends BaseFragment<FragmentCloudCastingBinding, BaseViewModel> {
    /**
     * Created on first need and then reused by both the voice click handler and toggleVoice,
     * always shown under the tag "record".
     */
    private NoPermissionDialog noPermissionDialog;
    /**
     * Explanation dialog shown over the system permission request; onActivityResult dismisses it
     * when the 4102 result arrives.
     */
    private PermissionTipsDialogFragment permissionTipsDialog;
    /**
     * Set only by toggleVoice; if permission is still missing on resume it stays true, so every
     * later resume checks again.
     */
    boolean waitingForPermission = false;// 从无权限弹窗返回后，在onResume中重新检查录音权限
    /**
     * Read only once, in initView, so a later setDeviceName call does not update the label.
     */
    private String deviceName;

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("CloudCastingFragment", "initContentView ");
        return R.layout.fragment_cloud_casting;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();

        AgoraState.castingPageShown = true;
        Log.d("CloudCastingFragment", "initViewObservable ");
        initView();
    }

    private void initView() {
            // Any connection other than Wi-Fi, mobile data included, still shows the network
            // notice.
            boolean hasConnected = NetworkUtils.isWifiConnected();
            if (!hasConnected)
                binding.tvNoticeNetwork.setVisibility(View.VISIBLE);
            else
                binding.tvNoticeNetwork.setVisibility(View.GONE);
            //设置按钮阴影
            ShadowUtils.apply(binding.llVoice, new ShadowUtils.Config()
                    .setShadowRadius(getResources().getDimension(R.dimen.dp_6))
                    .setShadowSize((int) getResources().getDimension(R.dimen.dp_4))
                    .setShadowColor(getResources().getColor(R.color.voiceShadowColor), getResources().getColor(R.color.voiceShadowPressColor)));
            ShadowUtils.apply(binding.llDisconnect, new ShadowUtils.Config()
                    .setShadowRadius(getResources().getDimension(R.dimen.dp_6))
                    .setShadowSize((int) getResources().getDimension(R.dimen.dp_4))
                    .setShadowColor(getResources().getColor(R.color.disconnectShadowColor), getResources().getColor(R.color.disconnectShadowPressColor)));

            //海外版和海外不显示
            if (AgoraState.showCastGuide && LocalEnvUtil.isCN() && SettingManager.getInstance().shouldShowCloudCastGuide()) {
                // Screen position and measured size are only valid after layout, so they are read
                // in a global layout callback, which removes itself on its first run so the guide
                // starts just once.
                binding.llDisconnect.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        binding.llDisconnect.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int[] location = new int[2];
                        binding.llDisconnect.getLocationOnScreen(location);
                        int llDisconnectHeight = binding.llDisconnect.getMeasuredHeight();
                        int llDisconnectWidth = binding.llDisconnect.getMeasuredWidth();

                        Intent intent = new Intent(getActivity(), CloudCastGuideActivity.class);
                        // Example: a 300x120 button at screen (40, 1200) gives a center of (190,
                        // 1260) and a radius of 150, half of its larger side.
                        intent.putExtra("guideCenterX", location[0] + llDisconnectWidth / 2);
                        intent.putExtra("guideCenterY", location[1] + llDisconnectHeight / 2);
                        intent.putExtra("guideRadius", llDisconnectHeight > llDisconnectWidth ? llDisconnectHeight / 2f : llDisconnectWidth / 2f);
                        startActivity(intent);
                    }
                });
            }
            // Cleared whatever the outcome of the check above, so the guide is offered at most
            // once each time AgoraState.showCastGuide is set; the layout callback runs later and
            // does not read this flag.
            AgoraState.showCastGuide = false;
            // Draws the current value at once; durationObserver only reacts to changes made after
            // registration.
            showDuration(ConnectionStateObservable.getInstance().getState());
            binding.llDisconnect.setOnClickListener(v -> EventBus.getDefault().post(new LogoutEvent(0)));
            binding.llVoice.setOnClickListener(v -> {
                if (getActivity() == null) {
                    return;
                }
                //录音权限
                if (PermissionsChecker.lacksPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    if (!SettingManager.getInstance().isRecordPermissionRequested()) {// 显示系统的权限弹窗
                        permissionTipsDialog = PermissionTipsDialogFragment.Companion.getInstance(getString(R.string.key_mirror_permission_record_audio), getString(R.string.key_mirror_permission_record_audio_tip));
                        permissionTipsDialog.show(getChildFragmentManager(), "");
                        Intent permissionIntent = new Intent(getContext(), PermissionsActivity.class);
                        permissionIntent.putExtra("com.pelnemex.extra.permission", new String[]{Manifest.permission.RECORD_AUDIO});
                        permissionIntent.putExtra("com.pelnemex.extra.start_type", true);
                        permissionIntent.putExtra("com.pelnemex.extra.show_second_dialog", false);
                        startActivityForResult(permissionIntent, 4102, null);
                    } else {// 提示没有录音权限
                        if (noPermissionDialog == null) {
                            noPermissionDialog = NoPermissionDialog.newInstance(getString(R.string.key_permission_record_title), getString(R.string.key_permission_record_sub_title));
                        }
                        noPermissionDialog.show(getChildFragmentManager(), "record");
                    }
                    // Recorded in both branches, so the system request path is taken at most once.
                    SettingManager.getInstance().setRecordPermissionRequested(true);
                    // The voice is not switched here; if the first request is granted,
                    // onActivityResult turns it on.
                    return;
                }

                //已获得录音权限时，开关声音功能点击
                toggleVoice();
            });

            binding.tvRenewal.setOnClickListener(v -> {
                // The source label is stored in VipPurchaseActivity's static field and also passed
                // as an extra.
                VipPurchaseActivity.currentSource = "投屏中续费";
                // Posts the same code 0 event as the disconnect button before the purchase screen
                // opens.
                EventBus.getDefault().post(new LogoutEvent(0));
                Intent intent = new Intent(getActivity(), VipPurchaseActivity.class);
                intent.putExtra("index", 1);
                intent.putExtra("fromPage", "云时长续费");
                intent.putExtra("vipFromSource", "投屏中续费");
                startActivity(intent);
            });
            binding.tvDeviceName.setText(deviceName);
            // Registered after the first showDuration; onDestroy removes it.
            ConnectionStateObservable.getInstance().addObserver(durationObserver);
        // If record permission is missing, the icon shows off and the stored flags for both cast
        // types are reset to off.
        updateVoiceIcon();
    }

    /**
     * Switches the voice for the current cast type, reading and writing either the type 1 flag or
     * the flag for other types. Turning it on needs record permission: if permission is missing,
     * the method shows NoPermissionDialog and sets waitingForPermission, so onResume can finish
     * the switch once permission is granted. Turning it off needs no permission check.
     */
    private void toggleVoice() {
        boolean isVoiceOpen;
        if (SettingManager.getInstance().getCastType() == 1)
            isVoiceOpen = SettingManager.getInstance().isVoiceOpenForTypeOne();
        else
            isVoiceOpen = SettingManager.getInstance().isVoiceOpenForOtherTypes();
        if (!isVoiceOpen) {
            if (getActivity() == null) {
                return;
            }

            if (PermissionsChecker.lacksPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                if (noPermissionDialog == null) {
                    noPermissionDialog = NoPermissionDialog.newInstance(getString(R.string.key_permission_record_title), getString(R.string.key_permission_record_sub_title));
                }
                waitingForPermission = true;
                noPermissionDialog.show(getChildFragmentManager(), "record");
                SettingManager.getInstance().setRecordPermissionRequested(true);
                return;
            }
            binding.ivVoice.setImageResource(R.mipmap.ic_voice_open);

            if (SettingManager.getInstance().getCastType() == 1)
                SettingManager.getInstance().setVoiceOpenForTypeOne(true);
            else
                SettingManager.getInstance().setVoiceOpenForOtherTypes(true);
            EventBus.getDefault().post(new LogoutEvent(1));
        } else {
            if (SettingManager.getInstance().getCastType() == 1)
                SettingManager.getInstance().setVoiceOpenForTypeOne(false);
            else
                SettingManager.getInstance().setVoiceOpenForOtherTypes(false);
            binding.ivVoice.setImageResource(R.mipmap.ic_voice_close);
            EventBus.getDefault().post(new LogoutEvent(2));
        }
    }

    /**
     * Treats duration as seconds and shows a label followed by minutes and seconds. Example: 325
     * gives 5 minutes 25 seconds and hides renewal; 299 gives 4 minutes 59 seconds and shows it. A
     * zero or negative value returns early and leaves the old text and button state as they were.
     */
    private void showDuration(int duration) {
        if (duration <= 0)
            return;
        int minutes = duration / 60;
        int seconds = duration % 60;
        String first = getString(R.string.vip_cloud_cast_duration);
        String second = minutes + " " + getString(R.string.minute) + " " + seconds + " " + getString(R.string.second);
        String all = first + second;
        SpannableString spannableString = new SpannableString(all);

        // The span boundary is first.length(): the label is set in sans-serif and the number part
        // in dominantColor.
        TypefaceSpan typeface = new TypefaceSpan("sans-serif");
        spannableString.setSpan(typeface, 0, first.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan textColor = new ForegroundColorSpan(getResources().getColor(R.color.dominantColor));
        spannableString.setSpan(textColor, first.length(), all.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        binding.tvDuration.setText(spannableString);

        // Minutes is rounded down, so the button appears below 300 seconds.
        if (minutes < 5) {//剩余5分钟时，显示按钮
            binding.tvRenewal.setVisibility(View.VISIBLE);
        } else
            binding.tvRenewal.setVisibility(View.GONE);
    }

    /**
     * The argument bundle is empty; the device name arrives separately through setDeviceName.
     */
    public static CloudCastingFragment newInstance() {
        Bundle args = new Bundle();
        CloudCastingFragment fragment = new CloudCastingFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onDestroy() {
        // Pairs with addObserver in initView, so state changes stop reaching this fragment once it
        // is destroyed.
        ConnectionStateObservable.getInstance().deleteObserver(durationObserver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4102 matches the request sent from the voice button handler.
        if (requestCode == 4102) {
            //收到权限请求的回调，隐藏权限说明弹窗
            if (permissionTipsDialog != null && permissionTipsDialog.isVisible()) {
                permissionTipsDialog.dismiss();
            }
            // If permission was granted, the voice is turned on for the current cast type, the
            // audio service is started and code 1 is posted.
            if (!PermissionsChecker.lacksPermissions(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                binding.ivVoice.setImageResource(R.mipmap.ic_voice_open);
                if (SettingManager.getInstance().getCastType() == 1)
                    SettingManager.getInstance().setVoiceOpenForTypeOne(true);
                else
                    SettingManager.getInstance().setVoiceOpenForOtherTypes(true);
                WxExternalAudioService.startAudioService();
                EventBus.getDefault().post(new LogoutEvent(1));
            }
        }
    }

    /**
     * Posting through tvDuration runs showDuration on the UI thread, whatever thread sends the
     * notification. The fresh state is read rather than the data argument, and any Throwable, for
     * example from a missing binding, is printed and dropped.
     */
    Observer durationObserver = (observable, data) -> {
        try {
            binding.tvDuration.post(() -> {
                showDuration(ConnectionStateObservable.getInstance().getState());
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    };

    /**
     * Brings the icon in line with the stored flag for the current cast type; returns early when
     * the fragment is not attached to an activity.
     */
    private void updateVoiceIcon() {
        if (getActivity() == null) {
            return;
        }
        if (PermissionsChecker.lacksPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            binding.ivVoice.setImageResource(R.mipmap.ic_voice_close);
            SettingManager.getInstance().setVoiceOpenForTypeOne(false);
            SettingManager.getInstance().setVoiceOpenForOtherTypes(false);
            return;
        }
        if (SettingManager.getInstance().getCastType() == 1) {
            if (SettingManager.getInstance().isVoiceOpenForTypeOne())
                binding.ivVoice.setImageResource(R.mipmap.ic_voice_open);
            else
                binding.ivVoice.setImageResource(R.mipmap.ic_voice_close);
        } else {
            if (SettingManager.getInstance().isVoiceOpenForOtherTypes())
                binding.ivVoice.setImageResource(R.mipmap.ic_voice_open);
            else
                binding.ivVoice.setImageResource(R.mipmap.ic_voice_close);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.d("CloudCastingFragment", "onAttach ");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("CloudCastingFragment", "onCreate ");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        // Runs only after toggleVoice found permission missing, and is checked before
        // super.onResume. Once permission is granted it turns the voice on the same way
        // onActivityResult does.
        if (waitingForPermission) {
            if (!PermissionsChecker.lacksPermissions(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                waitingForPermission = false;
                binding.ivVoice.setImageResource(R.mipmap.ic_voice_open);
                if (SettingManager.getInstance().getCastType() == 1)
                    SettingManager.getInstance().setVoiceOpenForTypeOne(true);
                else
                    SettingManager.getInstance().setVoiceOpenForOtherTypes(true);
                WxExternalAudioService.startAudioService();
                EventBus.getDefault().post(new LogoutEvent(1));
            }
        }
        super.onResume();
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
