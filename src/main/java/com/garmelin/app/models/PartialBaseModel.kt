/*
 * Holds one entry with optional home and away scores. getScoreBySlot picks a score by "home" or
 * "away" and otherwise returns null. isEmpty means neither score is set.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PartialBaseModel(
    val id: String,
    val name: String,
    val order: Int,
    val homeScore: Float?,
    val awayScore: Float?,
    val overtime: Boolean
) {
    fun getScoreBySlot(slot: String?) = when (slot) {
        "home" -> homeScore
        "away" -> awayScore
        else -> null
    }

    val isEmpty get() = homeScore == null && awayScore == null
}
