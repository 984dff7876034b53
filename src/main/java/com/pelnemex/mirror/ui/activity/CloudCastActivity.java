/*
 * Lets the user pick one of two casting modes from a two-column grid, each mode backed by a
 * fragment in the shared fl_content container, with the chosen one shown and the other hidden. The
 * base class calls initData first, which reads the "index" extra and builds the tab titles, then
 * initViewObservable, which starts a one-second network poller and builds the views. The poller
 * writes connectivity into NetworkStateManager, and this activity observes that manager to swap
 * between the main content and the no-network panel. Choosing mode 1 needs the camera permission,
 * and the request's result (code 4102) finishes the switch in onActivityResult.
 */
package com.pelnemex.mirror.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.ActivityCloudCastBinding;
import com.pelnemex.mirror.manager.NetworkStateManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.adapter.MirrorModeAdapter;
import com.pelnemex.mirror.ui.dialog.NoPermissionDialog;
import com.pelnemex.mirror.ui.fragment.CloudCaptureFragment;
import com.pelnemex.mirror.ui.fragment.CloudCodeConnectFragment;
import com.pelnemex.permission.ui.PermissionsActivity;
import com.pelnemex.wxbehavior.BehaviorTracker;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;

public class CloudCastActivity extends BaseActivity<ActivityCloudCastBinding, BaseViewModel> implements Observer {
    private MirrorModeAdapter modeAdapter;
    /**
     * Built in initData with exactly two entries, whose positions 0 and 1 match the cases handled
     * by switchTab.
     */
    private List tabTitles;
    private CloudCodeConnectFragment codeConnectFragment;
    private CloudCaptureFragment captureFragment;
    /**
     * Starts at 0 and becomes 1 only when initialIndex is 22; switchTab keeps it in step with the
     * visible fragment.
     */
    private int currentTab;
    /**
     * Value of the "index" extra, defaulting to 0; only the value 22 changes the starting tab.
     */
    private int initialIndex;
    private Handler handler = new Handler(Looper.getMainLooper());
    private NetworkStatusPoller pollTask;
    private final String cameraPermission = Manifest.permission.CAMERA;
    /**
     * Kept so onActivityResult can dismiss the tips dialog once the permission screen returns.
     */
    private PermissionTipsDialogFragment permissionDialog;

