/*
 * Lets the user pick one of four cast quality levels, 0 to 3. initView highlights the level stored
 * in SettingManager and wires the four options. A tap saves the level, applies it through
 * MirrorCastManager, closes the dialog and then notifies the optional listener. Tapping the
 * surrounding content only dismisses, without saving or notifying.
 */
package com.pelnemex.mirror.ui.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.DialogBitBinding;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirror.manager.SettingManager;

public class BitDialog extends BaseDialogFragment<DialogBitBinding> implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bit;
    }

    OnBitSelectedListener listener;

    public void setListener(OnBitSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        BitDialog bitDialog = this;
        int blue = Color.parseColor("#007CFF");
        int castQuality = SettingManager.getInstance().getCastQuality();
        // A stored level outside 0 to 3 leaves every option in its default color.
        switch (castQuality) {
            case 0:
                binding.tvFirst.setTextColor(blue);
                break;
            case 1:
                binding.tvSecond.setTextColor(blue);
                break;
            case 2:
                binding.tvThird.setTextColor(blue);
                break;
            case 3:
                binding.tvFourth.setTextColor(blue);
                break;
        }

        binding.tvFirst.setOnClickListener(this);
        binding.tvSecond.setOnClickListener(this);
        binding.tvThird.setOnClickListener(this);
        binding.tvFourth.setOnClickListener(this);

        binding.llContent.setOnClickListener(view -> bitDialog.dismiss());
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Each option maps to a fixed level, from tv_first as 0 up to tv_fourth as 3. The setting
        // is saved before the sharpness is applied, and the listener runs after dismiss, when the
        // new level is already stored.
        switch (view.getId()) {
            case R.id.tv_first:
                SettingManager.getInstance().setCastQuality(0);
                MirrorCastManager.getInstance().applyCastSharpness(0);
                break;
            case R.id.tv_second:
                SettingManager.getInstance().setCastQuality(1);
                MirrorCastManager.getInstance().applyCastSharpness(1);
                break;
            case R.id.tv_third:
                SettingManager.getInstance().setCastQuality(2);
                MirrorCastManager.getInstance().applyCastSharpness(2);
                break;
            case R.id.tv_fourth:
                SettingManager.getInstance().setCastQuality(3);
                MirrorCastManager.getInstance().applyCastSharpness(3);
                break;
        }
        dismiss();
        // The listener is optional; without one, a selection still saves and applies the level.
        if (listener != null) {
            listener.onSelected();
        }
    }

    public interface OnBitSelectedListener {
        void onSelected();
    }
}
