/*
 * Holds the app's remote configuration, with defaults for text length limits, entity limits,
 * service URLs, maintenance and update notices, ad settings and permission tables. Every class
 * carries @JsonClass(generateAdapter = true), so Moshi generates an adapter for each, and the
 * snake_case property names are the JSON keys. Nested objects such as ad_server and app_update
 * default to their own no-argument instances, so a ConfigModel built with no arguments is
 * complete. The three permission defaults come from the top-level getters below and are evaluated
 * each time a ConfigModel is built without those fields.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

// The defaults of the three permission maps are the tables kept in UserModelKt, ChallengeModel and
// FantasyModel; the server's /remoteconfig replaces them whole.
fun getPermissionLevelMap(): Map<String, Int> = permissionLevelMap
/**
 * Supplies the default for challenge_permissions, keyed by ChallengeRole, with an array of
 * permission strings for each role.
 */
fun getPermissionsByRole(): Map<ChallengeRole, Array<String>> = permissionsByRole
/**
 * Supplies the default for fantasy_permissions, keyed by FantasyRole, with an array of permission
 * strings for each role.
 */
fun getFantasyPermissionsByRole(): Map<FantasyRole, Array<String>> = fantasyPermissionsByRole

/**
 * email_resent_verification_wait_in_millis is 181000 - 1000 = 180000 ms, which is three minutes.
 * entities_limit is a single number, while entities_limits holds named limits such as 10 for
 * generate_schedule. The two permission maps hold arrays, and a data class compares arrays by
 * reference, so two configs with equal role contents but different array instances are not equal.
 */
