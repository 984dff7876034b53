/*
 * Shows an AuthDialog inside its own activity. startWithIp starts the activity from the
 * application context with the peer IP as an extra, and onCreate builds the dialog with that IP.
 * The dialog's result goes to whatever callback AuthFacade holds at that moment. The dialog is
 * then dismissed and the activity finishes 300 ms later. onStop dismisses the same dialog and
 * onStart shows it again, so the dialog follows the activity's visibility.
 */
package com.pelnemex.airmore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelnemex.airmore.dialog.AuthDialog;
import com.pelnemex.airmore.facade.AuthFacade;
import com.pelnemex.mirror.GlobalApplication;

public class AuthDialogHostActivity extends Activity {


    private AuthDialog dialog;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    public static void startWithIp(String ip) {
        Intent intent = new Intent(GlobalApplication.getContext(), AuthDialogHostActivity.class);
        intent.putExtra("IP_KEY", ip);
        // Needed because the intent is started from the application context rather than from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.getContext().startActivity(intent);
    }

    private void finishDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String ip = getIntent().getStringExtra("IP_KEY");

        dialog = new AuthDialog(this);

        dialog.setIp(ip);

        dialog.setListener(new AuthDialog.AuthDialogListener() {
            @Override
            public void onResult(int result, String sessionKey) {
                // The callback is looked up when the result arrives and may be null, in which case
                // the result is dropped but the dialog still closes.
                AuthFacade.AuthCallback callback = AuthFacade.getInstance().getAuthCallback();
                if (callback != null){
                    callback.onResult(result, sessionKey);
                }
                dialog.dismiss();
                finishDelayed();
            }
        });
        dialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

        }
    }
}
