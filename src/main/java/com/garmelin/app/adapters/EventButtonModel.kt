/*
 * One button entry: id, display label, and an optional image reference.
 */
package com.garmelin.app.adapters

data class EventButtonModel(
    val id: String,
    val label: String,
    val img: String?
)
