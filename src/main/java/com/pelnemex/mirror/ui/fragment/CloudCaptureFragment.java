/*
 * Runs a continuous QR scanner inside fl_content and turns a scanned code into a cloud cast
 * request. A scan result pauses scanning and goes to handleScanResult, which rejects one local id,
 * stores the text as target and sends a checkCode action through RtcWebSocketManager. The reply
 * comes back as a WebSocketEvent. Under status 205, target_status, quota and Wi-Fi are checked,
 * and dialogs then lead to startCasting, which sends startShare and closes the activity. Every
 * failure path shown reposts resumeScanTask, and most also show the fading error banner; the
 * lifecycle callbacks forward to the scanner and start or stop the scan-line animation.
 */
package com.pelnemex.mirror.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.databinding.FragmentCloudCaptureBinding;
import com.pelnemex.mirror.eventbus.event.CastEvent;
import com.pelnemex.mirror.eventbus.event.WebSocketEvent;
import com.pelnemex.mirror.manager.RtcWebSocketManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.activity.CloudNoDurationActivity;
import com.pelnemex.mirror.ui.dialog.CloudHintDialog;
import com.pelnemex.mirror.ui.dialog.ConfirmCallback;
import com.pelnemex.mirror.ui.dialog.NotUseWifiFragmentDialog;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.wxbehavior.BehaviorTracker;
import com.blankj.utilcode.util.NetworkUtils;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.HashMap;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudCaptureFragment extends BaseFragment<FragmentCloudCaptureBinding, BaseViewModel> {

    /**
     * The raw scanned text, saved by handleScanResult and later sent as the target in startShare.
     */
    private String target;
    /**
     * The scan area runs the full width, from dp_120 down by half the screen height; it also
     * places tvTips and sets how far the scan line travels.
     */
    private Rect scanRect;
    private RemoteView scanView;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stops a second hint dialog from stacking on the first; only the dialog's continue and cancel
     * callbacks clear it.
     */
    private boolean dialogShowing = false;
    private String targetId;
    private CloudHintDialog hintDialog;

    private boolean isCasting = false;

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an activity, only the layout id is returned, because setting up the scanner
        // needs the activity's window and display.
        if (getActivity() == null) {
            return R.layout.fragment_cloud_capture;
        }
        // Keeps the screen awake while the camera scans.
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int halfHeight = dm.heightPixels / 2;
        int dp120 = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_120);

        // For example, a 1080x2340 screen with dp_120 equal to 360px gives Rect(0, 360, 1080,
        // 1530).
        scanRect = new Rect(0, dp120, screenWidth, dp120 + halfHeight);
        scanView = new RemoteView.Builder()
                .setContext(getActivity())
                .setBoundingBox(scanRect)
                .setContinuouslyScan(true)
                .setFormat(HmsScan.QRCODE_SCAN_TYPE).build();
        // The scanner follows the lifecycle by hand: onCreate is passed on here, and the overrides
        // below pass on onStart, onResume, onPause, onStop and onDestroy.
        scanView.onCreate(savedInstanceState);
        return R.layout.fragment_cloud_capture;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        EventBus.getDefault().register(this);
        binding.ivCloseTips.setOnClickListener(v -> hideAuthTips());
        // Posted sticky so that a subscriber registering later still gets it;
        // CaptureConnectFragment swaps to its QR child on type 4.
        binding.llQrCode.setOnClickListener(v -> EventBus.getDefault().postSticky(new CastEvent(4)));
        binding.ivClose.setOnClickListener(v -> hideErrorCode());
        binding.llQrCode.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        binding.flContent.addView(scanView, params);
        scanView.setOnResultCallback(results -> {
            // Only results[0] is read. An empty value does not pause scanning, so the next frame
            // is tried straight away.
            if (TextUtils.isEmpty(results[0].getOriginalValue())) {
                trackScanResult(false, "扫码数据为空");
            } else {
                // Pausing stops further callbacks while this code is checked, and removing pending
                // resumes stops an earlier failure's timer from restarting the scanner mid-check.
                scanView.pauseContinuouslyScan();
                handler.removeCallbacks(resumeScanTask);
                handleScanResult(results[0].getOriginalValue());
            }

        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.tvTips.getLayoutParams();
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.scan_frameRect_margin_text);
        // Places the tip text a fixed margin below the bottom edge of the scan rectangle.
        layoutParams.topMargin = scanRect.bottom + dimensionPixelSize;
        binding.tvTips.setLayoutParams(layoutParams);
    }

    /**
     * For request 0, from CloudNoDurationActivity, RESULT_OK closes the host and any other result
     * resumes scanning; request 1 with RESULT_OK also closes the host.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() != null) {
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                getActivity().finish();
            }
            if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
                getActivity().finish();
            } else if (requestCode == 0) {
                handler.post(resumeScanTask);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // cancelCastToPc returns at once unless isCasting is set.
        cancelCastToPc();
        Logger.d("CloudCaptureFragment", "onDestroy");
        super.onDestroy();
        scanView.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("CloudCaptureFragment", "onHiddenChanged");
        // When shown or hidden by a transaction the fragment stays resumed, so the scanner and
        // scan line are paused and resumed here as well.
        if (isHidden()) {
            scanView.onPause();
            stopLineAnimation();
        } else {
            startLineAnimation();
            scanView.onResume();
        }
    }


    @Override
    public void onPause() {
        Log.d("CloudCaptureFragment", "onPause");
        super.onPause();
        scanView.onPause();
        stopLineAnimation();
    }

    @Override
    public void onResume() {
        Log.d("CloudCaptureFragment", "onResume");
        super.onResume();
        startLineAnimation();
        scanView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        scanView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        scanView.onStop();
    }

    /**
     * A JSON code whose id is "ApowerMirror" is rejected, and scanning resumes after 1s. Text that
     * is not JSON, or has no "id", throws JSONException. That falls through to the cloud check,
     * whose reply decides when scanning resumes.
     */
    public void handleScanResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String id = json.getString("id");
            if (json.has("id") && "ApowerMirror".equals(id)) {
                Log.e("SSS", "扫描了本地码");
                trackScanResult(false, "扫描了本地码");
                showErrorMessage(getString(R.string.mirror_error_qr_code));
                handler.postDelayed(resumeScanTask, 1000);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // target is stored before the check so that startCasting later sends this same text.
            target = result;
            Log.d("CloudCaptureFragment", "target:" + target);
            handleCloudCode(result);
        } catch (Exception e) {
            Logger.d("CloudCaptureFragment", "aliyunlog cloudcast error:" + e.getMessage());
            trackScanResult(false, "扫描错误的二维码");
            showErrorMessage(getString(R.string.mirror_error_qr_code));
            handler.postDelayed(resumeScanTask, 1000);
        }

    }



    /**
     * Called only from the hint dialog's continue callback; it marks the cloud share as started
     * before sending startShare, then closes the host, so scanning is not resumed.
     */
    private void startCasting() {
        SettingManager.getInstance().cloudShareStarted = true;

        Map<String, Object> data = new HashMap<>();
        data.put("target", target);
        data.put("pro_id", "114");
        RtcWebSocketManager.getInstance().sendAction("startShare", data);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    private void trackAirWarmTipsExpose() {
        Map<String, Object> map = new HashMap<>();
        map.put("source", "QRCode");
        BehaviorTracker.getInstance().trackExpose("AirWarmTipsPOP_Expose", map);
        Logger.d("CloudCaptureFragment", "alliyunlog AirWarmTipsPOP_Expose:" + "QRCode");
    }

    /**
     * Clears isCasting first so that a repeat call does nothing; the cancel message is sent on a
     * named single-thread pool rather than on the caller's thread.
     */
    private void cancelCastToPc() {
        if (!isCasting) {
            return;
        }
        isCasting = false;
        if (!TextUtils.isEmpty(targetId)) {
            ThreadManager.getSinglePool("Mirror_StartCast").execute(() -> ChannelSocketServlet.sendMessage(targetId, ChannelSocketServlet.getCancelMirrorToPcJson()));
        }

    }

    private void hideErrorCode() {
        // The exact alpha check means that a banner part-way through a fade is left alone.
        if (binding.llErrorQrCode.getAlpha() == 1) {
            ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(binding.llErrorQrCode, "alpha", 1f, 0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.start();
        }
    }

    /**
     * A false result from trySendAction is treated as a bad code straight away; on true, the
     * answer arrives later through OnWebSocketEvent.
     */
    private void handleCloudCode(String cloudCode) {
        Map<String, Object> data = new HashMap<>();
        data.put("target", cloudCode);
        boolean res = RtcWebSocketManager.getInstance().trySendAction("checkCode", data);
        if (!res) {
            String msg = "aliyunlog cloudCast";
            Logger.d("CloudCaptureFragment", msg);
            trackScanResult(false, "扫描错误的二维码");
            showErrorMessage(getString(R.string.mirror_error_qr_code));
            handler.postDelayed(resumeScanTask, 1000);
        }
    }

    private void showErrorMessage(String errorMessage) {
        // Only shows when the banner is fully hidden, so a second error during display or a fade
        // is dropped and the first text stays. Timing: fade-in takes 500ms, fade-out starts at
        // 2000ms if the banner is still fully shown, and the view is clear at 2500ms. binding is
        // checked because the view may be gone by then.
        if (binding.llErrorQrCode.getAlpha() == 0) {
            binding.tvCodeError.setText(errorMessage);
            ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(binding.llErrorQrCode, "alpha", 0f, 1f);
            alphaAnimation.setDuration(500);
            alphaAnimation.start();

            handler.postDelayed(() -> {
                try {
                    if (binding != null && binding.llErrorQrCode.getAlpha() == 1) {
                        hideErrorCode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 2000);
        }
    }

    /**
     * Turns the flag into the tracked yes/no text and logs the same pair.
     */
    private void trackScanResult(boolean isSuccess, String failReason) {
        String success;
        if (isSuccess){
            success="是";
        }else {
            success="否";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("isSuccess", success);
        map.put("failReason", failReason);
        BehaviorTracker.getInstance().trackExpose("AirQRCodePage_ScanFinish_Expose", map);
        String msg = "aliyunlog AirQRCodePage_ScanFinish_Expose:" + success + ", " + failReason;
        Logger.d("CloudCaptureFragment", msg);
    }


    /**
     * Pending resumes are removed first so that scanning stays paused while a dialog is up, even
     * when one is already showing.
     */
    private void showCastHintDialog(String region) {
        handler.removeCallbacks(resumeScanTask);
        if (dialogShowing) {
            return;
        }
        hintDialog = new CloudHintDialog(region);
        hintDialog.setContinueCallback(() -> {
            // Continue counts as a successful scan, and startCasting then closes the activity.
            trackScanResult(true, "");
            startCasting();
            dialogShowing = false;
            return null;
        });

        hintDialog.setCancelCallback(() -> {
            // Cancel is also tracked as a success, with its own reason, and scanning resumes at
            // once.
            trackScanResult(true, "取消投屏");
            handler.post(resumeScanTask);
            dialogShowing = false;
            return null;
        });
        dialogShowing = true;
        hintDialog.show(getChildFragmentManager(), "cloudHint");
        trackAirWarmTipsExpose();
        Log.d("CloudCaptureFragment", "dialog.show");
    }

    /**
     * Created in startLineAnimation and set to null in stopLineAnimation, so the null check
     * prevents duplicate animators across resume and unhide.
     */
    ValueAnimator lineAnimator;

    /**
     * Animates from 0 to scanRect.height() every 2.5s, repeating forever; subtracting the line's
     * own height starts it just above the top. With a height of 1170, translationY runs from -h to
     * 1170-h.
     */
    public void startLineAnimation() {
        if (lineAnimator == null) {
            lineAnimator = ValueAnimator.ofFloat(0f, scanRect.height());
            lineAnimator.setTarget(binding.lineIv);
            lineAnimator.setRepeatCount(ValueAnimator.INFINITE);
            lineAnimator.setDuration(2500).start();
            lineAnimator.addUpdateListener(animation -> {
                binding.lineIv.setTranslationY((float) animation.getAnimatedValue() - binding.lineIv.getHeight());
            });
        }
    }

    public void stopLineAnimation() {
        // clearAnimation only clears view animations, so the ValueAnimator has to be cancelled
        // separately.
        binding.lineIv.clearAnimation();
        if (lineAnimator != null) {
            lineAnimator.cancel();
            lineAnimator = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnWebSocketEvent(final WebSocketEvent webSocketEvent) {
        Logger.e("CloudCaptureFragment", "Message: " + webSocketEvent.getMessage() + "Status: " + webSocketEvent.getStatus() + "Data: " + webSocketEvent.getData());
        if (webSocketEvent.getStatus() == 205) {
            try {
                JSONObject reJson = new JSONObject(webSocketEvent.getData());
                // Read only for its side effect: if target_device is missing, JSONException is
                // thrown and the data-error path is taken.
                reJson.getString("target_device");
                String targetStatus = reJson.getString("target_status");
                String region = "";
                // region is optional and defaults to an empty string.
                if (reJson.has("region")) {
                    region = reJson.getString("region");
                }
                // target_status "0" or "2" rejects the code and resumes scanning after 1s; any
                // other value goes on to the quota check.
                if ("0".equals(targetStatus)) {
                    trackScanResult(false, "扫描错误的二维码");
                    showErrorMessage(getString(R.string.mirror_error_qr_code));
                    handler.postDelayed(resumeScanTask, 1000);
                    return;
                }
                if ("2".equals(targetStatus)) {
                    trackScanResult(false, "目标设备正在投屏中");
                    showErrorMessage(getString(R.string.target_casting));
                    handler.postDelayed(resumeScanTask, 1000);
                    return;
                }

                Logger.e("CloudCaptureFragment", webSocketEvent.getData());
                // Missing VIP info surfaces as a NullPointerException and is treated as zero
                // quota.
                long quota = 0;
                try {
                    quota = VipManager.getInstance().getVipInfo().getQuota();
                } catch (NullPointerException e) {
                }
                if (quota == 0) {
                    trackScanResult(false, "无时长");
                    Intent intent = new Intent(getActivity(), CloudNoDurationActivity.class);
                    // Started with request 0, so onActivityResult either closes the host or
                    // resumes scanning.
                    startActivityForResult(intent, 0);
                } else {
                    // When NetworkUtils.isWifiConnected() is false, a confirm dialog comes first. Confirming
                    // opens the hint dialog.
                    if (NetworkUtils.isWifiConnected()) {
                        showCastHintDialog(region);
                    } else {
                        NotUseWifiFragmentDialog notUseWifiDialog = new NotUseWifiFragmentDialog();
                        // region is reassigned above, so this effectively final copy is what the
                        // anonymous callback can capture.
                        String selectedRegion = region;
                        notUseWifiDialog.setCallback(new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                notUseWifiDialog.dismiss();
                                showCastHintDialog(selectedRegion);
                            }

                            @Override
                            public void onCancel() {
                                trackScanResult(false, "无wifi取消投屏");
                                // Cancelling without Wi-Fi resumes scanning at once.
                                handler.post(resumeScanTask);
                            }
                        });
                        notUseWifiDialog.show(getChildFragmentManager(), "notUseWifi");

                    }

                }

            } catch (JSONException e) {
                trackScanResult(false, "websocket数据出错");
                e.printStackTrace();
                // Malformed reply data resumes scanning after 1s without showing a banner.
                handler.postDelayed(resumeScanTask, 1000);
            }

            //判断是否跨域
        } else if (webSocketEvent.getStatus() == 106) {
            // Status 106 shows its own message, then resumes scanning after 1s.
            showErrorMessage(getString(R.string.key_cloud_crossBorder_error));
            handler.postDelayed(resumeScanTask, 1000);
        }
    }

    /**
     * A single shared runnable, so that removeCallbacks can cancel any pending resume by identity.
     */
    private final Runnable resumeScanTask = new Runnable() {
        @Override
        public void run() {
            scanView.resumeContinuouslyScan();
        }
    };


    /**
     * hide authorization tips
     */
    public void hideAuthTips() {
        // Returns early when the tips are already hidden, so the slide-out does not play again.
        if (binding.rlAuthTips.getVisibility() == View.GONE) {
            return;
        }
        binding.rlAuthTips.clearAnimation();
        Animation animSlideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_out);
        animSlideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only once the slide-out ends, so the view stays visible while it
                // animates.
                binding.rlAuthTips.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        binding.rlAuthTips.startAnimation(animSlideOut);
    }
}
