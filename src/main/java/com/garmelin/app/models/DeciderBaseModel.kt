/*
 * Holds one decider row with an optional match link, competitors and scores; Moshi's generated
 * DeciderBaseModelJsonAdapter converts it to and from JSON.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeciderBaseModel(
    val id: String,
    val name: String,
    val matchId: String?,
    var homeCompetitor: String?,
    var awayCompetitor: String?,
    var homeScore: Float?,
    var awayScore: Float?,
) {
    /**
     * Only "home" and "away" select a score; any other slot, null included, gives null.
     */
    fun getScoreBySlot(slot: String?): Float? = when (slot) {
            "home" -> {
                homeScore
            }

            "away" -> {
                awayScore
            }

            else -> null
        }

    fun isEmpty(): Boolean = homeScore == null && awayScore == null
}
