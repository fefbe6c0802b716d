/*
 * Holds one challenge list entry parsed from JSON by Moshi's generated adapter, and works out the
 * modality text shown for it.
 */
package com.garmelin.app.models

import android.content.Context
import android.text.TextUtils
import com.squareup.moshi.JsonClass
import java.util.Locale

/**
 * With the generated adapter, blocked and userIsFollower become false when the JSON omits them.
 */
@JsonClass(generateAdapter = true)
data class ChallengeListModel(
    val id: String,
    val linkCode: String,
    val name: String,
    val img: String?,
    val status: ChallengeStatus,
    val modalityName: String,
    val modalityLabel: String?,
    val state: ChallengeState,
    val `public`: Boolean,
    val blocked: Boolean = false,
    val creationDate: Long?,
    val lastUpdate: Long,
    val userIsFollower: Boolean = false,
    val userRole: ChallengeRole?,
    val userFantasyRole: FantasyRole?
) {
    /**
     * Returns the modality label if set, otherwise the localized modality name
     * from resources, falling back to the raw modality name.
     */
    fun getModality(context: Context): String{
        // isEmpty is true for both null and "", so an empty label falls through to the resource
        // lookup.
        if(!TextUtils.isEmpty(modalityLabel)){
            return modalityLabel!!
        }

        var modality = ""
        // For a modalityName of "Running" this looks up challenge_slider_name_running; Locale.ROOT
        // keeps the lowercasing the same whatever the device locale, and getIdentifier returns 0
        // when no such string exists.
        val resId = context.resources.getIdentifier("challenge_slider_name_"+modalityName.lowercase(Locale.ROOT), "string", context.packageName)
        if(resId != 0){
            modality = context.getString(resId)
        } else {
            modality = modalityName
        }

        return modality
    }
}
