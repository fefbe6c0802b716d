/*
 * Defines string constants only, with no behaviour: keys for challenge, stage, match, player and
 * other ids, ad cap and grace keys, store wall keys, preference file names and preference keys,
 * and tutorial routes. Several preference keys are templates with colon-prefixed placeholders such
 * as :challengeId. Those placeholders must be replaced before a key is used, or every challenge
 * would share one stored value.
 */
package com.garmelin.app.activities.challenge

const val CHALLENGE_ID = "challenge_id"

/**
 * Each value here is the lower-case form of its constant's name, so renaming a constant does not
 * change the stored or passed key.
 */
const val CHALLENGE_LINK_CODE = "challenge_link_code"
const val IS_VIEWER = "is_viewer"
const val SELECTED_BRACKET_DEPTH = "selected_bracket_depth"
const val SELECTED_ROUND_POSITION = "selected_round_position"
const val STAGE_ID = "stage_id"

const val EVENT_ID = "event_id"
const val MATCH_ID = "match_id"
const val SERIES_ID = "series_id"
const val GRID_ID = "grid_id"
const val PLAYER_ID = "player_id"
const val TIMER_TIMESTAMP_DIFF = "timer_timestamp_diff"
const val FORCE_SOCKET_RECONSTRUCTION = "force_socket_reconstruction"
const val EVENT_TIME = "event_time"

const val TIMELINE_ENTRY_COMMENT = "timeline_entry_comment"
const val COMMENT_ID = "comment_id"
const val TIMELINE_ENTRY_SUBSTITUTION = "timeline_entry_substitution"
const val SUBSTITUTION_ID = "substitution_id"

const val BOTTOM_NAV_ITEM_ID = "bottom_nav_item_id"

const val IS_COMPETITOR_FLAG = "is_competitor_flag"
const val COMP_ID = "comp_id"

const val SHOW_TOUR = "show_tour"

const val EVENT_SETTINGS_ID = "event_settings_id"

const val STAT_ID = "stat_id"

const val NEWS_ID = "news_id"

const val ROUND_ID = "round_id"
const val ROUND_POSITION = "round_position"

const val SELECTED_TAB = "selected_tab"
const val SELECTED_PARTIAL = "selected_partial"
const val SELECTION_ID = "selection_id"

// ads
const val AD_CAP_INTERSTITIAL_IN_MILLIS = "interstitial"
/**
 * The values carry no unit. IN_MILLIS appears only in the constant names. These values differ from
 * the ad_..._last_seen preference keys below, so the two sets cannot collide.
 */
const val AD_CAP_PREMIUM_INTERSTITIAL_IN_MILLIS = "premium_interstitial"
const val AD_CAP_PREMIUM_WARNING_IN_MILLIS = "premium_warning"
const val AD_CAP_PREMIUM_DIALOG_IN_MILLIS = "premium_dialog"
const val AD_CAP_REWARDED_IN_MILLIS = "rewarded"
const val AD_CAP_APP_OPEN_IN_MILLIS = "app_open"
/**
 * The grace keys follow the same short-value pattern as the ad caps above.
 */
const val GRACE_AD_IN_MILLIS = "grace_ad"
const val GRACE_PREMIUM_IN_MILLIS = "grace_premium"

// store wall
const val SKIP_STORE_WALL = "skip_store_wall"
/**
 * SKU is a bare "sku" key, shared by anything that reads it.
 */
const val SKU = "sku"

// others
const val MATCH_RESULT_DRAW = "match_result_draw"

// shared preferences
const val PREFERENCE_FILE_ADS = "preference_file_ads"
/**
 * Two preference file names exist, but no key below records which file it belongs to.
 */
const val PREFERENCE_FILE_GENERAL = "preference_file_general"

/**
 * Keys with no placeholder name a single stored value, not one per challenge or user.
 */
const val PREFERENCE_ADS_INTERSTITIAL_LAST_SEEN = "ad_interstitial_last_seen"
const val PREFERENCE_ADS_APP_OPEN_LAST_SEEN = "ad_app_open_last_seen"
const val PREFERENCE_ADS_REWARDED_LAST_SEEN = "ad_rewarded_last_seen"
const val PREFERENCE_ADS_REWARDED_QUOTA = "ad_rewarded_quota"
/**
 * The :uid segment makes this a template.
 */
const val PREFERENCE_EMAIL_VERIFICATION_LAST_SENT = "verification_last_sent_:uid"
const val PREFERENCE_STORE_WALL_LAST_SEEN = "store_wall_last_seen"
const val PREFERENCE_ASK_FOR_REVIEW_LAST_SEEN = "ask_for_review_last_seen"
const val PREFERENCE_LIST_CHALLENGES_ORDER_BY = "list_challenges_order_by"
const val PREFERENCE_CHALLENGE_PLAYERS_AS_CARDS = "players_as_cards"
const val PREFERENCE_CHALLENGE_COMPETITORS_AS_CARDS = "competitors_as_cards"
const val PREFERENCE_CHALLENGE_ADVANCED_STATS_AUTO_REFRESH = "advanced_stats_auto_refresh"
const val PREFERENCE_CHALLENGE_ADVANCED_STATS_AS_LIST = "advanced_stats_as_list"
/**
 * Two placeholders, :challengeId and :statId, make the key unique per challenge and statistic
 * pair. The betting variant differs only by its betting_ prefix, so the two never overlap.
 */
const val PREFERENCE_CHALLENGE_STATISTIC_ASC = "statistics_asc_:challengeId_:statId"
const val PREFERENCE_CHALLENGE_BETTING_STATISTIC_ASC = "betting_statistics_asc_:challengeId_:statId"
const val PREFERENCE_CHALLENGE_SHOW_TOUR = "show_challenge_tour"
const val PREFERENCE_CHALLENGE_WAGER_STAKE = "wager_stake_:challengeId"
const val PREFERENCE_CHALLENGE_WARNING_DISMISSED = "challenge_warning_dismissed_:challengeId_:warningId"
const val PREFERENCE_CHALLENGE_EVENT_INPUT_VALUE = "event_input_value_:challengeId_:eventId"
const val PREFERENCE_CHALLENGE_EVENT_PLAYER_LIST_SORT_BY = "event_player_list_sort_by_:challengeId"
const val PREFERENCE_CHALLENGE_GROUPS_TAB = "groups_tab_:challengeId_:stageId"
const val PREFERENCE_CHALLENGE_SERIES_DISABLED_VISIBLE = "series_disabled_visible_:challengeId_:stageId"
/**
 * With the :newsId segment replaced, each news item gets its own seen flag.
 */
const val PREFERENCE_APP_NEWS_SEEN = "app_news_:newsId"

// tutorials
const val TUTORIAL_STAGES_ROUTE = "faq_stages"
/**
 * All three routes share the faq_ prefix and differ only in their suffix.
 */
const val TUTORIAL_COMPETITORS_ROUTE = "faq_competitors"
const val TUTORIAL_STATISTICS_ROUTE = "faq_statistics"
