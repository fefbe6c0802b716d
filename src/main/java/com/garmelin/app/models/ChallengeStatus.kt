/*
 * Lists the challenge statuses with their lowercase JSON names, and maps each status to a display
 * color and a localized label from app resources. getByString turns text back into a status and
 * returns null when nothing matches.
 */
package com.garmelin.app.models

import android.content.Context
import androidx.core.content.ContextCompat
import com.garmelin.app.R
import com.squareup.moshi.Json

enum class ChallengeStatus(private val str: String) {
    @Json(name = "preparation")
    PREPARATION("preparation"),

    @Json(name = "progress")
    PROGRESS("progress"),

    @Json(name = "finalized")
    FINALIZED("finalized");

    /**
     * The optional integer is a color resource id that replaces the default only for PREPARATION;
     * PROGRESS and FINALIZED ignore it. The chosen id is resolved to a color value for the given
     * context.
     */
    fun getColorResource(context: Context, integer: Int? = null): Int =
            ContextCompat.getColor(context, when (this) {
                PREPARATION -> integer ?: R.color.statusPreparation
                PROGRESS -> R.color.statusProgress
                FINALIZED -> R.color.statusFinalized
            })

    fun getStringResource(context: Context): String =
            context.resources.getString(when (this) {
                PREPARATION -> R.string.challenge_status_preparation
                PROGRESS -> R.string.challenge_status_progress
                FINALIZED -> R.string.challenge_status_finalized
            })

    companion object {
        // Compares the input with each constant's text in declaration order, and the match is
        // exact and case-sensitive: "progress" gives PROGRESS, while "Progress" or an unknown word
        // gives null.
        fun getByString(str: String): ChallengeStatus? {
            ChallengeStatus.values().forEach {
                if (it.str == str)
                    return it
            }
            return null
        }
    }

    override fun toString(): String {
        return str
    }
}
