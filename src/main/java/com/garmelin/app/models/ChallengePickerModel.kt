/*
 * Immutable challenge entry read and written as JSON through Moshi; isTeam defaults to true when
 * absent.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChallengePickerModel(
    val id: String,
    val linkCode: String,
    val name: String,
    val img: String?,
    val isTeam: Boolean = true,
)
