/*
 * Carries a room's grid preference settings; its @JsonClass annotation tells Moshi to serialize it
 * with a dedicated adapter class rather than reflection.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.LocationBaseModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GridPreferencesRoomModel(
    var name: String,
    val stageId: String,
    var date: Long?,
    var location: LocationBaseModel?,
    var score: ArrayList<Float>,
    var statsPlayerOnly: Boolean?,
    var hidePositions: Boolean?,
    var allowDraw: Boolean?,
    var hasBet: Boolean
)
