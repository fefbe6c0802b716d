/*
 * Maps each warning code received in challenge data to localized text and display flags, and
 * builds the WarningModel a screen shows. Each constant carries its wire string twice: once in the
 * Moshi @Json name used when parsing JSON, and once in str, which toString and getByString use.
 * getObject is the only public builder and calls the private lookups in turn: title, optional
 * description, importance, dismissibility and, only when an action callback is given, the button
 * label.
 */
package com.garmelin.app.adapters

import android.content.Context
import com.garmelin.app.R
import com.squareup.moshi.Json

enum class ChallengeWarning(private val str: String) {
    @Json(name = "anonymousUser")
    ANONYMOUS_USER("anonymousUser"),
    @Json(name = "noImg")
    NO_IMG("noImg"),
    @Json(name = "noCompetitors")
    NO_COMPETITORS("noCompetitors"),
    @Json(name = "noStages")
    NO_STAGES("noStages"),
    @Json(name = "emptyGroups")
    EMPTY_GROUPS("emptyGroups"),
    @Json(name = "emptySchedule")
    EMPTY_SCHEDULE("emptySchedule"),
    @Json(name = "emptyGrids")
    EMPTY_GRIDS("emptyGrids"),
    @Json(name = "emptyBracket")
    EMPTY_BRACKET("emptyBracket"),
    @Json(name = "statusPreparation")
    STATUS_PREPARATION("statusPreparation"),
    @Json(name = "privateChallenge")
    PRIVATE_CHALLENGE("privateChallenge"),
    @Json(name = "disabledBetting")
    DISABLED_BETTING("disabledBetting"),
    @Json(name = "stageMustCloseRegister")
    STAGE_MUST_CLOSE_REGISTER("stageMustCloseRegister"),
    @Json(name = "stageMustClosePredictions")
    STAGE_MUST_CLOSE_PREDICTIONS("stageMustClosePredictions"),
    @Json(name = "stageMustCloseFantasy")
    STAGE_MUST_CLOSE_FANTASY("stageMustCloseFantasy"),
    @Json(name = "stageSetResults")
    STAGE_SET_RESULTS("stageSetResults"),
    @Json(name = "challengeSetPrizes")
    CHALLENGE_SET_PRIZES("challengeSetPrizes");

    /**
     * The when has no else branch, so adding a constant fails to compile until it is given a title
     * string here.
     */
    private fun getTitleResource(context: Context): String {
        return context.resources.getString(
            when (this) {
                ANONYMOUS_USER -> R.string.challenge_warning_anonymous_user_title
                NO_IMG -> R.string.challenge_warning_no_image_title
                NO_COMPETITORS -> R.string.challenge_warning_no_competitors_title
                NO_STAGES -> R.string.challenge_warning_no_stages_title
                EMPTY_GROUPS -> R.string.challenge_warning_empty_groups_title
                EMPTY_SCHEDULE -> R.string.challenge_warning_empty_schedule_title
                EMPTY_GRIDS -> R.string.challenge_warning_empty_grids_title
                EMPTY_BRACKET -> R.string.challenge_warning_empty_bracket_title
                STATUS_PREPARATION -> R.string.challenge_warning_status_preparation_title
                PRIVATE_CHALLENGE -> R.string.challenge_warning_private_challenge_title
                DISABLED_BETTING -> R.string.challenge_warning_disabled_betting_title
                STAGE_MUST_CLOSE_REGISTER -> R.string.challenge_warning_stage_must_close_register_title
                STAGE_MUST_CLOSE_PREDICTIONS -> R.string.challenge_warning_stage_must_close_predictions_title
                STAGE_MUST_CLOSE_FANTASY -> R.string.challenge_warning_stage_must_close_fantasy_title
                STAGE_SET_RESULTS -> R.string.challenge_warning_stage_set_results_title
                CHALLENGE_SET_PRIZES -> R.string.challenge_warning_challenge_set_prizes_title
            }
        )
    }

