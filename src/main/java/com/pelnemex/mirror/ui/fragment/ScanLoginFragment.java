/*
 * Shows a full-screen QR scanner for login, inside a square scan box worked out once from the
 * window size and kept in scanRect. initContentView builds the RemoteView before the layout
 * exists, initViewObservable adds it to the layout and lines up the scan line and error tip with
 * the box, and each lifecycle callback passes through to the scanner. Each scan result goes to
 * handleScanResult on the main thread. A web link opens LoginAuthActivity, and any other text
 * shows an error tip for three seconds. A scan line sweeps down the box while the fragment is
 * resumed.
 */
package com.pelnemex.mirror.ui.fragment;

import android.animation.ValueAnimator;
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

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.FragmentScanLoginBinding;
import com.pelnemex.mirror.ui.activity.LoginAuthActivity;
import com.pelnemex.mvpframe.view.ViewCallback;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.util.Objects;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;

public class ScanLoginFragment extends BaseFragment<FragmentScanLoginBinding, BaseViewModel> {

    /**
     * Created in initContentView and added to the layout in initViewObservable, so initContentView
     * must run first.
     */
    private RemoteView scanView;

    /**
     * Bound to the main looper, so posted result handling and delayed resumes run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shared by the scanner bounding box, scan line position and width, error tip offset and
     * animation range.
     */
    private Rect scanRect;

    /**
     * Null while no sweep is running, since startLineAnimation builds one only when null and
     * stopLineAnimation clears it.
     */
    ValueAnimator lineAnimator;

    /**
     * Must be set through setTipText before initViewObservable runs, or the default string is
     * used.
     */
    private String tipText;

    ViewCallback viewCallback;

