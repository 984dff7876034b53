/*
 * Camera screen with two tabs, a scanner (tab 0) and the user's own QR code (tab 1), each swapped
 * into one container. bindEventListener checks the camera permission. If it is granted, init
 * registers on the EventBus, shows the scan tab and wires up the clicks; if not, a permission
 * dialog is shown instead. On the first guide a system permission request is also launched, and
 * its result reaches onActivityResult, which either finishes the screen or runs init. A scan
 * result of 1, or a ConnectEvent that is both finished and successful, closes the screen.
 */
package com.pelnemex.mirror.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.eventbus.event.ConnectEvent;
import com.pelnemex.mirror.manager.MirrorSettings;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.dialog.CameraPermissionDialog;
import com.pelnemex.mirror.ui.view.QRCodeViewDelegate;
import com.pelnemex.mvpframe.view.Callback;
import com.pelnemex.permission.ui.PermissionsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyQRCodeActivity extends BaseActivity<QRCodeViewDelegate> {
    private final String tag = "MyQRCodeActivity";
    FragmentManager fragmentManager;
    /**
     * 0 means the scan tab and 1 the QR-code tab. Tapping the tab already shown returns early, so
     * its fragment is not replaced again.
     */
    int currentTab = 0;
    /**
     * Click handler installed by init. A tab switch happens only after init has set
     * fragmentManager, and it keeps the fragment, title and tab indicator in step.
     */
    Callback<View> viewCallback = new Callback<View>() {
        @Override
        public void execute(View view) {
            switch (view.getId()) {
                case R.id.iv_back:
                    finishWithAnimation();
                    break;
                case R.id.ll_qrcode:
                    if (currentTab == 1) {
                        return;
                    }
                    if (null != fragmentManager) {
                        // commitAllowingStateLoss avoids the exception a plain commit throws after
                        // the activity state has been saved.
                        fragmentManager.beginTransaction().replace(mViewDelegate.getContainerId(), mViewDelegate.getQRCodeFragment()).commitAllowingStateLoss();
                        mViewDelegate.setTitle(getString(R.string.qrCode_title));
                        currentTab = 1;
                        mViewDelegate.setCurrentTab(1);
                    }
                    break;
                case R.id.ll_scan:
                    if (currentTab == 0) {
                        return;
                    }
                    if (null != fragmentManager) {
                        fragmentManager.beginTransaction().replace(mViewDelegate.getContainerId(), mViewDelegate.getScanFragment()).commitAllowingStateLoss();
                        currentTab = 0;
                        mViewDelegate.setCurrentTab(0);
                        mViewDelegate.setTitle(getString(R.string.scan_title));
                    }
                    break;
            }

        }
    };

    /**
     * overridePendingTransition is called right after finish, so the slide animation applies to
     * this exit.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    /**
     * Runs once the camera permission is held, either from bindEventListener or from
     * onActivityResult. It opens on the scan tab and connects the scan fragment's result to
     * closeCallback.
     */
    private void init() {
        EventBus.getDefault().register(this);
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(mViewDelegate.getContainerId(), mViewDelegate.getScanFragment()).commitAllowingStateLoss();
        currentTab = 0;
        mViewDelegate.setCurrentTab(0);
        mViewDelegate.setCallback(viewCallback);
        mViewDelegate.getScanFragment().setResultListener(closeCallback);
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // When the permission is missing, init is not called here.
        if (PermissionsChecker.lacksPermissions(this,
                cameraPermission)) {
            Logger.d(tag, "缺失权限！！！");
            // After the guide has been shown, only CameraPermissionDialog appears and no
            // permission request is launched from here. Otherwise the tips dialog is shown and
            // PermissionsActivity is started with cameraRequestCode.
            if (MirrorSettings.getInstance().isPermissionGuideShown()) {
                CameraPermissionDialog dialog = new CameraPermissionDialog(
                        getString(R.string.key_permission_camera_title), getString(R.string.key_permission_camera_sub_title), null
                );
                dialog.show(getSupportFragmentManager(), "camera");
            } else {
                permissionDialog = PermissionTipsDialogFragment.Companion.getInstance(getString(R.string.key_permission_camera_title),
                        getString(R.string.key_permission_camera_sub_title)
                    );
                permissionDialog.show(getSupportFragmentManager(), "");
                PermissionsActivity.start(this, false, cameraRequestCode, cameraPermission);
            }
            // Recorded in both branches.
            MirrorSettings.getInstance().setPermissionAsked(true);

            return;
        }
        init();

    }

    /**
     * Set only in the first-guide branch; onActivityResult dismisses it if it is still visible.
     */
    private PermissionTipsDialogFragment permissionDialog;

    /**
     * 授权结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission is checked again instead of reading resultCode. If it is still missing
        // the screen closes; otherwise init runs.
        if (requestCode == cameraRequestCode) {
            if (permissionDialog != null && permissionDialog.isVisible()) {
                permissionDialog.dismiss();
            }
            if (PermissionsChecker.lacksPermission(this, cameraPermission)) {
                finishWithAnimation();
                return;
            }
            init();
        }
    }

    //摄像头权限
    public final int cameraRequestCode = 0x1234;
    private final String cameraPermission = Manifest.permission.CAMERA;
    /**
     * Passed to the scan fragment. A value of 1 closes the screen and any other value is ignored;
     * null would throw when unboxed for the comparison.
     */
    Callback<Integer> closeCallback = new Callback<Integer>() {
        @Override
        public void execute(Integer integer) {
            if (integer == 1) {
                finishWithAnimation();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // super already finishes the activity; finishWithAnimation then sets the slide exit
        // animation.
        super.onBackPressed();
        finishWithAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected Class<QRCodeViewDelegate> getDelegateClass() {
        return QRCodeViewDelegate.class;
    }

    /**
     * The subscriber runs on the posting thread. Posting to mHandler with a 1 ms delay moves the
     * finish there, and the screen closes without animation only when the event is both finished
     * and successful.
     */
    @Subscribe
    public void onConnectEvent(final ConnectEvent event) {
        if (null == event) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (event.finished && event.success) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        }, 1);

    }


}
