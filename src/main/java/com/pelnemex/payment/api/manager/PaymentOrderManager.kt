/*
 * Recovers in-app purchases that were paid but not yet delivered. Order records from saveOrder are
 * written to local storage. initApiToken takes the token from the first record and connects the
 * billing client. Unacknowledged purchases are then queried, each purchase's product details
 * fetched, and the purchase JSON uploaded on a single-thread pool, with retries. After a
 * successful upload, the purchase is consumed on the main thread and its record removed. The
 * saved-order list and apiToken are shared by every step, so initApiToken must run before uploads
 * can pass the account check.
 */
package com.pelnemex.payment.api.manager

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.storage.SerializeUtil
import com.pelnemex.payment.bean.UploadOrderData
import com.pelnemex.payment.util.GooglePayUtil
import com.zhy.http.okhttp.api.NetworkException

class PaymentOrderManager private constructor(private val context: Context) :
    PurchasesUpdatedListener {

    companion object {

        private const val KEY_GOOGLE_PAY_ORDER = "google_pay_order.cache"
        private const val TAG = "GooglePayOrderManager"

        /**
         * Volatile so the unlocked read in obtain sees a fully built instance. The second null
         * check inside synchronized stops two threads from both creating one.
         */
        @Volatile
        private var INSTANCE: PaymentOrderManager? = null

        @JvmStatic
        fun obtain(applicationContext: Context): PaymentOrderManager {
            INSTANCE?.let { return it }
            return synchronized(this) {
                INSTANCE ?: PaymentOrderManager(applicationContext)
                    .also { INSTANCE = it }
            }
        }
    }

    /**
     * Loaded from storage once, when the singleton is built. A null or empty read leaves the list
     * empty. Every later change rewrites the whole list under the same key.
     */
    private val unUploadedOrders = mutableListOf<UploadOrderData>().apply {
        val list = SerializeUtil.readList<UploadOrderData>(context, KEY_GOOGLE_PAY_ORDER)
        if (!list.isNullOrEmpty()) {
            addAll(list)
        }
    }

    /**
     * Stays empty until initApiToken copies it from the first saved order. uploadPayment checks
     * each purchase's JSON against it.
     */
    private var apiToken = ""

    /**
     * The first lambda's receiver is the connected BillingClient, which starts the purchase query.
     * The second lambda is empty, so a failed connection does nothing here.
     */
    private fun withBillingClient(reconnectMilli: Int) {
        GooglePayManager.withBillingClient(reconnectMilli, {
            queryUnconsumedPurchases(this)
        }) {

        }
    }

    /**
     * Only INAPP purchases are queried. An OK result with an empty list means nothing is pending,
     * so all saved records are dropped and the empty list is written out.
     */
    private fun queryUnconsumedPurchases(client: BillingClient) {

        client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { billingResult, purchaseList ->

            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                if (purchaseList.isEmpty()) {

                    Logger.i(TAG, "UnConsumed purchase list is empty, end connect billingClient.")

                    if (unUploadedOrders.isNotEmpty()) {
                        unUploadedOrders.clear()
                        val isSavedSuccess =
                            SerializeUtil.saveList(context, unUploadedOrders, KEY_GOOGLE_PAY_ORDER)
                        Logger.i(
                            TAG,
                            "Save order: ${if (isSavedSuccess) "success" else "fail"}, orderList size: ${unUploadedOrders.size}"
                        )
                    }

                } else {

                    // Pending purchases and purchases already acknowledged are skipped. Each
                    // remaining purchase starts its own details query.
                    purchaseList.forEach { purchase ->
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                            && !purchase.isAcknowledged
                        ) {
                            queryProductDetailsFor(client, purchase)
                        }
                    }

                }

            } else {
                Logger.i(
                    TAG,
                    "queryUnConsumedPurchase error: billingResult = $billingResult, purchaseList = $purchaseList"
                )
            }
        }

    }

    /**
     * Builds one INAPP product entry per id in purchase.products. Only the first returned detail
     * is used later, so other products in a multi-product purchase are not checked.
     */
    private fun queryProductDetailsFor(client: BillingClient, purchase: Purchase) {
        val productList = ArrayList<QueryProductDetailsParams.Product>()
        for (productId in purchase.products) {
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            )
        }
        client.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        ) { billingResult: BillingResult, queryProductDetailsResult: QueryProductDetailsResult ->

            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (queryProductDetailsResult.productDetailsList.isEmpty()) {
                    Logger.i(TAG, "Product Detail list is empty.")
                    return@queryProductDetailsAsync
                }

                // An empty list ends the flow for this purchase, which is left for a later run.
                val productDetail = queryProductDetailsResult.productDetailsList[0]

                submitUpload(client, purchase, productDetail)

            } else {
                Logger.i(
                    TAG, "queryProductDetails error: $billingResult"
                )
            }

        }
    }

    private fun submitUpload(
        client: BillingClient,
        purchase: Purchase,
        details: ProductDetails
    ) {
        // Moves the network upload off the billing callback. On the single pool, uploads and
        // saveOrder tasks run one after another.
        ThreadManager.getSinglePool().execute {
            uploadPayment(client, purchase, details, 3)
        }
    }

    /**
     * Retries by recursion while holding the instance lock. With maxTime 3, up to four attempts
     * run (3, 2, 1, 0) before "Upload order failed" is logged.
     */
    @Synchronized
    private fun uploadPayment(
        client: BillingClient,
        purchase: Purchase,
        details: ProductDetails,
        maxTime: Int
    ) {
        Logger.i(TAG, "Upload payment info..., maxTime: $maxTime")

        val priceInfo = GooglePayUtil.buildPurchaseJson(details, purchase, null, null)

        // If the account or product check fails, the method returns without retrying or consuming.
        // The purchase stays unconsumed.
        if (!GooglePayUtil.accountMatches(apiToken, priceInfo)
            || !GooglePayUtil.matchesProduct(details, purchase)) {
            return
        }

        try {
            val isSuccess = PaymentApis.getOrderUploadApi().submitGooglePlayTransactions(priceInfo)
            if (isSuccess) {

                Logger.i(TAG, "Upload payment info success.")

                // Consumption is posted to the main thread with up to three retries. It happens
                // only after the server has accepted the upload.
                HandlerUtil.getMainHandler().post {
                    consumePurchase(client, purchase, 3)
                }

            } else {

                if (maxTime > 0) {
                    uploadPayment(client, purchase, details, maxTime - 1)
                } else {
                    Logger.i(TAG, "Upload order failed.")
                }

            }
        } catch (e: Exception) {
            if (e is NetworkException) {
                e.errorMsg
            }

            Logger.e(e, "Upload payment exception.")

            if (maxTime > 0) {
                uploadPayment(client, purchase, details, maxTime - 1)
            } else {
                Logger.i(TAG, "Upload order failed.")
            }
        }
    }

    /**
     * Any non-OK result retries at once until maxTime reaches 0. OK removes the matching saved
     * record. Consuming lets the same in-app item be bought again.
     */
    private fun consumePurchase(client: BillingClient, purchase: Purchase, maxTime: Int) {
        Logger.i(TAG, "Start consume purchase: $purchase")
        val consumeParams =
            ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        client.consumeAsync(
            consumeParams,
        ) { billingResult, _ ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Logger.i(TAG, "Consume purchase success.")
                removeSavedOrder(purchase)
            } else {
                if (maxTime > 0) {
                    consumePurchase(client, purchase, maxTime - 1)
                } else {
                    Logger.i(
                        TAG,
                        "consumePurchaseAsync error: $billingResult"
                    )
                }
            }
        }
    }

    /**
     * Does nothing when there are no saved orders or the first record has no apiToken. Only the
     * token at index 0 is used.
     */
    fun initApiToken() {
        if (unUploadedOrders.isNotEmpty()) {
            //不为空，则证明需要本地赔单，先获取token
            if (unUploadedOrders[0].apiToken.isNullOrEmpty()) {
                return
            }
            apiToken = unUploadedOrders[0].apiToken
            withBillingClient(3)
        }
    }


    /**
     * Purchase updates are only logged. Recovery goes through the query flow instead.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Logger.e(TAG, "onPurchasesUpdated: $billingResult")
    }


    /**
     * The duplicate check uses UploadOrderData equality. The full list is saved after each add.
     */
    fun saveOrder(orderData: UploadOrderData) {
        ThreadManager.getSinglePool().execute {
            if (!unUploadedOrders.contains(orderData)) {
                unUploadedOrders.add(orderData)
                val isSavedSuccess = SerializeUtil.saveList(
                    context, unUploadedOrders,
                    KEY_GOOGLE_PAY_ORDER
                )
                Logger.i(
                    TAG,
                    "Save unUpload order: ${if (isSavedSuccess) "success" else "fail"}, order data: $orderData"
                )
            }
        }
    }

    /**
     * Records are matched by purchaseToken. If several match, the loop keeps the last one, and a
     * single record is removed per call.
     */
    private fun removeSavedOrder(purchase: Purchase) {
        if (unUploadedOrders.isEmpty()) {
            return
        }

        var data: UploadOrderData? = null
        for (uploadOrderData in unUploadedOrders) {
            if (uploadOrderData.purchaseToken == purchase.purchaseToken) {
                data = uploadOrderData
            }
        }

        if (data != null) {
            unUploadedOrders.remove(data)
            val isSavedSuccess =
                SerializeUtil.saveList(context, unUploadedOrders, KEY_GOOGLE_PAY_ORDER)
            Logger.i(
                TAG,
                "Remove saved order: ${if (isSavedSuccess) "success" else "fail"}, orderList size: ${unUploadedOrders.size}"
            )
        }
    }
}
