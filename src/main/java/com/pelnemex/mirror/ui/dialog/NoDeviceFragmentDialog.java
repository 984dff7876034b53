/*
 * Dialog with two cast choices and a close button. The choices are passed to an
 * OnNoDeviceActionListener set through setListener, and the dialog itself dismisses only on close.
 */
package com.pelnemex.mirror.ui.dialog;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.DialogNoDeviceBinding;

public class NoDeviceFragmentDialog extends BaseDialogFragment<DialogNoDeviceBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_no_device;
    }

    private OnNoDeviceActionListener listener;

    @Override
    public void initView() {
        NoDeviceFragmentDialog dialog = this;
        binding.tvCodeCast.setOnClickListener(view -> {
            // Neither choice dismisses the dialog, so closing it is left to the listener. With no
            // listener set, these taps do nothing.
            if (listener != null) {
                listener.onCodeCastClick();
            }
        });

        binding.tvUsbCast.setOnClickListener(view -> {
            if (listener != null) {
                listener.onUsbCastClick();
            }
        });

        binding.ivClose.setOnClickListener(view -> dialog.dismiss());
    }

    public void setListener(OnNoDeviceActionListener listener) {
        this.listener = listener;
    }

    public interface OnNoDeviceActionListener {
        void onCodeCastClick();

        void onUsbCastClick();
    }
}
