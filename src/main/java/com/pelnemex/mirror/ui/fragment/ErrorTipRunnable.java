/*
 * Shows an error text in the scanner's banner on the main thread. It fades the banner in and
 * schedules a fade-out 2 s later on the fragment's mainHandler.
 */
package com.pelnemex.mirror.ui.fragment;

import android.animation.ObjectAnimator;
import android.text.TextUtils;

import androidx.databinding.DataBindingUtil;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.FragmentCloudCaptureBinding;

class ErrorTipRunnable implements Runnable {
    final CaptureFragment captureFragment;
    final String message;

    ErrorTipRunnable(CaptureFragment captureFragment, String message) {
        this.captureFragment = captureFragment;
        this.message = message;
    }

    /**
     * The fragment's binding, read from its view (the binding field is protected in the base
     * class); null once the view is gone.
     */
    private static FragmentCloudCaptureBinding binding(CaptureFragment fragment) {
        // Reads the binding from the fragment's root view.
        return DataBindingUtil.getBinding(fragment.getView());
    }

    @Override
    public void run() {
        // An empty message means the default invalid-code text.
        if (TextUtils.isEmpty(message)) {
            binding(captureFragment).tvCodeError.setText(R.string.mirror_error_qr_code);
        } else {
            binding(captureFragment).tvCodeError.setText(message);
        }
        // Only a fully hidden banner fades in, so a tip arriving while one is shown just replaces
        // the text without rescheduling.
        if (binding(captureFragment).llErrorQrCode.getAlpha() == 0) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(binding(captureFragment).llErrorQrCode, "alpha", 0f, 1f);
            alpha.setDuration(500);
            alpha.start();
            captureFragment.mainHandler.postDelayed(() -> {
                try {
                    // The binding is looked up again because the view may be gone by the time the
                    // delay ends.
                    if (binding(captureFragment) != null && binding(captureFragment).llErrorQrCode.getAlpha() == 1) {
                        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(binding(captureFragment).llErrorQrCode, "alpha", 1f, 0f);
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
