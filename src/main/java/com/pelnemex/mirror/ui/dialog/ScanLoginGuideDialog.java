/*
 * Shows a scan-login guide whose single acknowledge button closes the dialog and then notifies the
 * optional ScanLoginListener through onKnown.
 */
package com.pelnemex.mirror.ui.dialog;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.ScanLoginGuideDialogBinding;

public class ScanLoginGuideDialog extends BaseDialogFragment<ScanLoginGuideDialogBinding> {
    private ScanLoginListener callback;

    @Override
    public int getLayoutId() {
        return R.layout.scan_login_guide_dialog;
    }

    public void setCallback(ScanLoginListener callback) {
        this.callback = callback;
    }

    @Override
    public void initView() {
        binding.tvIKnow.setOnClickListener(v -> {
            // dismiss() runs before the callback, so onKnown is called after the guide has already
            // been asked to close.
            dismiss();
            if (callback != null) {
                callback.onKnown();
            }
        });
    }

    public interface ScanLoginListener {

        void onKnown();

    }
}
