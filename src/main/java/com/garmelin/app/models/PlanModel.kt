/*
 * Describes one subscription plan built from Play Billing product offers, and turns it into the
 * strings, colors and icons a plan screen shows. The init block rejects inconsistent data at
 * construction. Later methods can therefore rely on three rules: REGULAR plans have zero shared
 * slots, SHARED plans have some, and no two prices share a periodicity. Each PriceModel wraps one
 * product offer and derives its display name, free phase, final pricing phase and periodicity
 * once. getDiscountByPrice compares those final phases across the plan's prices. The text methods
 * take a Context because they resolve string resources.
 */
package com.garmelin.app.models

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.garmelin.app.R
import com.garmelin.app.utils.misc.BillingUtils
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanModel(
    val type: Type,
    val sharedSlots: Int,
    val prices: List<PriceModel>
) {
    /**
     * Throws a plain Exception rather than returning a result, so a bad plan fails wherever it is
     * constructed, including during JSON parsing.
     */
    init {
        when (type) {
            Type.REGULAR -> {
                if (sharedSlots > 0) {
                    throw Exception("sharedSlots must be zero in $type plan")
                }
            }
            Type.SHARED -> {
                if (sharedSlots <= 0) {
                    throw Exception("sharedSlots must be greater than zero in $type plan")
                }
            }
        }

        // Compares every ordered pair, so the cost grows quadratically with the number of prices.
        // Two prices whose periodicity is null also count as duplicates and throw.
        prices.forEachIndexed { i, price ->
            prices.forEachIndexed { j, otherPrice ->
                if (j != i) {
                    if (otherPrice.periodicity == price.periodicity) {
                        throw Exception("Duplicate ${price.periodicity} price periodicity in $type plan")
                    }
                }
            }
        }
    }

    /**
     * Fixed at construction from the plan's own type; a forceType passed to getTitle does not
     * change it.
     */
    @ColorRes
    val colorRes = when (type) {
        Type.REGULAR -> R.color.red_500
        Type.SHARED -> R.color.black
    }

    @DrawableRes
    val imgRes = when (type) {
        Type.REGULAR -> R.drawable.ic_plan_regular
        Type.SHARED -> R.drawable.ic_plan_shared
    }

    fun getTitle(
        context: Context,
        formatted: Boolean = false,
        forceType: Type? = null
    ): SpannableStringBuilder {
        // forceType lets a caller render another tier's title, as getBenefits does with REGULAR,
        // without building a second plan.
        val type = forceType ?: type

        @StringRes val typeRes = when (type) {
            Type.REGULAR -> R.string.tv_premium_type_regular
            Type.SHARED -> R.string.tv_premium_type_shared
        }

        val typeStr = context.getString(typeRes)
        val titleStr = context.getString(R.string.premium_plan_title, typeStr)

        return if (!formatted) {
            SpannableStringBuilder(titleStr)
        } else {
            // Splits on single spaces and bolds only a word exactly equal to typeStr, so a type
            // label that contains a space gets no bold span. Each word gets its own builder so
            // that span offsets start from that word.
            titleStr.split(" ").joinTo(
                    buffer = SpannableStringBuilder(),
                    separator = " "
            ) {
                SpannableStringBuilder().apply {
                    if (it == typeStr) {
                        val boldSpan = StyleSpan(Typeface.BOLD)
                        // start is always zero here because the builder is fresh, so the span
                        // covers the whole word.
                        val start = length

                        append(it)
                        setSpan(boldSpan, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    else {
                        append(it)
                    }
                }
            }
        }
    }

    fun getDescription(context: Context): String =
        when (type) {
            Type.REGULAR -> context.getString(R.string.premium_plan_desc_regular)
            // sharedSlots is passed as text, so 3 becomes "3".
            Type.SHARED -> context.getString(
                R.string.premium_plan_desc_shared, sharedSlots.toString()
            )
        }

    fun getBenefits(context: Context): List<Pair<String, String>> =
        when (type) {
            Type.REGULAR -> listOf(
                context.getString(R.string.tv_premium_benefit_title_no_ads) to
                        context.getString(R.string.tv_premium_benefit_no_ads),

                context.getString(R.string.tv_premium_benefit_title_support_priority) to
                        context.getString(R.string.tv_premium_benefit_support_priority),

                context.getString(R.string.tv_premium_benefit_title_lower_requirements) to
                        context.getString(R.string.tv_premium_benefit_lower_requirements),
            )
            // The slot title counts one more than sharedSlots, so 3 shared slots give "4". Its
            // text embeds the plain REGULAR title, which string formatting turns into ordinary
            // text.
            Type.SHARED -> listOf(
                context.getString(
                    R.string.tv_premium_benefit_title_x_slots,
                    (sharedSlots + 1).toString()
                ) to
                        context.getString(
                            R.string.tv_premium_benefit_x_slots,
                            getTitle(
                                context = context,
                                formatted = false,
                                forceType = Type.REGULAR
                            )
                        ),

                context.getString(R.string.tv_premium_benefit_title_no_ads) to
                        context.getString(R.string.tv_premium_benefit_no_ads),

                context.getString(R.string.tv_premium_benefit_title_support_priority) to
                        context.getString(R.string.tv_premium_benefit_support_priority),

                context.getString(R.string.tv_premium_benefit_title_lower_requirements) to
                        context.getString(R.string.tv_premium_benefit_lower_requirements),
            )
        }

    /**
     * Returns a savings text when price costs less per month than the plan's dearest price, and
     * null otherwise. Example: monthly at 5,000,000 micros and yearly at 48,000,000 over 12 months
     * give 5,000,000 and 4,000,000 per month. For the yearly price the discount is (1 - 4/5) * 100
     * = 20. For the monthly price it is 0, so the method returns null.
     */
    fun getDiscountByPrice(context: Context, price: PriceModel): String? {
        val monthPeriod = BillingUtils.getPeriod(price.lastPricePhase)
        val monthPrice = monthPeriod?.let {
            price.lastPricePhase.priceAmountMicros / monthPeriod.toTotalMonths().toFloat()
        } ?: 0f

        // A price with no parsable period yields 0 here and gets no discount text.
        if (monthPrice <= 0f) return null

        // Starts from price itself, so a price that is already the dearest per month keeps its own
        // name and ends with a zero discount. Prices with no period or a zero-month period are
        // skipped, and a tie does not replace the current pair.
        val greaterMonthPricePair = prices.fold((monthPrice to price.name)) { pair, otherPrice ->
            val otherMonthPeriod = BillingUtils.getPeriod(otherPrice.lastPricePhase)

            if (otherMonthPeriod != null && otherMonthPeriod.toTotalMonths() > 0) {
                val otherMonthPrice =
                    otherPrice.lastPricePhase.priceAmountMicros / otherMonthPeriod.toTotalMonths().toFloat()
                if (otherMonthPrice > pair.first) {
                    return@fold otherMonthPrice to otherPrice.name
                }
            }

            return@fold pair
        }

        // toInt truncates toward zero, so 19.9 becomes 19.
        val discount = ((-monthPrice / greaterMonthPricePair.first + 1) * 100).toInt()

        return if (discount > 0) {
            context.getString(
                R.string.tv_save_discount_vs_plan,
                "$discount%",
                greaterMonthPricePair.second
            )
        } else {
            null
        }
    }

    enum class Type {
        REGULAR,
        SHARED
    }

    data class PriceModel(
        val productDetails: ProductDetails,
        val offer: ProductDetails.SubscriptionOfferDetails,
        val deferred: Boolean
    ) {
        /**
         * True when this price is not the product already subscribed to (or already deferred to).
         */
        fun isPurchasable() = deferred
        /**
         * Drops a trailing " (...)" group from the product title, so "Gold (Extra)" becomes
         * "Gold".
         */
        val name: String = productDetails.title.replace(Regex("(?> \\(.+?\\))$"), "")
        /**
         * The first zero-priced phase, such as a free trial, or null if the offer has none.
         */
        val freePricePhase = offer.pricingPhases.pricingPhaseList.find {
            it.priceAmountMicros == 0L
        }
        /**
         * Throws NoSuchElementException when the offer has no pricing phases. The other members
         * treat this last phase as the recurring price.
         */
        val lastPricePhase = offer.pricingPhases.pricingPhaseList.last()
        /**
         * Years are checked first. Any period other than exactly one year or one month, such as
         * three months, gives null.
         */
        val periodicity: Periodicity? = BillingUtils.getPeriod(lastPricePhase)?.let {
            when {
                it.years == 1 -> Periodicity.YEARLY
                it.months == 1 -> Periodicity.MONTHLY
                else -> null
            }
        }

        /**
         * Matches only the first product id of each purchase; a null list gives false.
         */
        fun isPurchased(purchases: List<Purchase>?) = (
            purchases?.any { it.products[0] == productDetails.productId }
        ) ?: false

        fun getPriceByPeriod(context: Context) =
            "${lastPricePhase.formattedPrice}/${BillingUtils.getPeriodText(context, lastPricePhase)}"

        enum class Periodicity {
            MONTHLY,
            YEARLY,
        }
    }
}
