/*
 * Models a subscription decoded by Moshi, with rule methods that decide which management actions
 * the UI may offer. Status is decoded from its wire names through the @Json annotations, but
 * provider stays a raw string, so the checks compare it with Provider.toString(), which returns
 * the same wire value. The nested classes carry provider-specific details and the users a
 * subscription is shared with.
 */
package com.garmelin.app.models

import android.content.Context
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.android.billingclient.api.Purchase
import com.garmelin.app.R
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.misc.BillingUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionModel(

    val status: Status,
    val provider: String, // gplay, manual, share, stripe
    val providerData: ProviderData?,
    val expireDate: Long,
    val autoResumeDate: Long?,
    val sharedWith: List<SlotData>?,
) {

    /**
     * A gplay subscription in any status except expired qualifies, so gplay plus cancelled gives
     * true.
     */
    fun canOpenGplayStore(): Boolean = (provider == Provider.GPLAY.toString() && status != Status.EXPIRED)

    fun canOpenStripePortal(context: Context): Boolean {
        if (provider != Provider.STRIPE.toString()) return false
        // Processing and expired are excluded, and a portal URL must also be set in the config,
        // which is read on every call.
        if (status in listOf(Status.PROCESSING, Status.EXPIRED)) return false
        val cfg = ConfigSingleton.getInstance(context).config
        if (TextUtils.isEmpty(cfg.stripe_portal_url)) return false
        return true
    }

    fun isCancelable(): Boolean {
        // can be cancelled when the parent sub is active or cancelled
        if (provider == Provider.SHARE.toString()) return (status in listOf(Status.ACTIVE, Status.CANCELLED))

        // Stripe allows active, grace and onhold; paused, cancelled, processing and expired give
        // false, and gplay or manual always give false.
        if (provider == Provider.STRIPE.toString()) return (status in listOf(Status.ACTIVE, Status.IN_GRACE, Status.ON_HOLD))

        return false
    }

    /**
     * Purchases may be null. It needs a purchase matching providerData's sku and sharedWith
     * exactly null, so even an empty sharedWith list makes it false.
     */
    fun isChangeable(purchases: List<Purchase>?): Boolean {
        // can only be changed if is gplay and the sub belongs to me
        if (provider == Provider.GPLAY.toString() && status == Status.ACTIVE) {
            val activePurchase = BillingUtils.getPurchaseBySku(purchases, providerData?.sku)
            if (activePurchase != null && sharedWith == null) return true
        }
        return false
    }


    enum class Provider(private val str: String) {
        @Json(name = "gplay") GPLAY("gplay"),
        @Json(name = "manual") MANUAL("manual"),
        @Json(name = "share") SHARE("share"),
        @Json(name = "stripe") STRIPE("stripe");

        /**
         * Returns the wire string, which the provider comparisons above depend on.
         */
        override fun toString(): String {
            return str
        }
    }

    enum class Status(private val str: String) {
        @Json(name = "processing") PROCESSING("processing"),
        @Json(name = "active") ACTIVE("active"),
        @Json(name = "grace") IN_GRACE("grace"),
        @Json(name = "onhold") ON_HOLD("onhold"),
        @Json(name = "paused") PAUSED("paused"),
        @Json(name = "cancelled") CANCELLED("cancelled"),
        @Json(name = "expired") EXPIRED("expired"),
        ;

        override fun toString(): String {
            return str
        }

        /**
         * The when is exhaustive, so adding a status will not compile until it gets a string
         * resource here.
         */
        fun getStringResource(context: Context): String {
            return context.resources.getString(when (this) {
                PROCESSING -> R.string.subscription_status_processing
                ACTIVE -> R.string.subscription_status_active
                IN_GRACE -> R.string.subscription_status_grace
                ON_HOLD -> R.string.subscription_status_onhold
                PAUSED -> R.string.subscription_status_paused
                CANCELLED -> R.string.subscription_status_cancelled
                EXPIRED -> R.string.subscription_status_expired
            })
        }

        /**
         * The color argument is a color resource id, not a resolved color, and it only replaces
         * the processing color. ContextCompat resolves the chosen id to the color int, and the
         * four non-entitled states share one color.
         */
        fun getColorResource(context: Context, color: Int? = null): Int {
            return ContextCompat.getColor(context, when (this) {
                PROCESSING -> color ?: R.color.subProcessing
                ACTIVE -> R.color.subEntitled
                IN_GRACE -> R.color.subStillEntitled
                ON_HOLD -> R.color.subNotEntitled
                PAUSED -> R.color.subNotEntitled
                CANCELLED -> R.color.subNotEntitled
                EXPIRED -> R.color.subNotEntitled
            })
        }

    }

    @JsonClass(generateAdapter = true)
    data class ProviderData(
        val sku: String?,  //Google play
        val basePlanId: String?,  //Google play
        val purchaseToken: String?,  //Google play
        val deferred: Deferred?,
        val owner: UserData?,
        val date: Long?
    ) {
        @JsonClass(generateAdapter = true)
        data class Deferred(
            val productId: String
        )
    }

    /**
     * user and unlockDate are nullable, so a slot may have no user.
     */
    @JsonClass(generateAdapter = true)
    data class SlotData(
        val user: UserData?,
        val unlockDate: Long?,
    )

    @JsonClass(generateAdapter = true)
    data class UserData(
        val id: String,
        val name: String?,
        val img: String?,
        val sinceDate: Long?,
    )

}
