/*
 * A table column record; order and active are mutable, and matchResultId may be null.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TableColumnModel(
    val id: String,
    var order: Int,
    val name: String,
    var active: Boolean,
    val matchResultId: String?
)
