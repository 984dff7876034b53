/*
 * Shows a cast-permission help screen whose image taps send the user to Android system settings.
 * The title bar's back icon closes the activity. One image opens the general settings page through
 * openSystemSettings. The other asks the system for this package's overlay ("draw over other
 * apps") permission page, and falls back to the general settings page if that request throws.
 * Every launch here adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.ActivityCastPermissionBinding;
import com.pelnemex.mirror.ui.base.CommonViewModel;

import me.goldze.mvvmhabit.base.BaseActivity;

public final class PermissionSettingActivity extends BaseActivity<ActivityCastPermissionBinding, CommonViewModel> {

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        binding.vTitle.tvTitle.setText(getString(R.string.key_before_cast_tips_permission_title));
        binding.vTitle.ivBack.setOnClickListener(v -> {
            finish();
        });
        binding.ivBackgroundOppo.setOnClickListener(v -> {
            openSystemSettings();
        });
        binding.ivFloatOppo.setOnClickListener(v -> {
            try {
                // The "package:" URI carries this application's own package name, so the overlay
                // settings page opens for this app rather than as a list of all apps.
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION"
                        , Uri.parse("package:" + GlobalApplication.getInstance().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent("android.settings.SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    public final void openSystemSettings() {
        try {
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        // The binding built from this layout supplies vTitle, ivBackgroundOppo and ivFloatOppo,
        // which initViewObservable uses.
        return R.layout.activity_cast_permission;
    }

    @Override
    public int initVariableId() {
        return 0;
    }
}
