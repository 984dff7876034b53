package com.pelnemex.mirror.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.view.WelcomeDelegate;
import com.pelnemex.mvpframe.presenter.PresenterActivity;

/**
 * The launcher: shows the welcome screen, then goes on to the permission guide on the first run,
 * else to the home screen.
 */
public class WelcomeActivity extends PresenterActivity<WelcomeDelegate> {

    /** How long the welcome screen stays before the app goes on. */
    static final long WELCOME_DELAY = 1500;

    /**
     * The guide marks itself seen (SettingManager.setPermissionGuide) when the user goes on from it
     * to the home screen; until then every start shows it. Leaving the welcome screen earlier
     * (back) drops this task with the handler's other callbacks.
     */
    private final Runnable goOnTask = () -> {
        Class<?> next = SettingManager.getInstance().isPermissionGuide() ? HomeActivity.class : PermissionGuideActivity.class;
        startActivity(new Intent(this, next));
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
        finish();
    };

    @Override
    protected Class<WelcomeDelegate> getDelegateClass() {
        return WelcomeDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler.postDelayed(goOnTask, WELCOME_DELAY);
    }
}
