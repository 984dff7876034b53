/*
 * Turns taps on the settings screen into actions. execute receives the clicked View from the
 * delegate, and handleClick switches on its id. Most branches do one of three things. Some flip a
 * boolean in SettingManager and copy the stored value onto the delegate's views. Some open a
 * dialog whose callback stores the chosen value, pushes it to MirrorCastManager and calls
 * resetCast. Others launch another activity. State lives in SettingActivity's fields
 * (mViewDelegate, option lists, cached dialogs), and several branches do nothing while
 * CastClientRegistry lists connected clients.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.pelnemex.common.HandlerUtil;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.agora.AgoraState;
import com.pelnemex.mirror.manager.AirplayManager;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.dialog.BitDialog;
import com.pelnemex.mirror.ui.dialog.CastWidthDialog;
import com.pelnemex.mirror.ui.dialog.MirrorModeDialog;
import com.pelnemex.mirror.ui.dialog.OptionListDialog;
import com.pelnemex.mirror.ui.dialog.RecordAudioDialog;
import com.pelnemex.mirror.ui.dialog.ResolutionSettingTipsDialog;
import com.pelnemex.mirror.ui.dialog.RotationDialog;
import com.pelnemex.mirror.ui.dialog.VipLimitDialog;
import com.pelnemex.mirror.ui.dialog.VncControlModeDialog;
import com.pelnemex.mirror.ui.widget.ConfirmDialog;
import com.pelnemex.mirror.util.OverlayPermissionUtil;
import com.pelnemex.mirror.util.PreferenceHelper;
import com.pelnemex.mirrorcast.event.ScreenBrightnessEvent;
import com.pelnemex.mirrorcast.manager.ConfigManager;
import com.pelnemex.mirrorcast.screencast.servlet.CastClientRegistry;
import com.pelnemex.mvpframe.view.ViewCallback;
import com.dratalor.accountui.util.AccountFlowManager;

import org.greenrobot.eventbus.EventBus;

class SettingClickHandler implements ViewCallback {
    /**
     * Strong reference to the owning activity; every branch acts through it.
     */
    final SettingActivity settingActivity;
    SettingClickHandler(SettingActivity activity) {
        settingActivity = activity;
    }

    @Override
    public void execute(Object data) {
        // The delegate passes the clicked View as data; any other type makes this cast throw.
        handleClick((View) data);
    }

    public void handleClick(View v) {
        switch (v.getId()) {
            // Three targets are tried in turn: notification-listener settings, sound settings,
            // then the top settings page. Each failure is logged before the next attempt, and if
            // all three throw, the tap only logs.
            case R.id.notify_layout:
                try {
                    final Intent notificationIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    settingActivity.startActivity(notificationIntent);
                } catch (Exception e) {
                    Logger.e(e, "没有该activity");
                    try {
                        final Intent notificationIntent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                        settingActivity.startActivity(notificationIntent);
                    } catch (Exception e2) {
                        Logger.e(e2, "没有该activity2");
                        try {
                            final Intent notificationIntent = new Intent("android.settings.SETTINGS");
                            settingActivity.startActivity(notificationIntent);
                        } catch (Exception e3) {
                            Logger.e(e3, "没有该activity3");
                            Logger.d(SettingActivity.class.getSimpleName(), "连设置跳转都失败的手机！");
                        }
                    }
                }
                break;
            case R.id.ll_pms_setting:
                Intent permissionIntent = new Intent(settingActivity, PermissionSettingActivity.class);
                settingActivity.startActivity(permissionIntent);
                break;
            case R.id.screen_reset_layout:
                // The current value is read once, so the stored flag and the icon get the same
                // negated value; a stored true sets both to false. The screen size is then
                // recomputed and the cast restarted.
                boolean selected = SettingManager.getInstance().isScreenResetV2();
                SettingManager.getInstance().setScreenResetV2(!selected);
                settingActivity.mViewDelegate.iv_reset.setSelected(!selected);
                MirrorCastManager.getInstance().correctScreenSize2();
                settingActivity.mViewDelegate.resetCast();
                break;
            case R.id.saving_power_layout:
                // Overlay permission is demanded only when power saving is being turned on (icon
                // not selected). Turning it off proceeds without the permission. After the toast
                // the user is sent to the overlay page, and the break leaves the setting
                // unchanged.
                if (!OverlayPermissionUtil.canDrawOverlay(settingActivity)
                        && !settingActivity.mViewDelegate.isSavingPowerImgSelect()) {
                    Toast.makeText(settingActivity, R.string.fab_no_premission_tips, Toast.LENGTH_SHORT).show();
                    try {
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION"
                                , Uri.parse("package:" + GlobalApplication.getInstance().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        settingActivity.startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        settingActivity.startActivity(intent);
                    }
                    break;
                }
                // The new value is the negated icon state, and the icon is then reset from the
                // stored value, so the two agree even if the store changes it.
                SettingManager.getInstance().setSavePowerMode(!settingActivity.mViewDelegate.isSavingPowerImgSelect());
                settingActivity.mViewDelegate.setSavingPowerImgSelect(SettingManager.getInstance().isSavePowerMode());
                // The brightness event is posted only while at least one cast client is connected.
                if (CastClientRegistry.getClients().size() > 0) {
                    EventBus.getDefault().post(new ScreenBrightnessEvent(SettingManager.getInstance().isSavePowerMode()));
                }
                break;
            case R.id.rl_record_audio:
                // The audio source cannot change while any client is connected or while
                // AgoraState.inCall is set; the tap is ignored without feedback.
                if (CastClientRegistry.getClients().size() > 0) {
                    break;
                }
                if (AgoraState.inCall) {
                    break;
                }
                RecordAudioDialog recordAudioDialog = new RecordAudioDialog(settingActivity, new RecordAudioDialog.I_RecordAudioDialogClickCallback() {
                    @Override
                    public void onClick(int position) {
                        // Choosing the method already stored does nothing. Position 0 stores 0 and
                        // shows the mic-audio label, and position 1 stores 1 and shows the
                        // system-audio label; any other position changes nothing.
                        if (position == SettingManager.getInstance().getAudioCastMethod()) {
                            return;
                        }
                        if (position == 0) {
                            SettingManager.getInstance().setAudioCastMethod(0);
                            MirrorCastManager.getInstance().setAudioMode2(0);
                            settingActivity.mViewDelegate.tvRecordAudioMode.setText(R.string.key_apm_mic_audio);
                        } else if (position == 1) {
                            //系统
                            SettingManager.getInstance().setAudioCastMethod(1);
                            MirrorCastManager.getInstance().setAudioMode2(1);
                            settingActivity.mViewDelegate.tvRecordAudioMode.setText(R.string.key_apm_system_audio);

                        }
                    }
                });
                recordAudioDialog.show();
                break;
            case R.id.airplay_img: {
                // Starting the receiver runs on the UI thread. Stopping runs on a new thread, and
                // the icon update is posted back through the main handler because views may only
                // be touched on the main thread.
                if (!SettingManager.getInstance().isAirplayReceiver()) {
                    AirplayManager.getInstance().startAirplayReceiver2();
                    SettingManager.getInstance().setAirplayReceiver(!settingActivity.mViewDelegate.isAirplayImgSelect());
                    settingActivity.mViewDelegate.setAirplayImgSelect(SettingManager.getInstance().isAirplayReceiver());
                } else {
                    new Thread(() -> {
                        Logger.d("SettingActivity", "stopAirplay");
                        AirplayManager.getInstance().stopAirplay2();
                        SettingManager.getInstance().setAirplayReceiver(!settingActivity.mViewDelegate.isAirplayImgSelect());
                        HandlerUtil.getMainHandler().post(() -> {
                            settingActivity.mViewDelegate.setAirplayImgSelect(SettingManager.getInstance().isAirplayReceiver());
                        });
                    }).start();
                }
            }
            break;
            case R.id.model_layout:
                // The dialog callback refreshes the mode label and restarts the cast so the new
                // mode takes effect.
                new MirrorModeDialog(settingActivity, () -> {
                    settingActivity.mViewDelegate.resetModelText();
                    settingActivity.mViewDelegate.resetCast();
                }).show();
                break;

            case R.id.rl_setting_permission:
                SettingPermissionActivity.Companion.launch(settingActivity, true);
                break;
            case R.id.bit_layout:
                // The dialog is created once and cached on the activity, but its listener is set
                // again on every tap.
                if (settingActivity.bitDialog == null) {
                    settingActivity.bitDialog = new BitDialog();
                }
                settingActivity.bitDialog.setListener(() -> {
                    settingActivity.mViewDelegate.resetBitText();
                    settingActivity.mViewDelegate.resetCast();
                });
                settingActivity.bitDialog.show(settingActivity.getSupportFragmentManager(), "bit");
                break;
            case R.id.iv_back:
                settingActivity.finishWithAnimation();
                break;
            case R.id.auto_input_layout:
                SettingManager.getInstance().setInputAuto(!settingActivity.mViewDelegate.isAutoInputImgSelect());
                settingActivity.mViewDelegate.setAutoInputImgSelect(SettingManager.getInstance().isInputAuto());
                break;
            case R.id.usb_layout:
                SettingManager.getInstance().setHasUsbGuide(!SettingManager.getInstance().isHasUsbGuide());
                settingActivity.mViewDelegate.setUsbGuide(SettingManager.getInstance().isHasUsbGuide());
                break;
            case R.id.update_layout:
                SettingManager.getInstance().setAutoCheckVersion(!settingActivity.mViewDelegate.isUpdateImgSelect());
                settingActivity.mViewDelegate.setUpdateImgSelect(SettingManager.getInstance().isAutoCheckVersion());
                break;
            case R.id.report_layout:
                SettingManager.getInstance().setPostCrashLogToggle(!settingActivity.mViewDelegate.isReportImgSelect());
                settingActivity.mViewDelegate.setReportImgSelect(SettingManager.getInstance().isPostCrashLogToggle());
                break;
            case R.id.draw_pic_rotation_layout:
                new RotationDialog(settingActivity, () -> {
                    settingActivity.mViewDelegate.resetDrawRotationText();
                }).show();
                break;
            case R.id.h265_layout:
                // H.265 cannot be toggled while clients are connected. The SettingManager flag is
                // negated and copied into ConfigManager, while the icon is flipped from its own
                // selected state.
                if (CastClientRegistry.getClients().size() > 0) {
                    break;
                }
                SettingManager.getInstance().setUseH265(!SettingManager.getInstance().isUseH265());
                settingActivity.mViewDelegate.ivH265.setSelected(!settingActivity.mViewDelegate.ivH265.isSelected());
                ConfigManager.getInstance().setUseH265(SettingManager.getInstance().isUseH265());
                break;
            case R.id.pc_resolution_layout:
                // Alternates between 0 (SD label) and 1 (HD label); any stored value other than 0
                // becomes 0.
                if (SettingManager.getInstance().getReceivePcCastRes() == 0) {
                    SettingManager.getInstance().setReceivePcCastRes(1);
                    settingActivity.mViewDelegate.tv_pc_resolution.setText(R.string.setting_pc_resolution_hd);
                } else {
                    SettingManager.getInstance().setReceivePcCastRes(0);
                    settingActivity.mViewDelegate.tv_pc_resolution.setText(R.string.setting_pc_resolution_sd);
                }
                break;

            case R.id.mirror_mode_layout: {
                // Position 0 selects public mode and 1 presentation mode. Each is stored in
                // PreferenceHelper under "other_info"/"keyMirrorMode", shown as a label and pushed
                // to MirrorCastManager; any other position only dismisses the dialog.
                OptionListDialog optionListDialogRotate = new OptionListDialog(settingActivity, settingActivity.mirrorModeOptions);
                optionListDialogRotate.setOnItemClickListener((parent, view, position) -> {
                    switch (position) {
                        case 0:
                            //公共
                            PreferenceHelper.getInstance().put("other_info", "keyMirrorMode", 0);
                            settingActivity.mViewDelegate.tv_mirror_mode.setText(R.string.key_set_mirror_mode_public);

                            MirrorCastManager.getInstance().setMirrorMode(0);

                            break;
                        case 1:
                            //会议模式
                            PreferenceHelper.getInstance().put("other_info", "keyMirrorMode", 1);
                            settingActivity.mViewDelegate.tv_mirror_mode.setText(R.string.key_set_mirror_mode_presentation);

                            MirrorCastManager.getInstance().setMirrorMode(1);

                            break;
                    }
                    optionListDialogRotate.dismiss();
                });
                optionListDialogRotate.show();
            }
            break;
            case R.id.check_app_layout: {
                Intent intent = new Intent(settingActivity, AncillaryServicesActivity.class);
                settingActivity.startActivity(intent);
            }
            break;
            case R.id.i_frame_layout:
                OptionListDialog optionListDialogIFrame = new OptionListDialog(settingActivity, settingActivity.frameIntervalOptions);
                optionListDialogIFrame.setOnItemClickListener((parent, view, position) -> {
                    // Positions 0 to 4 show labels "1" to "5" but map to intervals 1, 5, 10, 20
                    // and 30; tapping "3" (position 2) stores 10. The value is stored and pushed,
                    // the label refreshed, the dialog dismissed and the cast restarted.
                    int interval = 1;
                    switch (position) {
                        case 0:
                            interval = 1;
                            break;
                        case 1:
                            interval = 5;
                            break;
                        case 2:
                            interval = 10;
                            break;
                        case 3:
                            interval = 20;
                            break;
                        case 4:
                            interval = 30;
                            break;
                        default:
                            break;
                    }
                    SettingManager.getInstance().setIFrameInterval(interval);
                    MirrorCastManager.getInstance().setIFrameInterval(interval);
                    settingActivity.mViewDelegate.resetIFrameText();
                    optionListDialogIFrame.dismiss();
                    settingActivity.mViewDelegate.resetCast();
                });
                optionListDialogIFrame.show();
                break;
            case R.id.frame_rate_layout:
                OptionListDialog optionListDialogFRate = new OptionListDialog(settingActivity, settingActivity.frameRateOptions);
                optionListDialogFRate.setOnItemClickListener((parent, view, position) -> {
                    // Positions 0 to 3 map to 30, 60, 90 and 120 fps, matching the labels in
                    // frameRateOptions; the value then follows the same store, push, refresh,
                    // dismiss and restart order as the I-frame branch.
                    int fps = 1;
                    switch (position) {
                        case 0:
                            fps = 30;
                            break;
                        case 1:
                            fps = 60;
                            break;
                        case 2:
                            fps = 90;
                            break;
                        case 3:
                            fps = 120;
                            break;
                        default:
                            break;
                    }
                    SettingManager.getInstance().setCastFps(fps);
                    MirrorCastManager.getInstance().setCastFps2(fps);
                    settingActivity.mViewDelegate.resetFrameRateText();
                    optionListDialogFRate.dismiss();
                    settingActivity.mViewDelegate.resetCast();
                });
                optionListDialogFRate.show();
                break;
            case R.id.resolution_layout:
                // The width dialog is cached like the bit dialog. Its resolution listener repeats
                // the SDK 34 connected-client check from vipObserver: it shows the tips dialog and
                // skips resetCast when clients are connected.
                if (settingActivity.castWidthDialog == null) {
                    settingActivity.castWidthDialog = new CastWidthDialog();
                }
                settingActivity.castWidthDialog.setResolutionListener(() -> {
                    settingActivity.mViewDelegate.resetWidthText();
                    if (MirrorCastManager.getInstance().hasClients() && Build.VERSION.SDK_INT >= 34) {
                        final ResolutionSettingTipsDialog dialog = new ResolutionSettingTipsDialog();
                        dialog.setListeners(() -> {
                            Logger.d("SettingActivity", "closeAllConnection");
                            MirrorCastManager.getInstance().closeAllConnections();
                            dialog.dismiss();
                            return null;
                        }, () -> {
                            Logger.d("SettingActivity", "dismiss");
                            dialog.dismiss();
                            return null;
                        });
                        dialog.show(settingActivity.getSupportFragmentManager(), "settingTips");
                        return;
                    }
                    settingActivity.mViewDelegate.resetCast();
                });
                settingActivity.castWidthDialog.setUpgradeListener(() -> {
                    // Upgrade path: a logged-out user enters the account flow, and a logged-in
                    // non-VIP user gets VipLimitDialog. A user who is already VIP gets no action
                    // here.
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        AccountFlowManager.INSTANCE.init(settingActivity, "mirror", null);
                    } else if (!VipManager.getInstance().isVip()) {
                        if (settingActivity.vipLimitDialog == null) {
                            settingActivity.vipLimitDialog = new VipLimitDialog();
                        }
                        settingActivity.vipLimitDialog.setListener(data -> {
                            // The listener's data must be a non-null Boolean, or unboxing throws.
                            // True sets the static purchase source and opens VipPurchaseActivity
                            // with the "2K" extra.
                            boolean showUpgrade = (Boolean) data;
                            if (showUpgrade) {
                                VipPurchaseActivity.currentSource = "设置2K";
                                Intent intent = new Intent(settingActivity, VipPurchaseActivity.class);
                                intent.putExtra("vipFromSource", "2K");
                                settingActivity.startActivity(intent);
                            }
                            return null;
                        });
                        settingActivity.vipLimitDialog.show(settingActivity.getSupportFragmentManager(), "2k");
                    }
                });
                settingActivity.castWidthDialog.show(settingActivity.getSupportFragmentManager(), "castWidth");
                break;
            case R.id.rl_vnc_control_model:
                new VncControlModeDialog(settingActivity, () -> {
                    settingActivity.mViewDelegate.resetVNCModelText();
                }).show();
                break;
            case R.id.tv_login:
                // Logout runs only after the user confirms; LogoutCallback receives this handler
                // to act on the activity.
                new ConfirmDialog(settingActivity, new LogoutCallback(SettingClickHandler.this))
                        .setMessage(settingActivity.getResources().getString(R.string.confirm_logout))
                        .show();
                break;
            default:
                break;
        }
    }
}
