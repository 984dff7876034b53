package com.pelnemex.mirror.ui.fragment;

import android.animation.ObjectAnimator;
import android.text.TextUtils;

import com.pelnemex.mirror.R;

/**
 * Runs on the main handler. It fades the error panel in only when it is fully hidden, then fades
 * it out after 2 s if it is still fully visible.
 */
class ErrorTipRunnable implements Runnable {
    final CaptureFragment captureFragment;
    final String message;

    ErrorTipRunnable(CaptureFragment captureFragment, String message) {
        this.captureFragment = captureFragment;
        this.message = message;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(message)) {
            captureFragment.binding.tvCodeError.setText(R.string.mirror_error_qr_code);
        } else {
            captureFragment.binding.tvCodeError.setText(message);
        }
        if (captureFragment.binding.llErrorQrCode.getAlpha() == 0) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(captureFragment.binding.llErrorQrCode, "alpha", 0f, 1f);
            alpha.setDuration(500);
            alpha.start();
            captureFragment.mainHandler.postDelayed(() -> {
                try {
                    // The binding may be gone by the time the delayed fade-out runs.
                    if (captureFragment.binding != null && captureFragment.binding.llErrorQrCode.getAlpha() == 1) {
                        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(captureFragment.binding.llErrorQrCode, "alpha", 1f, 0f);
                        alpha1.setDuration(500);
                        alpha1.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 2000);
        }
    }
}
