/* Stand-in for the QQ SDK's entry object (com.tencent.tauth.Tencent, not served). It keeps the
 * session (token and expiry, openid, whether it is valid, the token object). login starts a QQ
 * sign-in: it needs the QQ app, which is never installed here, so the listener gets an error.
 * onActivityResultData hands an activity result to the listener. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.connect.auth.QQToken;

import java.util.Map;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context.getApplicationContext();
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, context);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        token.expiresAt = System.currentTimeMillis() + seconds * 1000;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.accessToken != null && token.openId != null && System.currentTimeMillis() < token.expiresAt;
    }

    public String getAccessToken() {
        return token.accessToken;
    }

    public String getOpenId() {
        return token.openId;
    }

    public int login(Activity activity, IUiListener listener, Map<String, Object> params) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException notInstalled) {
            listener.onError(new UiError(-1, "QQ is not installed", ""));
            return -1;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            listener.onError(new UiError(-1, "QQ can't be opened", ""));
            return -1;
        }
        intent.putExtra("client_id", token.appId);
        activity.startActivityForResult(intent, 11101);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != 11101 || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        String json = data.getStringExtra("key_response");
        try {
            listener.onComplete(json == null ? null : new org.json.JSONObject(json));
        } catch (org.json.JSONException ex) {
            listener.onError(new UiError(-4, "bad response", ex.getMessage()));
        }
        return true;
    }
}
