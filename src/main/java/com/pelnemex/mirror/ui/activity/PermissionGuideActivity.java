/*
 * Permission guide shown with a light status bar. Tapping the continue label records that the
 * guide was seen, opens HomeActivity with a fade transition and closes this screen without an exit
 * animation.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.ActivityPermissionGuideBinding;
import com.pelnemex.mirror.manager.SettingManager;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;

public class PermissionGuideActivity extends BaseActivity<ActivityPermissionGuideBinding, BaseViewModel> {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusBarDark(false);
        super.onCreate(savedInstanceState);
    }

    private void exitGuide() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_permission_guide;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        binding.tvGoOn.setOnClickListener(v -> {
            // The guide flag is saved before HomeActivity starts, so it is stored even if this
            // screen closes immediately afterwards.
            SettingManager.getInstance().setPermissionGuide(true);
            startActivity(new Intent(this, HomeActivity.class));
            overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
            // exitGuide finishes this screen, so the back key from HomeActivity does not return to
            // the guide.
            exitGuide();
        });
    }
}
