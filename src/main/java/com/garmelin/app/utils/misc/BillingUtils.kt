/*
 * Supports the billing flow. It opens the store screen for a signed-in user who holds the
 * go_premium permission. It finds purchases, products and prices by product id, returning the
 * first match or null. It turns a subscription billing period into text and picks the cheapest
 * offer. Both period helpers go through getPeriod, which logs parse failures and returns null.
 */
package com.garmelin.app.utils.misc

import android.content.Context
import android.content.Intent

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.garmelin.app.R
import com.garmelin.app.activities.BaseActivity
import com.garmelin.app.activities.BillingActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.PlanModel
import com.garmelin.app.models.ProductModel
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils

import org.threeten.bp.Period

object BillingUtils {
    fun goToStore(
        activity: BaseActivity,
        challengeId: String? = null,
        skipWall: Boolean = true,
        onSuccess: (() -> Unit)? = null
    ) {
        // Users below level 2 are sent to login. Otherwise the permission check runs in the
        // callback passed to AuthUtils.reload.
        if (UserSingleton.level >= 2) {
            AuthUtils.reload(activity, {
                if (UserSingleton.hasPermission(
                        activity,
                        "go_premium"
                    )
                ) {
                    // onSuccess runs before the store activity starts. Without the permission, the
                    // resend-verification dialog is shown instead.
                    onSuccess?.invoke()
                    Intent(activity, BillingActivity::class.java).let { intent ->
                        challengeId?.let { challengeId ->
                            intent.putExtra(
                                "challenge_id",
                                challengeId
                            )
                        }
                        if (skipWall) intent.putExtra(
                            "skip_store_wall",
                            true
                        )
                        activity.startActivity(intent)
                    }
                } else AlertBaseDialog.showResendEmailVerification(activity)
            })
        } else {
            activity.startLoginActivity()
        }
    }

    fun getPurchaseBySku(purchases: List<Purchase>?, sku: String?): Purchase? {
        if (sku != null && purchases != null) {
            return purchases.firstOrNull {
                // Only each purchase's first product id is compared.
                it.products[0] == sku
            }
        }
        return null
    }

    fun getProductBySku(products: List<ProductModel>?, sku: String?): ProductModel? {
        if (products != null) {
            return products.firstOrNull {
                it.productDetails.productId == sku
            }
        }
        return null
    }

    fun getPriceBySku(plans: List<PlanModel>?, sku: String?): PlanModel.PriceModel? {
        if (plans != null) {
            // Plans are searched in order, and the first matching price leaves the whole function.
            plans.forEach { plan ->
                val price = plan.prices.firstOrNull { price ->
                    price.productDetails.productId == sku
                }
                if (price != null) {
                    return price
                }
            }
        }
        return null
    }

    fun getPeriod(pricingPhase: ProductDetails.PricingPhase?): Period? {
        if (pricingPhase != null) {
            try {
                // billingPeriod is an ISO 8601 period such as P1M or P1W. A value that fails to
                // parse is logged twice, once with its text and once as the exception itself, and
                // null is returned.
                return Period.parse(pricingPhase.billingPeriod)
            } catch (e: Exception) {
                CrashlyticsUtils.logException(Exception("Could not get period. billingPeriod: ${pricingPhase.billingPeriod} - pricingPhase: $pricingPhase"))
                CrashlyticsUtils.logException(e)
            }
        }
        return null
    }

    fun getPeriodText(
        context: Context,
        pricingPhase: ProductDetails.PricingPhase?,
        stripOne: Boolean = true
    ): String? {
        val period = getPeriod(pricingPhase)

        period?.let {
            // Only the largest non-zero unit is shown, so P1Y6M gives just the year text. P2W
            // parses as 14 days, a multiple of 7, and shows as 2 weeks, while P10D shows as days.
            var result = when {
                it.years > 0 -> {
                    Utils.getPlurals(context, R.plurals.year, R.string.zero_year, it.years)
                }

                it.months > 0 -> {
                    Utils.getPlurals(context, R.plurals.month, R.string.zero_month, it.months)
                }

                it.days >= 7 && it.days.mod(7) == 0 -> {
                    Utils.getPlurals(context, R.plurals.week, R.string.zero_week, it.days / 7)
                }

                it.days > 0 -> {
                    Utils.getPlurals(context, R.plurals.day, R.string.zero_day, it.days)
                }

                else -> ""
            }

            // Strips a leading 1 followed by whitespace, so "1 month" becomes "month", while "10
            // months" is untouched.
            if (stripOne) result = "^1\\s".toRegex().replace(result, "")

            return result
        }
        return null
    }

    fun getLeastPricedOffer(
        productDetails: ProductDetails,
        tag: String?
    ): ProductDetails.SubscriptionOfferDetails? {
        val subscriptionOfferDetails = ArrayList<ProductDetails.SubscriptionOfferDetails>()
        productDetails.subscriptionOfferDetails?.forEach {
            if (tag == null || it.offerTags.contains(tag)) subscriptionOfferDetails.add(it)
        }
        var price = Long.MAX_VALUE
        var result: ProductDetails.SubscriptionOfferDetails? = null
        if (subscriptionOfferDetails.isNotEmpty()) {
            // Every phase of every kept offer is compared, so the offer holding the single
            // cheapest phase wins. A free phase at 0 micros counts too. On a tie the earlier offer
            // stays, and null comes back when no offer is kept.
            subscriptionOfferDetails.forEach { offerDetails ->
                offerDetails.pricingPhases.pricingPhaseList.forEach { phase ->
                    if (phase.priceAmountMicros < price) {
                        price = phase.priceAmountMicros
                        result = offerDetails
                    }
                }
            }
        }
        return result
    }
}
