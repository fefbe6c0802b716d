/*
 * Describes a stage scoring rule: a callback kind, optional float parameters, and point maps for
 * regulation, overtime and decider play. Moshi reads and writes the callback by the names in its
 * @Json annotations. The enum turns each kind into a name, label and description from Android
 * string resources. areRulesEquals compares a rule's kind and parameters without regard to their
 * order.
 */
package com.garmelin.app.models

import android.content.Context
import com.garmelin.app.R
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StagePointsRuleModel(
  val callback: StagePointsRuleCallback,

  val callbackParams: List<Float>?,

  val points: PointsModel
  ) {

  @JsonClass(generateAdapter = true)
  data class PointsModel(
    var regulation: MutableMap<String, Float>?,
    var overtime: MutableMap<String, Float>?,
    var decider: MutableMap<String, Float>?
  )

  enum class StagePointsRuleCallback(private val jsonName: String) {
    @Json(name = "standard") STANDARD("standard"),
    @Json(name = "exactScore") EXACT_SCORE("exactScore"),
    @Json(name = "scoreDiffGreater") SCORE_DIFF_GREATER("scoreDiffGreater"),
    @Json(name = "scoreDiffLower") SCORE_DIFF_LOWER("scoreDiffLower");

    fun getName(context: Context): String {
      return context.resources.getString(
        when(this) {
          STANDARD -> R.string.tv_points_rule_callback_standard
          EXACT_SCORE -> R.string.tv_points_rule_callback_exactScore
          SCORE_DIFF_GREATER -> R.string.tv_points_rule_callback_scoreDiffGreater
          SCORE_DIFF_LOWER -> R.string.tv_points_rule_callback_scoreDiffLower
        }
      )
    }

    /**
     * params are passed as format arguments to getString, so they fill any placeholders in the
     * chosen label string.
     */
    fun getLabel(context: Context, vararg params: String): String {
      return context.resources.getString(
        when(this) {
          STANDARD -> R.string.tv_points_rule_callback_standard_label
          EXACT_SCORE -> R.string.tv_points_rule_callback_exactScore_label
          SCORE_DIFF_GREATER -> R.string.tv_points_rule_callback_scoreDiffGreater_label
          SCORE_DIFF_LOWER -> R.string.tv_points_rule_callback_scoreDiffLower_label
        },
        *params
      )
    }

    fun getDescription(context: Context): String {
      return context.resources.getString(
        when(this) {
          STANDARD -> R.string.tv_points_rule_callback_standard_desc
          EXACT_SCORE -> R.string.tv_points_rule_callback_exactScore_desc
          SCORE_DIFF_GREATER -> R.string.tv_points_rule_callback_scoreDiffGreater_desc
          SCORE_DIFF_LOWER -> R.string.tv_points_rule_callback_scoreDiffLower_desc
        }
      )
    }

    override fun toString(): String {
      return jsonName
    }

  }

  /**
   * Returns true only when the callback matches, the parameter counts match, and each list
   * contains every value of the other. For example, [1.0, 2.0] against [2.0, 1.0] gives true.
   * Because only membership is checked, [1.0, 1.0, 2.0] against [1.0, 2.0, 2.0] also gives true.
   */
  fun areRulesEquals(callback: StagePointsRuleCallback, callbackParams: List<Float>?): Boolean {
    if(this.callback != callback) return false
    // A null list counts as size 0, so null and an empty list are treated as equal.
    if((this.callbackParams?.size ?: 0) != (callbackParams?.size ?: 0)) return false

    // check the given params contain every param of this rule
    this.callbackParams?.let { params ->
      params.forEach { if(callbackParams?.contains(it) != true) return false }
    }
    // check this rule's params contain every given param
    callbackParams?.let { params ->
      params.forEach { if(this.callbackParams?.contains(it) != true) return false }
    }

    // Reached only when neither containment check found a value missing from the other list.
    return true
  }
}