@JsonClass(generateAdapter = true)
data class ConfigModel(
    val acronym_max_length: Int = 4,
    val description_max_length: Int = 512,
    val name_max_length: Int = 64,
    val short_name_max_length: Int = 32,
    val rules_max_length: Int = 1024,
    val link_code_max_length: Int = 64,

    val news_title_max_length: Int = 128,
    val news_desc_max_length: Int = 256,
    val news_text_max_length: Int = 4096,

    val entities_limit: Int = 9999,
    val entities_limits: Map<String, Int> = mapOf(
        "bracket_comps" to 2048,
        "generate_comps" to 512,
        "generate_schedule" to 10,
        "series_matches" to 15
    ),
    val trashed_expiration_in_days: Int = 30,
    val email_resent_verification_wait_in_millis: Long = 181000L - 1000L,

    val institutional_url: String = "http://app.example",
    val institutional_routes: Map<String, String> = mapOf(
        "terms" to "/terms-of-service",
        "policy" to "/privacy-policy"
    ),
    val share_url: String = "http://app.example",
    val static_url: String = "http://static.app.example",
    val ip_api_url: String = "https://api.ipify.org",
    val stripe_portal_url: String = "",

    val ad_server: ConfigAdServer = ConfigAdServer(),
    val app_update: ConfigAppUpdate = ConfigAppUpdate(),
    val server_maintenance: ConfigServerMaintenance = ConfigServerMaintenance(),

    val permissions_threshold: Map<String, ConfigPermissionThreshold> = mapOf(
        "cover" to ConfigPermissionThreshold(20, 0),
        "linkcode" to ConfigPermissionThreshold(50, 20),
        "news_img" to ConfigPermissionThreshold(null, 0)
    ),
    val user_permissions: Map<String, Int> = getPermissionLevelMap(),
    val challenge_permissions: Map<ChallengeRole, Array<String>> = getPermissionsByRole(),
    val fantasy_permissions: Map<FantasyRole, Array<String>> = getFantasyPermissionsByRole()
) {
    // Both tiers are nullable and have no defaults, so each entry gives a regular and a premium
    // value, and either may be null, as regular is for news_img.
    @JsonClass(generateAdapter = true)
    data class ConfigPermissionThreshold(
        val regular: Int?,
        val premium: Int?
    )

    // Defaults to off with an empty message.
    @JsonClass(generateAdapter = true)
    data class ConfigServerMaintenance(
        val status: Boolean = false,
        val message: String = ""
    )

    // Holds update settings per platform; only android is defined.
    @JsonClass(generateAdapter = true)
    data class ConfigAppUpdate(
        val android: ConfigAppUpdateAndroid = ConfigAppUpdateAndroid()
    ) {
        /**
         * Version fields are Long. The defaults are current_version 110 and min_sdk_version 19,
         * and the force block is off.
         */
        @JsonClass(generateAdapter = true)
        data class ConfigAppUpdateAndroid(
            val status: Boolean = false,
            val store_url: String = "https://play.google.com/store/apps/details?id=com.garmelin.app",
            val current_version: Long = 110,
            val min_sdk_version: Long = 19,
            val force: ConfigAppUpdateAndroidForce = ConfigAppUpdateAndroidForce()
        )
    }

    // Declared directly in ConfigModel rather than inside ConfigAppUpdate, yet it is used only as
    // the force field of ConfigAppUpdateAndroid. Its until_version defaults to 0, with status
    // false.
    @JsonClass(generateAdapter = true)
    data class ConfigAppUpdateAndroidForce(
        val status: Boolean = false,
        val until_version: Long = 0
    )

    // cap values are Long milliseconds keyed by ad or dialog kind; for example, 240000 ms is four
    // minutes for rewarded. action_weight has no default table and stays null unless the JSON
    // supplies it.
    @JsonClass(generateAdapter = true)
    data class ConfigAdServer(
        val action_weight: Map<String, Int>? = null,
        val cap: Map<String, Long> = mapOf(
            "app_open" to 600000L,  // 10 minutes
            "interstitial" to 300000L, // 5 minutes
            "rewarded" to 240000L, // 4 minutes
            "premium_dialog" to 604800000L, // 7 days
            "premium_interstitial" to 259200000L, // 3 days
            "premium_warning" to 1296000000L, // 15 days
            "grace_ad" to 1800000L, // 30 minutes
            "grace_premium" to 86400000L // 24 hours
        ),
        val android: ConfigAdServerAndroid = ConfigAdServerAndroid()
    ) {
        /**
         * Each ad format maps placement names to ad unit IDs, and banner has one key per screen.
         * Every map is nullable, so the JSON can set a format to null rather than keeping these
         * defaults.
         */
        @JsonClass(generateAdapter = true)
        data class ConfigAdServerAndroid(
            val banner: Map<String, String>? = mapOf(
                "admob_my_challenges" to "ca-app-pub-0000000000000000/0000000001",

                "admob_trashed_challenges" to "ca-app-pub-0000000000000000/0000000002",

                "admob_followed_challenges" to "ca-app-pub-0000000000000000/0000000003",

                "admob_challenge_dashboard" to "ca-app-pub-0000000000000000/0000000004",

                "admob_challenge_competitors" to "ca-app-pub-0000000000000000/0000000005",
                "admob_challenge_competitor_details" to "ca-app-pub-0000000000000000/0000000006",

                "admob_challenge_stages" to "ca-app-pub-0000000000000000/0000000007",
                "admob_challenge_stage_details" to "ca-app-pub-0000000000000000/0000000008",
                "admob_challenge_round_details" to "ca-app-pub-0000000000000000/0000000009",
                "admob_challenge_grid_details" to "ca-app-pub-0000000000000000/0000000010",
                "admob_challenge_series_details" to "ca-app-pub-0000000000000000/0000000011",
                "admob_challenge_match_details" to "ca-app-pub-0000000000000000/0000000012",

                "admob_challenge_statistics" to "ca-app-pub-0000000000000000/0000000013",
                "admob_challenge_locations" to "ca-app-pub-0000000000000000/0000000014",
                "admob_challenge_advanced_stats" to "ca-app-pub-0000000000000000/0000000015"
            ),
            val interstitial: Map<String, String>? = mapOf(
                "capped" to "ca-app-pub-0000000000000000/0000000016"
            ),
            val rewarded: Map<String, String>? = mapOf(
                "default_action" to "ca-app-pub-0000000000000000/0000000017",
                "weight_action" to "ca-app-pub-0000000000000000/0000000018"
            ),
            val app_open: Map<String, String>? = mapOf(
                "capped" to "ca-app-pub-0000000000000000/0000000019"
            )
        )
    }
}
