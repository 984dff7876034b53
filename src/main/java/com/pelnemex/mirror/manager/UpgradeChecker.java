/*
 * Handles the result of an update check. It records the newest version name and code in base_info
 * preferences and, when built with forceUpdate true, shows an update dialog whose confirm button
 * opens the app's store page. resolveLatestVersion is a static helper that keeps the stored
 * version from moving backwards.
 */
package com.pelnemex.mirror.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.pelnemex.common.GooglePlayUtil;
import com.pelnemex.common.storage.PreferenceUtil;
import com.pelnemex.mirror.R;
import com.pelnemex.support.data.UpdateData;
import com.pelnemex.support.update.UpdateDialog;
import com.pelnemex.support.update.UpdateChecker;

public class UpgradeChecker extends UpdateChecker {
    private Activity activity;
    private boolean forceUpdate;
    private String apkFileName = "upgrade.apk";
    private boolean showDialog = false;
    private int dialogStyle;
    private int dialogRequestCode = 106;

    /**
     * Passes 0 to the superclass and sets dialogStyle to 0, so the dialog keeps its default
     * layout.
     */
    public UpgradeChecker(Activity activity, boolean forceUpdate) {
        super(activity, 0);
        this.activity = activity;
        this.dialogStyle = 0;
        this.forceUpdate = forceUpdate;
    }

    /**
     * Returns the newer of the stored and given versions, judged by code. With ("2.1", 21) stored,
     * a call with ("2.2", 22) stores and returns "2.2", while ("2.0", 20) returns "2.1". If no
     * name is stored and the code is not higher, the name is saved without its code.
     */
    public static String resolveLatestVersion(String version, int versionCode) {
        PreferenceUtil preferences = PreferenceUtil.getInstance();
        String existingVersion = preferences.getString("base_info", "LATEST_CHECK_VERSION_KEY", "");
        int existingCode = preferences.getInt("base_info", "LATEST_CHECK_VERSION_CODE_KEY", 0);
        if (versionCode > existingCode) {
            preferences.putString("base_info", "LATEST_CHECK_VERSION_KEY", version);
            preferences.putInt("base_info", "LATEST_CHECK_VERSION_CODE_KEY", versionCode);
            return version;
        }
        if (TextUtils.isEmpty(existingVersion)) {
            preferences.putString("base_info", "LATEST_CHECK_VERSION_KEY", version);
            return version;
        }
        return existingVersion;
    }

    private void saveLatestVersionName(String version) {
        if (!TextUtils.isEmpty(version)) {
            PreferenceUtil.getInstance().putString("base_info", "LATEST_CHECK_VERSION_KEY", version);
        }
    }

    /**
     * Only codes above 0 are written. Unlike resolveLatestVersion, a lower positive code still
     * overwrites the stored one.
     */
    private void saveLatestVersionCode(int code) {
        if (code > 0) {
            PreferenceUtil.getInstance().putInt("base_info", "LATEST_CHECK_VERSION_CODE_KEY", code);
        }
    }

    @Override
    protected void showUpdateDialog(final UpdateData data) {
        // Gives up when there is no data or the activity is gone or finishing, so no dialog is
        // attached to a closing window.
        if (data == null || activity == null || activity.isFinishing()) {
            return;
        }

        if (data.isEnforcement()) {
            PreferenceUtil.getInstance().putLong("base_info", "LAST_CHECK_TIME_KEY", 0L);
        }
        saveLatestVersionName(data.getVersion());
        // The version code must parse as an int; otherwise parseInt throws before any dialog is
        // built.
        saveLatestVersionCode(Integer.parseInt(data.getVersionCode()));

        String title = activity.getString(R.string.server_update_dialog_title) + " (v" + data.getVersion() + ")";

        // Without forceUpdate the versions are still saved, but nothing is shown.
        if (forceUpdate) {
            final UpdateDialog updater = new UpdateDialog(activity);
            if (dialogStyle > 0) {
                updater.setLayoutId(dialogStyle);
            }
            updater.setContent(title, data.selectChangeLog());
            updater.setForceUpdate(data.isEnforcement());
            updater.setNegativeListener(view -> updater.dismiss());
            // For an enforced update the dialog stays open after the store opens; otherwise it
            // closes first.
            updater.setPositiveListener(view -> {
                if (!data.isEnforcement()) {
                    updater.dismiss();
                }
                GooglePlayUtil.jumpToAppStore(activity, activity.getPackageName());
            });
            updater.show();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
