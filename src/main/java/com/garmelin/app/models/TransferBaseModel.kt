/*
 * Records one player moving between two competitors at a numeric date, with every field required.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransferBaseModel(
    val playerId: String,
    val fromCompetitorId: String,
    val toCompetitorId: String,
    val date: Long
)
