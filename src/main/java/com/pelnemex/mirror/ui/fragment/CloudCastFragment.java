/*
 * Shows the cloud-cast screen: the device name, the account's cast code and the remaining quota,
 * plus buttons that open the cast, scan, guide and purchase screens. initViewObservable registers
 * three observers, on the account session, the VIP manager and the account manager, and then
 * builds the view. Each observer posts its refresh to the main looper, and onDestroy removes all
 * three. The start-cast, scan and code buttons each check the VIP quota first and open the
 * no-duration dialog when the VIP info is missing or the quota is zero or less. The cast code is
 * shown in groups of three and can be masked; on mainland builds the app-wide static
 * FeatureConfig.enabled decides whether it is masked.
 */
package com.pelnemex.mirror.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.internal.runner.junit4.statement.UiThreadStatement;

import com.pelnemex.account.api.AccountSceneType;
import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.AccountSession;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.account.bean.UserInfo;
import com.pelnemex.mirror.constant.FeatureConfig;
import com.pelnemex.mirror.databinding.FragmentCloudCastBinding;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.service.RtcSocketService;
import com.pelnemex.mirror.ui.activity.CloudCastActivity;
import com.pelnemex.mirror.ui.activity.VipPurchaseActivity;
import com.pelnemex.mirror.ui.activity.WebActivity;
import com.pelnemex.mirror.ui.dialog.CloudCastGuideFragmentDialog;
import com.pelnemex.mirror.ui.dialog.CloudNoDurationFragmentDialog;
import com.pelnemex.mirror.ui.dialog.NoPermissionDialog;
import com.pelnemex.permission.ui.PermissionsActivity;
import com.pelnemex.wxbehavior.BehaviorTracker;
import com.dratalor.accountui.ui.activity.AccountBinderActivity;
import com.dratalor.accountui.util.AccountBindHelper;

import java.util.Observer;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;

public class CloudCastFragment extends BaseFragment<FragmentCloudCastBinding, BaseViewModel> {

