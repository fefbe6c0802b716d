/*
 * Holds the user's push notification toggles as a nested tree. Each level defaults to a new
 * instance, so UserSettings() yields all four flags set to true. The Moshi annotation requests a
 * generated JSON adapter for each class.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSettings(
    val notifications: PlatformModel = PlatformModel(),
) {

    @JsonClass(generateAdapter = true)
    data class PlatformModel(
        val push: Challenges = Challenges()
    ) {

        @JsonClass(generateAdapter = true)
        data class Challenges(
            val myChallenges: ChallengeNotifications = ChallengeNotifications(),
            val followedChallenges: ChallengeNotifications = ChallengeNotifications(),
            val wagers: WagerNotifications = WagerNotifications()
        ) {
            /**
             * These flags are var, so single toggles can be changed on an existing instance while
             * the enclosing vals keep the tree's shape fixed.
             */
            @JsonClass(generateAdapter = true)
            data class ChallengeNotifications(
                var updates: Boolean = true,
                var news: Boolean = true,
                var betsOpened: Boolean = true
            )

            @JsonClass(generateAdapter = true)
            data class WagerNotifications(
                var results: Boolean = true,
            )
        }
    }

}
