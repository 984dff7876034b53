/*
 * Creates a PayPal order on a background thread and opens the returned pay_url in
 * PayPalH5Activity. pay queues runPayTask on a named single-thread pool. runPayTask reports
 * onStart and sets the token, handlePayOrder requests the order through OrderLogic and reports
 * onStartFail on failure, and openPayPalH5 starts the page. Only the start and start-failure
 * callbacks are sent here; what happens on the page is left to PayPalH5Activity.
 */
package com.pelnemex.payment.logic

import android.app.Activity
import android.content.Intent
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.payment.StringIds
import com.pelnemex.payment.api.callback.PaymentCallbackHub
import com.pelnemex.payment.api.manager.PaymentApis
import com.pelnemex.payment.api.params.OrderParams
import com.pelnemex.payment.bean.TransactionBean
import com.pelnemex.payment.ui.activity.PayPalH5Activity
import com.google.gson.JsonObject

/**
 * PayPal H5 支付流程控制类
 *
 * <p>
 * 主要职责：
 * <ul>
 *     <li>构建下单参数并调用服务端获取 PayPal H5 链接</li>
 *     <li>在异步线程中完成下单流程，防止阻塞 UI</li>
 *     <li>向外派发支付开始 / 获取支付信息失败回调</li>
 * </ul>
 * </p>
 */
class PayPalPayLogic(private val activity: Activity) {

    private val logTag = "PayPalPayLogic"
    private val appContext = activity.applicationContext

    // ===== 内部方法 =====

    private fun openPayPalH5(activity: Activity, payUrl: String) {
        val i = Intent(activity, PayPalH5Activity::class.java)
        i.putExtra("title_key", "PayPal")
        i.putExtra("url_key", payUrl)
        // This runs on the pool thread, after the blocking order request has returned.
        activity.startActivity(i)
    }

    private fun runPayTask(
        goodsId: String,
        vipType: Int,
        currency: String?,
        giftCard: Map<String, String>?,
        token: String
    ) {
        // A finishing activity ends here before onStart, so no callback is sent.
        if (activity.isFinishing) return

        // 通知支付开始
        PaymentCallbackHub.getInstance().payPalCallback?.onStart()

        // 构建下单参数（PayPal -> type=2）
        val productJson = OrderParams.buildOrderJson(goodsId, vipType, 2, currency, giftCard)
        PaymentApis.setToken(token)
        handlePayOrder(productJson)
    }

    /**
     * 处理用户支付订单逻辑
     */
    private fun handlePayOrder(productJson: JsonObject) {
        val transactionsBean = OrderLogic.getPayPalInfo(productJson)

        // Covers both a failed request, where OrderLogic returns null, and a transaction that came
        // back with no pay URL.
        if (transactionsBean == null || transactionsBean.pay_url.isNullOrEmpty()) {
            Logger.d(logTag, "startPayProcess transactionsBean is null !")
            ToastUtil.showSafe(appContext, StringIds.get_pay_info_fail)
            PaymentCallbackHub.getInstance().payPalCallback?.onStartFail()
            return
        }

        // The order request blocks, so the activity may have closed meanwhile. This exit also
        // reports onStartFail.
        if (activity.isFinishing) {
            Logger.d(logTag, "startPayProcess activity is null !")
            PaymentCallbackHub.getInstance().payPalCallback?.onStartFail()
            return
        }

        // pay_url is non-empty here because of the check above; the page is started from the
        // Activity given to the constructor.
        openPayPalH5(activity, transactionsBean.pay_url )
    }

    // ===== 对外 API =====

    /**
     * 入口方法，在单线程中下单。
     */
    fun pay(
        goodsId: String,
        vipType: Int,
        currency: String?,
        giftCard: Map<String, String>?,
        token: String
    ) {
        ThreadManager.getSinglePool(logTag).execute {
            runPayTask(goodsId, vipType, currency, giftCard, token)
        }
    }
}
