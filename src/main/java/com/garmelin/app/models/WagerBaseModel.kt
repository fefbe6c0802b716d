/*
 * Holds one wager as a Moshi-serialized data class, with a nested result enum whose constants each
 * carry a JSON name, a display string and a colour.
 */
package com.garmelin.app.models

import android.content.Context
import androidx.core.content.ContextCompat
import com.garmelin.app.R
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WagerBaseModel(
    val id: String,
    val userId: String,
    val betId: String,
    val date: Long?,
    val stake: Float,
    val selection: String,
    val vig: Float?,
    val odds: Float?,
    val result: WagerResult?,
    val payout: Double?) {

    /**
     * Each constant's Json name equals its str, so toString returns the same text as the
     * serialized form.
     */
    enum class WagerResult(private val str: String) {
        @Json(name = "win") WIN("win"),
        @Json(name = "loss") LOSS("loss"),
        @Json(name = "noWinner") NO_WINNER("noWinner");

        override fun toString(): String {
            return this.str
        }

        /**
         * This when, like the one in getColorResource, has no else, so a new constant won't
         * compile until both methods get a mapping for it.
         */
        fun getStringResource(context: Context): String {
            return context.resources.getString(when (this) {
                WIN -> R.string.wager_result_win
                LOSS -> R.string.wager_result_loss
                NO_WINNER   -> R.string.wager_result_no_winner
            })
        }

        fun getColorResource(context: Context): Int {
            return ContextCompat.getColor(context, when (this) {
                WIN -> R.color.compVariationGreen
                LOSS -> R.color.compVariationRed
                NO_WINNER   -> R.color.grey_89
            })
        }
    }
}
