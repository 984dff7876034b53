/*
 * Runs a Google Play Billing purchase or subscription upgrade through a BillingClient, reporting
 * to the Google Pay callback in PaymentCallbackHub. pay stores the order settings in
 * GooglePayManager and connects. Once connected, a plain purchase queries INAPP details at once,
 * while an upgrade first lists owned SUBS purchases, stores the newest eligible one and then
 * queries SUBS details. The first product found goes to launchBillingFlow2, which checks feature
 * support, builds BillingFlowParams and, when an upgrade is ready, adds the old purchase token.
 * GooglePayManager holds the state shared between these steps, so configure must run before any
 * query reads it.
 */
package com.pelnemex.payment.logic

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.payment.PaymentSdk
import com.pelnemex.payment.StringIds
import com.pelnemex.payment.api.callback.PaymentCallbackHub
import com.pelnemex.payment.api.manager.GooglePayManager
import com.pelnemex.payment.api.manager.PaymentApis
import com.pelnemex.payment.util.GooglePayUtil
import com.pelnemex.payment.util.PayErrorJson

class GooglePayLogic(private val activity: Activity) {

    companion object {
        private const val TAG = "GooglePayLogic"
        /**
         * Passed to GooglePayManager.withBillingClient as the retry count for connecting.
         */
        private const val MAX_RETRIES = 3
    }

    // ===== 对外 API（调用入口） =====

    /**
     * 触发 Google Pay 支付流程（只在调用时触发）。
     */
    fun pay(
        token: String,
        bundle: String?,
        iapProductId: String?,
        isAutoRenewing: Boolean,
        ext: Map<String, String>?,
        giftCard: Map<String, String>?
    ) {
        // 1. 将用户相关付款信息设置到 GooglePayManager
        GooglePayManager.configure(
            token,
            bundle,
            iapProductId,
            isAutoRenewing,
            ext,
            giftCard
        )

        PaymentApis.setToken(token)

        // 2. 通知外部：支付流程开始
        PaymentCallbackHub.getInstance().googlePayCallback?.onStart()

        // 3. 连接 Billing 客户端
        startConnection()
    }

    // ===== 初始化与连接 =====

    /**
     * 发起连接。
     */
    private fun startConnection() {
        connectClient()
    }

    /**
     * 连接 Google Billing Service。
     */
    private fun connectClient() {
        // The ready lambda runs with the BillingClient as its receiver, so this inside it is the
        // client, not GooglePayLogic.
        GooglePayManager.withBillingClient(
            MAX_RETRIES,
            { onBillingClientReady(this) },
            { billingResult -> onConnectFailed(billingResult) }
        )
    }

    /**
     * 连接成功回调：根据是否为升级，决定是查询订阅还是拉取普通商品详情。
     */
    private fun onBillingClientReady(client: BillingClient) {
        Logger.e(TAG, "Connect Google Play success.")

        // The account id from GooglePayManager is passed on as the product id in both branches;
        // the SUBS branch carries it through onPurchasesResult unchanged.
        if (GooglePayManager.isUpgrading()) {
            // 升级流程：先查订阅，再查询订阅商品详情
            querySubscriptionPurchases(client, GooglePayManager.getAccountId())
        } else {
            // 普通商品流程：直接查询 Product 详情
            queryProductDetails(client, GooglePayManager.getAccountId(), BillingClient.ProductType.INAPP)
        }

        // 记录 Google Play Services 版本信息
        logPlayServicesVersion()
    }

    /**
     * 连接失败回调：记录错误并 Toast 提示，通知外部支付失败。
     */
    private fun onConnectFailed(billingResult: BillingResult) {
        val errorJson = PayErrorJson.billingErrorJson("Connect google failed.", billingResult)
        Logger.e(TAG, "Google play connection failed. $errorJson")
        ToastUtil.showSafe(activity, StringIds.payment_google_connect_fail)
        notifyPayError(errorJson)

        // 连接失败后也记录一次 GP 版本信息
        logPlayServicesVersion()
    }

    /**
     * 统一收敛错误通知给外层。
     */
    private fun notifyPayError(errorMsg: String) {
        // Every failure in this class funnels through here with an empty string as the transaction
        // id, since no order id exists at these points.
        PaymentCallbackHub.getInstance().googlePayCallback?.onFail("", errorMsg)
    }

    // ===== 工具方法 =====

