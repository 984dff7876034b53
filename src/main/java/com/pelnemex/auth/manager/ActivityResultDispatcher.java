/*
 * Routes an activity result to whichever login managers are marked as logging in, then clears each
 * flag so one login gets its result at most once. The QQ, Google and Facebook checks are
 * independent, so if several flags are set, each of those managers receives the same result.
 */
package com.pelnemex.auth.manager;

import android.content.Intent;

public final class ActivityResultDispatcher {
    public static final ActivityResultDispatcher instance = new ActivityResultDispatcher();

    private ActivityResultDispatcher() {

    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        QQLoginManager qqLoginManager = QQLoginManager.INSTANCE;
        if (qqLoginManager.getLogining()) {
            qqLoginManager.setOnActivityResult(requestCode, resultCode, data);
            qqLoginManager.setLogining(false);
        }

        GoogleLoginManager googleLoginManager = GoogleLoginManager.INSTANCE;
        if (googleLoginManager.getLogining()) {
            googleLoginManager.setOnActivityResult(requestCode, resultCode, data);
            googleLoginManager.setLogining(false);
        }

        FacebookLoginManager facebookLoginManager = FacebookLoginManager.INSTANCE;
        if (facebookLoginManager.getLogining()) {
            facebookLoginManager.setOnActivityResult(requestCode, resultCode, data);
            facebookLoginManager.setLogining(false);
        }
    }
}
