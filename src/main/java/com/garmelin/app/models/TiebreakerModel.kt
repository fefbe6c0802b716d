/*
 * Holds a tiebreaker's fixed id and name plus mutable order, active and asc.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TiebreakerModel(
    val id: String,
    var order: Int,
    val name: String,
    var active: Boolean,
    var asc: Boolean,
)