    /**
     * The binding check skips notifications that arrive before the view is bound. The update is
     * posted to the main looper, and any failure is only logged.
     */
    Observer codeObserver = (o, arg) -> {
        if (binding == null) {
            return;
        }
        try {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (AccountSession.getInstance().getCodeInfo() != null) {
                    showCloudCode();
                } else {
                    binding.tvCloudDode.setText("");
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    };
    /**
     * Refreshes the quota display. A null anywhere in the VIP chain shows up as a
     * NullPointerException inside the posted task and is shown as 0.
     */
    Observer quotaObserver = (o, arg) -> {
        if (binding == null) {
            return;
        }
        try {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    updateDuration((int) VipManager.getInstance().getVipInfo().getQuota());
                } catch (NullPointerException nullPointerException) {
                    updateDuration(0);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    };
    /**
     * Any account-manager notification re-runs the whole initView, which rewrites the device name,
     * the code, every click listener and the quota.
     */
    Observer loginObserver = (o, arg) -> {
        if (binding == null) {
            return;
        }
        try {
            new Handler(Looper.getMainLooper()).post(() -> initView());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    };

    /**
     * Fills the view from the current singletons and attaches every click listener. It runs once
     * from initViewObservable and again on each account notification; each call replaces the
     * earlier listeners and texts rather than adding to them.
     */
    private void initView() {
        Log.d("CloudCastFragment", "initView");
        int duration = 0;
        try {
            // If the VIP info is absent, duration stays 0, which updateDuration shows as 0 minutes
            // with the buy button visible.
            duration = (int) VipManager.getInstance().getVipInfo().getQuota();
        } catch (NullPointerException e) {
            // no VIP info yet, keep a duration of 0
        }
        binding.tvDeviceName.setText(GlobalApplication.deviceName);
        // With no code info the code text is left unchanged here; codeObserver is what clears it
        // when the info goes away.
        if (AccountSession.getInstance().getCodeInfo() != null) {
            showCloudCode();
        }
        binding.tvHowToCast.setOnClickListener(v -> {
            BehaviorTracker.getInstance().logEvent("AirCastPage_HowAirCast_Click");
            new CloudCastGuideFragmentDialog().show(getChildFragmentManager(), "cloudCastGuide");
        });
        binding.rlStartCast.setOnClickListener(view -> {
            try {
                // This call only probes for a null VIP info; the exception path opens the
                // no-duration dialog before the real quota check below.
                VipManager.getInstance().getVipInfo().getQuota();
            } catch (NullPointerException e) {
                showNoDurationDialog();
                return;
            }
            if (VipManager.getInstance().getVipInfo().getQuota() <= 0) {
                showNoDurationDialog();
                return;
            }
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            //如果国内版本未绑定手机号
            if (AppConfig.distribution().isMainland() && TextUtils.isEmpty(userInfo.getUser().getTelephone())) {
                AccountBindHelper.INSTANCE.startBindPhone(getActivity(), userInfo.getUser().getUser_id(), userInfo.getApi_token());
                return;
            }
            BehaviorTracker.getInstance().logEvent("AirCastPage_AirCastButton_Click");
            startActivity(new Intent(getActivity(), CloudCastActivity.class));
        });


        // CN environments show the tappable tip image and others a static picture; only the tip
        // image has a click listener, which opens a WebActivity page.
        if (LocalEnvUtil.isCN()) {
            binding.ivCloudCastPic.setVisibility(View.GONE);
            binding.ivCloudCastTip.setVisibility(View.VISIBLE);
        } else {
            binding.ivCloudCastPic.setVisibility(View.VISIBLE);
            binding.ivCloudCastTip.setVisibility(View.GONE);
        }

        binding.ivCloudCastTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url_key", "https://mp.weixin.qq.com/s/RfPmMFI_h3aYHdPsyzeH_Q");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        binding.ivScan.setOnClickListener(view -> {
            try {
                VipManager.getInstance().getVipInfo().getQuota();
            } catch (NullPointerException e) {
                showNoDurationDialog();
                return;
            }
            if (VipManager.getInstance().getVipInfo().getQuota() <= 0) {
                showNoDurationDialog();
                return;
            }
            // The camera setting flag records that the permission was asked for before. The first
            // tap without permission requests it, and later taps show NoPermissionDialog instead.
            // The flag is set on both branches, so every tap after the first takes the dialog
            // branch while the permission is still missing.
            if (PermissionsChecker.lacksPermissions(getActivity(), cameraPermission)) {
                if (SettingManager.getInstance().isPermissionCamera()) {
                    NoPermissionDialog.newInstance(getString(R.string.key_permission_camera_title), getString(R.string.key_permission_camera_sub_title)).show(getChildFragmentManager(), "camera");
                } else {
                    requestCameraPermission();
                }
                SettingManager.getInstance().setPermissionCamera(true);
                return;
            }
            BehaviorTracker.getInstance().logEvent("AirCastPage_QRCodeButton_Click");
            Intent intent = new Intent(getActivity(), CloudCastActivity.class);
            // onActivityResult puts the same index extra after the camera is granted, so both
            // paths open CloudCastActivity the same way.
            intent.putExtra("index", 22);
            startActivity(intent);
        });
        binding.ivMcode.setOnClickListener(view -> {
            try {
                VipManager.getInstance().getVipInfo().getQuota();
            } catch (NullPointerException e) {
                showNoDurationDialog();
                return;
            }
            if (VipManager.getInstance().getVipInfo().getQuota() <= 0) {
                showNoDurationDialog();
                return;
            }
            BehaviorTracker.getInstance().logEvent("AirCastPage_AirCodeButton_Click");
            Intent intent = new Intent(getActivity(), CloudCastActivity.class);
            startActivity(intent);
        });
        binding.tvBuy.setOnClickListener(view -> {
            // The same source string goes into the static currentSource and into the intent extra;
            // index 1 is passed along to the purchase screen.
            String source = "云投屏主页购买";
            VipPurchaseActivity.currentSource = source;
            Intent intent = new Intent(getActivity(), VipPurchaseActivity.class);
            intent.putExtra("index", 1);
            intent.putExtra("cloudVipFromSource", source);
            startActivity(intent);
        });


        binding.ivCodeShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                //未绑定手机号
                if (TextUtils.isEmpty(userInfo.getUser().getTelephone())) {
                    AccountBinderActivity.Companion.start(getContext(), "", userInfo.getUser().getUser_id(), userInfo.getApi_token(), AccountSceneType.Scene.SCENE_BIND, false, false);
                    return;
                }
                // The flag is a shared static, so the toggle lasts for the whole process and
                // applies to every later showCloudCode call.
                FeatureConfig.enabled = !FeatureConfig.enabled;
                if (AccountSession.getInstance().getCodeInfo() != null) {
                    showCloudCode();
                }
            }
        });


