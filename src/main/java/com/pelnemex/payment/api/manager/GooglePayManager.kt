/*
 * Runs Google Play Billing purchase results through upload, acknowledge and consume, and reports
 * the outcome to the callback registered in PaymentCallbackHub. Before a purchase result arrives,
 * callers set the application context, call configure() with the user's token and options, and
 * store the chosen ProductDetails and, for an upgrade, the existing Purchase. The billing client
 * is built with this object as its purchase listener, so Play results land in onPurchasesUpdated.
 * A new purchase is uploaded on a background pool and then consumed, while an upgrade purchase is
 * acknowledged and then uploaded. Connections, uploads, acknowledges and consumes each retry a
 * bounded number of times. If an upload still fails, it is reported with the public IP and saved
 * locally for later. All of this state lives in one singleton and is shared by every purchase.
 */
package com.pelnemex.payment.api.manager

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.payment.api.callback.FlyerConversion
import com.pelnemex.payment.api.callback.PaymentCallbackHub
import com.pelnemex.payment.bean.UploadOrderData
import com.pelnemex.payment.util.GooglePayUtil
import com.pelnemex.payment.util.PayErrorJson
import com.google.gson.Gson
import com.zhy.http.okhttp.api.NetworkException
import java.util.LinkedHashMap

internal object GooglePayManager : PurchasesUpdatedListener {
    /**
     *  google play
     */
    private var billingClient: BillingClient? = null

    /**
     * context
     */
    private lateinit var appContext: Context

    /**
     * 用户accountId
     */
    private var accountId: String? = null
    /**
     * Used only after an upload has finally failed. It goes into the error report, and the order
     * is saved for later only when it is non-empty.
     */
    private var userId: String? = null

    /**
     * token
     */
    private var authToken: String? = null

    /**
     * 当前商品详情
     */
    private var productDetails: ProductDetails? = null

    /**
     * 是否是升降级
     */
    private var isUpgrading = false

    /**
     * 购买对象
     */
    private var purchase: Purchase? = null

    /**
     * 附加参数
     */
    private var extraParams: Map<String, String>? = null

    /**
     * 附加参数
     */
    private var extraHeaders: Map<String, String>? = null
    /**
     * Starts true, and every OK purchase result sets it back to true. An ERROR result carrying the
     * exact debug message checked below, arriving while a purchase is stored, sets it false;
     * isCanUpgrade() exposes this to callers.
     */
    private var nextPayCanUpgrade: Boolean = true

    /**
     * Receives the JSON that was uploaded. PaymentInfoUploadCallback uses it as the signal to
     * consume the purchase once the server has accepted it.
     */
    interface UploadCallback {
        /**
         * 上报数据
         */
        fun onPaymentInfoReady(paymentJson: String)
    }

    /**
     * True only when configure() set the upgrade flag and setPurchase() stored the purchase being
     * replaced. In that case onPurchasesUpdated reports the stored purchase's order id instead of
     * processing the returned list.
     */
    fun isUpgradeReady(): Boolean {
        return isUpgrading && purchase != null
    }

    fun setProductDetails(productDetails: ProductDetails?) {
        this.productDetails = productDetails
    }

    fun setPurchase(purchase: Purchase?) {
        this.purchase = purchase
    }

    fun isUpgrading(): Boolean {
        return isUpgrading
    }

    fun getAuthToken(): String? {
        return authToken
    }


    fun getPurchase(): Purchase? {
        return purchase
    }

    fun isCanUpgrade(): Boolean {
        return nextPayCanUpgrade
    }


    fun getAccountId(): String? {
        return accountId
    }

    /**
     * Keeps the application context rather than the caller's, so the singleton never holds an
     * Activity. It must be set before any billing client is built, because getAppContext() reads a
     * lateinit property.
     */
    fun setAppContext(context: Context) {
        Log.d("GooglePayManager", "setContext")
        appContext = context.applicationContext
    }

    private fun getAppContext(): Context {
        return appContext
    }

