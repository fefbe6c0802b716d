package com.garmelin.app.models

import com.squareup.moshi.JsonClass

/**
 * A bettor with a required id and stats map, while name and image may be null.
 */
@JsonClass(generateAdapter = true)
data class UserBettorModel(
    val id: String,
    val name: String?,
    val img: String?,
    val bettingStats: Map<String, Double>
)
