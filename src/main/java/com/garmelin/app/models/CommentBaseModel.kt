/*
 * Comment record in which id, order and text are required and the other fields are nullable; Moshi
 * supplies its JSON adapter.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentBaseModel (
    val id: String,
    val partialId: String?,
    val deciderId: String?,
    val order: Int,
    val time: Long?,
    val text: String
)
