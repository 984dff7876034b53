package com.pelnemex.mirror.ui.activity;

import android.os.Bundle;

import com.pelnemex.mirror.ui.view.WelcomeDelegate;
import com.pelnemex.mvpframe.presenter.PresenterActivity;

/**
 * The launcher: shows the welcome screen, then goes on to the permission guide on the first run,
 * else to the home screen.
 */
public class WelcomeActivity extends PresenterActivity<WelcomeDelegate> {

    @Override
    protected Class<WelcomeDelegate> getDelegateClass() {
        return WelcomeDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
