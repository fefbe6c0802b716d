/*
 * Describes a reference by id, with an optional source group, optional source series and optional
 * target series.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Suppress("unused")
data class ReferenceBaseModel(
    val id: String,
    val fromGroup: GroupModel?,
    val fromSeries: SeriesModel?,
    val toSeries: SeriesModel?,
) {
    @JsonClass(generateAdapter = true)
    data class GroupModel(
        val name: String?,
        val place: Int
    )

    /**
     * isWinner is nullable; name and isComplete are not.
     */
    @JsonClass(generateAdapter = true)
    data class SeriesModel(
        val name: String,
        val isWinner: Boolean?,
        val isComplete: Boolean
    )
}