    /**
     * Needs tabTitles from initData, so it must run after it; initViewObservable calls it after
     * startPolling.
     */
    private void initViews() {

        // After recreation the fragment manager has already restored both fragments under these
        // tags. Reusing them avoids stacking a second copy in fl_content.
        captureFragment = (CloudCaptureFragment) getSupportFragmentManager().findFragmentByTag("capture");
        codeConnectFragment = (CloudCodeConnectFragment) getSupportFragmentManager().findFragmentByTag("codeConnect");
        if (captureFragment == null) {
            captureFragment = new CloudCaptureFragment();
        }
        if (codeConnectFragment == null) {
            codeConnectFragment = new CloudCodeConnectFragment();
        }
        modeAdapter = new MirrorModeAdapter(R.layout.item_mirror_mode, tabTitles);
        binding.reMirrorMode.setLayoutManager(new GridLayoutManager(CloudCastActivity.this, 2));
        binding.reMirrorMode.setAdapter(modeAdapter);
        // Ignores taps on the mode that is already selected, so no redundant fragment transaction
        // is made.
        modeAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (modeAdapter.getSelectedPosition() != position) {
                //如果有未授权权限，弹框提示

                if (position == 1) {
                    if (PermissionsChecker.lacksPermissions(CloudCastActivity.this, cameraPermission)) {
                        // The flag is set to true after the first prompt, so the first denied
                        // attempt shows the tips dialog and asks for the permission, and later
                        // attempts only show NoPermissionDialog.
                        if (SettingManager.getInstance().isPermissionCamera()) {
                            NoPermissionDialog noPermissionDialog = NoPermissionDialog.newInstance(
                                    CloudCastActivity.this.getString(R.string.key_permission_camera_title),
                                    CloudCastActivity.this.getString(R.string.key_permission_camera_sub_title));
                            noPermissionDialog.show(getSupportFragmentManager(), "camera");
                        } else {
                            permissionDialog = PermissionTipsDialogFragment.Companion.getInstance(CloudCastActivity.this.getString(R.string.key_mirror_permission_camera),
                                    CloudCastActivity.this.getString(R.string.key_mirror_permission_camera_tip));
                            permissionDialog.show(getSupportFragmentManager(), "");

                            // Request code 4102 must match the check in onActivityResult, where
                            // the switch is completed if the permission was granted.
                            PermissionsActivity.start(CloudCastActivity.this, false, 4102, cameraPermission);
                        }

                        SettingManager.getInstance().setPermissionCamera(true);
                        // Returns without changing the selection, so the highlighted mode stays as
                        // it was until permission is granted.
                        return;
                    }
                }

                modeAdapter.setSelectedPosition(position);
                modeAdapter.notifyDataSetChanged();
                switchTab(position);
            }
        });
        // For example, an "index" extra of 22 opens on the capture mode, and any other value (or
        // none) opens on mode 0.
        if (initialIndex == 22) {
            currentTab = 1;
        }
        //初始化选中的mode
        switchTab(currentTab);
        // The selection highlight is set after switchTab so the grid and the visible fragment
        // agree from the start.
        modeAdapter.setSelectedPosition(currentTab);
        modeAdapter.notifyDataSetChanged();
        binding.ivBack.setOnClickListener((v -> CloudCastActivity.this.finish()));
        binding.tvTitle.setText(getResources().getString(R.string.tab_cloud_cast));

        binding.noWif.tvJumpWifiSetting.setOnClickListener((v -> {
            // The try/catch covers devices with no activity for the wireless settings action, so
            // the tap only logs instead of crashing.
            try {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            } catch (ActivityNotFoundException exception) {
                Logger.e(exception, "CloudCastActivity找不到wifi设置界面!");
            }

        }));

        // Sets visibility once from the current state before registering, because update only runs
        // when the manager notifies.
        updateNetworkState();
        NetworkStateManager.getInstance().addObserver(this);
    }

    private void updateNetworkState() {
        if (NetworkStateManager.getInstance().isConnected()) {
            binding.flMain.setVisibility(View.VISIBLE);
            binding.flNoNetwork.setVisibility(View.GONE);
        } else {
            binding.flMain.setVisibility(View.GONE);
            binding.flNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one transaction per switch: the target fragment is added under its tag the first
     * time, so initViews can find it after recreation, or shown if already added, and the other
     * fragment is hidden if present. commitAllowingStateLoss lets it run after state is saved, for
     * example from onActivityResult, without throwing. An index other than 0 or 1 commits nothing,
     * but currentTab is still set.
     */
    private void switchTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case 1:
                BehaviorTracker.getInstance().logEvent("AirQRCodePage_Expose");
                Logger.d("CloudCastActivity", "aliyunlog AirQRCodePage_Expose");

                if (!captureFragment.isAdded()) {
                    transaction.add(R.id.fl_content, captureFragment, "capture");
                } else {
                    transaction.show(captureFragment);
                }
                if (codeConnectFragment.isAdded()) {
                    transaction.hide(codeConnectFragment);
                }
                transaction.commitAllowingStateLoss();
                break;

            case 0:
                BehaviorTracker.getInstance().logEvent("AirCastCodePage_Expose");
                Logger.d("CloudCastActivity", "aliyunlog AirCastCodePage_Expose");

                if (!codeConnectFragment.isAdded()) {
                    transaction.add(R.id.fl_content, codeConnectFragment, "codeConnect");
                } else {
                    transaction.show(codeConnectFragment);
                }
                if (captureFragment.isAdded()) {
                    transaction.hide(captureFragment);
                }
                transaction.commitAllowingStateLoss();
                break;

            default:
                break;
        }
        currentTab = index;
    }

    private void startPolling() {
        pollTask = new NetworkStatusPoller();
        // A zero delay runs the first check on the next pass of the main loop rather than inline.
        handler.postDelayed(pollTask, 0);
    }

    private void stopPolling() {
        // Removes the pending poll and nulls the handler, so a second call does nothing.
        if (pollTask != null && handler != null) {
            handler.removeCallbacks(pollTask);
            handler = null;
        }
    }

    @Override
    public void initData() {
        super.initData();
        initialIndex = getIntent().getIntExtra("index", 0);
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.air_code_mirror));
        tabTitles.add(getString(R.string.capture_mirror));
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        startPolling();
        initViews();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches the request started from the mode grid; the tips dialog is dismissed whether or
        // not the permission was granted.
        if (requestCode == 4102) {
            if (permissionDialog != null && permissionDialog.isVisible()) {
                permissionDialog.dismiss();
            }
            // If the permission is still missing, the selection stays on the previous mode.
            if (!PermissionsChecker.lacksPermissions(CloudCastActivity.this, cameraPermission)) {
                modeAdapter.setSelectedPosition(1);
                modeAdapter.notifyDataSetChanged();
                switchTab(1);
            }
        }
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_cloud_cast;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarDark(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Polling is stopped and the observer removed before super so no callback reaches views
        // that are being torn down.
        stopPolling();
        NetworkStateManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Posts to the UI thread so the visibility changes happen there whatever thread the
        // manager notifies from.
        runOnUiThread(() -> updateNetworkState());
    }

    /**
     * Each run stores the current connectivity and reposts itself 1000 ms later, so it loops until
     * stopPolling removes it.
     */
    private class NetworkStatusPoller implements Runnable {

        @Override
        public void run() {
            NetworkStateManager.getInstance().setConnected(NetWorkUtil.isConnectNet(GlobalApplication.getContext()));
            //每秒轮询一次
            handler.postDelayed(this, 1000);
        }
    }
}
