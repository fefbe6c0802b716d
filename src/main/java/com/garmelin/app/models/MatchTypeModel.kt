/*
 * Describes a match type's table columns, tiebreakers, overtime and decider flags, and callback
 * names, with enums listing the known callback values.
 */
package com.garmelin.app.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MatchTypeModel(
    val tableColumns: Map<String, TableColumnModel>?, val tiebreakers: Map<String, TiebreakerModel>?,
    val allowOvertime: Boolean?, val allowDecider: Boolean?,
    val callbackSeriesScore: String?, val callbackMatchWinner: String?
) {

    /**
     * Each constant's JSON name equals its str, so toString gives the same text as the serialized
     * form and can be matched against the String callback fields above.
     */
    enum class CallbackSeriesScore(private val str: String) {
        @Json(name = "customSeriesScore") CUSTOM_SERIES_SCORE("customSeriesScore"),
        @Json(name = "aggregateSeriesScore") AGGREGATE_SERIES_SCORE("aggregateSeriesScore");

        override fun toString() = this.str
    }

    enum class CallbackMatchWinner(private val str: String) {
        @Json(name = "customMatchWinner") CUSTOM_MATCH_WINNER("customMatchWinner"),
        @Json(name = "manualMatchWinner") MANUAL_MATCH_WINNER("manualMatchWinner"),
        @Json(name = "manualMatchWinnerOrDraw") MANUAL_MATCH_WINNER_OR_DRAW("manualMatchWinnerOrDraw");

        override fun toString() = this.str
    }
}
