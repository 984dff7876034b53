package com.chuanglan.shanyan_sdk;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.chuanglan.shanyan_sdk.listener.ActionCallback;
import com.chuanglan.shanyan_sdk.listener.AuthPageCallback;
import com.chuanglan.shanyan_sdk.listener.InitCallback;
import com.chuanglan.shanyan_sdk.listener.LoginResultCallback;
import com.chuanglan.shanyan_sdk.listener.PhoneInfoCallback;
import com.chuanglan.shanyan_sdk.listener.ActivityLifecycleCallbacks;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the carrier one-key login SDK (ShanYan; the carriers' number check is a sign-in
 * service no registry serves). It keeps what the app hands it, and answers every start-up,
 * number fetch and login with code 1023 "not available", so the app goes on to its own login
 * pages. It never opens an authorisation page.
 */
public final class OneKeyLoginManager {

    /** The code this stand-in answers with: the one-key service is not available. */
    public static final int NOT_AVAILABLE = 1023;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;
    private boolean checkBoxValue;
    private boolean loadingVisible;
    private ActionCallback actionCallback;
    private ActivityLifecycleCallbacks pageCallback;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    private static String notAvailable() {
        try {
            return new JSONObject()
                    .put("innerCode", NOT_AVAILABLE)
                    .put("innerDesc", "one-key login is not available: no carrier SDK here")
                    .toString();
        } catch (JSONException ex) {
            return "";
        }
    }

    /** Starts the SDK with the app's one-key id. */
    public void init(Application application, String appId, InitCallback callback) {
        callback.onResult(NOT_AVAILABLE, notAvailable());
    }

    /** Fetches the phone number ahead of a login. */
    public void getPhoneInfo(PhoneInfoCallback callback) {
        callback.onResult(NOT_AVAILABLE, notAvailable());
    }

    /** Opens the authorisation page and logs in. */
    public void openLoginAuth(boolean finishWhenDone, AuthPageCallback pageCallback, LoginResultCallback loginCallback) {
        pageCallback.onResult(NOT_AVAILABLE, notAvailable());
    }

    /** The SIM's operator name, as the phone reports it ("" without a SIM). */
    public String getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    /** Portrait and landscape looks of the authorisation page. */
    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    /** State of the page's agreement check box. */
    public void setCheckBoxValue(boolean checked) {
        checkBoxValue = checked;
    }

    /** Shows or hides the page's loading view. */
    public void setLoadingVisibility(boolean visible) {
        loadingVisible = visible;
    }

    public void setActionListener(ActionCallback callback) {
        actionCallback = callback;
    }

    public void setActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        pageCallback = callback;
    }

    /** Drops the listeners set with setActionListener and setActivityLifecycleCallbacks. */
    public void removeAllListener() {
        actionCallback = null;
        pageCallback = null;
    }

    /** Closes the authorisation page (there is none open here). */
    public void finishAuthActivity() {
        loadingVisible = false;
    }
}
