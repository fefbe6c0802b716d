/*
 * Keeps Google Play Billing in step with the app's own server: it fetches the server's in-app
 * SKUs, subscription plans and current subscription, queries Play for product details and owned
 * purchases, and publishes results through LiveData and a StateFlow. updateSkusAndPurchases fills
 * productSkuList, planSkuList and currentSubscription via handleSkusResponse, and only then runs
 * queryProductDetails and queryPurchases, either at once or from onBillingSetupFinished after
 * startConnection. Purchases from those queries or from onPurchasesUpdated go through
 * processPurchases, which merges them by token, emits them and sends the first unacknowledged one
 * to registerPurchase. The server's reply then refreshes the SKU state again. One shared instance
 * is counted across lifecycle owners: the first onCreate builds the client, and the last onDestroy
 * ends the connection and clears the cached lists.
 */
package com.garmelin.app.singletons

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState.PENDING
import com.android.billingclient.api.Purchase.PurchaseState.PURCHASED
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.garmelin.app.models.PlanModel
import com.garmelin.app.models.ProductModel
import com.garmelin.app.models.RawPlanModel
import com.garmelin.app.models.SubscriptionModel
import com.garmelin.app.ui.SingleLiveEvent
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.BillingUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Obtained only through getInstance. externalScope pairs a SupervisorJob with Dispatchers.Default,
 * so one failing launch does not cancel the others; in this class it is used only to emit the
 * merged purchases list.
 */
