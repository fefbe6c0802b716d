/*
 * A user record for Moshi JSON, in which only name and img may be null.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FantasyUserModel(
    val id: String,
    val name: String?,
    val img: String?,
    val role: FantasyRole,
    val active: Boolean
)
