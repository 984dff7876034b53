/*
 * Keeps one instance each of four remote API classes for the app's lifetime and returns them
 * through getters. setToken gives a token to three of them and returns the object, so calls can be
 * chained.
 */
package com.pelnemex.payment.api.manager

import com.pelnemex.payment.api.remote.OrderApi
import com.pelnemex.payment.api.remote.ProductRemote
import com.pelnemex.payment.api.remote.ProviderPayApi
import com.pelnemex.payment.api.remote.TransactionApi

object PaymentApis {

    private val tokenApi: ProductRemote = ProductRemote()
    private val productApi: TransactionApi = TransactionApi()
    private val subscriptionApi: OrderApi = OrderApi()
    private val orderUploadApi: ProviderPayApi = ProviderPayApi()

    /**
     * The token is passed to the TransactionApi, OrderApi and ProviderPayApi instances only. The
     * ProductRemote held in tokenApi does not receive it.
     */
    fun setToken(token: String): PaymentApis {
        productApi.setToken(token)
        subscriptionApi.setToken(token)
        orderUploadApi.setToken(token)
        return this
    }

    fun getTokenApi(): ProductRemote {
        return tokenApi
    }

    fun getProductApi(): TransactionApi {
        return productApi
    }

    fun getSubscriptionApi(): OrderApi {
        return subscriptionApi
    }

    fun getOrderUploadApi(): ProviderPayApi {
        return orderUploadApi
    }

}