class BillingClientLifecycle private constructor(
    private val app: Application,
    private val externalScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
) : DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Built by the first onCreate; any method here that touches billingClient before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var billingClient: BillingClient

    // LiveData that indicates if any operation is pending
    val isLoading = MutableLiveData(false)

    // Current subscription
    val currentSubscription = MutableLiveData<SubscriptionModel?>()

    // Alerts
    val alertEvent = SingleLiveEvent<String>()

    // Purchases flow states
    private val _purchases = MutableStateFlow<List<Purchase>>(emptyList())
    /**
     * Read-only view of _purchases; processPurchases also reads its current value as the base list
     * it merges new results into.
     */
    val purchases: StateFlow<List<Purchase>> = _purchases.asStateFlow()

    // Products and plans
    val products = MutableLiveData<List<ProductModel>?>()
    val plans = MutableLiveData<List<PlanModel>?>()

    /**
     * MainScope runs on the main dispatcher, so the isLoading.value writes inside these launches
     * happen on the main thread, as setValue requires.
     */
    internal val scope: CoroutineScope = MainScope()
    /**
     * Starts at 1, so the first backoff in onBillingServiceDisconnected waits 500 * 2^1 = 1000 ms.
     */
    private var retryCounter = AtomicInteger(1)
    /**
     * Number of lifecycle owners currently between onCreate and onDestroy; it decides who builds
     * and who tears down the shared client.
     */
    private var observerCounter = AtomicInteger(0)

    /**
     * In-app product ids from the server; they decide which Play products are queried as INAPP and
     * marked purchasable.
     */
    private var productSkuList: List<String> = emptyList()
    /**
     * Raw plans from the server; they decide which Play subscriptions are queried and how
     * processProducts groups them.
     */
    private var planSkuList: List<RawPlanModel> = emptyList()
    /**
     * Set to false only by onBillingSetupFinished when Play reports subscriptions as unsupported;
     * queryProductDetails then skips every SUBS query.
     */
    private var isSubscriptionSupported = true

    override fun onCreate(owner: LifecycleOwner) {
        // getAndIncrement returns the old count, so only the owner that moves it from 0 to 1
        // builds the client, and later owners share it.
        if (observerCounter.getAndIncrement() == 0) {
            billingClient = BillingClient.newBuilder(app.applicationContext)
                .setListener(this).enablePendingPurchases().build()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // decrementAndGet returns the new count, so teardown runs only when the last owner leaves;
        // if the client is not ready then, the cached lists and LiveData keep their values.
        if (observerCounter.decrementAndGet() == 0) {
            if (billingClient.isReady) {
                billingClient.endConnection()
                productSkuList = emptyList()
                planSkuList = emptyList()
                products.value = null
                plans.value = null
                _purchases.value = emptyList()
            }
        }
    }

    /**
     * Fetches SKU, subscription and purchase information from the server, and starts a connection
     * with the Google Play Services if needed
     */
    fun updateSkusAndPurchases(challengeId: String? = null) {
        // setValue, so this method must be called on the main thread.
        isLoading.value = true
        scope.launch {
            AuthUtils.getTokenSync()?.let { token ->
                RequestSingleton.getInstance(app.applicationContext).getStoreList(token, challengeId, { response ->
                    try {
                        // Must run before either Play query, because both read productSkuList,
                        // planSkuList and currentSubscription. When the client is not ready,
                        // onBillingSetupFinished runs the same two queries once the connection
                        // succeeds.
                        handleSkusResponse(response)

                        if (!billingClient.isReady) {
                            billingClient.startConnection(this@BillingClientLifecycle)
                        } else {
                            queryProductDetails()
                            queryPurchases()
                        }
                    } catch (e: JSONException) {
                        // getJSONObject or getJSONArray inside handleSkusResponse throws
                        // JSONException when a key holds the wrong JSON type; this stops loading
                        // and alerts instead of crashing.
                        isLoading.postValue(false)
                        alertEvent.postValue(Alert.ERROR_COULD_NOT_GET_PLANS)
                        CrashlyticsUtils.logException(e)
                    }
                }, { error ->
                    isLoading.postValue(false)
                    alertEvent.postValue(Alert.ERROR_COULD_NOT_GET_PLANS)
                    CrashlyticsUtils.logException(Exception("Could not retrieve available subscriptions. $error"))
                })
            } ?: run {
                // Without an auth token no request is sent, so loading is cleared here and the UI
                // gets the same plans error.
                isLoading.postValue(false)
                alertEvent.postValue(Alert.ERROR_COULD_NOT_GET_PLANS)
                CrashlyticsUtils.logException(Exception("Could not update skus and purchases: token not found"))
            }
        }
    }

    /**
     * Handle the response from the server
     */
    internal fun handleSkusResponse(response: JSONObject, forceProducts: Boolean = true) {
        // Each section is optional: a missing "products" object or "skus" array leaves products
        // null. The array goes through a generic List adapter and is cast to List<String>?.
        val products = response.takeIf { it.has("products") }?.getJSONObject("products")?.takeIf { it.has("skus") }?.let {
            try {
                return@let Moshi.Builder().add(CustomListAdapter()).build().adapter(List::class.java).fromJson(it.getJSONArray("skus").toString())
            } catch (e: JsonDataException) {
                // A JsonDataException yields null for this section only; a JSONException from
                // getJSONArray is not caught here and reaches the caller.
                CrashlyticsUtils.logException(e)
                return@let null
            }
        } as List<String>?
        val plans = response.takeIf { it.has("subscriptions") }?.getJSONObject("subscriptions")?.takeIf { it.has("plans") }?.let {
            try {
                return@let Moshi.Builder().add(CustomListAdapter()).build().adapter(Array<RawPlanModel>::class.java).fromJson(it.getJSONArray("plans").toString())
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                return@let null
            }
        }
        val current =
            response.takeIf { it.has("subscriptions") }?.getJSONObject("subscriptions")?.takeIf { it.has("current") }?.getJSONObject("current")?.let {
                try {
                    return@let Moshi.Builder().add(CustomListAdapter()).build().adapter(
                        SubscriptionModel::class.java
                    )
                        .fromJson(it.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    return@let null
                }
            }
        // updateSkusAndPurchases passes true, so a response without skus empties the list. The
        // purchase and member calls pass false, so the list is kept unless the response carries
        // one; for example {"subscriptions":{...}} with false leaves productSkuList unchanged.
        if (forceProducts || products != null) {
            productSkuList = products ?: emptyList()
        }
        // Plans and the current subscription are always replaced: a missing "plans" gives an empty
        // list and a missing "current" gives null.
        planSkuList = plans?.toList() ?: emptyList()
        // setValue, so the server callbacks that call this method must be delivered on the main
        // thread.
        currentSubscription.value = current
    }

    /**
     * Query Google Play Billing for SKUs
     */
    internal fun queryProductDetails() {
        if (billingClient.isReady) {
            // The current subscription's sku is added to the SUBS query even when the server's
            // plans lack it. For plans [a, b] and current sku c, the query asks for a, b and c,
            // but processProducts keeps only products that match a plan.
            val currentPlanSku = currentSubscription.value?.providerData?.sku
            val productsProductList: MutableList<QueryProductDetailsParams.Product> = ArrayList()
            val planProductList: MutableList<QueryProductDetailsParams.Product> = ArrayList()
            for (productSku in productSkuList) {
                val product =
                    QueryProductDetailsParams.Product.newBuilder().setProductId(productSku)
                        .setProductType(BillingClient.ProductType.INAPP).build()
                productsProductList.add(product)
            }
            if (isSubscriptionSupported) {
                for (planSku in planSkuList) {
                    val plan =
                        QueryProductDetailsParams.Product.newBuilder().setProductId(planSku.sku)
                            .setProductType(BillingClient.ProductType.SUBS).build()
                    planProductList.add(plan)
                }
                currentPlanSku?.let {
                    if (planSkuList.none { it1 -> it1.sku == currentPlanSku }) {
                        val product =
                            QueryProductDetailsParams.Product.newBuilder().setProductId(currentPlanSku)
                                .setProductType(BillingClient.ProductType.SUBS).build()
                        planProductList.add(product)
                    }
                }
            }

            // Each non-empty list gets its own async query; an empty list posts an empty result
            // directly, so observers still get a value.
            if (productsProductList.isNotEmpty()) {
                val productParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productsProductList).build()
                billingClient.queryProductDetailsAsync(productParams) { billingResult, productDetailsList ->
                    onProductDetailsResponse(
                        billingResult, BillingClient.ProductType.INAPP, productDetailsList
                    )
                }
            } else {
                products.postValue(emptyList())
            }

            if (planProductList.isNotEmpty()) {
                val plansParams =
                    QueryProductDetailsParams.newBuilder().setProductList(planProductList).build()
                billingClient.queryProductDetailsAsync(plansParams) { billingResult, productDetailsList ->
                    onProductDetailsResponse(
                        billingResult, BillingClient.ProductType.SUBS, productDetailsList
                    )
                }
            } else {
                plans.postValue(emptyList())
            }

            // When no query was sent, no onProductDetailsResponse will arrive to clear loading, so
            // it is cleared here.
            if (planProductList.isEmpty() && productsProductList.isEmpty()) {
                isLoading.postValue(false)
            }
        }
    }

    /**
     * Query Google Play Billing for existing purchases.
     */
    internal fun queryPurchases() {
        // Both queries are async and independent. SUBS results merge without consuming; INAPP
        // results pass consume = true, so acknowledged in-app purchases are consumed instead of
        // kept.
        if (billingClient.isReady) {
            // Query for existing subscription products that have been purchased.
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                    .build()
            ) { _, purchasesList ->
                processPurchases(purchasesList)
            }
            // Query for existing in-app products that have been purchased.
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                    .build()
            ) { _, purchasesList ->
                processPurchases(purchasesList, true)
            }
        }
    }

    /**
     * Handles the response from the Google Play BillingClient
     */
    private fun onProductDetailsResponse(
        billingResult: BillingResult, productType: String, productDetailsList: MutableList<ProductDetails>
    ) {
        // Every branch clears isLoading, but only OK publishes products. With two queries in
        // flight, the first reply clears loading even if the other is still pending.
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                processProducts(productType, productDetailsList)
                isLoading.postValue(false)
            }

            BillingClient.BillingResponseCode.USER_CANCELED, BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                CrashlyticsUtils.log("onProductDetailsResponse: $responseCode $debugMessage")
                isLoading.postValue(false)
            }

            else -> {
                CrashlyticsUtils.log("onProductDetailsResponse: $responseCode $debugMessage")
                isLoading.postValue(false)
            }
        }
    }

    /**
     * Process the products query response from the Google Play BillingClient
     */
    private fun processProducts(productType: String, productDetailsList: MutableList<ProductDetails>) {
        if (productType == BillingClient.ProductType.INAPP) {
            // Only details whose own type is INAPP survive; any other type maps to null and is
            // dropped.
            products.postValue(productDetailsList.mapNotNull { product ->
                when (product.productType) {
                    BillingClient.ProductType.INAPP -> {
                        // isPurchasable is true when the product id is one of the server's in-app
                        // SKUs.
                        ProductModel(productDetails = product, isPurchasable = productSkuList.contains(product.productId))
                    }

                    else -> null
                }
            }.toList())
        } else if (productType == BillingClient.ProductType.SUBS) {
            // Local snapshot that shadows the LiveData property, so each product is compared
            // against the same value.
            val currentSubscription = currentSubscription.value
            val regularPrices = mutableListOf<PlanModel.PriceModel>()
            val sharedPrices = mutableListOf<PlanModel.PriceModel>()
            var firstMaxCycles = 0
            // The list mapNotNull returns is not used; each matched product is sorted into
            // regularPrices or sharedPrices inside also. A product with no matching raw plan, or
            // no offer from getLeastPricedOffer, is skipped.
            productDetailsList.mapNotNull { productDetails ->
                planSkuList.firstOrNull { it.sku == productDetails.productId }?.let { plan ->
                    productDetails.let { pd ->
                        BillingUtils.getLeastPricedOffer(pd, null)
                    }?.let { offer ->
                        val deferred = currentSubscription == null || currentSubscription.status == SubscriptionModel.Status.EXPIRED || currentSubscription.providerData?.deferred?.let { it.productId != productDetails.productId } ?: (currentSubscription.providerData?.sku != productDetails.productId)
                        // deferred is true when there is no current subscription or it is EXPIRED.
                        // Otherwise, if providerData.deferred exists, it is true when that
                        // productId differs from this product; if not, it is true when the current
                        // sku differs. Example: active sku "a" with no deferred gives false for
                        // "a" and true for "b".
                        PlanModel.PriceModel(
                            productDetails = productDetails, offer = offer, deferred = deferred
                        ).also { priceModel ->
                            if (plan.sharedSlots > 0) {
                                sharedPrices.add(priceModel)
                            } else {
                                regularPrices.add(priceModel)
                            }
                        }
                    }
                }
            }

            // Builds at most two PlanModels, REGULAR first and then SHARED; the list is empty when
            // no product matched.
            val finalPlans = mutableListOf<PlanModel>()
            if (regularPrices.isNotEmpty()) {
                finalPlans.add(
                    PlanModel(
                        type = PlanModel.Type.REGULAR,
                        sharedSlots = 0,
                        prices = regularPrices
                    )
                )
            }
            if (sharedPrices.isNotEmpty()) {
                // sharedSlots comes from the first raw plan with slots > 0 in planSkuList order.
                // For plans [x:0, y:3, z:5] the shared group reports 3, even though it holds z's
                // price too.
                finalPlans.add(
                    PlanModel(
                        type = PlanModel.Type.SHARED,
                        sharedSlots = planSkuList.firstOrNull { it.sharedSlots > 0 }?.sharedSlots ?: firstMaxCycles,
                        prices = sharedPrices
                    )
                )
            }

            plans.postValue(finalPlans)
        }
    }

    /**
     * Process the purchases query response from the Google Play BillingClient
     */
    private fun processPurchases(purchasesList: MutableList<Purchase>?, consume: Boolean = false) {
        // Keyed by purchaseToken, so a token seen again replaces its entry instead of adding a
        // duplicate.
        val currentPurchases = hashMapOf<String, Purchase>()

        // Initialize with existing know purchases
        currentPurchases.putAll(purchases.value.map { it.purchaseToken to it })

        // A null list leaves the known purchases as they are. A consumed purchase is not added
        // from this batch, but an entry already stored under its token stays.
        purchasesList?.forEach { purchase ->
            if (consume && purchase.isAcknowledged) {
                // Consume acknowledged in-app purchases so they can be purchased again
                val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                // The consume result is ignored; no state changes when it completes.
                billingClient.consumeAsync(consumeParams) { _: BillingResult, _: String ->
                }
            } else {
                // Add or update this purchase
                currentPurchases[purchase.purchaseToken] = purchase
            }
        }

        // Newest first by purchaseTime, which is the order the first-match search below relies on.
        val newPurchases = currentPurchases.values.sortedByDescending { it.purchaseTime }.toList()

        // List equality calls Purchase.equals on each element; an unchanged list returns early
        // with no emit and no registration. The emit below runs on externalScope, so
        // purchases.value can still hold the old list right after.
        if (newPurchases == purchases.value) { // If the purchases list are the same
            return
        }

        // Send updated purchases to data flow
        externalScope.launch { _purchases.emit(newPurchases) }

        // If we have any purchases not acknowledged yet aka new purchases, proceed to register them on the server
        val acknowledged = newPurchases.firstOrNull { !it.isAcknowledged && listOf(PURCHASED, PENDING).contains(it.purchaseState) }
        // Picks the newest unacknowledged purchase in the PURCHASED or PENDING state; only that
        // one is handled in each call.
        acknowledged?.let {
            // Proceed to handle subscription flow if not an inApp purchase
            if (!productSkuList.contains(acknowledged.products[0])) {
                // Only products[0] is checked. An in-app SKU, or an id matching no plan, goes
                // straight to registration. A matching plan returns early when the purchase is
                // PENDING. When it is PURCHASED and a non-expired subscription differs by token or
                // sku, or has a deferred change, the method posts SUBSCRIPTION_CHANGE and stops.
                planSkuList.firstOrNull { plan -> plan.sku == acknowledged.products[0] }?.let {
                    if (acknowledged.purchaseState == PURCHASED) {
                        currentSubscription.value?.let {
                            if (it.status != SubscriptionModel.Status.EXPIRED && (acknowledged.purchaseToken != it.providerData?.purchaseToken || acknowledged.products[0] != it.providerData?.sku || it.providerData?.deferred != null)) {
                                // Available purchase pending subscription change detected
                                alertEvent.postValue(Alert.SUBSCRIPTION_CHANGE)
                                // A non-local return from the inline lambdas, so it leaves
                                // processPurchases and skips registerPurchase.
                                return
                            }
                        }
                    } else {
                        // Subscription purchases that are not completed are not registered
                        return
                    }
                }
            }

            // Register purchase on server
            registerPurchase(acknowledged)
        }
    }

    fun transferSubscriptions(purchase: Purchase) {
    }

    /**
     * Launches the billing flow with the given params.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        // When the client is not ready, this logs and still calls launchBillingFlow; the caller
        // reads the returned BillingResponseCode to learn the outcome.
        if (!billingClient.isReady) {
            CrashlyticsUtils.logException(Exception("launchBillingFlow: BillingClient is not ready"))
        }
        val billingResult = billingClient.launchBillingFlow(activity, params)
        return billingResult.responseCode
    }

    /**
     * Register a new purchase on the server
     */
    private fun registerPurchase(purchase: Purchase) {
        scope.launch {
            // postValue, because this update does not need the main-thread-only setValue.
            isLoading.postValue(true)
            AuthUtils.getTokenSync()?.let { token ->
                RequestSingleton.getInstance(app.applicationContext).storePurchase(
                    token,
                    purchase.products[0],
                    purchase.purchaseToken,
                    { response ->
                        try {
                            // false keeps the in-app SKU list unless the response carries one;
                            // plans and the current subscription are replaced.
                            handleSkusResponse(response, false)
                            currentSubscription.value?.let {
                                // Premium status is refreshed only when the response included a
                                // current subscription.
                                scope.launch { UserSingleton.updateIsPremium(AuthUtils.getClaims(true)) }
                            }

                            // Reconnect, or refresh the product details if already connected
                            if (!billingClient.isReady) {
                                billingClient.startConnection(this@BillingClientLifecycle)
                            } else {
                                // Only product details are queried again here; purchases are not.
                                queryProductDetails()
                            }

                            // A PENDING purchase gets its own success alert; every other state
                            // gets PURCHASE_SUCCESS.
                            alertEvent.postValue(if (purchase.purchaseState == PENDING) Alert.PENDING_PURCHASE_SUCCESS else Alert.PURCHASE_SUCCESS)
                        } catch (e: JSONException) {
                            alertEvent.postValue(Alert.ERROR_REGISTER_PURCHASE)
                            CrashlyticsUtils.logException(e)
                        } finally {
                            // finally clears loading after both success and a JSONException.
                            isLoading.postValue(false)
                        }
                    }, { error ->
                        isLoading.postValue(false)
                        // An error whose message is exactly "error_parsing_parameter" clears
                        // loading without an alert; any other error alerts.
                        if (error.message != "error_parsing_parameter") alertEvent.postValue(Alert.ERROR_REGISTER_PURCHASE)
                    }
                )
            } ?: run {
                isLoading.postValue(false)
                alertEvent.postValue(Alert.ERROR_REGISTER_PURCHASE)
                CrashlyticsUtils.logException(Exception("Could not register purchases: token not found"))
            }
        }
    }

    /**
     * Cancel current subscription
     */
    fun cancelSubscription() {
        // Does nothing, with no loading flag and no alert, when there is no subscription or
        // isCancelable() is false.
        currentSubscription.value?.takeIf { it.isCancelable() }?.let {
            scope.launch {
                isLoading.value = true
                AuthUtils.getTokenSync()?.let { token ->
                    RequestSingleton.getInstance(app.applicationContext).cancelStoreSubscription(
                        token,
                        {
                            // Read when the response arrives. Provider SHARE gives
                            // LEAVE_PLAN_SUCCESS; status PROCESSING, IN_GRACE or ON_HOLD gives
                            // CANCEL_SUBSCRIPTION_IMMEDIATELY_SUCCESS; anything else, or a null
                            // subscription, gives CANCEL_SUBSCRIPTION_SUCCESS.
                            val successAlert: String = currentSubscription.value?.let { sub ->
                                if (sub.provider == SubscriptionModel.Provider.SHARE.toString()) Alert.LEAVE_PLAN_SUCCESS else if (arrayOf(
                                        SubscriptionModel.Status.PROCESSING,
                                        SubscriptionModel.Status.IN_GRACE,
                                        SubscriptionModel.Status.ON_HOLD
                                    ).contains(sub.status)
                                ) Alert.CANCEL_SUBSCRIPTION_IMMEDIATELY_SUCCESS else null
                            } ?: Alert.CANCEL_SUBSCRIPTION_SUCCESS
                            alertEvent.postValue(successAlert)
                            // Loading is not cleared here; the refresh keeps it true until its own
                            // queries finish.
                            updateSkusAndPurchases()
                        },
                        {
                            isLoading.postValue(false)
                            alertEvent.postValue(Alert.ERROR_CANCEL_SUBSCRIPTION)
                        }
                    )
                } ?: run {
                    isLoading.postValue(false)
                    alertEvent.postValue(Alert.ERROR_CANCEL_SUBSCRIPTION)
                    CrashlyticsUtils.logException(Exception("Could not cancel subscription: token not found"))
                }
            }
        }
    }


    /**
     * Adds a new member to the subscription
     */
    fun addSubscriptionMember(slotIndex: Int, memberToken: String) {
        scope.launch {
            isLoading.value = true
            AuthUtils.getTokenSync()?.let { token ->
                RequestSingleton.getInstance(app.applicationContext).addSubscriptionMember(
                    token,
                    slotIndex,
                    memberToken,
                    { response ->
                        isLoading.postValue(false)
                        // Loading is cleared before parsing; the reply refreshes plans and the
                        // current subscription but keeps the in-app SKU list unless the response
                        // carries one.
                        handleSkusResponse(response, false)
                        alertEvent.postValue(Alert.ADD_SUBSCRIPTION_MEMBER_SUCCESS)
                    },
                    {
                        isLoading.postValue(false)
                        alertEvent.postValue(Alert.ERROR_PROCESSING_REQUEST)
                    }
                )
            } ?: run {
                isLoading.postValue(false)
                alertEvent.postValue(Alert.ERROR_PROCESSING_REQUEST)
                CrashlyticsUtils.logException(Exception("Could not add subscription member: token not found"))
            }
        }
    }

    /**
     * Remove a member from the subscription
     */
    fun removeSubscriptionMember(slotIndex: Int, memberId: String) {
        scope.launch {
            isLoading.value = true
            AuthUtils.getTokenSync()?.let { token ->
                RequestSingleton.getInstance(app.applicationContext).removeSubscriptionMember(
                    token,
                    slotIndex,
                    memberId,
                    { response ->
                        isLoading.postValue(false)
                        // Same flow as adding a member: loading is cleared first, then the reply
                        // is parsed with forceProducts false.
                        handleSkusResponse(response, false)
                        alertEvent.postValue(Alert.REMOVE_SUBSCRIPTION_MEMBER_SUCCESS)
                    },
                    {
                        isLoading.postValue(false)
                        alertEvent.postValue(Alert.ERROR_PROCESSING_REQUEST)
                    }
                )
            } ?: run {
                isLoading.postValue(false)
                alertEvent.postValue(Alert.ERROR_PROCESSING_REQUEST)
                CrashlyticsUtils.logException(Exception("Could not add subscription member: token not found"))
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val billingResponseCode = billingResult.debugMessage

        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready.
            // You can query product details and purchases here.
            val result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            // Subscription support is checked once per successful setup. When it is unsupported,
            // the flag is cleared and the user is alerted, but in-app products and purchases are
            // still queried below.
            if (result.responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                isSubscriptionSupported = false
                alertEvent.postValue(Alert.ERROR_SUBS_FEATURE_NOT_SUPPORTED)
                CrashlyticsUtils.logException(Exception("Billing subscription feature not supported."))
            }
            queryProductDetails()
            queryPurchases()
        } else {
            // An empty plans list is posted so observers waiting for plans get a value.
            isLoading.postValue(false)
            alertEvent.postValue(Alert.ERROR_COULD_NOT_GET_PLANS)
            plans.postValue(emptyList())
            CrashlyticsUtils.logException(Exception("onBillingSetupFinished: $responseCode $billingResponseCode"))
        }
    }

    override fun onBillingServiceDisconnected() {
        // Try to restart the connection on the next request to
        // Google Play by calling the startConnection() method.
        // Retry with exponential backoff if connection fails
        val retryCount = retryCounter.getAndIncrement()
        if (retryCount < MAX_RETRIES) {
            // Backoff doubles per attempt: counts 1 to 4 wait 1000, 2000, 4000 and 8000 ms. The
            // disconnect that reads count 5 fails the MAX_RETRIES check and gives up.
            val waitTime = (BASE_DELAY_MILLIS * 2f.pow(retryCount)).toLong()
            scope.launch {
                delay(waitTime)
                // Skips the reconnect when the client became ready during the wait.
                if (!billingClient.isReady) {
                    billingClient.startConnection(this@BillingClientLifecycle)
                }
            }
        } else {
            // After the retry budget is spent, loading is cleared and the user gets the plans
            // error.
            isLoading.postValue(false)
            alertEvent.postValue(Alert.ERROR_COULD_NOT_GET_PLANS)
            CrashlyticsUtils.logException(Exception("Could not connect to billing client after $retryCount retries"))
        }
    }

    /**
     * This event occurs when an account makes a purchase within the app UI.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Only OK changes state; the listed error codes are only logged, and any other code is
        // ignored.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> processPurchases(purchases)
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                CrashlyticsUtils.log("onPurchasesUpdated: User canceled the purchase")
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                CrashlyticsUtils.log("onPurchasesUpdated: The user already owns this item")
            }

            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                CrashlyticsUtils.log(
                    "onPurchasesUpdated: ${billingResult.responseCode} ${billingResult.debugMessage}"
                )
                CrashlyticsUtils.logException(Exception(
                    "onPurchasesUpdated: Developer error. Google Play does not recognize the configuration. Make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys."
                ))
            }
        }
    }

    companion object {
        private const val MAX_RETRIES = 5
        private const val BASE_DELAY_MILLIS = 500

        // For Singleton instantiation
        @Volatile
        private var INSTANCE: BillingClientLifecycle? = null
        fun getInstance(app: Application) = INSTANCE ?: synchronized(this) {
            INSTANCE ?: BillingClientLifecycle(app).also { INSTANCE = it }
        }
    }

    /**
     * String keys posted through alertEvent; the UI maps each key to a message.
     */
    object Alert {
        const val ADD_SUBSCRIPTION_MEMBER_SUCCESS = "add_subscription_member_success"
        const val REMOVE_SUBSCRIPTION_MEMBER_SUCCESS = "remove_subscription_member_success"
        const val CANCEL_SUBSCRIPTION_IMMEDIATELY_SUCCESS = "cancel_subscription_immediately_success"
        const val CANCEL_SUBSCRIPTION_SUCCESS = "cancel_subscription_success"
        const val ERROR_CANCEL_SUBSCRIPTION = "error_cancel_subscription"
        const val ERROR_COULD_NOT_GET_PLANS = "error_could_not_get_plans"
        const val ERROR_PROCESSING_REQUEST = "error_processing_request"
        const val ERROR_REGISTER_PURCHASE = "error_register_purchase"
        const val ERROR_SUBS_FEATURE_NOT_SUPPORTED = "error_subs_feature_not_supported"
        const val LEAVE_PLAN_SUCCESS = "leave_plan_success"
        const val PENDING_PURCHASE_SUCCESS = "pending_purchase_success"
        const val PURCHASE_SUCCESS = "purchase_success"
        const val SUBSCRIPTION_CHANGE = "subscription_change"
    }

}
