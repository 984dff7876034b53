/*
 * Starts a WeChat in-app payment for a goods order. pay moves the work to a background pool, and
 * requestPayment builds the order JSON and sets the API token. startPayProcess then fetches the
 * signed pay parameters, and jumpWeChat hands them to the WeChat SDK. Along the way, the shared
 * weChatPayCallback gets onStart and, on failure, onStartFail, and the chain stops early once the
 * activity is finishing. When the SDK accepts the request, the transaction id is stored on
 * WXPayEntryBaseActivity.
 */
package com.pelnemex.payment.logic

import android.app.Activity
import android.content.Context
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.payment.StringIds
import com.pelnemex.payment.api.callback.PaymentCallbackHub
import com.pelnemex.payment.api.manager.PaymentApis
import com.pelnemex.payment.api.params.OrderParams
import com.pelnemex.payment.bean.WechatPayBean
import com.pelnemex.payment.ui.activity.WXPayEntryBaseActivity
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WeChatPayLogic(private val activity: Activity) {
    private val tag = "WeChatPayLogic"

    private val context: Context = activity.applicationContext

    fun pay(
        goodsId: String,
        quantity: Int,
        paymentType: String?,
        properties: Map<String, String>?,
        token: String,
        language: String?,
        region: String?
    ) {
        // getWeChatOrderInfo returns its bean directly, so running the chain on this pool keeps
        // that request off the caller's thread.
        ThreadManager.getSinglePool(tag).execute {
            requestPayment(
                goodsId,
                quantity,
                paymentType,
                properties,
                token,
                language,
                region
            )
        }
    }

    private fun requestPayment(
        goodsId: String,
        quantity: Int,
        payment_type: String?,
        properties: Map<String, String>?,
        token: String,
        language: String?,
        region: String?
    ) {
        // Checked before onStart, so a finishing activity gets no callback at all.
        if (activity.isFinishing) {
            return
        }
        //开始支付
        PaymentCallbackHub.getInstance().weChatPayCallback?.onStart()
        //create body
        val orderJson = OrderParams.buildOrderJson(
            goodsId,
            quantity,
            1,
            payment_type,
            properties
        )

        // Set on the shared PaymentApis before the order request that startPayProcess makes.
        PaymentApis.setToken(token)

        startPayProcess(orderJson, language, region)
    }

    private fun startPayProcess(orderJson: JsonObject, language: String?, region: String?) {
        val wechatPayBean = OrderLogic.getWeChatOrderInfo(orderJson, language, region)
        // A bean without a transaction_id counts as a failed fetch, because jumpWeChat stores that
        // id after a successful hand-off.
        if (wechatPayBean == null || wechatPayBean.transaction_id.isNullOrEmpty()) {
            Logger.d(tag, "startPayProcess wechatPayBean is null !")
            ToastUtil.showSafe(context, StringIds.get_pay_info_fail)
            PaymentCallbackHub.getInstance().weChatPayCallback?.onStartFail()
            return
        }
        // Checked again after the server call, which the activity may not have outlived.
        if (activity.isFinishing) {
            Logger.d(tag, "startPayProcess activity is null !")
            PaymentCallbackHub.getInstance().weChatPayCallback?.onStartFail()
            return
        }
        jumpWeChat(activity, wechatPayBean)
    }

    private fun jumpWeChat(activity: Activity, wechatPayBean: WechatPayBean) {
        // The SDK instance is created with a null app id; registerApp then registers the app_id
        // supplied in the bean.
        val api = WXAPIFactory.createWXAPI(activity, null)
        api.registerApp(wechatPayBean.app_id)
        val payReq = PayReq()
        payReq.appId = wechatPayBean.app_id
        payReq.partnerId = wechatPayBean.partner_id
        payReq.prepayId = wechatPayBean.prepay_id
        payReq.nonceStr = wechatPayBean.nonce_str
        payReq.timeStamp = wechatPayBean.timestamp
        payReq.packageValue = wechatPayBean.`package`
        payReq.sign = wechatPayBean.sign
        // sendReq only reports whether the request was handed to WeChat, not whether the payment
        // succeeded.
        val res = api.sendReq(payReq)
        Logger.d(tag, "jumpWeChat res $res")

        if (res) {
            // The non-null assertion holds because startPayProcess already rejected a null or
            // empty transaction_id.
            WXPayEntryBaseActivity.transactionId = wechatPayBean.transaction_id!!
        } else {
            PaymentCallbackHub.getInstance().weChatPayCallback?.onStartFail()
        }
    }
}
