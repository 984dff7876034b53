/*
 * Lets the user pick one of three cast modes, numbered 0 to 2, and accepts only modes that
 * HardwareCodecUtil reports the AVC encoder supports. A supported pick is saved through
 * SettingManager and applied through MirrorCastManager. The dialog then closes and the listener's
 * onSelected fires. An unsupported pick shows a toast and leaves the dialog open with no callback.
 * onCreate reuses the shared cast-width layout, hides its back row and fourth row, and hides mode
 * 2 up front when it is unsupported.
 */
package com.pelnemex.mirror.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.util.HardwareCodecUtil;

public class MirrorModeDialog extends Dialog implements View.OnClickListener {
    TextView firstView;
    TextView secondView;
    TextView thirdView;
    /**
     * Optional; null skips the onSelected notification.
     */
    MirrorModeListener listener;

    public MirrorModeDialog(@NonNull Context context, MirrorModeListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_first:
                // Each row repeats the support check on tap because modes 0 and 1 stay visible in
                // onCreate whatever their support.
                if (HardwareCodecUtil.isAvcEncodeSupported(0)) {
                    // The choice is stored first and then handed to MirrorCastManager; for
                    // example, tapping the second row stores and applies mode 1.
                    SettingManager.getInstance().setCastModel(0);
                    MirrorCastManager.getInstance().applyCastModel(0);
                    dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.not_support_model, Toast.LENGTH_SHORT).show();
                    // Returning here skips both the dismiss and the onSelected call below, so the
                    // user can pick another mode.
                    return;
                }
                break;
            case R.id.tv_second:
                if (HardwareCodecUtil.isAvcEncodeSupported(1)) {
                    SettingManager.getInstance().setCastModel(1);
                    MirrorCastManager.getInstance().applyCastModel(1);
                    dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.not_support_model, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.tv_third:
                if (HardwareCodecUtil.isAvcEncodeSupported(2)) {
                    SettingManager.getInstance().setCastModel(2);
                    MirrorCastManager.getInstance().applyCastModel(2);
                    dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.not_support_model, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            default:
                Toast.makeText(getContext(), R.string.not_support_model, Toast.LENGTH_SHORT).show();
                return;
        }
        // Reached only after a supported mode was saved, applied and the dialog dismissed.
        if (listener != null) {
            listener.onSelected();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cast_width);
        // The shared layout has more rows than this dialog needs, so the back row and its divider
        // are hidden.
        findViewById(R.id.tv_first_back).setVisibility(View.GONE);
        findViewById(R.id.v_first_back).setVisibility(View.GONE);
        firstView = findViewById(R.id.tv_first);
        firstView.setText(R.string.setting_mirror_model_one);
        secondView = findViewById(R.id.tv_second);
        secondView.setText(R.string.setting_mirror_model_two);
        thirdView = findViewById(R.id.tv_third);
        thirdView.setText(R.string.setting_mirror_model_three);

        findViewById(R.id.v_third).setVisibility(View.GONE);
        findViewById(R.id.ll_forth).setVisibility(View.GONE);

        firstView.setOnClickListener(this);
        secondView.setOnClickListener(this);
        thirdView.setOnClickListener(this);

        // Only mode 2 is hidden in advance, and its divider v_second is hidden along with it.
        if (!HardwareCodecUtil.isAvcEncodeSupported(2)) {
            thirdView.setVisibility(View.GONE);
            findViewById(R.id.v_second).setVisibility(View.GONE);
        }
    }

    public interface MirrorModeListener {
        void onSelected();
    }

}