    /**
     * 读取并打印 Google Play Services 的版本信息。
     */
    private fun logPlayServicesVersion() {
        try {
            val pm = activity.packageManager
            // Throws NameNotFoundException when the package is absent; the catch below swallows it
            // and any other exception, so logging cannot interrupt the payment flow.
            val info = pm.getPackageInfo("com.google.android.gms", 0)
            Logger.i(
                TAG,
                "Google Play Services info: versionCode=${info.versionCode}, " +
                        "versionName=${info.versionName}"
            )
        } catch (e: Exception) {
            // 忽略获取失败的情况
        }
    }

    // ===== 商品详情查询与购买触发 =====

    /**
     * 查询商品详情，并在存在商品信息时发起购买流程。
     *
     * @param productId 商品 ID（例如 sku）
     * @param productType 商品类型 ProductType.INAPP / ProductType.SUBS
     */
    private fun queryProductDetails(
        client: BillingClient,
        productId: String?,
        productType: String
    ) {
        Logger.i(TAG, "queryProductDetails, productId: $productId, productType: $productType")
        // A null product id ends the flow here without onFail, so the caller has seen only the
        // earlier onStart.
        if (productId == null) {
            // 没有 ProductId 则直接返回，不继续后续流程
            return
        }

        val productList = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build()
        )
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        // The result arrives on this listener asynchronously, so onBillingClientReady goes on to
        // log the Play Services version before the details come back.
        client.queryProductDetailsAsync(params) { result, details ->
            onProductDetailsResult(client, result, details)
        }
    }

    /**
     * 商品详情查询结果回调：成功则启动支付流程，失败则记录错误并通知外层。
     */
    private fun onProductDetailsResult(
        client: BillingClient,
        result: BillingResult,
        details: QueryProductDetailsResult
    ) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // Only the first entry is bought, even if the list holds more.
            if (details.productDetailsList.isNotEmpty()) {
                // 查询到商品，尝试发起购买流程
                try {
                    // launchBillingFlow2 throws on an unsupported feature, a missing auth token or
                    // a missing upgrade purchase; this catch turns the exception message into the
                    // onFail payload.
                    launchBillingFlow2(client, details.productDetailsList[0])
                } catch (e: Exception) {
                    notifyPayError(e.message ?: "startLaunchBillFlow error!")
                }
            } else {
                // 商品列表为空
                val errorJson = PayErrorJson.billingErrorJson(
                    error = "The product list is empty.",
                    result = result
                )
                Logger.i(TAG, "Query product details is empty.$errorJson")
                ToastUtil.showSafe(activity, StringIds.payment_google_sku_empty)
                notifyPayError(errorJson)
            }
        } else {
            // 查询商品详情失败，统一记录并通知
            val errorJson = PayErrorJson.billingErrorJson(
                error = "Failed to obtain product information.",
                result = result
            )
            Logger.e(TAG, "Query product details failed. $errorJson")
            ToastUtil.showSafe(activity, StringIds.payment_google_sku_fail)
            notifyPayError(errorJson)
        }
    }

    // ===== 升级流程相关：订阅查询 =====

    /**
     * 查询当前用户订阅记录。
     * 查询完成后再以订阅类型查询商品详情。
     *
     * @param purchaseToken 要查询的商品 ID
     */
    private fun querySubscriptionPurchases(
        client: BillingClient,
        purchaseToken: String?
    ) {
        Logger.i(TAG, "querySubsPurchases, productId: $purchaseToken")
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        // The query is not filtered by the given id: it lists every SUBS purchase, and the id is
        // only forwarded to the details query afterwards.
        client.queryPurchasesAsync(params) { result, purchases ->
            onPurchasesResult(client, purchaseToken, result, purchases)
        }
    }
    /**
     * 订阅查询结果回调：
     * 1. 记录最后一笔有效订阅；
     * 2. 以订阅类型查询商品详情。
     */
    private fun onPurchasesResult(
        client: BillingClient,
        productId: String?,
        result: BillingResult,
        purchases: MutableList<Purchase>
    ) {
        // On a failed query the stored purchase is not reset, and the code still falls through to
        // the SUBS details query.
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // 重置最近一笔订阅
            GooglePayManager.setPurchase(null)
            if (purchases.size > 0) {
                // 取满足条件的最新订阅（最后一笔购买时间最晚）
                var lastSubsPurchase: Purchase? = null
                // Starting at 0 with a strict greater-than keeps the latest time: for purchased,
                // acknowledged entries at times 100 and 250, 250 wins, and on equal times the
                // first one listed stays.
                var tempTime = 0L
                for (purchase in purchases) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && purchase.isAcknowledged
                        && purchase.purchaseTime > tempTime
                    ) {
                        tempTime = purchase.purchaseTime
                        lastSubsPurchase = purchase
                    }
                }
                // 如果存在满足条件的最新订阅，则记录
                lastSubsPurchase?.let { purchase ->
                    if (GooglePayManager.isCanUpgrade()) {
                        Logger.i(TAG, "querySubsPurchases, lastSubsPurchase: $purchase")
                        GooglePayManager.setPurchase(purchase)
                    }
                }
            }
        }

        // 记录完订阅后，再查询订阅商品详情
        queryProductDetails(client, productId, BillingClient.ProductType.SUBS)
    }

    // ===== 购买流程触发 =====

    /**
     * 真正发起 Billing Flow（展示购买弹窗）。
     */
    private fun launchBillingFlow2(client: BillingClient, productDetails: ProductDetails) {
        Logger.i(TAG, "Start Billing flow. ProductId: ${productDetails.productId}")

        // 1. 根据当前是否升级，选择要检测的功能
        val billingFlowFlag = when {
            // isUpgradeReady is tested before isUpgrading, so a state that satisfies both gets the
            // subscriptionsUpdate feature check.
            GooglePayManager.isUpgradeReady() -> "subscriptionsUpdate"
            GooglePayManager.isUpgrading() -> "subscriptions"
            else -> "bbb"
        }

        // 2. 检测当前手机上的 Google Play 商店是否支持该功能
        val featureResult = client.isFeatureSupported(billingFlowFlag)
        // This throw is caught in onProductDetailsResult, which reports its message through
        // notifyPayError.
        if (featureResult.responseCode != BillingClient.BillingResponseCode.OK) {
            // 如果不支持，直接抛异常，让外层捕获并通知失败
            throw Exception("startLaunchBillFlow not supported this subscription:$billingFlowFlag error!")
        }

        // 3. 记录当前正在处理的 ProductDetails
        GooglePayManager.setProductDetails(productDetails)

        // 4. 从 Manager 中取出身份标识（token）
        val identityToken = GooglePayManager.getAuthToken()
            ?: throw Exception("startLaunchBillFlow identityToken is null")

        // Null for INAPP products, so the offer token below is set only on the subscription path.
        val subscriptionOfferDetailList = productDetails.subscriptionOfferDetails

        // 5. 构造本次购买使用的商品信息（ProductDetailsParams）
        val offerBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
        offerBuilder.setProductDetails(productDetails)

        // 6. 针对订阅类型，需要带上具体的 offerToken，说明购买的是哪一个优惠/档位
        subscriptionOfferDetailList?.let {
            if (it.size > 0) {
                // Only the first offer's token is used, whatever other offers the product has.
                val offerToken = it[0].offerToken
                offerBuilder.setOfferToken(offerToken)
            }
        }

        // 7. 将商品信息构造成列表（BillingFlowParams 需要一个列表）
        val productParamsList = arrayListOf(offerBuilder.build())

        // 8. 构造 BillingFlowParams（整个购买/升级流程的参数入口）
        val builder = BillingFlowParams.newBuilder()
            .setIsOfferPersonalized(true)       // 是否允许个性化优惠
            .setObfuscatedAccountId(identityToken) // 用户标识
            .setObfuscatedProfileId(GooglePayUtil.buildEnvJson())
            .setProductDetailsParamsList(productParamsList)

        // 9. 如果是升级场景，额外设置“旧订阅 token”和“替换方式”
        if (GooglePayManager.isUpgradeReady()) {
            // An upgrade without the purchase stored by onPurchasesResult cannot go on, so this
            // throws and onProductDetailsResult reports it.
            val lastSubsPurchase = GooglePayManager.getPurchase()
                ?: throw Exception("startLaunchBillFlow lastSubsPurchase is null")
            Log.d(
                TAG,
                "startLaunchBillFlow lastSubsPurchase = $lastSubsPurchase"
            )

            builder.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams
                    .newBuilder()
                    .setOldPurchaseToken(lastSubsPurchase.purchaseToken)
                    // SubscriptionReplacementMode 用于控制补差价、退款等行为
                    .setSubscriptionReplacementMode(PaymentSdk.getInstance().maxRetries)
                    .build()
            )
        }

        // 10. 实际调用 BillingClient 发起购买/升级流程
        val billingResult = client.launchBillingFlow(activity, builder.build())

        // A non-OK launch is only logged; no callback is sent from here.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Logger.i(TAG, "Launch billing flow success.")
        } else {
            Logger.i(
                TAG, "Launch billing flow failed. " +
                        "code=${billingResult.responseCode}, msg=${billingResult.debugMessage}"
            )
        }
    }
}
