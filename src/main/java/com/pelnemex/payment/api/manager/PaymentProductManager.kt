/*
 * Loads the product catalogue, keeps its goods in four group lists and publishes it to lifecycle
 * observers through LiveData. Loading starts when the object is first touched, by reading the
 * serialized disk cache, and again on each init call, which fetches from the network and sets the
 * flags that later results are judged by. Each result goes through collectProducts on the IO
 * dispatcher. From there it goes either straight to onProductsLoaded, or first through a Google
 * Play price query that rewrites the cache before publishing.
 */
package com.pelnemex.payment.api.manager

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.storage.SerializeUtil
import com.pelnemex.payment.PaymentSdk
import com.pelnemex.payment.bean.GoodsData
import com.pelnemex.payment.bean.ProductBean
import java.net.ConnectException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.plus

object PaymentProductManager {

    /**
     * MainScope collects on the main dispatcher. flowOn moves only the upstream work to IO, so the
     * catch and onEach handlers, and the list updates inside them, run on the main thread.
     */
    private val scope = MainScope() + CoroutineName("ProductManager")
    private var currentProduct: ProductBean? = null

    val personalGoods = mutableListOf<GoodsData>()
    private val commercialGoods = mutableListOf<GoodsData>()
    val extendGoods = mutableListOf<GoodsData>()
    private val extend2Goods = mutableListOf<GoodsData>()

    /**
     * Both flags stay false until init sets them. A result that arrives earlier is therefore
     * published without a price query, and its errors are only logged.
     */
    private var cacheOnly = false
    private var reportErrors = false

    private val productsLiveData = MutableLiveData<ProductBean>()
    private val errorLiveData = MutableLiveData<Throwable>()

    init {
        val context = PaymentSdk.getContext()
        // If the cache read returns null, nothing is emitted and no observer is notified. This
        // request and any later init fetch run in separate coroutines, so whichever finishes last
        // leaves its goods in the lists.
        collectProducts("initProducts") {
            readCachedProduct(context)
        }
    }

    private fun readCachedProduct(context: Context): ProductBean? {
        return SerializeUtil.readObject(context, "product.cache") as ProductBean?
    }

    private fun fetchProduct(proId: String, cacheOnly: Boolean): ProductBean? {
        val request = PaymentApis.getTokenApi().fetchProducts(LocalEnvUtil.getLanguage())
        // The response is cached here only when the price query is skipped. With the query,
        // collectGooglePrices saves the product after the price calls.
        if (!cacheOnly) {
            val cacheResult = SerializeUtil.saveObject(PaymentSdk.getContext(), request, "product.cache")
            Logger.d("ProductManager", "cache products result: $cacheResult")
        }
        return request
    }

    private fun onProductsLoaded(source: String, product: ProductBean) {
        splitGoods(product)
        postProducts(product)
        Logger.d("ProductManager", "$source load products: $product")
    }

    private fun postProducts(product: ProductBean) {
        // postValue can be called from any thread. If several posts arrive before the main thread
        // handles one, observers receive only the latest.
        productsLiveData.postValue(product)
    }

    private fun splitGoods(product: ProductBean) {
        currentProduct = product
        // A null group keeps its previous contents, while an empty group clears its list. For
        // example, personal = null with commercial = [] leaves personalGoods unchanged and
        // commercialGoods empty. A null goods field leaves all four lists untouched, although
        // currentProduct is still replaced.
        product.goods?.let {
            it.personal?.let { list ->
                personalGoods.clear()
                personalGoods.addAll(list)
            }
            it.commercial?.let { list ->
                commercialGoods.clear()
                commercialGoods.addAll(list)
            }
            it.extend1?.let { list ->
                extendGoods.clear()
                extendGoods.addAll(list)
            }
            it.extend2?.let { list ->
                extend2Goods.clear()
                extend2Goods.addAll(list)
            }
        }
    }

    private fun collectProducts(source: String, request: () -> ProductBean?) {
        flow {
            // A null result completes the flow without emitting, so neither onEach nor the error
            // handler runs.
            request.invoke()?.let { emit(it) }
        }.flowOn(Dispatchers.IO)
            .catch {
                Logger.e("ProductManager", "$source get products error: ${it.message}")
                // Both flags are read when a product or error arrives, not when collection starts,
                // so a later init call also decides how an earlier request, including the
                // init one, is handled.
                if (reportErrors) {
                    errorLiveData.postValue(it)
                }
            }
            .onEach { product ->
                // When set, Google Play prices are queried before the products are published.
                if (cacheOnly) {
                    queryGooglePrices(product)
                } else {
                    onProductsLoaded(source, product)
                }
            }
            .launchIn(scope)
    }

    private fun collectGooglePrices(client: BillingClient, product: ProductBean) {
        // Groups are priced one after another. An exception in one group skips the later groups
        // and the cache write, and goes to catch.
        flow {
            product.goods?.personal?.let {
                PriceFetcher.fetchGroupedDetails(client, it, "personal")
            }
            product.goods?.commercial?.let {
                PriceFetcher.fetchGroupedDetails(client, it, "commercial")
            }
            product.goods?.extend1?.let {
                PriceFetcher.fetchGroupedDetails(client, it, "extend1")
            }
            product.goods?.extend2?.let {
                PriceFetcher.fetchGroupedDetails(client, it, "extend2")
            }
            val result = SerializeUtil.saveObject(PaymentSdk.getContext(), product, "product.cache")
            Logger.d("ProductManager", "queryProductGooglePrice cache products result: $result")
            emit(product)
        }.flowOn(Dispatchers.IO)
            .catch {
                if (reportErrors) {
                    errorLiveData.postValue(it)
                } else {
                    onProductsLoaded("queryProductGooglePrice error.", product)
                }
                Logger.e("ProductManager", "queryProductGooglePrice error: ${it.message}")
            }
            .onEach {
                onProductsLoaded("queryProductGooglePrice success.", it)
            }.launchIn(scope)
    }

    private fun queryGooglePrices(product: ProductBean) {
        // The first lambda receives the BillingClient as its receiver, so this refers to that
        // client, not to the manager.
        GooglePayManager.withBillingClient(3, {
            onBillingClientReady(product, this)
        }, {
            onBillingFailed(product, it)
        })
    }

    private fun onBillingClientReady(product: ProductBean, client: BillingClient) {
        collectGooglePrices(client, product)
    }

    private fun onBillingFailed(product: ProductBean, result: BillingResult) {
        // Any billing failure posts the same ConnectException when reporting is on. Otherwise the
        // product is published without Google prices.
        if (reportErrors) {
            errorLiveData.postValue(ConnectException("Google service connect failed."))
        } else {
            onProductsLoaded("Collect google service failed.", product)
        }
    }

    /**
     * Each call starts a new fetch, and earlier requests keep running.
     */
    fun init(proId: String, cacheOnly: Boolean, reportErrors: Boolean) {
        this.cacheOnly = cacheOnly
        this.reportErrors = reportErrors
        collectProducts("asyncProducts") {
            fetchProduct(proId, cacheOnly)
        }
    }

    /**
     * Delivery follows LiveData rules: an observer attached after a product was posted receives
     * that latest product once its owner is active.
     */
    fun observe(owner: LifecycleOwner, observer: Observer<ProductBean>) {
        productsLiveData.observe(owner, observer)
    }
}
