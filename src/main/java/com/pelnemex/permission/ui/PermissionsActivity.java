/*
 * Runs a runtime-permission request on behalf of a caller and reports the outcome as the activity
 * result. start packs the permission list and two flags into the intent. onCreate finishes at once
 * when the list is absent or empty; otherwise it asks PermissionsChecker which permissions are
 * missing, then either finishes or requests them with request code 0. The callback finishes on a
 * full grant; on a denial it either shows a dialog offering exit or the app settings page, or
 * simply finishes. The result codes, set only when the start-type flag is on, are 0 for nothing
 * missing or all granted, 1 for exit or denial, and 2 for settings.
 */
package com.pelnemex.permission.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.pelnemex.common.PermissionsChecker;
import com.melvovan.client.StringIds;

public class PermissionsActivity extends AppCompatActivity {

    private final String logTag = "PermissionsActivity";

    /**
     * Read from the start-type extra, which start always sets to true. It gates every setResult
     * call.
     */
    private boolean isStartType = false;
    /**
     * When true, a denial shows the exit/settings dialog instead of finishing directly.
     */
    private boolean showSecondDialog = false;

    private void finishWithResult() {
        if (isStartType) {
            setResult(Activity.RESULT_CANCELED);  //0
        }
        finish();
    }

    //检查权限
    private void checkPermissions(String[] requiredPermissions) {
        // A null result means nothing is missing, so the activity finishes with the grant code.
        String[] lackOfPermissions = PermissionsChecker.getLackPermission(getApplicationContext(), requiredPermissions);
        if (lackOfPermissions != null) {
            requestPermissions(lackOfPermissions);
        } else {// 全部权限都已获取
            finishWithResult();
        }
    }

    private String[] getRequestedPermissions() {
        return getIntent().getStringArrayExtra("com.pelnemex.extra.permission");
    }

    private void requestPermissions(String... permissions) {
        // Request code 0 is the one onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.permission_title);
        builder.setMessage(StringIds.help_text);
        builder.setNegativeButton(StringIds.exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isStartType) {
                    setResult(1);
                }
                finish();
            }
        });
        builder.setPositiveButton(StringIds.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isStartType) {
                    setResult(2);
                }
                // The settings code is set before the settings page opens and this activity
                // finishes.
                openAppSettings();
                finish();
            }
        });
        // The dialog is not cancelable, so the user must pick a button, and each button finishes
        // the activity.
        builder.setCancelable(false);
        builder.show();
    }

    public static void start(Activity activity, boolean showSecondDialog, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra("com.pelnemex.extra.permission", permissions);
        intent.putExtra("com.pelnemex.extra.start_type", true);
        intent.putExtra("com.pelnemex.extra.show_second_dialog", showSecondDialog);
        // The activity is started for a result, so the caller gets the codes set here along with
        // requestCode.
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    /**
     * 启动本应用的设置
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(logTag, "onCreate");

        // Finishes without setting any result when the permission extra is missing or holds no
        // permissions.
        if (getIntent() == null || !getIntent().hasExtra("com.pelnemex.extra.permission")) {
            finish();
            return;
        }
        String[] permissions = getRequestedPermissions();
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }

        isStartType = getIntent().getBooleanExtra("com.pelnemex.extra.start_type", false);
        showSecondDialog = getIntent().getBooleanExtra("com.pelnemex.extra.show_second_dialog", false);
        checkPermissions(permissions);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the newest intent.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 0 with every entry granted counts as success. Any other code, or any
        // denial, falls through to the denial handling below.
        if (requestCode == 0 && PermissionsChecker.hasAllPermissionsGranted(grantResults)) {
            // 全部授权完成，销毁PermissionsActivity
            finishWithResult();
            return;
        }

        if (showSecondDialog) {
            showPermissionDialog();
        } else {
            // Without the second dialog a denial finishes with the exit code, so the caller can
            // tell it apart from a full grant.
            if (isStartType) {
                setResult(1);
            }
            finish();
        }
    }
}
