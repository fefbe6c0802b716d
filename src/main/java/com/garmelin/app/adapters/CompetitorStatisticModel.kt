/*
 * One statistic row: id, float value, and a clickable flag defaulting to false.
 */
package com.garmelin.app.adapters

data class CompetitorStatisticModel(
    val id: String,
    val value: Float,
    val clickable: Boolean = false
)
