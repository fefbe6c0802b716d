/*
 * Immutable data with a generated Moshi adapter; only img and desc may be null.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewsBaseModel(
    val id: String,
    val title: String,
    val img: String?,
    val desc: String?,
    val text: String,
    val date: Long,
    val showDate: Boolean,
)
