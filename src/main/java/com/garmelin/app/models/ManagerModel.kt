package com.garmelin.app.models

import com.squareup.moshi.JsonClass

/**
 * A manager of the challenge. The generated adapter requires id, role and active. name and img may
 * be null or absent.
 */
@JsonClass(generateAdapter = true)
data class ManagerModel(
    val id: String,
    val name: String?,
    val img: String?,
    val role: ChallengeRole,
    val active: Boolean
)
