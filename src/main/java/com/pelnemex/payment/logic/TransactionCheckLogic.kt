/*
 * Checks whether a payment transaction has completed by repeatedly querying its order and
 * reporting the outcome to a payment listener. checkTransaction launches a coroutine on one
 * main-thread scope shared by every call. buildPollFlow does the querying on Dispatchers.IO
 * through flowOn, while catch and collect run back on that scope. A paid order leads to onSuccess
 * and callback(true); a timeout or final error leads to onFail and callback(false).
 */
package com.pelnemex.payment.logic

import com.pelnemex.payment.api.callback.PaymentCallbackHub
import com.pelnemex.payment.api.manager.PaymentApis
import com.pelnemex.payment.bean.OrderBean
import com.pelnemex.payment.util.PayErrorJson
import com.zhy.http.okhttp.api.NetworkException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlin.jvm.internal.Ref

object TransactionCheckLogic {
    private val scope = MainScope() + CoroutineName("TransactionCheckLogic")

    // Polls the transaction status up to maxCount times; completes without emitting when canceled
    private fun buildPollFlow(transactionId: String, canceled: Ref.BooleanRef): Flow<OrderBean> = flow {
        val interval = 3000L
        val maxCount = 50
        var lastError: String? = null
        // At 3000 ms per attempt and 50 attempts, a check that never sees a paid status gives up
        // after about 150 seconds plus request time.
        for (count in 1..maxCount) {
            try {
                val res = PaymentApis.getSubscriptionApi().getOrder(transactionId)
                val status = res.transaction?.status ?: 0
                if (status == 1) {
                    emit(res)
                    return@flow
                }
                // The flag is read only after a reply whose status is not paid, so a failing query
                // never sees it; returning here ends the flow quietly, and neither listener nor
                // callback is called.
                if (canceled.element) return@flow
                delay(interval)
            } catch (e: Exception) {
                // Failed queries retry after the same delay; only NetworkExceptions are kept,
                // and the latest one wins.
                if (e is NetworkException) {
                    lastError = PayErrorJson.errorJson("transaction check error.", e.status, e.errorMsg)
                }
                delay(interval)
            }
        }
        // Reached only after every attempt ran out without a paid status; a recorded
        // NetworkException message takes precedence over the generic timeout JSON.
        throw if (lastError.isNullOrEmpty()) {
            Exception(PayErrorJson.errorJson("transaction check error.", -1, "Transaction check timeout!"))
        } else {
            Exception(lastError)
        }
    }

    fun checkTransaction(
        transactionId: String,
        listener: PaymentCallbackHub.PaymentCallback,
        canceled: Ref.BooleanRef = Ref.BooleanRef(),
        callback: ((Boolean) -> Unit)? = null
    ) {
        scope.launch {
            buildPollFlow(transactionId, canceled)
                .flowOn(Dispatchers.IO)
                .catch { e ->
                    listener.onFail(transactionId, e.message)
                    callback?.invoke(false)
                }
                .collect {
                    listener.onSuccess(transactionId)
                    callback?.invoke(true)
                }
        }
    }
}
