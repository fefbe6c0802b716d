/*
 * Five required boolean flags read and written as JSON through Moshi; none has a default.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChallengePreferencesModel(
    val autoSetLocation: Boolean,
    val overwriteLocation: Boolean,
    val autoSetLive: Boolean,
    val autoSetDate: Boolean,
    val overwriteDate: Boolean
)
