/*
 * Offers a trial cloud cast to the target id passed in the "target" extra, showing the remaining
 * quota and sending a startShare action over the RTC web socket. The Use button runs tryStartCast,
 * which warns first when Wi-Fi is off. It also requires record-audio permission before
 * startCloudCast runs. A missing permission is requested once through PermissionsActivity; after
 * that it is only explained by NoPermissionDialog. The activity registers with EventBus in
 * initViewObservable and unregisters in onDestroy. It finishes with RESULT_OK when a type 110
 * socket event names a receiver other than the logged-in account.
 */
package com.pelnemex.mirror.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountSession;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.databinding.ActivityTrialCloudCastBinding;
import com.pelnemex.mirror.eventbus.event.WebSocketEvent;
import com.pelnemex.mirror.manager.RtcWebSocketManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.dialog.ConfirmCallback;
import com.pelnemex.mirror.ui.dialog.NoPermissionDialog;
import com.pelnemex.mirror.ui.dialog.NotUseWifiFragmentDialog;
import com.pelnemex.permission.ui.PermissionsActivity;
import com.blankj.utilcode.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TrialCloudCastActivity extends BaseActivity<ActivityTrialCloudCastBinding, BaseViewModel> {

    /**
     * Read from the intent once and put into the startShare map as it is, null included.
     */
    private String castTarget;
    private PermissionTipsDialogFragment permissionDialog;
    /**
     * One array shared by every check and by the request, so they always test the same permission.
     */
    private String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        EventBus.getDefault().register(this);

        castTarget = getIntent().getStringExtra("target");

        binding.tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryStartCast();
            }
        });

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshQuotaDisplay();

    }

    /**
     * Splits the quota into minutes and a remainder; for example, 125 gives min 2 and sec 5. If a
     * NullPointerException is thrown while reading the VIP info, it is caught, quota stays 0 and
     * the screen shows 0.
     */
    private void refreshQuotaDisplay() {
        int quota = 0;
        try {
            // The cast to int drops any fractional part before the split.
            quota = (int) VipManager.getInstance().getVipInfo().getQuota();

        } catch (NullPointerException e) {

        }
        int min = quota / 60;
        int sec = quota % 60;

        binding.tvMinute.setText(min + "");
        binding.tvSecondTime.setText(sec + "");
        // The seconds views are only made visible here, never hidden, so with sec 0 their
        // visibility is whatever the layout set.
        if (sec > 0) {
            binding.tvSecondTime.setVisibility(View.VISIBLE);
            binding.tvSecond.setVisibility(View.VISIBLE);

        }
    }


    private void tryStartCast() {
        // On Wi-Fi the permission check runs at once. Otherwise the same check runs only after the
        // user confirms the not-Wi-Fi dialog.
        if (NetworkUtils.isWifiConnected()) {
            if (!PermissionsChecker.lacksPermissions(this, permissions)) {
                startCloudCast();
                return;
            }

            //没有录音权限

            if (SettingManager.getInstance().isPermissionRecord()) {
                NoPermissionDialog.newInstance(getString(R.string.key_permission_record_title),
                        getString(R.string.key_permission_record_sub_title)).show(getSupportFragmentManager(), "record");
            } else {
                requestRecordPermission();
            }
            // Set in both branches, so the request flow runs at most once; after that a missing
            // permission only shows NoPermissionDialog.
            SettingManager.getInstance().setPermissionRecord(true);

        } else {
            NotUseWifiFragmentDialog dialog = new NotUseWifiFragmentDialog();
            dialog.setCallback(new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // Closes the warning first, then applies the same permission rules as the
                    // Wi-Fi branch.
                    dialog.dismiss();
                    if (!PermissionsChecker.lacksPermissions(TrialCloudCastActivity.this, permissions)) {
                        startCloudCast();
                        return;
                    }

                    //没有录音权限

                    if (SettingManager.getInstance().isPermissionRecord()) {
                        NoPermissionDialog.newInstance(getString(R.string.key_permission_record_title),
                                getString(R.string.key_permission_record_sub_title)).show(getSupportFragmentManager(), "record");
                    } else {
                        requestRecordPermission();
                    }
                    SettingManager.getInstance().setPermissionRecord(true);
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show(getSupportFragmentManager(), "notUseWifi");
        }


    }

    /**
     * Nothing here waits for a reply. The screen only closes through the type 110 event handled in
     * OnWebSocketEvent.
     */
    private void startCloudCast() {
        Map<String, String> map = new HashMap<>();
        map.put("target", castTarget);
        map.put("pro_id", "114");
        RtcWebSocketManager.getInstance().sendAction("startShare", map);
    }

    private void requestRecordPermission() {

        // Stored in the field so onActivityResult can dismiss it.
        permissionDialog = PermissionTipsDialogFragment.Companion.getInstance(
                getString(R.string.key_mirror_permission_record_audio), getString(R.string.key_mirror_permission_record_audio_tip));

        permissionDialog.show(getSupportFragmentManager(), "");
        // Request code 2 is matched in onActivityResult, which dismisses the tips dialog and then
        // starts the cast if the permission was granted.
        PermissionsActivity.start(this, false, 2, permissions);
    }

    /**
     * Runs on the main thread, so setResult and finish are called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnWebSocketEvent(WebSocketEvent event) {
        switch (event.getType()) {
            case 110:
                try {
                    JSONObject payload = new JSONObject(event.getData());
                    // optInt returns 0 when the field is absent or not a number, so such a payload
                    // is compared as "0".
                    int receiver = payload.optInt("receiver");
                    String currentId = AccountSession.getInstance().getLoginInfo().getCode();
                    // Example: with receiver 42 and account code "42" the screen stays open; any
                    // other code closes it with RESULT_OK.
                    if (!currentId.equals(String.valueOf(receiver))) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarDark(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {

            if (permissionDialog != null) {
                if (permissionDialog.isVisible()) {
                    permissionDialog.dismiss();
                }
            }
            // Re-checks the permission instead of reading resultCode, so the cast starts only if
            // it was actually granted.
            if (!PermissionsChecker.lacksPermissions(this, permissions)) {
                startCloudCast();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initViewObservable, so this activity stops receiving
        // events once it is destroyed.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_trial_cloud_cast;
    }

    @Override
    public int initVariableId() {
        return 0;
    }
}
