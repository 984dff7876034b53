/*
 * Shows a prompt that offers to continue without Wi-Fi or to open the system Wi-Fi settings.
 * Continuing only forwards to the ConfirmCallback, which also decides whether the dialog closes.
 */
package com.pelnemex.mirror.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.LayoutNotUseWifiDialogBinding;

public class NotUseWifiFragmentDialog extends BaseDialogFragment<LayoutNotUseWifiDialogBinding> {
    private ConfirmCallback callback;

    @Override
    public int getLayoutId() {
        return R.layout.layout_not_use_wifi_dialog;
    }

    @Override
    public void initView() {
        binding.tvContinue.setOnClickListener(view -> {
            if (callback != null) {
                callback.onConfirm();
            }
        });
        // The dialog closes whether or not the settings screen opened; if no activity handles the
        // Wi-Fi settings intent, the error is only logged.
        binding.tvConnectWifi.setOnClickListener(view -> {
            try {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } catch (ActivityNotFoundException e) {
                Logger.e(e, "NotUseWifiFragmentDialog找不到wifi设置界面!");
            }
            dismiss();
        });
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }
}
