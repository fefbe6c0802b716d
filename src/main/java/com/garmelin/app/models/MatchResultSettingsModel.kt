/*
 * Holds a match result option with its id, name, image and optional points.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MatchResultSettingsModel(
    val id: String,
    val name: String,
    val img: String,
    var points: Float?
)
