/*
 * Builds payment data for Alipay, WeChat and PayPal by creating a transaction on the server and,
 * for Alipay and WeChat, fetching that channel's pay data for the new transaction id. Each method
 * calls the APIs directly on the calling thread and turns any exception into a logged null, so
 * callers treat null as failure.
 */
package com.pelnemex.payment.logic

import com.pelnemex.common.logger.Logger
import com.pelnemex.payment.api.manager.PaymentApis
import com.pelnemex.payment.bean.AliPayBean
import com.pelnemex.payment.bean.TransactionBean
import com.pelnemex.payment.bean.WechatPayBean
import com.google.gson.JsonObject

object OrderLogic {
    // 封装获取支付宝订单信息
    @JvmStatic
    fun getAliOrderInfo(productJson: JsonObject): AliPayBean? {
        try {
            val productBean = PaymentApis.getProductApi().createTransaction(productJson)
            val transactionId = productBean.transaction?.transaction_id
            // A missing or empty id stops before the second request, which needs it.
            if (transactionId.isNullOrEmpty()) {
                return null
            }

            val dataInfo = PaymentApis.getOrderUploadApi().payWithAlipay(transactionId)
            return AliPayBean(dataInfo, transactionId)
        } catch (e: Exception) {
            Logger.e(e, "OrderLogic getAliOrderInfo exception: ")
            return null
        }
    }

    // 封装获取微信订单信息
    @JvmStatic
    fun getWeChatOrderInfo(productJson: JsonObject, appId: String?, partnerId: String?): WechatPayBean? {
        try {
            val productBean = PaymentApis.getProductApi().createTransaction(productJson)
            val transactionId = productBean.transaction?.transaction_id
            if (transactionId.isNullOrEmpty()) {
                return null
            }

            val dataInfo = PaymentApis.getOrderUploadApi().payWithWechat(transactionId, appId, partnerId)
            // The transaction id is written onto the returned WeChat bean so callers receive it
            // together with the pay data.
            dataInfo.transaction_id = transactionId
            return dataInfo
        } catch (e: Exception) {
            Logger.e(e, "OrderLogic getWeChatOrderInfo exception: ")
            return null
        }
    }

    // 封装获取PayPal订单信息
    @JvmStatic
    fun getPayPalInfo(productJson: JsonObject): TransactionBean? {
        try {
            val productBean = PaymentApis.getProductApi().createTransaction(productJson)
            // Returned without checking the transaction id; PayPalPayLogic checks pay_url instead.
            return productBean
        } catch (e: Exception) {
            Logger.e(e, "OrderLogic getPayPalInfo exception: ")
            return null
        }
    }

}
