/*
 * Holds fantasy settings as two nested groups, betting and wagering, which Moshi reads and writes
 * as JSON objects through a matching adapter class.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FantasySettingsModel(
    val betting: BettingSettings,
    val wagering: WageringSettings,
) {
    @JsonClass(generateAdapter = true)
    data class BettingSettings(
        val currency: String?,
        val userBudget: Float?,
        val openToAll: Boolean,
        val closedOnCreation: Boolean,
        val autoCreate: Boolean,
        val refundNoWinner: Boolean,
        val vig: Float?,
        val decimalPlaces: Int,
    )

    /**
     * minStake and maxStake are nullable, so a WageringSettings can carry no stake bounds at all.
     */
    @JsonClass(generateAdapter = true)
    data class WageringSettings(
        val minStake: Float?,
        val maxStake: Float?,
        val editable: Boolean,
        val deletable: Boolean,
        val visibleToAll: Boolean,
    )
}
