/*
 * Describes a statistic's display settings: its identity, its format and sort direction, and, for
 * each usage context, the name, order, image and visibility rule to use there. The enums tie each
 * constant to its JSON string through @Json. Each toString returns that same string, so text built
 * from a constant matches its JSON form.
 */
package com.garmelin.app.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatSettingsModel(
  val id: String,
  val name: String,
  val img: String?,
  val type: String,
  val format: String,
  val asc: Boolean = false,
  val usage: Map<StatSettingsUsage, StatSettingsUsageModel>?,
) {
  @JsonClass(generateAdapter = true)
  data class StatSettingsUsageModel(
    val name: String,
    val order: Int,
    val img: String?,
    val visibility: StatSettingsVisibility,
  )

  /**
   * toString returns the JSON string, so DISTANCE prints as "distance" rather than its constant
   * name.
   */
  enum class StatSettingsType(private val str: String)  {
    @Json(name = "number") NUMBER("number"),
    @Json(name = "distance") DISTANCE("distance");

    override fun toString(): String {
      return str
    }
  }

  /**
   * Values read from a visibility field must be one of these five strings.
   */
  enum class StatSettingsVisibility(private val str: String)  {
    @Json(name = "always") ALWAYS("always"),
    @Json(name = "never") NEVER("never"),
    @Json(name = "ifNotZero") IF_NOT_ZERO("ifNotZero"),
    @Json(name = "ifNegative") IF_NEGATIVE("ifNegative"),
    @Json(name = "ifPositive") IF_POSITIVE("ifPositive");

    override fun toString(): String {
      return str
    }
  }

  /**
   * These constants serve as the keys of the usage map, so each JSON key there must be one of
   * these seven strings.
   */
  enum class StatSettingsUsage(private val str: String)  {
    @Json(name = "statisticsCompetitor") STATISTICS_COMPETITOR("statisticsCompetitor"),
    @Json(name = "statisticsPlayer") STATISTICS_PLAYER("statisticsPlayer"),
    @Json(name = "gridTable") GRID_TABLE("gridTable"),
    @Json(name = "matchRecap") MATCH_RECAP("matchRecap"),
    @Json(name = "matchFacts") MATCH_FACTS("matchFacts"),
    @Json(name = "competitorDetails") COMPETITOR_DETAILS("competitorDetails"),
    @Json(name = "playerDetails") PLAYER_DETAILS("playerDetails");

    override fun toString(): String {
      return str
    }
  }
}
