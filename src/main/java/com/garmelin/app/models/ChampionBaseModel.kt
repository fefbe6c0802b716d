/*
 * Holds one champion entry as JSON-mapped data: a required id and place, plus optional competitor,
 * player and reference links. It also nests a player shape and a competitor shape, and each can
 * carry optional win, loss and draw counts.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChampionBaseModel(
    val id: String,
    var place: Int,
    var competitorId: String?,
    var playerId: String?,
    var reference: ReferenceBaseModel?
) {
    /**
     * The draws field is nullable while wins and losses are not, so a record can leave out draws
     * but not the other two counts.
     */
    @JsonClass(generateAdapter = true)
    data class ChampionStatModel(
        var wins: Int,
        var losses: Int,
        var draws: Int?
    )

    /**
     * Unlike the outer competitorId, this one can never be null, so every player links to a
     * competitor.
     */
    @JsonClass(generateAdapter = true)
    data class PlayerModel(
        override val id: String,
        override var name: String,
        override var img: String?,
        override var acronym: String,
        override val number: Int?,
        override val order: Int,
        var competitorId: String,
        val stats: ChampionStatModel?
    ) : PlayerBaseModel()

    @JsonClass(generateAdapter = true)
    data class CompetitorModel(
        override val id: String,
        override var name: String,
        override var img: String?,
        override var acronym: String,
        val stats: ChampionStatModel?
    ) : CompetitorBaseModel()
}
