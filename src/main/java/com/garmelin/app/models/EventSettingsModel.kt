/*
 * Moshi's generated adapters turn JSON event settings into immutable data classes, with nested
 * types for an optional input value, visibility flags and related entries. Each enum pairs a @Json
 * name with an identical constructor string that toString returns.
 */
package com.garmelin.app.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EventSettingsModel(
    val id: String,
    val order: Int,
    val name: String,
    val img: String?,
    val allPlayers: Boolean,
    val playersLimit: Int?,
    val playerSelectionLabel: String?,
    val inputValue: InputValueModel?,
    val visibility: VisibilityModel,
    val statIds: ArrayList<String>,
    val related: List<RelatedModel>?
) {

    @JsonClass(generateAdapter = true)
    data class InputValueModel(
        val label: String,
        val picker: InputValuePicker, // number, distance
        val unit: String,
        val unitName: String
    )

    enum class InputValuePicker(private val str: String) {
        @Json(name = "number")
        NUMBER("number"),

        @Json(name = "distance")
        DISTANCE("distance");

        override fun toString() = str
    }


    @JsonClass(generateAdapter = true)
    data class VisibilityModel(
        val match: Boolean,
        val grid: Boolean,
        val partial: Boolean,
        val decider: Boolean
    )

    /**
     * PARENT is the only constant, so any other inputSource string fails to decode, while null or
     * an absent key gives null.
     */
    enum class InputSource(private val str: String) {
        @Json(name = "parent")
        PARENT("parent");

        override fun toString() = str
    }

    @JsonClass(generateAdapter = true)
    data class RelatedModel(
        val id: String,
        val name: String,
        val required: Boolean,
        val sameCompetitor: Boolean,
        val samePlayer: Boolean,
        val allPlayers: Boolean,
        val playersLimit: Int?,
        val playerSelectionLabel: String?,
        val inputValue: InputValueModel?,
        val inputSource: InputSource?,
        val statIds: List<String>
    )
}
