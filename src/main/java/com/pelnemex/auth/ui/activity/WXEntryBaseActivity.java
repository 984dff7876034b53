/*
 * Receives WeChat Open SDK callbacks in an activity, reports authorization outcomes to
 * WechatLoginManager, and then closes the activity. The api is created in onCreate with the WeChat
 * app id from AppConfig2. Each incoming intent is handed to handleIntent, which calls back onReq
 * or onResp on this activity. Through onResp, subclasses can filter responses by overriding
 * shouldSkipResp and change the handling by overriding handleResp.
 */
package com.pelnemex.auth.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelnemex.auth.manager.WechatLoginManager;
import com.pelnemex.auth.util.AppConfig2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryBaseActivity extends Activity implements IWXAPIEventHandler {
    // IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI wxApi;


    String logTag = "WXEntryBaseActivity";

    private WechatLoginManager authHandler = WechatLoginManager.INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 通过WXAPIFactory工厂获取IWXApI的示例
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig2.AppIds.wechatAppId, false);

        // Dispatches the launch intent, so a response carried by it reaches onResp on first start.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Storing the intent first keeps getIntent consistent with the intent being handled.
        wxApi.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        Log.i(logTag, req.toString());
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // A skipped response is not reported, and the activity is not closed.
        if (shouldSkipResp(resp)) {
            return;
        }

        handleResp(resp);
    }

    /**
     * By default every response is processed; subclasses override this to ignore some.
     */
    protected boolean shouldSkipResp(BaseResp resp) {

        return false;
    }

    protected void handleResp(BaseResp resp) {
        // The error text is read only from authorization responses and stays empty for every other
        // type.
        String errStr = "";
        if (resp instanceof SendAuth.Resp) {
            errStr = resp.errStr;
        }

        // Cancel is reported as RESULT_CANCELED with 1 instead of the SDK code. Every other
        // non-zero code passes RESULT_OK with the raw code and the error text.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only an authorization response carries a code; other successful responses just
                // close the page.
                if (!(resp instanceof SendAuth.Resp)) {
                    break;
                }
                String authCode = ((SendAuth.Resp) resp).code;
                Log.d(logTag, "ERR_OK");
                Intent intent = new Intent();
                intent.putExtra("extra_code_key", authCode);
                authHandler.setOnActivityResult(Activity.RESULT_OK, resp.errCode, intent);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.d(logTag, "ERR_USER_CANCEL");
                Intent cancelIntent = new Intent();
                cancelIntent.putExtra("extra_error_message_key", errStr);
                authHandler.setOnActivityResult(Activity.RESULT_CANCELED, 1, cancelIntent);
                finish();
                break;
            default:
                Log.d(logTag, "ERR_AUTH_DENIED");
                Intent deniedIntent = new Intent();
                deniedIntent.putExtra("extra_error_message_key", errStr);
                authHandler.setOnActivityResult(Activity.RESULT_OK, resp.errCode, deniedIntent);
                finish();
                break;
        }

        // Closes the page for every branch, including a successful response that was not an
        // authorization and reported nothing.
        finish();
    }
}
