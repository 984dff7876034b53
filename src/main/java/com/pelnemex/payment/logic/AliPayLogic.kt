/*
 * Places an Alipay order and runs the Alipay SDK payment for it, reporting each stage to the
 * Alipay callback held by PaymentCallbackHub. pay hands the work to a named single-thread pool.
 * runPayTask sends onStart and sets the token, handlePayOrder asks OrderLogic for the order data,
 * startPayProcess blocks in PayTask.payV2, and handlePayResult maps the returned status to
 * onCancel, onFail or a server-side transaction check. The activity is checked before ordering and
 * again after the order request returns.
 */
package com.pelnemex.payment.logic

import android.app.Activity
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.payment.StringIds
import com.pelnemex.payment.api.callback.FlyerConversion
import com.pelnemex.payment.api.callback.PaymentCallbackHub
import com.pelnemex.payment.api.manager.PaymentApis
import com.pelnemex.payment.api.params.OrderParams
import com.pelnemex.payment.bean.AliPayBean
import com.pelnemex.payment.bean.AliPayResult
import com.pelnemex.payment.util.PayErrorJson
import com.google.gson.JsonObject

class AliPayLogic(private val activity: Activity) {

    private val logTag = "AliPayLogic"
    private val appContext = activity.applicationContext

    // ===== 内部方法 =====

    /** 调起支付宝并同步校验交易 */
    private fun startPayProcess(activity: Activity, alipayBean: AliPayBean, checkEnv: Boolean) {
        val alipay = PayTask(activity)
        // payV2 returns its result map only when the Alipay flow ends, which is why this runs on
        // the pool thread started by pay.
        val result = alipay.payV2(alipayBean.dataInfo, checkEnv)
        Logger.d(logTag, "startPayProcess result: $result")
        // The !! holds because handlePayOrder reaches here only after rejecting a null or empty
        // transaction_id.
        handlePayResult(alipayBean.transaction_id!!, result)
    }



    private fun runPayTask(
        goodsId: String,
        vipType: Int,
        currency: String?,
        giftCard: Map<String, String>?,
        token: String,
        checkEnv: Boolean,
    ) {
        // Returning before onStart means a finishing activity gets no callback at all.
        if (activity.isFinishing) return

        // 通知支付开始
        PaymentCallbackHub.getInstance().aliPayCallback?.onStart()

        // 构建下单支付的数据
        val productJson = OrderParams.buildOrderJson(goodsId, vipType, 1, currency, giftCard)
        PaymentApis.setToken(token)
        handlePayOrder(productJson, checkEnv)
    }

    /**
     * 处理用户支付订单
     */
    private fun handlePayOrder(productJson: JsonObject, checkEnv: Boolean) {
        val alipayBean = OrderLogic.getAliOrderInfo(productJson)

        // A failed request (OrderLogic returns null on any exception) and a missing transaction id
        // both end here with a toast and onStartFail, and the SDK is never opened.
        if (alipayBean == null || alipayBean.transaction_id.isNullOrEmpty()) {
            Logger.d(logTag, "startPayProcess alipayBean is null !")
            ToastUtil.showSafe(appContext, StringIds.get_pay_info_fail)
            PaymentCallbackHub.getInstance().aliPayCallback?.onStartFail()
            return
        }

        // The order request above blocks, so the activity can close meanwhile. This exit also
        // reports onStartFail.
        if (activity.isFinishing) {
            Logger.d(logTag, "startPayProcess activity is null !")
            PaymentCallbackHub.getInstance().aliPayCallback?.onStartFail()
            return
        }

        startPayProcess(activity, alipayBean, checkEnv)
    }

    /** 处理支付结果 */
    private fun handlePayResult(transactionId: String, result: Map<String, String>) {
        // With no callback registered the result is dropped, including status 9000, so no
        // conversion is posted and no check runs.
        val l = PaymentCallbackHub.getInstance().aliPayCallback ?: return

        val payResult = AliPayResult(result)
        when {
            // 支付成功，但需同步到后台验证
            TextUtils.equals(payResult.resultStatus, "9000") -> {
                FlyerConversion.postFlyerConversion()
                TransactionCheckLogic.checkTransaction(transactionId, l)
            }
            // 用户取消
            TextUtils.equals(payResult.resultStatus, "6001") -> l.onCancel()
            // 其他失败
            else -> {
                // Every status other than 9000 and 6001, including an empty one, is reported as a
                // failure carrying the transaction id.
                val errorJson = PayErrorJson.aliPayErrorJson("sdk paying error.", payResult)
                l.onFail(transactionId, errorJson)
            }
        }
    }

    // ===== 对外 API =====
    fun pay(
        goodsId: String,
        vipType: Int,
        currency: String?,
        giftCard: Map<String, String>?,
        token: String,
        checkEnv: Boolean,
    ) {
        // 启动单线程去下单
        ThreadManager.getSinglePool(logTag).execute {
            // Calls from pay run one after another on the pool named by logTag, which keeps the
            // blocking order and payment steps off the calling thread.
            runPayTask(goodsId, vipType, currency, giftCard, token, checkEnv)
        }
    }
}
