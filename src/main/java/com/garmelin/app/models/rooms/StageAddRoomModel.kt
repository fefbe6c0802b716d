/*
 * Holds the counts, optional decider and draw labels, and settings maps for adding a stage;
 * stageSettings is required, matchResultSettings may be null.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.StageSettingsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class StageAddRoomModel(
    val competitorsCount: Int,
    val playersCount: Int,
    val stagesCount: Int,
    val deciderLabel: String?,
    val drawLabel: String?,
    val matchResultSettings: Map<String, MatchResultSettingsModel>?,
    val stageSettings: Map<ChallengeStageType, StageSettingsModel>
)
