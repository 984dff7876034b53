/*
 * Lets the user choose between screen mirroring and a video-casting help page for one TV.
 * startChoiceMirror packs the device name, IP and type into extras, and bindEventListener reads
 * them back; the IP is later the target of MirrorCastManager.startMirror2. Before mirroring
 * starts, the code may need overlay permission on the ROM family that DeviceRomUtils checks for,
 * handled by HuaWeiFabTipActivity under request 4099. It may also need record-audio permission
 * when cast mode is ready, under request 4098. Every path that starts mirroring, here or in
 * onActivityResult, sets mirrorStarted, sends the start-cast JSON, calls
 * CastConstants.onStartMirror and finishes.
 */
package com.pelnemex.mirror.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.constant.CastConstants;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.dialog.NoPermissionDialog;
import com.pelnemex.mirror.ui.view.TVChoiceMirrorDelegate;
import com.pelnemex.mirror.util.CastModeUtil;
import com.pelnemex.mirror.util.DeviceRomUtils;
import com.pelnemex.mirror.util.OverlayPermissionUtil;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mvpframe.view.ViewCallback;
import com.pelnemex.permission.ui.PermissionsActivity;

import com.pelnemex.mvvmframework.util.StatusBarUtil;

public class TVChoiceMirrorActivity extends BaseActivity<TVChoiceMirrorDelegate> {
    private final String tag = "ChoiceMirrorActivity";
    /**
     * Filled from the intent extras in bindEventListener and passed on to HuaWeiFabTipActivity and
     * TVHelpActivity.
     */
    String deviceName;
    String ipAddress;
    int deviceType;

    /**
     * Kept so onActivityResult can close the tips dialog once the permission screen returns.
     */
    private PermissionTipsDialogFragment permissionDialog;

    /**
     * Shows a rationale dialog first and then opens PermissionsActivity with request code 4098.
     * The dialog stays up until onActivityResult handles that code.
     */
    private void requestRecordAudioPermission() {
        permissionDialog = PermissionTipsDialogFragment.Companion.getInstance(
                getString(R.string.key_mirror_permission_record_audio), getString(R.string.key_mirror_permission_record_audio_tip));

        permissionDialog.show(getSupportFragmentManager(), "");
        PermissionsActivity.start(this,false,4098, Manifest.permission.RECORD_AUDIO);
    }


    /**
     * These keys must match the ones read in bindEventListener. A missing device type is read back
     * as 0.
     */
    public static void startChoiceMirror(Context context, String name, String ip, int deviceType) {
        Intent intent = new Intent(context, TVChoiceMirrorActivity.class);
        intent.putExtra("title_key", name);
        intent.putExtra("ip_key", ip);
        intent.putExtra("device_type_key", deviceType);
        context.startActivity(intent);
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        StatusBarUtil.setFitSystem(this, false);
        StatusBarUtil.setTranslucent(this);

        // A missing extra leaves deviceName and ipAddress null and deviceType 0. These values flow
        // unchanged into the title, the mirror call and the follow-up screens.
        deviceName = getIntent().getStringExtra("title_key");
        ipAddress = getIntent().getStringExtra("ip_key");
        deviceType = getIntent().getIntExtra("device_type_key", 0);
        mViewDelegate.setTitle(deviceName);

        mViewDelegate.setCallback(new ViewCallback() {
            public void onViewClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_back:
                        finish();
                        break;
                    case R.id.rl_mirror:
                        // On this ROM family mirroring starts directly only when the overlay op is
                        // allowed. Otherwise the tip screen opens and the start waits for its
                        // result.
                        if (DeviceRomUtils.isHuawei()) {
                            if (OverlayPermissionUtil.isOverlayOpAllowed(TVChoiceMirrorActivity.this)) {
                                // Record audio is demanded only when cast mode is ready. If cast
                                // mode is not ready, mirroring starts without checking the
                                // permission.
                                if (CastModeUtil.isCastModeReady() && PermissionsChecker.lacksPermission(TVChoiceMirrorActivity.this, Manifest.permission.RECORD_AUDIO)) {

                                    if (SettingManager.getInstance().isPermissionRecord()) {
                                        NoPermissionDialog.newInstance(getString(R.string.key_permission_record_title),
                                                getString(R.string.key_permission_record_sub_title)).show(getSupportFragmentManager(), "record");
                                    } else {
                                        requestRecordAudioPermission();
                                    }
                                    SettingManager.getInstance().setPermissionRecord(true);
                                    // Returns without starting. After a request, mirroring starts
                                    // from onActivityResult under code 4098; after the dialog, it
                                    // does not start at all.
                                    return;
                                }
                                SettingManager.getInstance().mirrorStarted = true;
                                MirrorCastManager.getInstance().startMirror2(ipAddress, ChannelSocketServlet.getStartCastJson());
                                CastConstants.onStartMirror();
                                finish();
                                return;
                            }

                            Intent intent = new Intent(TVChoiceMirrorActivity.this, HuaWeiFabTipActivity.class);
                            intent.putExtra("deviceName", deviceName);
                            intent.putExtra("ipAddress", ipAddress);
                            intent.putExtra("deviceType", deviceType);
                            // Request 4099 is matched in onActivityResult, which starts mirroring
                            // only when the tip screen returns RESULT_OK.
                            startActivityForResult(intent, 4099);

                        } else {
                            // The same record-audio gate as in the branch above, without the
                            // overlay check.
                            if (CastModeUtil.isCastModeReady() && PermissionsChecker.lacksPermission(TVChoiceMirrorActivity.this, Manifest.permission.RECORD_AUDIO)) {

                                if (SettingManager.getInstance().isPermissionRecord()) {
                                    NoPermissionDialog.newInstance(getString(R.string.key_permission_record_title),
                                            getString(R.string.key_permission_record_sub_title)).show(getSupportFragmentManager(), "record");
                                } else {
                                    requestRecordAudioPermission();
                                }
                                SettingManager.getInstance().setPermissionRecord(true);
                                return;
                            }
                            SettingManager.getInstance().mirrorStarted = true;
                            MirrorCastManager.getInstance().startMirror2(ipAddress, ChannelSocketServlet.getStartCastJson());
                            CastConstants.onStartMirror();
                            finish();
                        }

                        break;

                    case R.id.rl_cast_video:
                        TVHelpActivity.startHelp(TVChoiceMirrorActivity.this, deviceName);
                        break;
                }
            }

            @Override
            public void execute(Object view) {
                onViewClick((View) view);
            }
        });
    }

    @Override
    protected Class getDelegateClass() {
        return TVChoiceMirrorDelegate.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 4098 resultCode is not read. The tips dialog is closed if it is still
        // visible, and mirroring starts.
        if (requestCode == 4098) {

            if (permissionDialog != null) {
                if (permissionDialog.isVisible()) {
                    permissionDialog.dismiss();
                }
            }
            SettingManager.getInstance().mirrorStarted = true;
            MirrorCastManager.getInstance().startMirror2(ipAddress, ChannelSocketServlet.getStartCastJson());
            CastConstants.onStartMirror();
            finish();

        }
        // Unlike 4098, this request needs RESULT_OK from the tip screen before mirroring starts.
        if (resultCode == RESULT_OK && requestCode == 4099) {

            SettingManager.getInstance().mirrorStarted = true;
            MirrorCastManager.getInstance().startMirror2(ipAddress, ChannelSocketServlet.getStartCastJson());
            CastConstants.onStartMirror();
            finish();

        }
    }
}
