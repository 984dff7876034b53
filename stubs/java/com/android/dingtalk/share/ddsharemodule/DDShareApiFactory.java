/* Stand-in for the DingTalk SDK (not served). The API it makes looks for the DingTalk app on the
 * device; a sign-in request is handed to DingTalk only when it is installed (here it never is), and
 * DingTalk's answer comes back in the intent of the app's DingTalk entry page. */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;

public final class DDShareApiFactory {
    private static final String DINGTALK_PACKAGE = "com.alibaba.android.rimet";
    private static final int SUPPORT_API = 20200101;

    private DDShareApiFactory() {
    }

    public static IDDShareApi createDDShareApi(final Context context, final String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(DINGTALK_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public int getDDSupportAPI() {
                return isDDAppInstalled() ? SUPPORT_API : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isDDAppInstalled()) {
                    return false;
                }
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(DINGTALK_PACKAGE);
                if (intent == null) {
                    return false;
                }
                intent.putExtra("dd_app_id", appId);
                intent.putExtra("dd_caller_package", context.getPackageName());
                req.toIntent(intent);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra("dd_resp_type")) {
                    return false;
                }
                int type = intent.getIntExtra("dd_resp_type", 0);
                BaseResp resp;
                if (type == SendAuth.TYPE) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("dd_auth_code");
                    auth.state = intent.getStringExtra("dd_auth_state");
                    resp = auth;
                } else {
                    resp = new BaseResp(type);
                }
                resp.mErrCode = intent.getIntExtra("dd_err_code", 0);
                resp.mErrStr = intent.getStringExtra("dd_err_str");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
