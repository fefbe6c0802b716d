/*
 * Holds the selection state, ids, input value and player id list for one related settings entry.
 */
package com.garmelin.app.adapters

import com.garmelin.app.models.EventSettingsModel

data class RelatedEventModel(
    val related: EventSettingsModel.RelatedModel,
    var eventId: String?,
    var competitorId: String?,
    var isSelected: Boolean,
    var inputValue: Float,
    val playerIds: ArrayList<String>,
    val isFirst: Boolean
)