    /**
     * Replaces every per-purchase setting in one call, nulls included. The maps are stored as
     * given and are read later by buildPurchaseJson on the upload thread.
     */
    fun configure(
        token: String,
        accountId: String?,
        userId: String?,
        upgrading: Boolean,
        extras: Map<String, String>?,
        extraHeaders: Map<String, String>?
    ) {
        this.accountId = accountId
        this.userId = userId
        this.authToken = token
        this.isUpgrading = upgrading
        this.extraParams = extras
        this.extraHeaders = extraHeaders
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchaseList: MutableList<Purchase>?) {
        Logger.e("GooglePayManager", "购买回调, purchaseList: $purchaseList， billingResult: $billingResult")
        val paymentListener = PaymentCallbackHub.getInstance().googlePayCallback

        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Logger.e("GooglePayManager", "购买成功，message: ${billingResult.debugMessage}")
                // Any successful purchase lifts the upgrade block set by the ERROR branch below.
                nextPayCanUpgrade = true
                purchaseList?.let {
                    for (purchase in purchaseList) {
                        Log.d(
                            "GooglePayManager",
                            "onPurchasesUpdated purchase:${purchase.originalJson}"
                        )
                    }
                }
                // For an upgrade, the returned list is not processed here. FlyerConversion is
                // posted first, and success is then reported with the order id of the purchase
                // stored by setPurchase().
                if (isUpgradeReady()) {
                    Logger.e(
                        "GooglePayManager",
                        "升降级成功。purchaseToke: ${purchase!!.purchaseToken}"
                    )
                    FlyerConversion.postFlyerConversion()
                    paymentListener?.onSuccess(purchase!!.orderId)
                } else {
                    // An OK result with a null or empty list still counts as success and is
                    // reported with an empty order id.
                    if (purchaseList.isNullOrEmpty()) {
                        Logger.e("GooglePayManager", "Purchase list is empty.")
                        FlyerConversion.postFlyerConversion()
                        paymentListener?.onSuccess("")
                        return
                    }

                    Logger.i("GooglePayManager", "Purchase list size: ${purchaseList.size}")
                    for (purchase in purchaseList) {
                        // Each purchase needs a connected client; the 3 allows up to 3 extra
                        // connection attempts. Inside the block the receiver is the BillingClient,
                        // so this refers to the connected client. Upgrades are acknowledged and
                        // then uploaded; all other purchases are uploaded and then consumed.
                        withBillingClient(3, {
                            Log.d("GooglePayManager","上报前onPurchasesUpdated details:${productDetails}")
                            if (isUpgrading) {
                                acknowledgePurchase(this, productDetails, purchase, true, 5)
                            } else {
                                uploadPurchaseInfo(this, productDetails, purchase)
                            }
                        }, {
                            // The error JSON is built from this purchase update's result, not from
                            // the connection result passed to the block.
                            paymentListener?.onFail(
                                "",
                                PayErrorJson.billingErrorJson(
                                    "connect google play server failed! from buy success",
                                    billingResult
                                )
                            )

                        })
                    }
                }
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Logger.e("GooglePayManager", "用户取消购买")
                paymentListener?.onCancel()
            }

            BillingClient.BillingResponseCode.ERROR -> {
                // Only this exact debug message, and only while a purchase to be replaced is
                // stored, blocks the next upgrade. Every ERROR result is still reported as a
                // failure with an empty order id.
                if (billingResult.debugMessage == "Server error, please try again.") {
                    if (purchase != null) {
                        nextPayCanUpgrade = false
                    }
                }
                val billingErrorJson = PayErrorJson.billingErrorJson(
                    "sdk paying error.",
                    billingResult
                )
                Logger.e(
                    "GooglePayManager",
                    "Purchase update failed. $billingErrorJson nextPayCanUpgrade：$nextPayCanUpgrade"
                )
                paymentListener?.onFail("", billingErrorJson)
            }

