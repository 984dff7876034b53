/*
 * Hosts three ways to connect — search, code and capture — as child pages in fl_content, picked
 * from a three-column tab grid whose positions 0, 1 and 2 match those pages. switchMode swaps the
 * pages in one transaction and records currentMode, which resumeCurrentMode and the initial load
 * read. A no-Wi-Fi panel replaces the tabs and content when the network is not ready and the
 * hotspot is off, and WifiStateEvent toggles it afterwards. The capture tab is gated by the camera
 * permission, and a sticky CastEvent with index 21 jumps to the code tab.
 */
package com.pelnemex.mirror.ui.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.databinding.FragmentWifiBinding;
import com.pelnemex.mirror.eventbus.event.CastEvent;
import com.pelnemex.mirror.eventbus.event.WifiStateEvent;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.receiver.WifiChangeReceiver;
import com.pelnemex.mirror.ui.activity.HomeActivity;
import com.pelnemex.mirror.ui.adapter.MirrorModeAdapter;
import com.pelnemex.mirror.ui.dialog.NoPermissionDialog;
import com.pelnemex.permission.ui.PermissionsActivity;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratalor.accountui.util.AccountBindHelper;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiConnFragment extends BaseFragment<FragmentWifiBinding, BaseViewModel> {
    /**
     * Each page object is reused across switches; isAdded decides whether switchMode removes it or
     * adds it.
     */
    private CaptureConnectFragment captureFragment;
    private CodeConnectFragment codeFragment;
    private SearchConnectFragment searchFragment;

    private MirrorModeAdapter modeAdapter;

    /**
     * Holds the tab titles in the order switchMode uses: 0 search, 1 local code, 2 capture.
     */
    private List modeTitles;
    /**
     * 历史选择的mode，默认为0
     */
    private int currentMode;

    /**
     * Reset to 22 in onDestroy.
     */
    public static int defaultMode = 22;

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_wifi;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initData() {
        super.initData();
        // Must be filled before initModes, which builds the adapter from this list.
        modeTitles = new ArrayList<>();
        modeTitles.add(getString(R.string.search_mirror));
        modeTitles.add(getString(R.string.local_code_mirror));
        modeTitles.add(getString(R.string.capture_mirror));
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        EventBus.getDefault().register(this);
        initModes();
    }

    private void initModes() {
        // After recreation the child manager has already restored the shown mode under its tag. It
        // is taken back, so switchMode removes or keeps it instead of adding a second page on top.
        captureFragment = (CaptureConnectFragment) getChildFragmentManager().findFragmentByTag("capture");
        searchFragment = (SearchConnectFragment) getChildFragmentManager().findFragmentByTag("search");
        codeFragment = (CodeConnectFragment) getChildFragmentManager().findFragmentByTag("code");
        if (captureFragment == null)
            captureFragment = new CaptureConnectFragment();
        if (searchFragment == null)
            searchFragment = new SearchConnectFragment();
        if (codeFragment == null)
            codeFragment = new CodeConnectFragment();

        // A running hotspot counts as usable, so the panel only shows when both the receiver's
        // flag and the hotspot check are false.
        if (!WifiChangeReceiver.networkReady && !NetWorkUtil.isApOn(GlobalApplication.getApp())) {
            showNoWifiView(true);
        } else {
            showNoWifiView(false);
        }
        // The search page can ask to jump to code entry; the tab highlight is moved first so it
        // matches the page shown.
        searchFragment.setCodeConnectListener(new SearchConnectFragment.SearchCallback() {
            @Override
            public void onCodeConnect() {
                modeAdapter.setSelectedPosition(1);
                modeAdapter.notifyDataSetChanged();
                switchMode(1);
            }
        });
        modeAdapter = new MirrorModeAdapter(R.layout.item_mirror_mode, modeTitles);
        // Three columns for three titles keeps all the tabs on one row.
        binding.reMirrorMode.setLayoutManager(new GridLayoutManager(getContext(), 3));
        binding.reMirrorMode.setAdapter(modeAdapter);
        modeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Re-selecting the current tab does nothing, so switchMode is not called for a
                // page that is already shown.
                if (modeAdapter.getSelectedPosition() == position)
                    return;
                // 相机，需要相机权限
                if (position == 2) {
                    if (PermissionsChecker.lacksPermissions(getActivity(), Manifest.permission.CAMERA)) {
                        if (SettingManager.getInstance().isPermissionCamera()) {
                            NoPermissionDialog.newInstance(getString(R.string.key_permission_camera_title), getString(R.string.key_permission_camera_sub_title)).show(getChildFragmentManager(), "camera");
                        } else {
                            requestCameraPermission();
                        }
                        SettingManager.getInstance().setPermissionCamera(true);
                        return;
                    }
                }

                modeAdapter.setSelectedPosition(position);
                modeAdapter.notifyDataSetChanged();

                switchMode(position);
            }
        });

        // 加载默认的模式，然后刷新tab位置
        switchMode(currentMode);
        modeAdapter.setSelectedPosition(currentMode);
        modeAdapter.notifyDataSetChanged();

        // 设置界面跳转
        binding.noWif.tvJumpWifiSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.e(e, "WifiConnFragment找不到wifi设置界面!");
                }
            }
        });
        // 云投屏跳转
        binding.noWif.tvJumpCloudCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cloud casting needs a logged-in account; otherwise the bind flow starts and
                // HomeActivity is not opened.
                if (!AccountManager.getInstance().isLogin()) {
                    AccountBindHelper.Companion.launchBind(requireActivity(), "mirror", null);
                    return;
                }

                HomeActivity.sCastState = 1;
                Intent intent = new Intent(getContext(), HomeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 显示无wifi页面还是正常内容页面
     *
     * @param show true显示无网，false显示正常内容
     */
    private void showNoWifiView(boolean show) {
        if (show) {
            binding.noWif.llNoWifi.setVisibility(View.VISIBLE);
            binding.flContent.setVisibility(View.GONE);
            binding.reMirrorMode.setVisibility(View.GONE);
        } else {
            binding.noWif.llNoWifi.setVisibility(View.GONE);
            binding.flContent.setVisibility(View.VISIBLE);
            binding.reMirrorMode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据索引值切换mode
     *
     * @param position mode index
     */
    private void switchMode(int position) {
        // The other pages are removed and the target is added under the tag that initModes looks
        // up. commitAllowingStateLoss lets a switch go through even after the state has been
        // saved.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                if (captureFragment.isAdded()) {
                    transaction.remove(captureFragment);
                }
                if (codeFragment.isAdded()) {
                    transaction.remove(codeFragment);
                }
                if (!searchFragment.isAdded())
                    transaction.add(R.id.fl_content, searchFragment, "search");
                transaction.commitAllowingStateLoss();
                break;
            case 1:
                if (captureFragment.isAdded()) {
                    transaction.remove(captureFragment);
                }
                if (searchFragment.isAdded()) {
                    transaction.remove(searchFragment);
                }
                if (!codeFragment.isAdded())
                    transaction.add(R.id.fl_content, codeFragment, "code");
                transaction.commitAllowingStateLoss();
                break;
            case 2:
                if (codeFragment.isAdded()) {
                    transaction.remove(codeFragment);
                }
                if (searchFragment.isAdded()) {
                    transaction.remove(searchFragment);
                }
                transaction.add(R.id.fl_content, captureFragment, "capture").commitAllowingStateLoss();
                break;
        }
        currentMode = position;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    /**
     * The null checks make a call before initModes do nothing; each page re-reads the network in
     * its own way.
     */
    public void refreshConnectFragments() {
        if (searchFragment != null) {
            searchFragment.updateWifiName();
        }
        if (codeFragment != null) {
            codeFragment.updateWifiName();
        }
        if (captureFragment != null) {
            captureFragment.refreshQrCode();
        }
    }

    /**
     * Only the page for currentMode gets onResume; the other two are not touched.
     */
    public void resumeCurrentMode() {
        switch (currentMode) {
            case 0:
                searchFragment.onResume();
                break;
            case 1:
                codeFragment.onResume();
                break;
            case 2:
                captureFragment.onResume();
                break;
        }
    }

    /**
     * 没有扫描权限，首先进入原生安卓权限申请界面
     */
    private final String cameraPermission = Manifest.permission.CAMERA;
    /**
     * Kept so onActivityResult can dismiss the tip once the permission screen returns.
     */
    private PermissionTipsDialogFragment cameraPermissionDialog;

    /**
     * Same flow as the start screen: a tip dialog plus PermissionsActivity with result code 4102,
     * and the camera flag set so later denials only show the explanation dialog.
     */
    private void requestCameraPermission() {
        cameraPermissionDialog = PermissionTipsDialogFragment.Companion.getInstance(getString(R.string.key_mirror_permission_camera),
                getString(R.string.key_mirror_permission_camera_tip));
        cameraPermissionDialog.show(getChildFragmentManager(), "");
        Intent intent = new Intent(getActivity(), PermissionsActivity.class);
        intent.putExtra("com.pelnemex.extra.permission", new String[]{cameraPermission});
        intent.putExtra("com.pelnemex.extra.start_type", true);
        intent.putExtra("com.pelnemex.extra.show_second_dialog", false);
        startActivityForResult(intent, 4102);
        SettingManager.getInstance().setPermissionCamera(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 相机权限申请返回
        if (requestCode == 4102) {
            if (cameraPermissionDialog != null && cameraPermissionDialog.isVisible()) {
                cameraPermissionDialog.dismiss();
            }
            if (PermissionsChecker.lacksPermissions(getActivity(), Manifest.permission.CAMERA)) {
            } else {
                // 换到相机
                modeAdapter.setSelectedPosition(2);
                modeAdapter.notifyDataSetChanged();
                switchMode(2);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static value outlives this fragment, so it is put back to 22 for the next instance.
        WifiConnFragment.defaultMode = 22;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Being sticky, the event is delivered on registration even if it was posted before this
     * fragment existed. Removing it stops delivery to later registrations. Registration comes
     * before initModes, so the switch is posted to run after modeAdapter and the pages exist.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onJumpCastEvent(CastEvent castEvent) {
        if (castEvent.getIndex() == 21) {
            EventBus.getDefault().removeStickyEvent(castEvent);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // 换到输入码
                    currentMode = 1;
                    modeAdapter.setSelectedPosition(1);
                    switchMode(1);
                    modeAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiEvent(WifiStateEvent event) {
        // Only the panel's visibility changes; the selected mode and its page stay as they were.
        if (event.connected) {
            showNoWifiView(false);
        } else {
            showNoWifiView(true);
        }
    }
}
