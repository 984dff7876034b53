/*
 * Checks the server for a newer app version and offers it in a dialog. check throttles requests to
 * once every 8 hours through a stored timestamp and then runs a silent request. requestUpdate
 * wires two LiveData objects into UpdateApi: update data leads to showUpdateDialog and an error
 * state leads to onCheckError. An enforced update clears the stored timestamp so the next check
 * runs regardless of the throttle.
 */
package com.pelnemex.support.update;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.pelnemex.common.GooglePlayUtil;
import com.pelnemex.common.StringUtil;
import com.pelnemex.common.network.NetWorkUtil;
import com.pelnemex.common.storage.PreferenceUtil;
import com.pelnemex.support.api.UpdateApi;
import com.pelnemex.support.data.UpdateData;
import com.melvovan.client.StringIds;
import com.zhy.http.okhttp.model.State;

public class UpdateChecker {

    private final Activity activity;
    private final Context context;
    private final int dialogLayoutId;
    private boolean silent = false;

    public UpdateChecker(Activity activity, int dialogLayoutId) {
        this.activity = activity;
        // The application context is used for strings, toasts and the store launch, while the
        // activity is kept for hosting the dialog.
        this.context = activity.getApplicationContext();
        this.dialogLayoutId = dialogLayoutId;
    }

    /**
     * check available update
     * use default dialog
     *
     * @param activity current activity
     */
    public static void check(Activity activity) {
        // The -1 layout id makes showUpdateDialog leave UpdateDialog on its default layout.
        checkIfDue(activity, -1);
    }

    private static void checkIfDue(Activity activity, int dialogLayoutId) {
        PreferenceUtil instance = PreferenceUtil.getInstance();
        long checkLast = instance.getLong("base_info", "LAST_CHECK_TIME_KEY", 0);

        long l = System.currentTimeMillis();
        // A clock set earlier than the stored time would otherwise block checks until it caught
        // up, so the stored time is treated as never checked.
        if (l < checkLast) {
            checkLast = 0;
        }
        long diffMs = l - checkLast;

        //check at most once every 8 hours
        if (diffMs > 28800000L && NetWorkUtil.isConnectNet(activity)) {
            // The timestamp is saved before the request, so a request that fails still suppresses
            // further checks for 8 hours.
            instance.putLong("base_info", "LAST_CHECK_TIME_KEY", l);
            new UpdateChecker(activity, dialogLayoutId).requestUpdate(true);
        }
    }

    private static void dismissDialog(UpdateDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * A forced update keeps the dialog open, leaving the store as the only way forward.
     */
    private void onUpdateClicked(UpdateData data, UpdateDialog dialog, View v) {
        if (!data.isEnforcement()) {
            dialog.dismiss();
        }
        GooglePlayUtil.jumpToAppStore(context, context.getPackageName());
    }

    protected void showUpdateDialog(UpdateData data) {
        if (data == null || activity == null || activity.isFinishing()) {
            return;
        }

        // Resetting the last-check time to 0 lets the next check pass the 8-hour throttle, so the
        // prompt returns on each check until the app is updated.
        if(data.isEnforcement()){
            PreferenceUtil instance = PreferenceUtil.getInstance();
            instance.putLong("base_info", "LAST_CHECK_TIME_KEY", 0);
        }

        String title = context.getString(StringIds.server_update_dialog_title) + " (v" + data.getVersion() + ")";
        UpdateDialog dialog = new UpdateDialog(activity);
        // Only positive ids replace the default layout; -1 and 0 keep it.
        if(dialogLayoutId > 0){
            dialog.setLayoutId(dialogLayoutId);
        }

        dialog.setContent(title, data.selectChangeLog());
        dialog.setForceUpdate(data.isEnforcement());
        dialog.setNegativeListener(v -> dismissDialog(dialog, v));
        dialog.setPositiveListener(v -> onUpdateClicked(data, dialog, v));
        dialog.show();
    }

    /**
     * Only Error states whose status is one of these codes show the newest-version toast, and only
     * for a non-silent request; every other error is ignored. check always requests silently, so
     * the toast appears only through requestUpdate(false).
     */
    protected void onCheckError(State state) {
        if(state == null){
            return;
        }
        if(state instanceof State.Error){
            State.Error errorState = (State.Error)state;
            String[] updateErrorCodes = {"17108", "17101", "17111", "17110", "17109", "17112"};
            if (StringUtil.hasEquals(String.valueOf(errorState.getStatus()), updateErrorCodes)) {
                if (!silent) {
                    Toast.makeText(context, context.getString(StringIds.server_update_version_newest), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * LiveData.observeForever must be called on the main thread. Each call creates a fresh
     * LiveData pair, so observers from earlier calls do not receive this request's results.
     */
    public void requestUpdate(boolean silent) {
        this.silent = silent;

        MutableLiveData<UpdateData> updateLiveData = new MutableLiveData<>();
        MutableLiveData<State> errorLiveData = new MutableLiveData<>();

        updateLiveData.observeForever((Observer<UpdateData>) this::showUpdateDialog);
        errorLiveData.observeForever((Observer<State>) this::onCheckError);

        UpdateApi updateApi = new UpdateApi();
        updateApi.fetchUpdate(updateLiveData, errorLiveData);
    }
}
