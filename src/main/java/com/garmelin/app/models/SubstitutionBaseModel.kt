/*
 * Holds one substitution: ids for the competitor and the incoming and outgoing players, an order,
 * and an optional partial, decider, time and comment.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubstitutionBaseModel(
    val id: String,
    val partialId: String?,
    val deciderId: String?,
    val order: Int,
    val time: Long?,
    val comment: String?,
    val competitorId: String,
    val playerInId: String,
    val playerOutId: String
)
