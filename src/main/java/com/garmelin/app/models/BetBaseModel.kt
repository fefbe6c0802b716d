/*
 * Holds one bet's JSON data for Moshi: seven required fields, including string-keyed selection
 * entries, plus five nullable fields that may be null or absent.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BetBaseModel(
    val id: String,
    val entity: String,
    val entityId: String,
    val fixedOdds: Boolean,
    val selectionMap: Map<String, BetSelectionModel>,
    val count: Int,
    val amount: Double,
    val vig: Double?,
    val closeDate: Long?,
    val winnerSelection: String?,
    val payout: Double?,
    val result: Double?
) {
    /**
     * Value type of selectionMap, where odds may be null but count and amount are required.
     */
    @JsonClass(generateAdapter = true)
    data class BetSelectionModel(
        val id: String,
        val odds: Float?,
        val count: Int,
        val amount: Double
    )
}
