/*
 * Immutable record of one match partial with its type, order, nullable scores and overtime flag.
 */
package com.garmelin.app.adapters

import com.garmelin.app.models.rooms.MatchDetailsRoomModel

data class MatchPartialModel(
    val id: String,
    val entity: MatchDetailsRoomModel.PartialType,
    val name: String,
    val order: Int,
    val homeScore: Float?,
    val awayScore: Float?,
    val overtime: Boolean,
)