            else -> {
                val billingErrorJson = PayErrorJson.billingErrorJson(
                    "sdk paying error.",
                    billingResult
                )
                Logger.e(
                    "GooglePayManager",
                    "Purchase update failed. $billingErrorJson nextPayCanUpgrade：$nextPayCanUpgrade"
                )
                paymentListener?.onFail("", billingErrorJson)
            }
        }
    }

    /**
     * Play购买成功后，上报到服务器
     */
    private fun uploadPurchaseInfo(
        billingClient: BillingClient,
        productDetails: ProductDetails?,
        purchase: Purchase
    ) {
        // The callback runs only after a successful upload, so the purchase is consumed only after
        // the server has accepted the transaction.
        val onPaymentInfoReady = PaymentInfoUploadCallback(billingClient, purchase)
        uploadPaymentInfoAsync(productDetails, purchase, onPaymentInfoReady)
    }

    /**
     * Binds one client and one purchase, so the upload thread consumes exactly that purchase once
     * its upload succeeds.
     */
    internal class PaymentInfoUploadCallback(
        private val billingClient: BillingClient,
        private val purchase: Purchase
    ) : UploadCallback {
        override fun onPaymentInfoReady(paymentJson: String) {
            consumePurchase(
                billingClient, purchase, paymentJson, 5
            )
        }
    }

    /**
     * 上报支付信息，成功后通过回调回传上报的数据
     */
    private fun uploadPaymentInfo(
        productDetails: ProductDetails?,
        purchase: Purchase,
        retryTime: Int,
        callback: UploadCallback?
    ): Boolean {
        Log.d("GooglePayManager","上报 uploadPaymentInfo details:${productDetails}")
        // 上报谷歌交易信息
        val data = GooglePayUtil.buildPurchaseJson(
            productDetails,
            purchase,
            extraParams, extraHeaders
        )
        // If the token does not match the account in the built JSON, or the purchase does not
        // match the product details, nothing is uploaded and no callback runs. The purchase is
        // then neither consumed nor reported, and true is returned.
        if (GooglePayUtil.accountMatches(
                authToken,
                data
            ) && GooglePayUtil.matchesProduct(productDetails, purchase)
        ) {
            val googlePayCallback = PaymentCallbackHub.getInstance().googlePayCallback
            // Each attempt has its own code and msg. They hold a NetworkException's status and
            // message; any other exception, or a false result from the API, leaves them at 0 and
            // null.
            var code = 0
            var msg: String? = null
            try {


                if (PaymentApis.getOrderUploadApi().submitGooglePlayTransactions(data)) {
                    Logger.i("GooglePayManager", "Upload payment info success.")
                    // Upgrades are reported here because their upload has no consume step after
                    // it. Non-upgrade purchases are reported once consumption succeeds.
                    if (null != googlePayCallback && isUpgrading) {

                        FlyerConversion.postFlyerConversion()
                        googlePayCallback.onSuccess(purchase.orderId)
                    }
                    callback?.onPaymentInfoReady(data)
                    return true
                }
            } catch (e: Exception) {
                if (e is NetworkException) {
                    code = e.status
                    msg = e.errorMsg
                }
                Logger.e(e, "Upload payment exception.")
            }

            // Retries recursively on the same thread. Starting from 5 in runUploadPaymentInfo,
            // that allows up to 6 attempts, and a later success still invokes the callback.
            if (retryTime > 0) {
                uploadPaymentInfo(
                    productDetails, purchase, retryTime - 1, callback
                )
            } else {
                // Only after the final attempt, and only if a listener is registered, is the
                // failure reported and the order saved.
                if (googlePayCallback != null) {
                    fetchIpThenReport(data, purchase, code, msg, googlePayCallback)
                }
            }

            return false
        }
        return true
    }

    /**
     * Looks up the public IP asynchronously and builds the failure report only once it is known,
     * so the listener's onFail comes from the lookup's callback.
     */
    private fun fetchIpThenReport(
        paymentJson: String,
        purchase: Purchase,
        code: Int,
        errorMsg: String?,
        listener: PaymentCallbackHub.PaymentCallback
    ) {
        NetWorkUtil.getPublicIpAddress(
            getAppContext()
        ) { ip: String ->
            reportUploadFailure(
                code,
                errorMsg,
                purchase,
                paymentJson,
                listener,
                ip
            )
        }
    }

    private fun reportUploadFailure(
        code: Int,
        errorMsg: String?,
        purchase: Purchase,
        paymentJson: String,
        listener: PaymentCallbackHub.PaymentCallback,
        ip: String
    ) {
        // A LinkedHashMap keeps insertion order, so the JSON lists the double-underscore fields
        // first, then error, code and message.
        val ext = LinkedHashMap<String, String?>()
        ext["__userIp__"] = ip
        ext["__httpErrorCode__"] = code.toString() + ""
        ext["__httpErrorMsg__"] = errorMsg
        ext["__orderid__"] = purchase.orderId
        ext["__userid__"] = userId
        ext["__version__"] = DeviceUtil.getVersionName(
            getAppContext()
        )
        ext["__deviceModel__"] = Build.MODEL

        ext["error"] = "transaction upload error."
        ext["code"] = code.toString() + ""
        ext["message"] = errorMsg
        val errorJson: String? = Gson().toJson(ext)
        Logger.d("GooglePayManager onPaymentUploadFail jsonObject: $paymentJson, errorJson: $errorJson")
        listener.onFail("", errorJson)
        // Saving the order for a later retry needs a user id. Without one, the transaction is only
        // reported as failed.
        if (!TextUtils.isEmpty(userId)) {
            val uploadOrderData = UploadOrderData(
                authToken,
                userId,
                purchase.purchaseToken,
                purchase.orderId,
                paymentJson
            )
            PaymentOrderManager.obtain(getAppContext()).saveOrder(uploadOrderData)
        }
    }

    /**
     * 上报到服务器(异步)
     */
    private fun uploadPaymentInfoAsync(
        productDetails: ProductDetails?, purchase: Purchase, callback: UploadCallback?
    ) {
        // Uploads run on the pool keyed "GooglePayManager", off the billing callback thread,
        // because uploadPaymentInfo calls the order API synchronously and retries in place.
        ThreadManager.getSinglePool("GooglePayManager")
            .execute { this.runUploadPaymentInfo(productDetails, purchase, callback) }
    }

    private fun runUploadPaymentInfo(
        productDetails: ProductDetails?, purchase: Purchase, callback: UploadCallback?
    ) {
        uploadPaymentInfo(productDetails, purchase, 5, callback)
    }

    /**
     * acknowledge
     */
    private fun acknowledgePurchase(
        billingClient: BillingClient,
        productDetails: ProductDetails?,
        purchase: Purchase,
        callback: Boolean,
        retryTime: Int
    ) {
        Logger.i("GooglePayManager", "Acknowledge purchase...")
        // A true callback flag uploads the purchase after a successful acknowledge, with no
        // UploadCallback, so an acknowledged purchase is never consumed. Failures retry on the
        // same client; starting from 5 that allows 6 attempts, after which nothing is reported.
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.acknowledgePurchase(
            params
        ) { billingResult: BillingResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Logger.i("GooglePayManager", "Acknowledge purchase success.")
                if (callback) {
                    uploadPaymentInfoAsync(productDetails, purchase, null)
                }
            } else {
                Logger.i(
                    "GooglePayManager",
                    "Acknowledge purchase failed. code: ${billingResult.responseCode}, retryTime: $retryTime"
                )
                if (retryTime > 0) {
                    acknowledgePurchase(
                        billingClient,
                        productDetails,
                        purchase,
                        callback,
                        retryTime - 1
                    )
                }
            }
        }
    }

    /**
     * Runs the action at once on a ready client. Otherwise it drops the current client, connects a
     * fresh one, and runs the action with it as receiver once setup succeeds. failedBlock receives
     * the last setup result after initialRetry extra attempts; for example, 3 allows 4 setup
     * attempts.
     */
    fun withBillingClient(
        initialRetry: Int,
        action: BillingClient.() -> Unit,
        failedBlock: (BillingResult) -> Unit
    ) {
        val billingClient = getOrCreateBillingClient()
        if (billingClient.isReady) {
            billingClient.action()
        } else {
            // disconnectBilling clears the reference, so getOrCreateBillingClient in
            // startBillingConnection builds a new client.
            disconnectBilling()
            startBillingConnection(initialRetry, {
                action()
            }, failedBlock)
        }
    }

    private fun startBillingConnection(
        retryTime: Int,
        onReady: BillingClient.() -> Unit,
        onFailed: (BillingResult) -> Unit
    ) {
        val client = getOrCreateBillingClient()
        try {
            val listener = BillingConnectionCallback(retryTime, onReady, onFailed, client)
            client.startConnection(listener)
        } catch (e: Exception) {
            e.printStackTrace()
            billingClient = null
        }
    }

    class BillingConnectionCallback(
        private val retryTime: Int,
        private val onReady: BillingClient.() -> Unit,
        private val onFailed: (BillingResult) -> Unit,
        private val billingClient: BillingClient
    ) : BillingClientStateListener {

        /**
         * Each retry goes through startBillingConnection, which reuses the current client with a
         * new listener and a count one lower. Once the count reaches 0, the next failed setup goes
         * to onFailed.
         */
        override fun onBillingSetupFinished(result: BillingResult) {
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                billingClient.onReady()
            } else {
                if (retryTime > 0) {
                    startBillingConnection(retryTime - 1, onReady, onFailed)
                } else {
                    onFailed(result)
                }
            }
        }

        override fun onBillingServiceDisconnected() {
            // 断开连接时重试
            Log.d("GooglePayManager", "onBillingServiceDisconnected")
            // Reconnects with the same onReady and onFailed and a retry count one lower.
            startBillingConnection(retryTime - 1, onReady, onFailed)
        }

    }

    private fun consumePurchase(
        billingClient: BillingClient, purchase: Purchase, paymentJson: String?, retryTime: Int
    ) {
        Logger.i("GooglePayManager", "Consume purchase...")
        val build: ConsumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        // For a non-upgrade purchase, a successful consume is where the listener finally gets the
        // order id. A failed consume retries up to retryTime more times and then stops without
        // reporting.
        billingClient.consumeAsync(build) { billingResult: BillingResult, _: String ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Logger.i("GooglePayManager", "Consume purchase success.")
                val googlePayCallback = PaymentCallbackHub.getInstance().googlePayCallback
                if (null != googlePayCallback) {

                    FlyerConversion.postFlyerConversion()
                    googlePayCallback.onSuccess(purchase.orderId)
                }
            } else {
                Logger.i(
                    "GooglePayManager",
                    "Consume purchase failed. code=" + billingResult.responseCode + ", msg=" + billingResult.debugMessage + ", retryTime=" + retryTime
                )
                if (retryTime > 0) {
                    consumePurchase(billingClient, purchase, paymentJson, retryTime - 1)
                }
            }
        }
    }

    /**
     * Ends the connection only when the client is ready. Either way the reference is cleared, so
     * the next getOrCreateBillingClient builds a new client.
     */
    private fun disconnectBilling() {
        val client = billingClient ?: return

        if (client.isReady) {
            client.endConnection()
            billingClient = null // 确保连接已断开时再清空
        } else {
            billingClient = null
        }
    }

    /**
     * Built with this object as its PurchasesUpdatedListener, so every purchase result from this
     * client arrives in onPurchasesUpdated. Pending purchases are enabled for one-time products.
     */
    private fun getOrCreateBillingClient(): BillingClient {
        if (billingClient == null) {
            billingClient =
                BillingClient.newBuilder(getAppContext())
                    .setListener(this)
                    .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
                    )
                    .build()
        }
        return billingClient!!
    }
}
