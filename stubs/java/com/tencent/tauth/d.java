/* Stand-in for the QQ SDK's entry object (com.tencent.tauth.Tencent, not served; called by short
 * names). It keeps the session (o = set token and expiry, p = set openid, k = session valid,
 * g = token, i = openid, j = the token object). l starts a QQ sign-in: it needs the QQ app, which is
 * never installed here, so the listener gets an error. n hands an activity result to the listener. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.connect.auth.c;

import java.util.Map;

public class d {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final Context context;
    private final c token;

    private d(String appId, Context context) {
        this.context = context.getApplicationContext();
        this.token = new c(appId);
    }

    public static d f(String appId, Context context, String authorities) {
        return new d(appId, context);
    }

    public void o(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        token.expiresAt = System.currentTimeMillis() + seconds * 1000;
    }

    public void p(String openId) {
        token.openId = openId;
    }

    public c j() {
        return token;
    }

    public boolean k() {
        return token.accessToken != null && token.openId != null && System.currentTimeMillis() < token.expiresAt;
    }

    public String g() {
        return token.accessToken;
    }

    public String i() {
        return token.openId;
    }

    public int l(Activity activity, a listener, Map<String, Object> params) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException notInstalled) {
            listener.a(new e(-1, "QQ is not installed", ""));
            return -1;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            listener.a(new e(-1, "QQ can't be opened", ""));
            return -1;
        }
        intent.putExtra("client_id", token.appId);
        activity.startActivityForResult(intent, 11101);
        return 0;
    }

    public static boolean n(int requestCode, int resultCode, Intent data, a listener) {
        if (requestCode != 11101 || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        String json = data.getStringExtra("key_response");
        try {
            listener.b(json == null ? null : new org.json.JSONObject(json));
        } catch (org.json.JSONException ex) {
            listener.a(new e(-4, "bad response", ex.getMessage()));
        }
        return true;
    }
}
