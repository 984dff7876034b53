/*
 * Lets the user choose a cast width of 480, 540, 720, 1080 or 1440 and applies it. initView makes
 * llForth and vThird visible when the codec check passes, highlights the stored width and routes
 * the five option views to onClick. For each option, onClick checks whether that width is already
 * set, whether HardwareCodecUtil supports it and, for 1440, whether the user is logged in and VIP.
 * Only a new, supported and permitted width is saved to SettingManager, applied through
 * MirrorCastManager and reported to the resolution listener.
 */
package com.pelnemex.mirror.ui.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.databinding.DialogCastWidthBinding;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.util.HardwareCodecUtil;

public class CastWidthDialog extends BaseDialogFragment<DialogCastWidthBinding> implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cast_width;
    }

    /**
     * Both listeners are optional and may stay null. The resolution listener hears only about a
     * saved change, and the upgrade listener only about a refused 1440 pick.
     */
    OnResolutionChangedListener resolutionListener;
    OnUpgradeRequiredListener upgradeListener;

    public void setUpgradeListener(OnUpgradeRequiredListener upgradeListener) {
        this.upgradeListener = upgradeListener;
    }

    @Override
    public void initView() {
        CastWidthDialog castWidthDialog = this;
        // Uses the same value that onClick checks for the 1440 option. If the check fails, those
        // views keep the visibility the layout gives them.
        if (HardwareCodecUtil.isResolutionSupported(2211840)) {
            binding.llForth.setVisibility(View.VISIBLE);
            binding.vThird.setVisibility(View.VISIBLE);
        }
        int blue = Color.parseColor("#007CFF");
        int castWidth = SettingManager.getInstance().getCastWidth();
        // Only a stored width of 480, 540, 720, 1080 or 1440 highlights an option.
        switch (castWidth) {
            case 480:
                binding.tvFirst.setTextColor(blue);
                break;
            case 540:
                binding.tvFirstBack.setTextColor(blue);
                break;
            case 720:
                binding.tvSecond.setTextColor(blue);
                break;
            case 1080:
                binding.tvThird.setTextColor(blue);
                break;
            case 1440:
                binding.tvFourth.setTextColor(blue);
                break;
        }

        binding.tvFirst.setOnClickListener(this);
        binding.tvFirstBack.setOnClickListener(this);
        binding.tvSecond.setOnClickListener(this);
        binding.tvThird.setOnClickListener(this);
        // The 1440 option listens on its whole row, llForth, not on the tvFourth text that is
        // highlighted above.
        binding.llForth.setOnClickListener(this);

        // Tapping the content area closes the dialog with no change and no callback.
        binding.llContent.setOnClickListener(view -> castWidthDialog.dismiss());
    }

    public void setResolutionListener(OnResolutionChangedListener resolutionListener) {
        this.resolutionListener = resolutionListener;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Each case follows the same steps. Picking the width already stored only dismisses and
        // returns, with no callback. An unsupported width shows a toast and returns with the
        // dialog still open. Otherwise the width is saved, the dialog is dismissed and the width
        // is applied, and control leaves the switch to notify the listener. For example, with 720
        // stored, tapping 1080 on a device whose check passes saves 1080, applies it and calls
        // onResolutionChanged.
        switch (view.getId()) {
            case R.id.tv_first://480p
                if (SettingManager.getInstance().getCastWidth() == 480) {
                    dismiss();
                    return;
                }
                if (HardwareCodecUtil.isResolutionSupported(345600)) {
                    SettingManager.getInstance().setCastWidth(480);
                    dismiss();
                    MirrorCastManager.getInstance().applyCastWidth(480);
                } else {
                    Toast.makeText(getContext(), R.string.not_support_resolution, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.tv_first_back://540p
                if (SettingManager.getInstance().getCastWidth() == 540) {
                    dismiss();
                    return;
                }
                if (HardwareCodecUtil.isResolutionSupported(518400)) {
                    SettingManager.getInstance().setCastWidth(540);
                    dismiss();
                    MirrorCastManager.getInstance().applyCastWidth(540);
                } else {
                    Toast.makeText(getContext(), R.string.not_support_resolution, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.tv_second://720p
                if (SettingManager.getInstance().getCastWidth() == 720) {
                    dismiss();
                    return;
                }
                if (HardwareCodecUtil.isResolutionSupported(921600)) {
                    SettingManager.getInstance().setCastWidth(720);
                    dismiss();
                    MirrorCastManager.getInstance().applyCastWidth(720);
                } else {
                    Toast.makeText(getContext(), R.string.not_support_resolution, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.tv_third://1080p
                if (SettingManager.getInstance().getCastWidth() == 1080) {
                    dismiss();
                    return;
                }
                if (HardwareCodecUtil.isResolutionSupported(2073600)) {
                    SettingManager.getInstance().setCastWidth(1080);
                    dismiss();
                    MirrorCastManager.getInstance().applyCastWidth(1080);
                } else {
                    Toast.makeText(getContext(), R.string.not_support_resolution, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.ll_forth://1440p
                if (SettingManager.getInstance().getCastWidth() == 1440) {
                    dismiss();
                    return;
                }
                Log.d("castWidthDialog", "ll_forth click");
                if (HardwareCodecUtil.isResolutionSupported(2211840)) {
                    // The 1440 option needs login and VIP. Without them the upgrade listener is
                    // asked and the dialog stays open; the width is unchanged.
                    if (!AccountManager.getInstance().isLogin() || !VipManager.getInstance().isVip()) {
                        if (upgradeListener != null) {
                            upgradeListener.onUpgradeRequired();
                        }
                        return;
                    }
                    // Unlike the other options, this width is applied before the dialog is
                    // dismissed.
                    SettingManager.getInstance().setCastWidth(1440);
                    MirrorCastManager.getInstance().applyCastWidth(1440);
                    dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.not_support_resolution, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            default:
                // Each of the five views wired in initView has its own case, so this branch runs
                // only for some other view given this listener. It shows the toast and skips the
                // callback.
                Toast.makeText(getContext(), R.string.not_support_resolution, Toast.LENGTH_SHORT).show();
                return;
        }

        // Reached only after a new width was saved.
        if (resolutionListener != null) {
            resolutionListener.onResolutionChanged();
        }
    }

    public interface OnResolutionChangedListener {
        void onResolutionChanged();
    }

    public interface OnUpgradeRequiredListener {
        void onUpgradeRequired();
    }
}
