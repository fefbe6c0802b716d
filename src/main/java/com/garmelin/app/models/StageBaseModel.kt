/*
 * Data class, partly mutable, whose JsonClass annotation makes Moshi codegen generate its JSON
 * adapter.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StageBaseModel(
    val id: String,
    var name: String,
    var order: Int,
    val type: ChallengeStageType,
    val matchType: ChallengeMatchType,
    var competitorsCount: Int,
    var groupsCount: Int
)
