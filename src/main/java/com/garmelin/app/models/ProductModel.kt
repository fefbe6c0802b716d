/*
 * Wraps Play Billing product details with a purchasable flag, derives display text, and finds this
 * product's purchase for an account.
 */
package com.garmelin.app.models

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductModel(
    val productDetails: ProductDetails,
    val isPurchasable: Boolean
) {
    val name: String
        get() = productDetails.title.replace(
            Regex("(?> \\(.+?\\))$"),
            ""
        ) // Drops the trailing " (...)" suffix from the title
    val description: String
        get() = productDetails.description

    fun isPurchased(purchases: List<Purchase>?, challengeId: String): Purchase? {
        return purchases?.firstOrNull {
            // Only the first product id of each purchase is compared; a null list or no match
            // gives null.
            it.products[0] == productDetails.productId
                && it.accountIdentifiers?.obfuscatedAccountId == challengeId
        }
    }
}
