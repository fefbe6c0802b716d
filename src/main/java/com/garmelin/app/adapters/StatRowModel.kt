/*
 * Holds one compared stat: id, label, optional img and format, and both sides' values.
 */
package com.garmelin.app.adapters

data class StatRowModel(
    val id: String,
    val name: String,
    val img: String?,
    val format: String?,
    var homeValue: Float,
    var awayValue: Float
)
