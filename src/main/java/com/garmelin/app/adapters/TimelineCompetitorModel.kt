/*
 * Pairs a competitor's display name with an optional, nullable image string.
 */
package com.garmelin.app.adapters

data class TimelineCompetitorModel(
    val name: String,
    val img: String?
)
