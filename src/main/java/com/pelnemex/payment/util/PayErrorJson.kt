/*
 * Turns Play Billing, AliPay and WeChat failure results into one JSON shape with code, message and
 * error keys, all routed through buildErrorJson.
 */
package com.pelnemex.payment.util

import com.android.billingclient.api.BillingResult
import com.pelnemex.payment.bean.AliPayResult
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.json.JSONObject

/** 构造统一错误 JSON。 */
object PayErrorJson {

    @JvmStatic
    fun errorJson(error: String?, code: Int, message: String?): String =
        buildErrorJson(error, code.toString(), message)

    @JvmStatic
    fun billingErrorJson(error: String?, result: BillingResult): String =
        errorJson(error, result.responseCode, result.debugMessage)

    @JvmStatic
    fun aliPayErrorJson(error: String?, result: AliPayResult): String {
        // A resultStatus that is not an integer leaves code at 0, so "abc" is sent as code "0".
        var code = 0
        try {
            code = result.resultStatus.toInt()
        } catch (ignored: Exception) {}
        return errorJson(error, code, result.result)
    }

    @JvmStatic
    fun wechatErrorJson(error: String?, resp: BaseResp): String =
        errorJson(error, resp.errCode, resp.errStr)

    @JvmStatic
    fun buildErrorJson(error: String?, code: String?, message: String?): String {
        // Codes are written as strings. org.json drops a key whose value is null, so a null
        // message or error is simply absent from the output.
        val json = JSONObject()
        try {
            json.put("code", code)
            json.put("message", message)
            json.put("error", error)
        } catch (ignored: Exception) {
        }
        return json.toString()
    }
}
