/*
 * Receives DingTalk share SDK callbacks in an activity, turns an authorization response into a
 * result for DingTalkLoginManager, and then closes the activity. The SDK api is built in onCreate
 * with the DingTalk app id from AppConfig2. Every incoming intent, first or new, goes to
 * handleIntent with this activity as the event handler, which leads to onReq or onResp. Responses
 * that are not authorization results go to the overridable handleResp hook.
 */
package com.pelnemex.auth.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.pelnemex.auth.manager.DingTalkLoginManager;
import com.pelnemex.auth.util.AppConfig2;

public class DDShareBaseActivity extends Activity implements IDDAPIEventHandler {

    // IDDAPIEventHandler 接口中回调函数用户请求的处理
    @Override
    public void onReq(BaseReq req) {

    }

    String logTag = "DDShareBaseActivity";

    private IDDShareApi shareApi;
    private DingTalkLoginManager authHandler = DingTalkLoginManager.INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A failure here is only printed, so no response from this intent reaches onResp.
            shareApi = DDShareApiFactory.createDDShareApi(this, AppConfig2.AppIds.dingTalkAppId, false);
            shareApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the intent first keeps getIntent consistent with the intent being handled.
        setIntent(intent);
        shareApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // responses of type 1 only close the page
        if (baseResp.getType() == 1) {
            finish();
            return;
        }

        int errCode = baseResp.mErrCode;
        String errStr = baseResp.mErrStr;

        Log.d(logTag, "DDShareBaseActivity errMsg:" + errStr + "errCode:" + errCode);

        // type 100 is the authorization response
        if (baseResp.getType() != 100 || !(baseResp instanceof SendAuth.Resp)) {
            handleResp(baseResp);
            finish();
            return;
        }

        SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
        // Each branch hands the manager an Intent: on success it holds the auth code under
        // extra_code_key, and otherwise the SDK error text under extra_error_message_key.
        switch (errCode) {
            case 0:
                String authCode = authResp.code;
                Intent intent = new Intent();
                intent.putExtra("extra_code_key", authCode);
                authHandler.setOnActivityResult(Activity.RESULT_OK, errCode, intent);
                break;
            case -2:
                // user cancelled
                Intent cancelIntent = new Intent();
                cancelIntent.putExtra("extra_error_message_key", errStr);
                // Cancel (-2) is reported as RESULT_CANCELED with 1 in place of the SDK code. The
                // other failures instead pass RESULT_OK with the raw error code.
                authHandler.setOnActivityResult(Activity.RESULT_CANCELED, 1, cancelIntent);
                break;
            case -1:
                // general error, reported like the other errors
                Intent errorIntent = new Intent();
                errorIntent.putExtra("extra_error_message_key", errStr);
                authHandler.setOnActivityResult(Activity.RESULT_OK, errCode, errorIntent);
                break;
            default:
                Intent defaultIntent = new Intent();
                defaultIntent.putExtra("extra_error_message_key", errStr);
                authHandler.setOnActivityResult(Activity.RESULT_OK, errCode, defaultIntent);
                break;
        }

        finish();


    }

    /**
     * Empty here; subclasses may override it to process responses that are not authorization
     * results.
     */
    protected void handleResp(BaseResp baseResp) {

    }
}
