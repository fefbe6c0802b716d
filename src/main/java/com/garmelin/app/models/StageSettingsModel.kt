/*
 * Holds per-match-type stage settings, read from JSON by Moshi.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StageSettingsModel(
  val matchTypes: Map<ChallengeMatchType, MatchTypeModel>,
)
