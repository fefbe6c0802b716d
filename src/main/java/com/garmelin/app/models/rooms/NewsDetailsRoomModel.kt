/*
 * Holds required title, text, date, showDate, followersCount and permissions, plus nullable img
 * and desc; Moshi generates its JSON adapter.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.ChallengePermissionsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewsDetailsRoomModel(
    var title: String,
    var img: String?,
    var desc: String?,
    var text: String,
    val date: Long,
    var showDate: Boolean,
    var followersCount: Int,
    var permissions: ChallengePermissionsModel,
)
