/*
 * Asks for access to an external SD card through the Storage Access Framework. startAuth launches
 * the activity with Bundle_Key 1. onCreate shows ExtSdAuthDialog only when SAF is supported and
 * the static authRequested flag, cleared in onStop, is not set. Confirming opens the system
 * document-tree picker. onActivityResult then accepts only a non-primary volume root, persists
 * read/write permission on it and saves the tree URI through StorageUtils.
 */
package com.pelnemex.airmore.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelnemex.airmore.dialog.ExtSdAuthDialog;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.common.storage.StorageUtils;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;

public class MicrosdHostActivity extends Activity {

    /**
     * Static, so every instance shares it; it is set when the dialog is shown and cleared in
     * onStop, which keeps a repeated startAuth from opening a second dialog while one is visible.
     */
    private static boolean authRequested;

    /**
     * 外置卡授权
     */
    public static void startAuth() {
        Intent intent = new Intent(GlobalApplication.getContext(), MicrosdHostActivity.class);
        intent.putExtra("Bundle_Key", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.getContext().startActivity(intent);
    }
    private static int requestType;
    public enum AuthResult {
        NORMAL, YES, NO
    }

    public static AuthResult authResult;

    private void onAuthFailed() {
        requestType = 0;
        Toast.makeText(this, R.string.extsd_auth_fail, Toast.LENGTH_SHORT).show();
        finishActivity();
    }

    private void finishActivity() {
        finish();
    }

    public static boolean isSafSupported() {
        // The document-tree picker behind ACTION_OPEN_DOCUMENT_TREE needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        } else {
            return false;
        }
    }

    private void showAuthDialog() {

          ExtSdAuthDialog dialog = new ExtSdAuthDialog(this);

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                authResult = AuthResult.NO;

                finishActivity();
            }
        });
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (isSafSupported()) {
                    openDocumentTree();
                } else {

                    finishActivity();
                }
            }
        });
        dialog.show();
    }

    @SuppressLint("InlinedApi")
    private void openDocumentTree() {
        try {
            // When no app handles this intent, ActivityNotFoundException leads to the
            // not-supported toast and the activity finishes.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Logger.error(e, "OPEN_DOCUMENT_TREE fail");
            Toast.makeText(getApplicationContext(), R.string.extsd_auth_not_support, Toast.LENGTH_SHORT).show();
            finishActivity();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Uri uri = null;
        String path = null;
        // Code 1 is the one openDocumentTree uses; other codes skip straight to finishActivity.
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                onAuthFailed();
                return;
            }

            uri = data.getData();
            path = uri.getPath();

            Logger.info("onActivityResult uri:" + uri);
            Logger.info("onActivityResult path:" + path);

            if (uri == null || path == null) {
                onAuthFailed();
                return;
            }

            // /tree/primary: is the root of internal shared storage, so choosing it counts as a
            // failure.
            if (path.equals("/tree/primary:")) {
                Log.d("MicrosdHostActivity" , "onActivityResult 内置卡mRequestType:" + requestType);

                onAuthFailed();
                return;
            }

            // Only a volume root is accepted: /tree/ABCD-1234: passes, while a subfolder such as
            // /tree/ABCD-1234:Music fails.
            if (!path.endsWith(":")){
                onAuthFailed();
                return;
            }


            // Keeps only the read and write grant bits, the only flags
            // takePersistableUriPermission accepts, so access to the tree lasts across restarts.
            int takeFlags = data.getFlags();
            takeFlags &=
                    (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(uri, takeFlags);

            StorageUtils.saveTreeUri(getApplication(), uri);
            Toast.makeText(this, R.string.extsd_auth_succeed, Toast.LENGTH_SHORT).show();
            requestType = 0;

            Logger.info(
                    "onActivityResult getPersistedUriPermissions():" + getContentResolver().getPersistedUriPermissions());
        }

        finishActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without the extra the value is -1, and the activity finishes at once.
        int commandValue = getIntent().getIntExtra("Bundle_Key", -1);
        Log.d("MicrosdHostActivity" , "commandValue:" + commandValue);
        if (commandValue == 1) {
            boolean isSafSupported = isSafSupported();
            if (isSafSupported && !authRequested) {
                authRequested = true;
                showAuthDialog();
            } else {
                finishActivity();
            }
        } else {
            finishActivity();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();

        authRequested = false;

    }
}
