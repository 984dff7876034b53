package com.pelnemex.payment.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.payment.api.callback.PaymentCallbackHub;
import com.pelnemex.payment.logic.TransactionCheckLogic;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Base of the app's WeChat Pay result page (wxapi.WXPayEntryActivity, which WeChat opens after a
 * payment): WeChat's answer for the order WeChatPayLogic sent (transactionId) goes to the WeChat
 * callback of PaymentCallbackHub; a payment WeChat reports as done is checked with the payment
 * server first (TransactionCheckLogic, paid = status 1).
 */
public class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler {

    /** The order of the last payment request WeChat accepted. */
    public static String transactionId = "";

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.d("WXPayEntryBaseActivity", "onResp type " + resp.getType() + " errCode " + resp.errCode);
        PaymentCallbackHub.PaymentCallback callback = PaymentCallbackHub.getInstance().getWeChatPayCallback();
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && callback != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                TransactionCheckLogic.INSTANCE.checkTransaction(transactionId, callback,
                        new kotlin.jvm.internal.Ref.BooleanRef(), null);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                callback.onCancel();
            } else {
                callback.onFail(transactionId, resp.errStr);
            }
        }
        finish();
    }
}
