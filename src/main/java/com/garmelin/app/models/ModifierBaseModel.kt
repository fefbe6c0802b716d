/*
 * Immutable data with a generated Moshi adapter; competitorId, playerId and reason are optional.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ModifierBaseModel(
    val id: String,
    val order: Int,
    val date: Long,
    val competitorId: String?,
    val playerId: String?,
    val value: Float,
    val reason: String?,
)
