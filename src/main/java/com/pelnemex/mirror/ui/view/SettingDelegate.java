/*
 * Backs the settings screen, binding the cast, receiver and app-preference rows of the settings
 * layout. It fills them from SettingManager, ReceiverSettingManager and one SpUtils2 key, and
 * hides rows the device or distribution cannot use. Setup runs in initWidget: widgets are looked
 * up and labelled first, then toggle images are seeded, then the tablet width rule is applied.
 * Afterwards the handler behind mCallback receives every click and drives updates back through the
 * public reset...Text methods and the toggle-image setters and getters. The selected flag of each
 * toggle ImageView is the on/off state that handler reads and writes.
 */
package com.pelnemex.mirror.ui.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirrorreceiver.manager.ReceiverSettingManager;
import com.pelnemex.mirror.manager.CastSenderManager;
import com.pelnemex.mirror.ui.activity.SettingPermissionActivity;
import com.pelnemex.mirror.util.HardwareCodecUtil;
import com.pelnemex.mirror.util.SpUtils2;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class SettingDelegate extends BaseDelegate implements View.OnClickListener {
    private final String TAG = SettingDelegate.class.getSimpleName();
    final Object resetCastLock = new Object();
    TextView title_tv;
    ImageView back_iv;
    RelativeLayout notify_layout;
    RelativeLayout update_layout;
    RelativeLayout report_layout;
    public ImageView report_img;
    public ImageView update_img;
    RelativeLayout usb_layout;
    public ImageView usb_img;
    public ImageView airplay_img;
    public LinearLayout llPmsSetting;
    RelativeLayout saving_power_layout;
    public ImageView saving_power_img;
    RelativeLayout resolution_layout;
    RelativeLayout bit_layout;
    RelativeLayout i_frame_layout;
    RelativeLayout frame_rate_layout;
    RelativeLayout pc_resolution_layout;
    RelativeLayout mirror_mode_layout;
    RelativeLayout rl_setting_permission, reset_layout;
    RelativeLayout model_layout, draw_pic_rotation_layout, check_app_layout, h265_layout;
    RelativeLayout auto_input_layout, rl_vnc_control_model;
    public ImageView auto_input_img, iv_reset, ivH265;
    public TextView tv_resolution, tv_bit, tv_i_frame, tv_pc_resolution, tv_vnc_control_model;
    public TextView tv_model, tv_frame_rate, tv_draw_rotation, tvRecordAudioMode, tvLogin;
    public RelativeLayout rlRecordAudio;
    public TextView tv_mirror_mode;
    private Activity mActivity;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Order matters here: initData sets the selected state on images such as report_img and
     * usb_img, which initView looks up, so initView must run first.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        mActivity = getActivity();
        initView();
        initData();
        applyTabletContentWidth();
    }

    /**
     * Medium/expanded tablet: center shared settings content (phone keeps existing layout).
     */
    private void applyTabletContentWidth() {
        Configuration config = getActivity().getResources().getConfiguration();
        // Only wide tablets in landscape are changed; a screen with smallestScreenWidthDp 800 in
        // portrait, or any screen under 600dp, keeps the layout's own width.
        if (config.smallestScreenWidthDp < 600 || config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        LinearLayout container = get(R.id.setting_content_container);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.width = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_720);
        // Gravity is set only when the container sits in a FrameLayout; under any other parent
        // just the width changes.
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
        }
        container.setLayoutParams(lp);
    }

    /**
     * Seeds each toggle image's selected state from the stored settings, so the screen opens
     * showing the saved on/off values.
     */
    private void initData() {
        title_tv.setText(R.string.menu_setting);
        report_img.setSelected(SettingManager.getInstance().isPostCrashLog());
        update_img.setSelected(SettingManager.getInstance().isAutoCheckVersion());
        auto_input_img.setSelected(SettingManager.getInstance().isInputAuto());
        saving_power_img.setSelected(SettingManager.getInstance().isSavePowerMode());
        usb_img.setSelected(SettingManager.getInstance().isHasUsbGuide());
    }

    /**
     * Finds each row, registers this delegate as its click listener, hides rows that do not apply,
     * and writes the current value labels. Each reset...Text call must come after the TextView it
     * writes to has been looked up.
     */
    private void initView() {
        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        notify_layout = get(R.id.notify_layout);
        notify_layout.setOnClickListener(this);
        update_layout = get(R.id.update_layout);
        update_layout.setOnClickListener(this);
        report_layout = get(R.id.report_layout);
        report_layout.setOnClickListener(this);
        saving_power_layout = get(R.id.saving_power_layout);
        saving_power_layout.setOnClickListener(this);
        mirror_mode_layout = get(R.id.mirror_mode_layout);
        mirror_mode_layout.setOnClickListener(this);
        h265_layout = get(R.id.h265_layout);
        h265_layout.setOnClickListener(this);
        ivH265 = get(R.id.iv_h265);
        tv_vnc_control_model = get(R.id.tv_vnc_control_model);
        rl_vnc_control_model = get(R.id.rl_vnc_control_model);
        rl_vnc_control_model.setOnClickListener(this);
        reset_layout = get(R.id.screen_reset_layout);
        // The reset row is shown on tablets or when the configured app type contains the checked
        // substring, and hidden everywhere else.
        if (GlobalApplication.getInstance().isTablet() || AppConfig.meta().getAppType().contains("huawei")) {
            reset_layout.setVisibility(View.VISIBLE);
        } else {
            reset_layout.setVisibility(View.GONE);
        }
        reset_layout.setOnClickListener(this);
        iv_reset = get(R.id.iv_reset);
        boolean settingResetFlag = SettingManager.getInstance().isScreenResetV2();
        iv_reset.setSelected(settingResetFlag);
        draw_pic_rotation_layout = get(R.id.draw_pic_rotation_layout);
        draw_pic_rotation_layout.setOnClickListener(this);
        check_app_layout = get(R.id.check_app_layout);
        check_app_layout.setOnClickListener(this);

        // The HEVC toggle reflects the saved choice even when the row is hidden below because the
        // encoder lacks HEVC support.
        ivH265.setSelected(SettingManager.getInstance().isUseH265());
        resolution_layout = get(R.id.resolution_layout);
        resolution_layout.setOnClickListener(this);
        tv_resolution = get(R.id.tv_resolution);
        bit_layout = get(R.id.bit_layout);
        bit_layout.setOnClickListener(this);
        tv_bit = get(R.id.tv_bit);
        i_frame_layout = get(R.id.i_frame_layout);
        i_frame_layout.setOnClickListener(this);
        frame_rate_layout = get(R.id.frame_rate_layout);
        frame_rate_layout.setOnClickListener(this);
        tv_i_frame = get(R.id.tv_i_frame);
        tv_frame_rate = get(R.id.tv_frame_rate);
        tv_mirror_mode = get(R.id.tv_mirror_mode);
        rl_setting_permission = get(R.id.rl_setting_permission);
        rl_setting_permission.setOnClickListener(this);
        // The permission-setting row appears only on ROMs that SettingPermissionActivity reports
        // as compatible.
        boolean isShow = SettingPermissionActivity.Companion.isCompatibleRom();
        if (isShow) {
            rl_setting_permission.setVisibility(View.VISIBLE);
        } else {
            rl_setting_permission.setVisibility(View.GONE);
        }
        model_layout = get(R.id.model_layout);
        model_layout.setOnClickListener(this);
        tv_model = get(R.id.tv_model);
        tv_draw_rotation = get(R.id.tv_draw_rotation);
        rlRecordAudio = get(R.id.rl_record_audio);
        rlRecordAudio.setOnClickListener(this);
        tvLogin = get(R.id.tv_login);
        tvLogin.setOnClickListener(this);


        tvLogin.setVisibility(View.GONE);

        tvRecordAudioMode = get(R.id.tv_record_audio_mode);

        // Method 0 shows the microphone label and 1 the system-audio label; any other value leaves
        // the layout's default text.
        if (SettingManager.getInstance().getAudioCastMethod() == 0) {
            tvRecordAudioMode.setText(R.string.key_apm_mic_audio);
        } else if (SettingManager.getInstance().getAudioCastMethod() == 1) {
            tvRecordAudioMode.setText(R.string.key_apm_system_audio);
        }

        if (HardwareCodecUtil.isHevcEncodeSupported()) {
            h265_layout.setVisibility(View.VISIBLE);
        } else {
            h265_layout.setVisibility(View.GONE);
        }

        // These calls read SettingManager directly, so they show the stored values at the moment
        // the screen opens.
        resetWidthText();
        resetModelText();
        resetDrawRotationText();
        resetIFrameText();
        resetFrameRateText();
        resetBitText();
        auto_input_layout = get(R.id.auto_input_layout);
        auto_input_layout.setOnClickListener(this);
        // The toggle images are looked up here, after the label refresh above, and before initData
        // runs.
        report_img = get(R.id.report_img);
        update_img = get(R.id.update_img);
        auto_input_img = get(R.id.auto_input_img);
        usb_layout = get(R.id.usb_layout);
        usb_layout.setOnClickListener(this);
        usb_img = get(R.id.usb_img);
        airplay_img = get(R.id.airplay_img);
        airplay_img.setOnClickListener(this);
        saving_power_img = get(R.id.saving_power_img);
        tv_pc_resolution = get(R.id.tv_pc_resolution);
        pc_resolution_layout = get(R.id.pc_resolution_layout);
        pc_resolution_layout.setOnClickListener(this);
        resetVNCModelText();
        // Only 0 maps to the SD label; every other stored value shows HD.
        if (SettingManager.getInstance().getReceivePcCastRes() == 0) {
            tv_pc_resolution.setText(R.string.setting_pc_resolution_sd);
        } else {
            tv_pc_resolution.setText(R.string.setting_pc_resolution_hd);
        }

        // The mirror mode is read from the "other_info" store with a default of 1, so a missing
        // value shows the presentation label and only 0 shows the public label.
        if (SpUtils2.getInstance().getInt("other_info", "keyMirrorMode", 1) == 0) {
            tv_mirror_mode.setText(R.string.key_set_mirror_mode_public);
        } else {
            tv_mirror_mode.setText(R.string.key_set_mirror_mode_presentation);
        }

        llPmsSetting = get(R.id.ll_pms_setting);
        llPmsSetting.setOnClickListener(this);
        // The row backed by llPmsSetting is visible only for mainland distributions.
        if (AppConfig.distribution().isMainland()) {
            llPmsSetting.setVisibility(View.VISIBLE);
        } else {
            llPmsSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Maps cast model 0, 1 and 2 to their labels; any other value clears the label to an empty
     * string.
     */
    public void resetModelText() {
        int castMode = SettingManager.getInstance().getCastModel();
        String modelText = "";
        switch (castMode) {
            case 0:
                modelText = getActivity().getString(R.string.setting_mirror_model_one);
                break;
            case 1:
                modelText = getActivity().getString(R.string.setting_mirror_model_two);
                break;
            case 2:
                modelText = getActivity().getString(R.string.setting_mirror_model_three);
                break;
        }
        tv_model.setText(modelText);
    }

    /**
     * Public so the click handler can refresh the label after the receiver's mouse mode changes.
     */
    public void resetVNCModelText() {
        String modeText = "";
        // The mode the picker stores (1 touchpad, 0 mouse). Any other value clears the label.
        switch (ReceiverSettingManager.getInstance().getMouseModel()) {
            case 1:
                modeText = getActivity().getString(R.string.setting_vnc_control_model_touchpad);
                break;
            case 0:
                modeText = getActivity().getString(R.string.setting_vnc_control_model_mouse);
                break;
        }
        tv_vnc_control_model.setText(modeText);
    }

    public void resetBitText() {
        Log.d(TAG, "SettingManager.getInstance().setCastQuality():" + SettingManager.getInstance().getCastQuality());
        int castQuality = SettingManager.getInstance().getCastQuality();
        // Unlike the model and rotation labels, an unmapped quality such as 4 leaves whatever text
        // tv_bit already had.
        switch (castQuality) {
            case 0:
                tv_bit.setText(R.string.cast_quality_middle);
                break;
            case 1:
                tv_bit.setText(R.string.cast_quality_high);
                break;
            case 2:
                tv_bit.setText(R.string.cast_quality_than_high);
                break;
            case 3:
                tv_bit.setText(R.string.cast_quality_suhd);
                break;
        }
    }

    public void resetWidthText() {
        Log.d(TAG, "SettingManager.getInstance().getCastWidth():" + SettingManager.getInstance().getCastWidth());
        // A width of 1440 is shown as "2K"; any other width gets a "P" suffix, so 1080 shows
        // "1080P" and 720 shows "720P".
        if (SettingManager.getInstance().getCastWidth() == 1440) {
            tv_resolution.setText("2K");
        } else {
            tv_resolution.setText(SettingManager.getInstance().getCastWidth() + "P");
        }
    }

    /**
     * Only clears the cast tasks queued in CastSenderManager; no label on this screen is touched.
     */
    public void resetCast() {
        CastSenderManager.getInstance().clearCastTasks();
    }



    /**
     * Shows a step number from 1 to 5 instead of the raw interval: 1 gives "1", 5 gives "2", 10
     * gives "3", 20 gives "4" and 30 gives "5". Any other interval, such as 15, falls back to "1".
     */
    public void resetIFrameText() {
        String stepText = "";
        int iFrameInterval = SettingManager.getInstance().getIFrameInterval();
        switch (iFrameInterval) {
            case 1:
                stepText = "1";
                break;
            case 5:
                stepText = "2";
                break;
            case 10:
                stepText = "3";
                break;
            case 20:
                stepText = "4";
                break;
            case 30:
                stepText = "5";
                break;
            default:
                stepText = "1";
        }
        tv_i_frame.setText(stepText);
    }

    /**
     * The stored frame rate is shown as-is, so 30 shows "30".
     */
    public void resetFrameRateText() {
        int fps = SettingManager.getInstance().getCastFps();
        tv_frame_rate.setText(String.valueOf(fps));
    }

    /**
     * Rotation 0 is auto, 1 vertical and 2 horizontal; any other value clears the label.
     */
    public void resetDrawRotationText() {
        String drawRotationStr = "";
        int rotation = SettingManager.getInstance().getDrawRotation();
        switch (rotation) {
            case 0:
                drawRotationStr = getActivity().getString(R.string.draw_rotation_auto);
                break;
            case 1:
                drawRotationStr = getActivity().getString(R.string.draw_rotation_v);
                break;
            case 2:
                drawRotationStr = getActivity().getString(R.string.draw_rotation_h);
                break;
        }
        tv_draw_rotation.setText(drawRotationStr);
    }

    /**
     * The setters below only change the image's selected state; saving the setting is left to the
     * caller.
     */
    public void setAutoInputImgSelect(boolean isSelect) {
        auto_input_img.setSelected(isSelect);
    }

    public void setReportImgSelect(boolean isSelect) {
        report_img.setSelected(isSelect);
    }

    public void setUpdateImgSelect(boolean isSelect) {
        update_img.setSelected(isSelect);
    }

    public void setAirplayImgSelect(boolean isSelect) {
        airplay_img.setSelected(isSelect);
    }

    /**
     * Each getter returns the toggle image's selected flag, the state the user last saw, not a
     * fresh read from SettingManager.
     */
    public boolean isAutoInputImgSelect() {
        return auto_input_img.isSelected();
    }

    public boolean isReportImgSelect() {
        return report_img.isSelected();
    }

    public boolean isUpdateImgSelect() {
        return update_img.isSelected();
    }

    public void setUsbGuide(boolean isSelect) {
        usb_img.setSelected(isSelect);
    }

    public boolean isAirplayImgSelect() {
        return airplay_img.isSelected();
    }

    public boolean isSavingPowerImgSelect() {
        return saving_power_img.isSelected();
    }

    public void setSavingPowerImgSelect(boolean isSelect) {
        saving_power_img.setSelected(isSelect);
    }

    /**
     * Every registered row and image routes here, and the click handler tells them apart by the
     * passed View; clicks are dropped while no callback is set.
     */
    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }
}
