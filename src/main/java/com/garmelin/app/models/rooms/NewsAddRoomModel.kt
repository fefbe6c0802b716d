/*
 * Holds a follower count and permissions; Moshi generates its JSON adapter.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.ChallengePermissionsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewsAddRoomModel(
    var followersCount: Int,
    var permissions: ChallengePermissionsModel,
)