    /**
     * NO_COMPETITORS and NO_STAGES reach the else branch and yield null, so their models carry no
     * description text.
     */
    private fun getDescriptionResource(context: Context, param: String?): String? {
        return when (this) {
            ANONYMOUS_USER -> R.string.challenge_warning_anonymous_user_description
            NO_IMG -> R.string.challenge_warning_no_image_description
            EMPTY_GROUPS -> R.string.challenge_warning_empty_groups_description
            EMPTY_SCHEDULE -> R.string.challenge_warning_empty_schedule_description
            EMPTY_GRIDS -> R.string.challenge_warning_empty_grids_description
            EMPTY_BRACKET -> R.string.challenge_warning_empty_bracket_description
            STATUS_PREPARATION -> R.string.challenge_warning_status_preparation_description
            PRIVATE_CHALLENGE -> R.string.challenge_warning_private_challenge_description
            DISABLED_BETTING -> R.string.challenge_warning_disabled_betting_description
            STAGE_MUST_CLOSE_REGISTER -> R.string.challenge_warning_stage_must_close_register_description
            STAGE_MUST_CLOSE_PREDICTIONS -> R.string.challenge_warning_stage_must_close_predictions_description
            STAGE_MUST_CLOSE_FANTASY -> R.string.challenge_warning_stage_must_close_fantasy_description
            STAGE_SET_RESULTS -> R.string.challenge_warning_stage_set_results_description
            CHALLENGE_SET_PRIZES -> R.string.challenge_warning_challenge_set_prizes_description
            else -> {
                null
            }
        }?.let {
            context.resources.getString(it, param)
        }
    }

    /**
     * Only ANONYMOUS_USER is marked important; every other constant returns false.
     */
    private fun isImportant(): Boolean {
        return when (this) {
            ANONYMOUS_USER -> true
            else -> false
        }
    }

    /**
     * Mirrors isImportant: ANONYMOUS_USER is the one warning that cannot be dismissed.
     */
    private fun isDismissible(): Boolean {
        return when (this) {
            ANONYMOUS_USER -> false
            else -> true
        }
    }

    /**
     * ANONYMOUS_USER reuses the shared sign-in button text, while each other constant has its own
     * label resource.
     */
    private fun getActionLabel(context: Context): String {
        return context.resources.getString(
            when (this) {
                ANONYMOUS_USER -> R.string.button_sign_in
                NO_IMG -> R.string.challenge_warning_no_image_button
                NO_COMPETITORS -> R.string.challenge_warning_no_competitors_button
                NO_STAGES -> R.string.challenge_warning_no_stages_button
                EMPTY_GROUPS -> R.string.challenge_warning_empty_groups_button
                EMPTY_SCHEDULE -> R.string.challenge_warning_empty_schedule_button
                EMPTY_GRIDS -> R.string.challenge_warning_empty_grids_button
                EMPTY_BRACKET -> R.string.challenge_warning_empty_bracket_button
                STATUS_PREPARATION -> R.string.challenge_warning_status_preparation_button
                PRIVATE_CHALLENGE -> R.string.challenge_warning_private_challenge_button
                DISABLED_BETTING -> R.string.challenge_warning_disabled_betting_button
                STAGE_MUST_CLOSE_REGISTER -> R.string.challenge_warning_stage_must_close_register_button
                STAGE_MUST_CLOSE_PREDICTIONS -> R.string.challenge_warning_stage_must_close_predictions_button
                STAGE_MUST_CLOSE_FANTASY -> R.string.challenge_warning_stage_must_close_fantasy_button
                STAGE_SET_RESULTS -> R.string.challenge_warning_stage_set_results_button
                CHALLENGE_SET_PRIZES -> R.string.challenge_warning_challenge_set_prizes_button
            }
        )
    }

    /**
     * descParam defaults to null, but action has no default, so callers must pass it even when it
     * is null.
     */
    fun getObject(
        context: Context,
        descParam: String? = null,
        action: (() -> Unit)?
    ): WarningModel {
        return WarningModel(
            this.toString(),
            getTitleResource(context),
            getDescriptionResource(context, descParam),
            isImportant(),
            isDismissible(),
            action?.let {
                WarningModel.WarningAction(
                    getActionLabel(context),
                    it
                )
            }
        )
    }

    /**
     * Returning str rather than the constant name means the output matches the JSON name, for
     * example NO_IMG prints noImg.
     */
    override fun toString(): String {
        return str
    }

    companion object {
        /**
         * Linear search over all constants by wire string; an unknown string returns null instead
         * of throwing, unlike valueOf.
         */
        fun getByString(str: String): ChallengeWarning? = values().find { it.str == str }
    }
}
