/*
 * Holds one event record as Moshi reads and writes it: identifiers, order and timing, the input
 * value, optional player and parent-child links, and competitor stats keyed by string.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EventBaseModel(
    val id: String,
    val partialId: String?,
    val deciderId: String?,

    val order: Int,
    val time: Long?,
    val comment: String?,

    val eventSettingsId: String,

    val competitorId: String,
    val playerId: String?,

    val playerIds: ArrayList<String>?,

    val inputValue: Float,

    val parentId: String?,
    val children: ArrayList<String>?,

    val stats: MutableMap<String, CompetitorStatModel>
) {

    /**
     * One stats entry for a competitor, with an optional map of per-player values.
     */
    @JsonClass(generateAdapter = true)
    data class CompetitorStatModel(
        val competitorId: String,
        val playerId: String?,

        val value: Float,

        val players: Map<String, Float>?,
    )
}
