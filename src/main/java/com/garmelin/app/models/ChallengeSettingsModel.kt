/*
 * Holds a challenge's settings as a JSON model with a Moshi-generated adapter. The var fields can
 * be edited in place, while id, role, state and team flag stay fixed. The nested modality type
 * picks a display name from a custom label or a string resource named after the modality.
 */
package com.garmelin.app.models

import android.content.Context
import android.text.TextUtils
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChallengeSettingsModel(
    val id: String,
    var name: String,
    var linkCode: String,
    var coverImg: String?,
    var modality: ModalityModel,
    val userRole: ChallengeRole?,
    var userFantasyRole: FantasyRole?,
    var public: Boolean,
    var blocked: Boolean,
    var locale: String?,
    var timeZone: String?,
    val state: ChallengeState,
    val isTeam: Boolean,
) {
    @JsonClass(generateAdapter = true)
    data class ModalityModel(
        val name: String,
        val img: String,
        val label: String?,
    ) {
        // Uses the custom label unless ignored or empty; otherwise looks up a localized name by modality
        fun getNameResource(context: Context, ignoreLabel: Boolean = false): String =
            if (ignoreLabel || TextUtils.isEmpty(label)) {
                // getIdentifier returns 0 when nothing matches; for example, name "Running" looks
                // up challenge_slider_name_running.
                val resourceIdentifier = context.resources.getIdentifier(
                    "challenge_slider_name_${name.lowercase()}",
                    "string",
                    context.packageName
                )

                if (resourceIdentifier != 0) {
                    context.getString(resourceIdentifier)
                } else {
                    name
                }
            } else {
                // This branch runs only when label is non-empty, so the non-null assertion cannot
                // throw.
                label!!
            }
    }
}
