/*
 * Screen for choosing how to work with one remembered device: mirror the phone to it, control the
 * phone from it, or start PPT control. For a PC (deviceType 0) whose version passes
 * isPcVersionSupported, a choice first sends an authorization request over ChannelSocketServlet
 * and records it in pendingRequest and requestType. The answer comes back either as an
 * AuthorizationResultEvent on the EventBus or, for newer PCs, as a CheckCastReq reply through
 * CastReplyHandler. Other devices start casting or the VNC viewer at once. Both listeners are
 * registered in bindEventListener and released in onDestroy, where any outstanding request is
 * cancelled.
 */
package com.pelnemex.mirror.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.constant.CastConstants;
import com.pelnemex.mirror.constant.MirrorJsonConstants;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.manager.VipStatusManager;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.dialog.NoPermissionDialog;
import com.pelnemex.mirror.ui.dialog.PcBluetoothGuideDialog;
import com.pelnemex.mirror.ui.view.ChoiceMirrorDelegate;
import com.pelnemex.mirror.util.DeviceRomUtils;
import com.pelnemex.mirror.util.OverlayPermissionUtil;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback;
import com.pelnemex.mirrorcast.event.AuthorizationResultEvent;
import com.pelnemex.mirrorcast.screencast.process.MessageSender;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mvpframe.view.ViewCallback;
import com.pelnemex.permission.ui.PermissionsActivity;
import com.pelnemex.vnc.activity.PcMirrorActivity;
import com.pelnemex.wxbehavior.BehaviorTracker;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import com.pelnemex.mvvmframework.util.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChoiceMirrorActivity extends BaseActivity<ChoiceMirrorDelegate> {
    private static final String TAG = "ChoiceMirrorActivity";
    private PermissionTipsDialogFragment permissionDialog;
    /**
     * True from the moment an authorization request is sent until onAuthorizeEvent or
     * cancelPendingCast clears it, and it gates whether a cancel message goes out.
     */
    private boolean pendingRequest;
    /**
     * Read only by cancelPendingCast, to choose which cancel message matches the outstanding
     * request.
     */
    private int requestType; // 1.mirror 2.remote   
    String deviceName;
    /**
     * Package-private so CastReplyHandler can match incoming messages against it. All three fields
     * are filled from the launch intent in bindEventListener.
     */
    String deviceIp;
    int deviceType;

    // Cancels a request that is still waiting for the PC's authorization.
    private void cancelPendingCast() {
        // The flag is cleared before the cancel is queued, so a second call (for example from
        // onDestroy after a card click) sends nothing more.
        if (pendingRequest) {
            pendingRequest = false;
            if (requestType == 1) {
                ThreadManager.getSinglePool("Mirror_StartCast").execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                ChannelSocketServlet.sendMessage(deviceIp, ChannelSocketServlet.getCancelMirrorToPcJson());
                            }
                        });
            } else if (requestType == 2) {
                ThreadManager.getSinglePool("Mirror_StartCast").execute(() -> {
                    ChannelSocketServlet.sendMessage(deviceIp, ChannelSocketServlet.getCancelMirrorToPhoneJson());
                });
            }
        }
    }

    private boolean needsRecordAudioPermission() {
        // Audio method 0 needs the microphone switch on, and method 1 needs the capture switch on.
        // Any other method value, or a switch left off, means no RECORD_AUDIO check.
        return (SettingManager.getInstance().getAudioCastMethod() == 0 && SettingManager.getInstance().isMicAudioOpen()) ||
                (SettingManager.getInstance().getAudioCastMethod() == 1 && SettingManager.getInstance().isCaptureAudioOpen());
    }

    private boolean isPcVersionSupported() {
        ChannelSocketServlet.ChannelSocket channelSocket = ChannelSocketServlet.getClients().get(deviceIp);
        try {
            // The first three digits of the version are compared, so 1717 gives 171 and passes,
            // while 1470 gives 147 and fails. A missing socket or a version under three digits
            // throws inside the try, and the method returns false.
            int versionCode = Integer.valueOf(String.valueOf(channelSocket.getmVersion()).substring(0, 3));
            return versionCode >= 148;
        } catch (Exception e) {
            Logger.e(TAG, "错误的PC版本号");
            return false;
        }
    }

    // Shows the bluetooth guide dialog
    public static void showPcBluetoothGuide(Fragment fragment, String deviceName, String deviceIp) {
        // These keys match the ones launch puts in the intent, and registerBluetoothGuideResult
        // reads them back from the dialog's result.
        Bundle args = new Bundle();
        args.putString("title_key", deviceName);
        args.putString("ip_key", deviceIp);
        PcBluetoothGuideDialog.show(fragment, args);
    }

    // Registers for the bluetooth guide result
    public static void registerBluetoothGuideResult(Fragment fragment) {
        // getViewLifecycleOwner throws if the fragment has no view yet, so this must be called
        // after the view is created. The listener is removed when that view is destroyed.
        fragment.getChildFragmentManager().setFragmentResultListener(
                "pc_bluetooth_guide_result",
                fragment.getViewLifecycleOwner(),
                (requestKey, result) -> {
                    String deviceName = result.getString("title_key");
                    String deviceIp = result.getString("ip_key");
                    // A device picked through the bluetooth guide always opens this screen as
                    // deviceType 0.
                    launch(fragment.requireContext(), deviceName, deviceIp, 0);
                }
        );
    }
    
    public static void launch(Context context, String deviceName, String deviceIp, int deviceType) {                
        // bindEventListener reads these three extras, and a missing device_type_key falls back to
        // 0.
        Intent intent = new Intent(context, ChoiceMirrorActivity.class);     
        intent.putExtra("title_key", deviceName);
        intent.putExtra("ip_key", deviceIp);
        intent.putExtra("device_type_key", deviceType);
        context.startActivity(intent);
    }

    private void startMirroring() {
        // PCs that pass the version check go through authorization first. Every other case,
        // including a PC whose version cannot be read, checks audio permission and starts the cast
        // directly.
        if (deviceType == 0 && isPcVersionSupported()) {
            // The cancel has to come before the flag is set: cancelPendingCast clears
            // pendingRequest, so doing it afterwards would cancel the request being made here.
            cancelPendingCast();
            pendingRequest = true;
            requestType = 1;
            ThreadManager.getSinglePool("Mirror_StartCast").execute(() -> {
                // The socket is looked up again on the worker. If the PC has gone by then, nothing
                // is sent, but pendingRequest stays true until cancelled or answered.
                ChannelSocketServlet.ChannelSocket channelSocket = ChannelSocketServlet.getClients().get(deviceIp);
                if (channelSocket != null) {
                    WXCastLog.d(TAG, "pc version:" + channelSocket.getmVersion());
                    // From 1717 the PC first gets a cast check, and CastReplyHandler sends the
                    // mirror request only when that check returns code 0. Older PCs receive the
                    // mirror request straight away.
                    if (channelSocket.getmVersion() >= 1717) {
                        ChannelSocketServlet.sendMessage(deviceIp, MirrorJsonConstants.getCheckCastJson());
                    } else {
                        ChannelSocketServlet.sendMessage(deviceIp, ChannelSocketServlet.getRequestMirrorToPcJson());
                    }
                }
            });
        } else {

            if (needsRecordAudioPermission()) {

                if (PermissionsChecker.lacksPermission(ChoiceMirrorActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    // isPermissionRecord is true once the user has been asked before. In that case
                    // the user is sent to NoPermissionDialog instead of being asked again, and the
                    // recorded value is set to true after either path.
                    if (SettingManager.getInstance().isPermissionRecord()) {
                        NoPermissionDialog.newInstance(getString(R.string.key_permission_record_title), getString(R.string.key_permission_record_sub_title))
                                .show(getSupportFragmentManager(), "record");
                    } else {
                        permissionDialog = PermissionTipsDialogFragment.Companion.getInstance(getString(R.string.key_mirror_permission_record_audio), getString(R.string.key_mirror_permission_record_audio_tip));
                        permissionDialog.show(getSupportFragmentManager(), "");
                        // The permission screen reports back through onActivityResult with 4098,
                        // which starts the cast once the permission is granted.
                        PermissionsActivity.start(ChoiceMirrorActivity.this, false, 4098, Manifest.permission.RECORD_AUDIO);
                    }

                    SettingManager.getInstance().setPermissionRecord(true);
                    // Returning here keeps the activity open while the permission question is
                    // pending.
                    return;
                }
            }

                // The cast start is queued on the worker, and the activity finishes right after
                // without waiting for the send to complete.
                ThreadManager.getSinglePool("Mirror_StartCast").execute(new Runnable() {   
                    @Override
                    public void run() {
                        Log.d(TAG, "setOnItemClickListener DeviceName:" + deviceName);
                        SettingManager.getInstance().castStarted = true;
                        ChannelSocketServlet.sendStartCast(deviceIp, null);
                        CastConstants.markCastStarted();
                    }
                });

            finish();
        }
    }


    @Override
    protected void bindEventListener() {
        super.bindEventListener();

        // The status bar is made translucent and content is not fitted to system windows, so the
        // layout draws beneath the status bar.
        StatusBarUtil.setFitSystem(this, false);
        StatusBarUtil.setTranslucent(this);

        // Register for event bus messages 
        EventBus.getDefault().register(this);

        // Register for custom message callbacks
        MirrorCastSender.getInstance().registerCustomMsgCallback(customMsgCallback);


        // The intent extras must be read before the click callback runs, because every card
        // depends on deviceIp and deviceType.
        Intent intent = getIntent();
        deviceName = intent.getStringExtra("title_key");
        deviceIp = intent.getStringExtra("ip_key");
        deviceType = intent.getIntExtra("device_type_key", 0);
        mViewDelegate.setTitle(deviceName);
        mViewDelegate.setCallback(new ViewCallback() {
            @Override
            public void execute(Object view) {
                onViewClick((View) view);
            }

            public void onViewClick(View view) {
                switch (view.getId()) {

                    case R.id.card_control:  // PC to phone
                        if (deviceType == 0) {
                            BehaviorTracker.getInstance().logEvent("AndroidToPCWayPage_PCToPhone_Click");
                        }

                        // Without a live socket for this address the click does nothing, for any
                        // device type.
                        ChannelSocketServlet.ChannelSocket channelSocket = ChannelSocketServlet.getClients().get(deviceIp);
                        if (channelSocket == null) {
                            break;
                        }

                        if (deviceType == 0) {
                            try {
                                // Versions whose first three digits are below 147 open the update
                                // screen and return through 4100. For example, 1460 gives 146. A
                                // version that cannot be parsed is only logged, and the code
                                // continues.
                                int versionCode = Integer.valueOf(String.valueOf(channelSocket.getmVersion()).substring(0, 3));
                                if (versionCode < 147) {
                                    Intent updateIntent = new Intent(ChoiceMirrorActivity.this, CheckUpdateActivity.class);
                                    updateIntent.putExtra("title_key", deviceName);
                                    updateIntent.putExtra("ip_key", deviceIp);
                                    updateIntent.putExtra("device_type_key", deviceType);
                                    startActivityForResult(updateIntent, 4100);
                                    return;
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, "错误的PC版本号");
                            }
                        }

                        // A PC at 148 or above (by three digits) is asked for authorization, and
                        // the answer arrives in onAuthorizeEvent as type 2. A PC at exactly 147,
                        // such as 1470, fails this test and goes straight to the VNC viewer below.
                        if (deviceType == 0 && isPcVersionSupported()) {
                            cancelPendingCast();
                            pendingRequest = true;
                            requestType = 2;
                            mViewDelegate.showTip(getString(R.string.pc_auth_tips));
                            ThreadManager.getSinglePool("Mirror_StartCast").execute(new Runnable() {
                                @Override
                                public void run() {
                                    ChannelSocketServlet.sendMessage(deviceIp, ChannelSocketServlet.getRequestMirrorToPhoneJson());
                                }
                            });
                        } else if (deviceType == 0 || deviceType == 1) {
                            VipStatusManager.getInstance().requestVipStatusAsync(deviceIp);
                            PcMirrorActivity.Companion.startVNCActivity(ChoiceMirrorActivity.this, deviceIp, deviceType, "1234", null);
                            finish();
                        }
                        break;
                    case R.id.card_mirror: // "Phone to PC Mirroring"
                        if (deviceType == 0) {
                            BehaviorTracker.getInstance().logEvent("AndroidToPCWayPage_PhoneToPC_Click");
                        }
                        // On Huawei ROMs the overlay permission must be allowed before mirroring.
                        // Otherwise a tip screen is shown, and a RESULT_OK from it through 4099
                        // calls startMirroring again.
                        if (DeviceRomUtils.isHuaweiRom()) {
                            if (OverlayPermissionUtil.isOverlayOpAllowed(ChoiceMirrorActivity.this)) {
                                startMirroring();
                            } else {
                                Intent intent = new Intent(ChoiceMirrorActivity.this, HuaWeiFabTipActivity.class);
                                intent.putExtra("deviceName", deviceName);
                                intent.putExtra("ipAddress", deviceIp);
                                intent.putExtra("deviceType", deviceType);
                                startActivityForResult(intent, 4099);
                            }
                        } else {
                            startMirroring();
                        }
                        break;

                    case R.id.card_ppt:  // PPT Control

                        if (deviceType == 0) {
                            BehaviorTracker.getInstance().logEvent("AndroidToPCWayPage_PPTControl_Click");
                        }

                        // Any outstanding mirror or control authorization is withdrawn before PPT
                        // control is requested.
                        cancelPendingCast();

                        MessageSender.getInstance().sendMessage(deviceIp, ChannelSocketServlet.getStartPPTJson());

                        break;

                    case R.id.tv_tips_skip_one:
                        // Turns off the first PPT tip and refreshes its view. The next case does
                        // the same for the other tip.
                        SettingManager.getInstance().setPptTipsOne(false);
                        mViewDelegate.refreshPPTFuncTipsShow();
                        break;

                    case R.id.tv_tips_skip_two:
                        SettingManager.getInstance().setPptTipsThree(false);
                        mViewDelegate.refreshPPTFuncTwoTipsShow();
                        break;

                    case R.id.card_tips_ppt:
                        // The PPT tip card starts PPT control directly and then turns that tip
                        // off.
                        MessageSender.getInstance().sendMessage(deviceIp, ChannelSocketServlet.getStartPPTJson());

                        SettingManager.getInstance().setPptTipsThree(false);
                        mViewDelegate.refreshPPTFuncTwoTipsShow();
                        break;

                    case R.id.iv_add_function:
                        startActivity(new Intent(ChoiceMirrorActivity.this, FuncManagerActivity.class));
                        break;

                    // Unlike iv_add_function, this entry also turns off the first PPT tip.
                    case R.id.iv_add_func: 
                        startActivity(new Intent(ChoiceMirrorActivity.this, FuncManagerActivity.class));
                        SettingManager.getInstance().setPptTipsOne(false);
                        mViewDelegate.refreshPPTFuncTipsShow();
                        break;

                    case R.id.iv_back:
                        finish();
                        break;
                    case R.id.iv_close_tips:
                        mViewDelegate.hideTip();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected Class getDelegateClass() {
        return ChoiceMirrorDelegate.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Return from the RECORD_AUDIO screen launched with 4098. If the permission was granted,
        // it starts the cast, closes the activity and dismisses the tip dialog if it is still
        // visible; otherwise it only dismisses the tip dialog.
        if (requestCode == 4098) {
            // The 4098 branch ignores resultCode and goes only by whether RECORD_AUDIO is now
            // granted.
            if (PermissionsChecker.lacksPermission(this, Manifest.permission.RECORD_AUDIO)) {
                if (permissionDialog != null && permissionDialog.isVisible()) {
                    permissionDialog.dismiss();
                }
                return;
            }

            ThreadManager.getSinglePool("Mirror_StartCast").execute(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "setOnItemClickListener DeviceName:" + deviceName);
                    SettingManager.getInstance().castStarted = true;
                    ChannelSocketServlet.sendStartCast(deviceIp, null);
                    CastConstants.markCastStarted();
                }
            });

            finish();
            if (permissionDialog != null && permissionDialog.isVisible()) {
                permissionDialog.dismiss();
                return;
            }
        } else if (resultCode == RESULT_OK && requestCode == 4099) {
            // Coming back OK from the Huawei tip screen reruns startMirroring, which checks the
            // overlay-independent conditions again.
            startMirroring();
        } else if (resultCode == RESULT_OK && requestCode == 4100) {
            // After the update screen returns OK, this repeats the control-card logic without the
            // authorization tip. It uses a separate Mirror_CheckCast pool and looks the socket up
            // again before sending.
            if (deviceType == 0 && isPcVersionSupported()) {
                cancelPendingCast();
                pendingRequest = true;
                requestType = 2;
                ThreadManager.getSinglePool("Mirror_CheckCast").execute(() -> {
                    ChannelSocketServlet.ChannelSocket channelSocket = ChannelSocketServlet.getClients().get(deviceIp);
                    if (channelSocket != null) {
                        WXCastLog.d(TAG, "pc version:" + channelSocket.getmVersion());
                        ChannelSocketServlet.sendMessage(deviceIp, ChannelSocketServlet.getRequestMirrorToPhoneJson());
                    }
                });
            } else if (deviceType == 0 || deviceType == 1) {
                VipStatusManager.getInstance().requestVipStatusAsync(deviceIp);
                PcMirrorActivity.Companion.startVNCActivity(this, deviceIp, deviceType, "1234", null);
                finish();
            }
        } else if (resultCode == RESULT_OK && requestCode == 4101) {
            // A RESULT_OK for request 4101 also leads back into startMirroring.
            startMirroring();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthorizeEvent(AuthorizationResultEvent event) {
        // Any authorization event, including the limit types 3 and 4, ends the outstanding
        // request, so a later cancelPendingCast sends nothing.
        pendingRequest = false;
        // The subscriber already runs on the main thread, and posting again defers the switch to a
        // later main-looper message.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (event.getAuthType()) {
                    // Type 1 answers the mirror request. On success it applies the same
                    // RECORD_AUDIO gate and cast start as startMirroring, and a refusal leaves the
                    // activity open with a tip.
                    case 1:
                        if (event.isSuccess()) {
                            mViewDelegate.hideTip();

                            if (needsRecordAudioPermission()) {

                                if (PermissionsChecker.lacksPermission(ChoiceMirrorActivity.this, Manifest.permission.RECORD_AUDIO)) {
                                    if (SettingManager.getInstance().isPermissionRecord()) {
                                        NoPermissionDialog.newInstance(getString(R.string.key_permission_record_title), getString(R.string.key_permission_record_sub_title))
                                                .show(getSupportFragmentManager(), "record");
                                    } else {
                                        permissionDialog = PermissionTipsDialogFragment.Companion.getInstance(getString(R.string.key_mirror_permission_record_audio), getString(R.string.key_mirror_permission_record_audio_tip));
                                        permissionDialog.show(getSupportFragmentManager(), "");
                                        PermissionsActivity.start(ChoiceMirrorActivity.this, false, 4098, Manifest.permission.RECORD_AUDIO);
                                    }

                                    SettingManager.getInstance().setPermissionRecord(true);
                                    return;
                                }
                            }

                            ThreadManager.getSinglePool("Mirror_StartCast").execute(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "setOnItemClickListener DeviceName:" + deviceName);
                                    SettingManager.getInstance().castStarted = true;
                                    ChannelSocketServlet.sendStartCast(deviceIp, null);
                                    CastConstants.markCastStarted();
                                }
                            });
                            finish();
                        } else {
                            mViewDelegate.showTip(getString(R.string.pc_auth_refuse));
                        }
                        break;
                    // Type 2 answers the control request. On success it opens the VNC viewer for
                    // this address and closes the activity.
                    case 2:
                        if (event.isSuccess()) {
                            mViewDelegate.hideTip();
                            VipStatusManager.getInstance().requestVipStatusAsync(deviceIp);
                            PcMirrorActivity.Companion.startVNCActivity(ChoiceMirrorActivity.this, deviceIp, deviceType, "1234", null);
                            finish();
                        } else {
                            mViewDelegate.showTip(getString(R.string.pc_auth_refuse));
                        }
                        break;
                    // Types 3 and 4 only show a limit tip. Any other type is ignored, although
                    // pendingRequest has already been cleared.
                    case 3:
                        mViewDelegate.showTip(getString(R.string.key_pc_not_vip_limit));
                        break;
                    case 4:
                        mViewDelegate.showTip(getString(R.string.pc_vip_cast_limit));
                        break;
                    default:
                }
            }
        });
    }

    /**
     * Kept in a field so that onDestroy can unregister the same instance that bindEventListener
     * registered.
     */
    private final CustomMsgCallback customMsgCallback = new CastReplyHandler(this);

    @Override
    protected void onDestroy() {
        // Both listeners are released before the cancel is sent, so no reply or event can reach
        // this activity during its teardown.
        MirrorCastSender.getInstance().unRegisterCustomMsgCallback(customMsgCallback);
        EventBus.getDefault().unregister(this);

        // If a request is still outstanding, the cancel message matching requestType is sent to
        // the device.
        cancelPendingCast();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returns early while the delegate is not set, because both refresh calls below go through
        // it.
        if (mViewDelegate == null) {
            return;
        }

        // Refreshes the PPT entries on every resume, so changes made in FuncManagerActivity show
        // up when the user returns.
        mViewDelegate.refreshPPTFuncShow();
        mViewDelegate.refreshPPTFuncTwoTipsShow();
    }
}
