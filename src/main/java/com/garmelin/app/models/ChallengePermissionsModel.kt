/*
 * Moshi-serialised data class holding three optional permission entries, each with granted,
 * optional threshold and purchasable flags.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

/**
 * Holds the permission info of the restricted challenge settings
 **/

@JsonClass(generateAdapter = true)
data class ChallengePermissionsModel(
    val setCoverImg: PermissionsInfo?,
    val setLinkCode: PermissionsInfo?,
    val setNewsImg: PermissionsInfo?
) {
    /**
     * The nested adapter requires granted and purchasable; threshold may be absent or null.
     */
    @JsonClass(generateAdapter = true)
    data class PermissionsInfo(
        val granted: Boolean,
        val threshold: Int?,
        val purchasable: Boolean
    )
}
