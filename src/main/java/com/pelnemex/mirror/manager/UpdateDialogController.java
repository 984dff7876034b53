/*
 * Handles the update checker's dialog step. When update data arrives, it records the server's
 * version name and code in the "base_info" preferences. If enabled at construction, it then shows
 * an update dialog whose confirm button opens the app's store page. cacheLatestVersion is a
 * separate static helper over the same two preference keys.
 */
package com.pelnemex.mirror.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.pelnemex.common.GooglePlayUtil;
import com.pelnemex.common.storage.PreferenceUtil;
import com.pelnemex.mirror.R;
import com.pelnemex.support.data.UpdateData;
import com.pelnemex.support.update.UpdateChecker;
import com.pelnemex.support.update.UpdateDialog;

public class UpdateDialogController extends UpdateChecker {

    private Activity hostActivity;

    private int dialogTheme;

    private boolean hasShownNotice = false;

    private boolean showDialog;

    public UpdateDialogController(Activity activity, boolean showDialog) {
        super(activity, 0);
        this.hostActivity = activity;
        this.dialogTheme = 0;
        this.showDialog = showDialog;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Returns the version name to treat as latest. A higher code replaces both stored values.
     * Otherwise the stored name wins unless it is empty. E.g. with code 5 and "2.1" stored, a call
     * with versionCode=4 returns "2.1".
     */
    public static String cacheLatestVersion(String versionName, int versionCode) {
        PreferenceUtil preferences = PreferenceUtil.getInstance();
        String storedName = preferences.getString("base_info", "LATEST_CHECK_VERSION_KEY", "");
        if (versionCode > preferences.getInt("base_info", "LATEST_CHECK_VERSION_CODE_KEY", 0)) {
            preferences.putString("base_info", "LATEST_CHECK_VERSION_KEY", versionName);
            preferences.putInt("base_info", "LATEST_CHECK_VERSION_CODE_KEY", versionCode);
        } else if (TextUtils.isEmpty(storedName)) {
            preferences.putString("base_info", "LATEST_CHECK_VERSION_KEY", versionName);
        } else {
            versionName = storedName;
        }
        return versionName;
    }

    /**
     * Empty names are skipped, so a blank field does not erase the stored name.
     */
    private void saveVersionName(String versionName) {
        if (!TextUtils.isEmpty(versionName)) {
            PreferenceUtil.getInstance().putString("base_info", "LATEST_CHECK_VERSION_KEY", versionName);
        }
    }

    /**
     * Zero or negative codes are skipped; any positive code overwrites, even one lower than
     * stored, unlike cacheLatestVersion.
     */
    private void saveVersionCode(int versionCode) {
        if (versionCode > 0) {
            PreferenceUtil.getInstance().putInt("base_info", "LATEST_CHECK_VERSION_CODE_KEY", versionCode);
        }
    }

    private String apkFileName = "upgrade.apk";

    private int notificationId = 106;

    @Override
    protected void showUpdateDialog(final UpdateData data) {
        // Nothing is shown or saved when data is missing or the activity is gone or finishing.
        if (data == null || this.hostActivity == null || this.hostActivity.isFinishing()) {
            return;
        }
        if (data.isEnforcement()) {
            // Forced updates zero the stored last-check time; the version data below is saved
            // whether or not a dialog is shown.
            PreferenceUtil.getInstance().putLong("base_info", "LAST_CHECK_TIME_KEY", 0L);
        }
        saveVersionName(data.getVersion());
        // The code arrives as a string; a non-numeric value throws NumberFormatException here,
        // before any dialog is built.
        saveVersionCode(Integer.parseInt(data.getVersionCode()));
        // Version "2.1" gives the dialog title string followed by " (v2.1)".
        String title = this.hostActivity.getString(R.string.server_update_dialog_title) + " (v" + data.getVersion() + ")";
        if (this.showDialog) {
            final UpdateDialog updateDialog = new UpdateDialog(this.hostActivity);
            if (this.dialogTheme > 0) {
                updateDialog.setLayoutId(this.dialogTheme);
            }
            updateDialog.setContent(title, data.selectChangeLog());
            updateDialog.setForceUpdate(data.isEnforcement());
            updateDialog.setNegativeListener(view -> dismissDialog(updateDialog, view));
            updateDialog.setPositiveListener(view -> {
                onUpdateClicked(data, updateDialog, view);
            });
            updateDialog.show();
        }
    }

    private static void dismissDialog(UpdateDialog updateDialog, View view) {
        updateDialog.dismiss();
    }

    private void onUpdateClicked(UpdateData data, UpdateDialog updateDialog, View view) {
        // A forced update keeps the dialog open while the store opens; otherwise the dialog is
        // dismissed first.
        if (!data.isEnforcement()) {
            updateDialog.dismiss();
        }
        GooglePlayUtil.jumpToAppStore(this.hostActivity, this.hostActivity.getPackageName());
    }
}