        // Runs last, so the quota text and the buy button match the duration read at the top.
        updateDuration(duration);
    }

    private final String cameraPermission = Manifest.permission.CAMERA;

    /**
     * Kept as a field so onActivityResult can dismiss the tips dialog that requestCameraPermission
     * opened.
     */
    private PermissionTipsDialogFragment permissionTipsDialog;


    private void addObservers() {
        AccountSession.getInstance().addObserver(codeObserver);
        VipManager.getInstance().addObserver(quotaObserver);
        AccountManager.getInstance().addObserver(loginObserver);
    }

    /**
     * Shows a tips dialog above the permission flow and starts PermissionsActivity with request
     * code 4102. onActivityResult handles that same code: it dismisses the dialog and, if the
     * camera is now granted, opens CloudCastActivity with index 22.
     */
    private void requestCameraPermission() {
        permissionTipsDialog = PermissionTipsDialogFragment.Companion.getInstance(getString(R.string.key_mirror_permission_camera), getString(R.string.key_mirror_permission_camera_tip));
        permissionTipsDialog.show(getChildFragmentManager(), "");
        Intent intent = new Intent(getActivity(), PermissionsActivity.class);
        intent.putExtra("com.pelnemex.extra.permission", new String[]{cameraPermission});
        intent.putExtra("com.pelnemex.extra.start_type", true);
        intent.putExtra("com.pelnemex.extra.show_second_dialog", false);
        startActivityForResult(intent, 4102);
        SettingManager.getInstance().setPermissionCamera(true);
    }

    /**
     * Needs non-null code info; every caller in this class checks it first.
     */
    private void showCloudCode() {
        String code = AccountSession.getInstance().getCodeInfo().getCode();
        if (AppConfig.distribution().isMainland()) {
            binding.ivCodeShow.setVisibility(View.VISIBLE);
            // On mainland builds the code is masked when no telephone is bound or the flag is off.
            // The nine asterisks still group as three blocks of three below.
            if (TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getUser().getTelephone()) || !FeatureConfig.enabled) {
                binding.ivCodeShow.setImageResource(R.mipmap.ic_eye_close);
                code = "*********";
            } else {
                binding.ivCodeShow.setImageResource(R.mipmap.ic_eye_open);
            }
        } else {
            binding.ivCodeShow.setVisibility(View.GONE);
        }
        StringBuilder sb = new StringBuilder();
        // Adds a space after every third character except the last one: "12345678" becomes "123
        // 456 78", and "123456789" becomes "123 456 789" with no trailing space.
        for (int i = 0; i < code.length(); i++) {
            sb.append(code.charAt(i));
            if (i == code.length() - 1) {
                continue;
            }
            if ((i + 1) % 3 == 0) {
                sb.append(" ");
            }
        }
        String prefix = getString(R.string.cloud_cast_code);
        String newContent = prefix + sb.toString();
        SpannableString color = new SpannableString(newContent);
        // Only the code after the prefix is coloured white.
        color.setSpan(new ForegroundColorSpan(Color.WHITE), prefix.length(),
                newContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvCloudDode.setText(color);
        // move the code to its own line when the wrapped second line is too short
        binding.tvCloudDode.post(() -> {
            Layout layout = binding.tvCloudDode.getLayout();
            int lineCount = binding.tvCloudDode.getLineCount();
            if (lineCount > 1) {
                String text = binding.tvCloudDode.getText().toString();
                int lineStart = layout.getLineStart(1);
                int lineEnd = layout.getLineEnd(1);
                if (new StringBuilder(text).subSequence(lineStart, lineEnd).toString().length() < 11) {
                    String newContent2 = prefix + "\n" + sb.toString();
                    SpannableString spannableString = new SpannableString(newContent2);
                    spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), prefix.length(),
                            newContent2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    binding.tvCloudDode.setText(spannableString);
                }
            }
        });
    }

    /**
     * Integer division truncates to whole minutes. A value of 299 shows 4 and keeps the buy button
     * visible; 300 shows 5 and hides it. The 300 threshold is compared with the raw value, not
     * with the minutes.
     */
    private void updateDuration(int duration) {
        int mins = (duration / 60);
        binding.tvDuration.setText(String.valueOf(mins));
        if (duration < 300) {
            binding.tvBuy.setVisibility(View.VISIBLE);
        } else {
            binding.tvBuy.setVisibility(View.GONE);
        }
    }

    private void showNoDurationDialog() {
        new CloudNoDurationFragmentDialog().show(getChildFragmentManager(), "cloudNoDuration");
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // Observers are added before initView runs, so an update that arrives while the view is
        // being built is posted and applied after it.
        addObservers();
        initView();
    }

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_cloud_cast;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4102) {
            // Dismisses the tips dialog only when it exists and is visible.
            if (!(permissionTipsDialog == null || !permissionTipsDialog.isVisible())) {
                permissionTipsDialog.dismiss();
            }
            // Checks the permission again instead of reading resultCode; if the camera is still
            // not granted, the user stays on this screen.
            if (!PermissionsChecker.lacksPermissions(getActivity(), cameraPermission)) {
                Intent intent = new Intent(getActivity(), CloudCastActivity.class);
                intent.putExtra("index", 22);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removing the observers stops the singletons from posting refreshes to a destroyed
        // fragment.
        AccountSession.getInstance().deleteObserver(codeObserver);
        VipManager.getInstance().deleteObserver(quotaObserver);
        AccountManager.getInstance().deleteObserver(loginObserver);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible and the socket service is not running, the service is
        // started and super is not called; in every other case super handles the change.
        if (!hidden && !RtcSocketService.isRunning) {
            RtcSocketService.start();
        } else {
            super.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onResume() {
        // Starts the socket service if it is not running, before super.onResume runs.
        if (!RtcSocketService.isRunning) {
            RtcSocketService.start();
        }
        super.onResume();
    }


}
