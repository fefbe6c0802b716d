/*
 * Holds a user's identity, profile fields and account flags as mutable data-class properties. Two
 * constant groups sit beside them: numeric user levels and string permission keys. The top-level
 * permissionLevelMap ties each permission key to one of these levels.
 */
package com.garmelin.app.models

data class UserModel (
    var id: String,
    var name: String?,
    var email: String?,
    var img: String?,
    var isAnonymous : Boolean,
    var isEmailVerified : Boolean,
    var creationTimestamp: Long?,
    var isPremium : Boolean,
    var isEligibleForFreeTrial: Boolean,
    var toRemove : Long?
) {

    /**
     * The levels are consecutive integers from 0 to 4, in the order they are declared, with
     * NOT_LOGGED lowest and PREMIUM highest.
     */
    object UserLevel {
        const val NOT_LOGGED = 0
        const val ANONYMOUS = 1
        const val KNOWN = 2
        const val VERIFIED = 3
        const val PREMIUM = 4
    }

    /**
     * Each value is the lowercase form of its constant name. permissionLevelMap uses these strings
     * as keys, so changing a value changes the key used for lookup.
     */
    object UserPermission {
        const val ACCESS_DASHBOARD = "access_dashboard"
        const val CREATE_CHALLENGE = "create_challenge"
        const val FOLLOW_CHALLENGE = "follow_challenge"
        const val SIGN_OUT = "sign_out"
        const val GET_CHALLENGES = "get_challenges"

        const val ACCESS_ACCOUNT = "access_account"
        const val PROFILE_EDIT = "profile_edit"
        const val VERIFY_EMAIL = "verify_email"

        const val CHALLENGE_GO_PUBLIC = "challenge_go_public"
        const val GO_PREMIUM = "go_premium"
        const val CREATE_FANTASY = "create_fantasy"
        const val GENERATE_TOKEN = "generate_token"
        const val PLACE_WAGER = "place_wager"
        const val PROFILE_RESET_PASSWORD = "profile_reset_password"
    }

}