    /**
     * Throws if the fragment is not attached, because requireNonNull rejects a null activity.
     */
    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //保持屏幕亮
        Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The scan box is a centred square sized from the window metrics. For example, with width
        // 1080, height 1920, minSideMargin 240, verticalMargin 270, minWidth 1080, minHeight 660
        // and edgeMargin 48, the result is boundSize 660 and the Rect (210, 630, 870, 1290).
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        //左右最小边距
        int minSideMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_80);
        //上下可用边距
        int verticalMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_90);
        //扫描框尺寸上限
        int minWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_360);
        //扫描框尺寸下限
        int minHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_220);
        //屏幕保留最小边距
        int edgeMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_16);

        int safeWidth = width - edgeMargin * 2;
        int safeHeight = height - edgeMargin * 2;

        // Each limit takes the tighter of the margin-based size and the edge-safe area.
        int maxScanWidth = Math.min(width - minSideMargin * 2, safeWidth);
        int maxScanHeight = Math.min(height - verticalMargin * 2, safeHeight);
        int scanSize = Math.min(maxScanWidth, maxScanHeight);
        // The box is scanSize capped at minWidth, but raised to at least minHeight unless the
        // smaller screen side minus two edge margins is smaller still. For example, scanSize 400
        // with minHeight 660 and smaller side 1080 gives max(400, min(660, 984)) = 660.
        int boundSize = Math.max(Math.min(scanSize, minWidth), Math.min(minHeight, Math.min(width, height) - edgeMargin * 2));

        int left = (width - boundSize) / 2;
        int top = (height - boundSize) / 2;
        int maxTop = Math.max(edgeMargin, height - edgeMargin - boundSize);
        // Keeps the top at least verticalMargin down, but no lower than maxTop, so the bottom
        // stays edgeMargin above the screen edge. When the two conflict, maxTop wins.
        top = Math.min(Math.max(verticalMargin, top), maxTop);

        scanRect = new Rect(left, top, left + boundSize, top + boundSize);


        // Scans only QR codes inside scanRect, and keeps scanning after each result until paused.
        scanView = new RemoteView.Builder().setContext(getActivity())
                .setBoundingBox(scanRect)
                .setContinuouslyScan(true)
                .setFormat(HmsScanBase.QRCODE_SCAN_TYPE).build();
        //lifecycle for remoteView
        scanView.onCreate(savedInstanceState);

        return R.layout.fragment_scan_login;
    }

    @Override
    public int initVariableId() {
        return 0;
    }


    @Override
    public void initViewObservable() {


        super.initViewObservable();

        binding.ivCloseTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAuthTips();
            }
        });

        if (TextUtils.isEmpty(tipText)) {
            tipText = getString(R.string.scan_login_tip);
        }
        binding.tvTips.setText(tipText);
        binding.llTipError.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Fills flContent with the camera view, and the overlay views are positioned over it from
        // scanRect.
        binding.flContent.addView(scanView, layoutParams);

        // The cast requires lineIv to sit in a RelativeLayout, and the margins place it at the
        // top-left corner of the scan box.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.lineIv.getLayoutParams();
        params.width = scanRect.width();
        params.leftMargin = scanRect.left;
        params.topMargin = scanRect.top;
        params.rightMargin = 0;

        binding.lineIv.setLayoutParams(params);

        //添加监听
        scanView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Only the first decoded code is used. Scanning then pauses and resumes one second
                // later, so results arrive at most once per second.
                handleScanResult(result[0].getOriginalValue());
                scanView.pauseContinuouslyScan();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scanView.resumeContinuouslyScan();
                    }
                }, 1000L);
            }
        });


        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) binding.llTipError.getLayoutParams();
        int tipTextMargin = getResources().getDimensionPixelSize(R.dimen.scan_frameRect_margin_text);
        // Places the error tip just below the scan box.
        layoutParams2.topMargin = scanRect.bottom + tipTextMargin;
        binding.llTipError.setLayoutParams(layoutParams2);
        binding.llTipError.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        Logger.d("ScanLoginFragment", "onDestroy");
        super.onDestroy();

        // The scanner is destroyed after super.onDestroy, once EventBus unregistration and logging
        // are done.
        scanView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        //lifecycle for remoteView
        scanView.onPause();
        // Stopping nulls the animator, so the next onResume builds a fresh sweep.
        stopLineAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        //lifecycle for remoteView
        scanView.onResume();
        startLineAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
        //lifecycle for remoteView
        scanView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        //lifecycle for remoteView
        scanView.onStop();
    }

    public void handleScanResult(String result) {
        Log.i("ScanLoginFragment", "result:" + result);
        if (getContext() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (result.startsWith("http://") || result.startsWith("https://")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("QRCode", result);
                        bundle.putString("source", "我的");
                        startActivity(LoginAuthActivity.class, bundle);
                        if (getActivity() != null)
                            getActivity().finish();
                    } else {
                        binding.llTipError.setVisibility(View.VISIBLE);
                        binding.tvTips.setVisibility(View.GONE);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The three-second callback may run after the view is torn down,
                                // so it returns when binding is null.
                                if (binding == null)
                                    return;
                                binding.llTipError.setVisibility(View.INVISIBLE);
                                binding.tvTips.setVisibility(View.VISIBLE);
                            }
                        }, 3000L);
                    }
                }
            });
        }
    }

    public void hideAuthTips() {
        // Returns early when the tips are already hidden. Clearing a running animation first lets
        // the slide-out start cleanly, and the view becomes GONE only when it ends.
        if (binding.rlAuthTips.getVisibility() == View.GONE) return;
        binding.rlAuthTips.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.rlAuthTips.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        binding.rlAuthTips.startAnimation(animation);
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public void setViewCallback(ViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    /**
     * The value runs from 0 to the box height every 2500 ms. Subtracting the line's own height
     * starts it just above the box and ends it at the box bottom. For example, a box of 660 and a
     * line of 20 give translations from -20 to 640.
     */
    public void startLineAnimation() {
        if (lineAnimator == null) {
            lineAnimator = ValueAnimator.ofFloat(0, scanRect.height());
            lineAnimator.setTarget(binding.lineIv);
            // -1 is ValueAnimator.INFINITE, so the sweep repeats until cancelled.
            lineAnimator.setRepeatCount(-1);
            lineAnimator.setDuration(2500).start();
            lineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    binding.lineIv.setTranslationY(value - binding.lineIv.getHeight());
                }
            });
        }
    }

    public void stopLineAnimation() {
        // clearAnimation stops only view animations, so the ValueAnimator is cancelled and cleared
        // separately.
        binding.lineIv.clearAnimation();
        if (lineAnimator != null) {
            lineAnimator.cancel();
            lineAnimator = null;
        }
    }
}
