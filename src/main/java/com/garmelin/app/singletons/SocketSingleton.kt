/*
 * Holds one process-wide Socket.IO connection to the "/challenge" namespace of the API, together
 * with the string names of rooms, server events and client actions used with it. construct()
 * replaces any current SocketManager with a new one. That manager's init builds the handshake
 * auth, registers its listeners and then starts connecting. When a connection attempt fails,
 * retries run through ReconnectionManager, which takes a Backoff delay and schedules a Timer task
 * on the socket event thread; a plain disconnect asks for a new connection straight away. The
 * "challenge-settings" event fills the shared settings model and re-enters the current room, and
 * the settings-room events then patch single fields of that model. The emit helpers turn argument
 * maps into JSONObject payloads through Moshi and log failures to Crashlytics.
 */
package com.garmelin.app.singletons

import android.app.Activity

import androidx.fragment.app.Fragment

import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeSettingsModel
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

import io.socket.backo.Backoff
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Manager
import io.socket.client.Socket
import io.socket.emitter.Emitter
import io.socket.engineio.client.transports.WebSocket
import io.socket.thread.EventThread

import java.net.URISyntaxException
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so the companion's instance getter is the only way to obtain the
 * object, and it creates at most one.
 */
class SocketSingleton private constructor() {
    companion object {
        /**
         * Marked volatile so that a thread reading it outside the lock sees a fully constructed
         * instance rather than a partly published one.
         */
        @Volatile
        private var sharedInstance: SocketSingleton? = null

        /**
         * Double-checked locking. The fast path returns an existing instance without locking.
         * Inside the lock the field is read again, so when two threads race on first use only the
         * first one constructs and the second gets that same object.
         */
        val instance: SocketSingleton get() {
            sharedInstance?.let { return it }
            synchronized(this) {
                return sharedInstance ?: SocketSingleton().also { sharedInstance = it }
            }
        }
    }

    /**
     * Guard against a second construction. It throws when an instance is already stored, which can
     * only happen if the constructor is reached some way other than the getter, since the getter
     * constructs only while the field is null.
     */
    init {
        sharedInstance?.let {
            throw RuntimeException("Use getInstance() method to get the single instance of this class.")
        }
    }

    /**
     * Room names sent as the "room" value of enter and exit payloads. The settings listeners
     * subscribe to names built as SETTINGS plus "-" plus an event name. For example,
     * "room-challenge-settings" + "-" + "challenge-name-changed" gives
     * "room-challenge-settings-challenge-name-changed".
     */
    object Room {
        const val CHAMPIONS = "room-challenge-champions"
        const val COMPETITORS = "room-challenge-competitors"
        const val COMPETITOR_DETAILS = "room-challenge-competitor-details"
        const val DASHBOARD = "room-challenge-dashboard"
        const val BETS = "room-challenge-bets"
        const val MATCH_DETAILS = "room-challenge-match-details"
        const val MATCH_STATS = "room-challenge-match-stats"
        const val GRID_DETAILS = "room-challenge-grid-details"
        const val GRID_STATS = "room-challenge-grid-stats"
        const val NEWS = "room-challenge-news"
        const val NEWS_DETAILS = "room-challenge-news-details"
        const val NEWS_ADD = "room-challenge-news-add"
        const val PLAYER_DETAILS = "room-challenge-player-details"
        const val ROUND_DETAILS = "room-challenge-round-details"
        const val SERIES_DETAILS = "room-challenge-series-details"
        const val SETTINGS = "room-challenge-settings"
        const val STAGES = "room-challenge-stages"
        const val STAGE_ADD = "room-challenge-stage-add"
        const val STAGE_DETAILS = "room-challenge-stage-details"
        const val STATISTICS = "room-challenge-statistics"
        const val LOCATIONS = "room-challenge-locations"
        const val TRANSFERS = "room-challenge-transfers"
        const val PREFERENCES = "room-challenge-preferences"
        const val STAGE_PREFERENCES = "room-challenge-stage-preferences"
        const val GRID_PREFERENCES = "room-challenge-grid-preferences"
    }

    /**
     * Event names the server sends. CHALLENGE_SETTINGS equals the "challenge-settings" literal
     * handled in initListeners. FANTASY_SETTINGS_CHANGED holds the same string as
     * FantasyEvent.SETTINGS_CHANGED, so a listener registered under either constant receives the
     * same event.
     */
    object Event {
        const val ROUND_ADDED = "round-added"
        const val ROUND_NAME_CHANGED = "round-name-changed"
        const val ROUND_REMOVED = "round-was-removed"
        const val ROUND_DELETED = "round-deleted"
        const val ROUND_CHANGED = "round-changed"
        const val GRID_ADDED = "grid-added"
        const val GRID_ALLOW_BET_CREATION = "grid-allowBetCreation-changed"
        const val GRID_CHANGED = "grid-changed"
        const val GRID_COMPETITOR_IDS_CHANGED = "grid-competitorIds-changed"
        const val GRID_COUNTER_CHANGED = "grid-counter-changed"
        const val GRID_COUNTER_NAME_CHANGED = "grid-counterName-changed"
        const val GRID_DATE_CHANGED = "grid-date-changed"
        const val GRID_DELETED = "grid-deleted"
        const val GRID_HAS_BET_CHANGED = "grid-hasBet-changed"
        const val GRID_HIDE_POSITIONS_CHANGED = "grid-hidePositions-changed"
        const val GRID_SCORE_CHANGED = "grid-score-changed"
        const val GRID_NAME_CHANGED = "grid-name-changed"
        const val GRID_LIVE_CHANGED = "grid-live-changed"
        const val GRID_PLAYER_IDS_CHANGED = "grid-playerIds-changed"
        const val GRID_REMOVED = "grid-was-removed"
        const val GRID_LOCATION_CHANGED = "grid-location-changed"
        const val GRID_TIMER_CHANGED = "grid-timer-changed"
        const val GRID_ALLOW_DRAW_CHANGED = "grid-allowDraw-changed"
        const val GRID_STATS_PLAYER_ONLY_CHANGED = "grid-statsPlayerOnly-changed"
        const val GRID_WAGER_CHANGED = "grid-wager-changed"
        const val GRID_BET_CHANGED = "grid-bet-changed"
        const val GRID_TAG_ADDED = "gridTag-added"
        const val GRID_TAG_CHANGED = "gridTag-changed"
        const val GRID_TAG_DELETED = "gridTag-deleted"
        const val GRID_FANTASY_SETTINGS_CHANGED = "grid-fantasySettings-changed"
        const val MODIFIER_ADDED = "modifier-added"
        const val MODIFIER_CHANGED = "modifier-changed"
        const val MODIFIER_DELETED = "modifier-deleted"
        const val COMMENT_ADDED = "comment-added"
        const val COMMENT_CHANGED = "comment-changed"
        const val COMMENT_DELETED = "comment-deleted"
        const val EVENT_ADDED = "event-added"
        const val EVENT_CHANGED = "event-changed"
        const val EVENT_DELETED = "event-deleted"
        const val COVER_IMG_CHANGED = "challenge-coverImg-changed"
        const val END_DATE_CHANGED = "challenge-endDate-changed"
        const val IMG_CHANGED = "challenge-img-changed"
        const val SETTINGS_CHANGED = "challenge-settings-changed"
        const val LINK_CODE_CHANGED = "challenge-linkCode-changed"
        const val DESCRIPTION_CHANGED = "challenge-description-changed"
        const val LOCALE_CHANGED = "challenge-locale-changed"
        const val MODALITY_CHANGED = "challenge-modality-changed"
        const val NAME_CHANGED = "challenge-name-changed"
        const val START_DATE_CHANGED = "challenge-startDate-changed"
        const val STATUS_CHANGED = "challenge-status-changed"
        const val PUBLIC_CHANGED = "challenge-public-changed"
        const val SUMMARY_CHANGED = "challenge-summary-changed"
        const val TIPS_CHANGED = "challenge-tips-changed"
        const val RULES_CHANGED = "challenge-rules-changed"
        const val PERMISSIONS_CHANGED = "challenge-permissions-changed"
        const val HAS_FANTASY_CHANGED = "challenge-hasFantasy-changed"
        const val FANTASY_SETTINGS_CHANGED = "challenge-fantasySettings-changed"
        const val FOLLOWERS_COUNT_CHANGED = "challenge-followersCount-changed"
        const val LATEST_GRIDS_CHANGED = "challenge-latestGrids-changed"
        const val LATEST_MATCHES_CHANGED = "challenge-latestMatches-changed"
        const val LATEST_NEWS_CHANGED = "challenge-latestNews-changed"
        const val LIVE_GRIDS_CHANGED = "challenge-liveGrids-changed"
        const val LIVE_MATCHES_CHANGED = "challenge-liveMatches-changed"
        const val LATEST_TRANSFERS_CHANGED = "challenge-latestTransfers-changed"
        const val UPCOMING_GRIDS_CHANGED = "challenge-upcomingGrids-changed"
        const val UPCOMING_MATCHES_CHANGED = "challenge-upcomingMatches-changed"
        const val TRANSFERS_CHANGED = "challenge-transfers-changed"
        const val CHAMPION_ADDED = "champion-added"
        const val CHAMPION_CHANGED = "champion-changed"
        const val CHAMPION_DELETED = "champion-deleted"
        const val CHAMPIONS_STAGES_COUNT_CHANGED = "champion-stagesCount-changed"
        const val COMPETITOR_ADDED = "competitor-added"
        const val COMPETITOR_CHANGED = "competitor-changed"
        const val COMPETITOR_REMOVED = "competitor-was-removed"
        const val COMPETITOR_DELETED = "competitor-deleted"
        const val COMPETITOR_RESULTS_CHANGED = "competitor-results-changed"
        const val COMPETITOR_STATS_CHANGED = "competitor-stats-changed"
        const val COMPETITOR_ACRONYM_CHANGED = "competitor-acronym-changed"
        const val COMPETITOR_IMG_CHANGED = "competitor-img-changed"
        const val COMPETITOR_NAME_CHANGED = "competitor-name-changed"
        const val COMPETITOR_LOCATION_CHANGED = "competitor-location-changed"
        const val LOCATION_ADDED = "location-added"
        const val LOCATION_CHANGED = "location-changed"
        const val LOCATION_DELETED = "location-deleted"
        const val MATCH_ADDED = "match-added"
        const val MATCH_CHANGED = "match-changed"
        const val MATCH_DELETED = "match-deleted"
        const val MATCH_REMOVED = "match-was-removed"
        const val MATCH_ROUND_NAME_CHANGED = "match-roundName-changed"
        const val MATCH_SERIES_WINNER_SLOT_CHANGED = "match-seriesWinnerSlot-changed"
        const val MATCH_SERIES_DECIDER_CHANGED = "match-seriesDecider-changed"
        const val MATCH_MATCH_DECIDER_CHANGED = "match-matchDecider-changed"
        const val MATCH_MATCHUPS_COUNT_CHANGED = "match-matchupsCount-changed"
        const val MATCH_ALLOW_BET_CREATION = "match-allowBetCreation-changed"
        const val MATCH_DATE_CHANGED = "match-date-changed"
        const val MATCH_HOME_SCORE_CHANGED = "match-homeScore-changed"
        const val MATCH_AWAY_SCORE_CHANGED = "match-awayScore-changed"
        const val MATCH_HOME_COMPETITOR_ID_CHANGED = "match-homeCompetitorId-changed"
        const val MATCH_AWAY_COMPETITOR_ID_CHANGED = "match-awayCompetitorId-changed"
        const val MATCH_LIVE_CHANGED = "match-live-changed"
        const val MATCH_LOCATION_CHANGED = "match-location-changed"
        const val MATCH_WINNER_SLOT_CHANGED = "match-winnerSlot-changed"
        const val MATCH_TIMER_CHANGED = "match-timer-changed"
        const val MATCH_WAGER_CHANGED = "match-wager-changed"
        const val MATCH_BET_CHANGED = "match-bet-changed"
        const val MATCH_FANTASY_SETTINGS_CHANGED = "match-fantasySettings-changed"
        const val MANAGER_ADDED = "manager-added"
        const val MANAGER_DELETED = "manager-deleted"
        const val NEWS_ADDED = "news-added"
        const val NEWS_REMOVED = "news-was-removed"
        const val NEWS_CHANGED = "news-changed"
        const val NEWS_DELETED = "news-deleted"
        const val NEWS_IMG_CHANGED = "news-img-changed"
        const val NEWS_TITLE_CHANGED = "news-title-changed"
        const val NEWS_DESC_CHANGED = "news-desc-changed"
        const val NEWS_TEXT_CHANGED = "news-text-changed"
        const val NEWS_SHOW_DATE_CHANGED = "news-showDate-changed"
        const val PLAYER_ADDED = "player-added"
        const val PLAYER_REMOVED = "player-was-removed"
        const val PLAYER_STATS_CHANGED = "player-stats-changed"
        const val PLAYER_RESULTS_CHANGED = "player-results-changed"
        const val PLAYER_DELETED = "player-deleted"
        const val PLAYER_IMG_CHANGED = "player-img-changed"
        const val PLAYER_NAME_CHANGED = "player-name-changed"
        const val PLAYER_CHANGED = "player-changed"
        const val PLAYER_ACRONYM_CHANGED = "player-acronym-changed"
        const val PLAYER_NUMBER_CHANGED = "player-number-changed"
        const val PLAYER_TRANSFERS_CHANGED = "player-transfers-changed"
        const val PLAYER_COMPETITOR_ID_CHANGED = "player-competitorId-changed"
        const val GROUP_ADDED = "group-added"
        const val GROUP_CHANGED = "group-changed"
        const val GROUP_DELETED = "group-deleted"
        const val SERIES_ADDED = "series-added"
        const val SERIES_CHANGED = "series-changed"
        const val SERIES_DELETED = "series-deleted"
        const val SERIES_REMOVED = "series-was-removed"
        const val SERIES_WINNER_SLOT_CHANGED = "series-winnerSlot-changed"
        const val SERIES_AWAY_SCORE_CHANGED = "series-awayScore-changed"
        const val SERIES_HOME_SCORE_CHANGED = "series-homeScore-changed"
        const val SERIES_HOME_COMPETITOR_CHANGED = "series-homeCompetitor-changed"
        const val SERIES_AWAY_COMPETITOR_CHANGED = "series-awayCompetitor-changed"
        const val SERIES_SERIES_DECIDER_CHANGED = "series-seriesDecider-changed"
        const val SERIES_DISABLED_CHANGED = "series-disabled-changed"
        const val SERIES_NAME_CHANGED = "series-name-changed"
        const val SERIES_FROM_AWAY_REF_ID_CHANGED = "series-fromAwayRefId-changed"
        const val SERIES_FROM_HOME_REF_ID_CHANGED = "series-fromHomeRefId-changed"
        const val SERIES_TO_LOSS_REF_ID_CHANGED = "series-toLossRefId-changed"
        const val SERIES_TO_WIN_REF_ID_CHANGED = "series-toWinRefId-changed"
        const val REFERENCE_ADDED = "reference-added"
        const val REFERENCE_CHANGED = "reference-changed"
        const val REFERENCE_DELETED = "reference-deleted"
        const val STAGE_ADDED = "stage-added"
        const val STAGE_CHANGED = "stage-changed"
        const val STAGE_DELETED = "stage-deleted"
        const val STAGE_REMOVED = "stage-was-removed"
        const val STAGE_NAME_CHANGED = "stage-name-changed"
        const val STAGE_POINTS_PER_MATCH_CHANGED = "stage-pointsPerMatch-changed"
        const val STAGE_POINTS_PER_SERIES_CHANGED = "stage-pointsPerSeries-changed"
        const val STAGE_SCORE_CHANGED = "stage-score-changed"
        const val STAGE_ALLOW_DRAW_CHANGED = "stage-allowDraw-changed"
        const val STAGE_AWAY_SCORE_RULE_CHANGED = "stage-awayScoreRule-changed"
        const val STAGE_CALLBACK_SERIES_SCORE_CHANGED = "stage-callbackSeriesScore-changed"
        const val STAGE_HIDE_POSITIONS_CHANGED = "stage-hidePositions-changed"
        const val STAGE_TABLE_COLUMN_CHANGED = "tableColumn-changed"
        const val STAGE_TIEBREAKER_CHANGED = "tiebreaker-changed"
        const val PARTIAL_ADDED = "partial-added"
        const val PARTIAL_CHANGED = "partial-changed"
        const val PARTIAL_DELETED = "partial-deleted"
        const val SUBSTITUTION_ADDED = "substitution-added"
        const val SUBSTITUTION_CHANGED = "substitution-changed"
        const val SUBSTITUTION_DELETED = "substitution-deleted"
        const val USER_ADDED = "fantasyUser-added"
        const val USER_CHANGED = "fantasyUser-changed"
        const val USER_DELETED = "fantasyUser-deleted"
        const val BET_ADDED = "fantasyBet-added"
        const val BET_CHANGED = "fantasyBet-changed"
        const val BET_DELETED = "fantasyBet-deleted"
        const val ZONE_ADDED = "zone-added"
        const val ZONE_CHANGED = "zone-changed"
        const val ZONE_DELETED = "zone-deleted"

        const val CHALLENGE_SETTINGS = "challenge-settings"
        const val SERVER_MESSAGE = "server-message"
    }

    /**
     * Event names the client emits. ENTER_ROOM and EXIT_ROOM are used by the room helpers below;
     * the others are passed as the event argument of the public emit().
     */
    object Action {
        const val ENTER_ROOM = "enter-room"
        const val EXIT_ROOM = "exit-room"

        const val ROUND_ADD = "add-round"
        const val ROUND_DELETE = "delete-round"
        const val ROUND_DELETE_ALL_SERIES = "delete-all-round-series"
        const val ROUND_SET_ALL_MATCHES_DATE = "set-all-round-matches-date"
        const val ROUND_SET_ORDER = "set-round-order"
        const val ROUND_SET_NAME = "set-round-name"
        const val GRID_ADD = "add-grid"
        const val GRID_ADD_COMPS = "add-grid-competitors"
        const val GRID_REMOVE_COMPS = "remove-grid-competitors"
        const val GRID_REMOVE_ALL_COMPS = "remove-all-grid-competitors"
        const val GRID_DELETE = "delete-grid"
        const val GRID_SET_SCORE = "set-grid-score"
        const val GRID_SET_COMP_ORDER = "set-grid-comp-order"
        const val GRID_SET_COMP_TAGS = "set-grid-comp-gridTags"
        const val GRID_SET_ORDER = "set-grid-order"
        const val GRID_SET_NAME = "set-grid-name"
        const val GRID_SET_DATE = "set-grid-date"
        const val GRID_SET_COUNTER = "set-grid-counter"
        const val GRID_SET_COUNTER_NAME = "set-grid-counterName"
        const val GRID_SET_LIVE = "set-grid-live"
        const val GRID_SET_LOCATION = "set-grid-location"
        const val GRID_SET_HIDE_POSITIONS = "set-grid-hidePositions"
        const val GRID_SET_STAT = "set-grid-stat"
        const val GRID_RECALCULATE_STATS = "recalculate-grid-stats"
        const val GRID_SET_TIMER = "set-grid-timer"
        const val GRID_SET_ALLOW_DRAW = "set-grid-allowDraw"
        const val GRID_SET_STATS_PLAYER_ONLY = "set-grid-statsPlayerOnly"
        const val GRID_TAG_ADD = "add-gridTag"
        const val GRID_TAG_DELETE = "delete-gridTag"
        const val GRID_TAG_SET_NAME = "set-gridTag-name"
        const val GRID_TAG_SET_COLOR = "set-gridTag-color"
        const val GRID_TAG_SET_EXCLUSIVE = "set-gridTag-exclusive"
        const val MODIFIER_ADD = "add-modifier"
        const val MODIFIER_DELETE = "delete-modifier"
        const val COMMENT_ADD = "add-comment"
        const val COMMENT_DELETE = "delete-comment"
        const val COMMENT_EDIT = "edit-comment"
        const val EVENT_ADD = "add-event"
        const val EVENT_DELETE = "delete-event"
        const val EVENT_EDIT = "edit-event"
        const val SET_COVER_IMG = "set-challenge-coverImg"
        const val SET_DESCRIPTION = "set-challenge-description"
        const val SET_IMG = "set-challenge-img"
        const val SET_SETTINGS = "set-challenge-settings"
        const val SET_LINK_CODE = "set-challenge-linkCode"
        const val SET_MODALITY_LABEL = "set-challenge-modality-label"
        const val SET_NAME = "set-challenge-name"
        const val SET_START_DATE = "set-challenge-startDate"
        const val SET_END_DATE = "set-challenge-endDate"
        const val SET_RULES = "set-challenge-rules"
        const val SET_STATUS = "set-challenge-status"
        const val FOLLOW = "follow-challenge"
        const val UNFOLLOW = "unfollow-challenge"
        const val SET_FANTASY = "set-challenge-fantasy"
        const val PURCHASE_PRODUCT = "purchase-product"
        const val CHAMPION_ADD = "add-champion"
        const val CHAMPION_DELETE = "delete-champion"
        const val CHAMPION_SET_COMPETITOR = "set-champion-competitor"
        const val CHAMPION_SET_PLAYER = "set-champion-player"
        const val CHAMPION_SET_PLACE = "set-champion-place"
        const val CHAMPION_SET_GROUP_REFERENCE = "set-champion-group-reference"
        const val CHAMPION_SET_SERIES_REFERENCE = "set-champion-series-reference"
        const val CHAMPION_GENERATE = "generate-champions"
        const val COMPETITOR_ADD = "add-competitor"
        const val COMPETITOR_SET_NAME = "set-competitor-name"
        const val COMPETITOR_SET_ACRONYM = "set-competitor-acronym"
        const val COMPETITOR_SET_IMG = "set-competitor-img"
        const val COMPETITOR_SET_LOCATION = "set-competitor-location"
        const val COMPETITOR_IMPORT = "import-competitor"
        const val COMPETITOR_DELETE = "delete-competitor"
        const val LOCATION_ADD = "add-location"
        const val LOCATION_EDIT = "edit-location"
        const val LOCATION_DELETE = "delete-location"
        const val MANAGER_ADD = "add-manager"
        const val MANAGER_DELETE = "delete-manager"
        const val MATCH_ADD = "add-match"
        const val MATCH_ADD_COMP = "add-match-competitor"
        const val MATCH_DELETE = "delete-match"
        const val MATCH_REMOVE_COMP = "remove-match-competitor"
        const val MATCH_SET_LOCATION = "set-match-location"
        const val MATCH_SET_DATE = "set-match-date"
        const val MATCH_SET_LIVE = "set-match-live"
        const val MATCH_SWAP_COMPS = "swap-match-competitors"
        const val MATCH_SET_STAT = "set-match-stat"
        const val MATCH_SET_SCORE = "set-match-score"
        const val MATCH_RECALCULATE_STATS = "recalculate-match-stats"
        const val MATCH_SET_WINNER_SLOT = "set-match-winnerSlot"
        const val MATCH_SET_TIMER = "set-match-timer"
        const val SERIES_SET_ORDER = "set-series-order"
        const val SERIES_SET_NAME = "set-series-name"
        const val SERIES_DELETE = "delete-series"
        const val SERIES_CLEAR_SLOT = "clear-series-slot"
        const val SERIES_SWAP_COMPS = "swap-series-competitors"
        const val SERIES_ADD_COMP = "add-series-competitor"
        const val SERIES_ADD_GROUP_REFERENCE = "add-series-group-reference"
        const val SERIES_ADD_SERIES_REFERENCE = "add-series-series-reference"
        const val SERIES_SET_SCORE = "set-series-score"
        const val SERIES_MOVE_TO_ROUND = "move-series-to-round"
        const val SERIES_ADD = "add-series"
        const val SERIES_SET_DISABLED = "set-series-disabled"
        const val GROUP_ADD = "add-group"
        const val GROUP_DELETE = "delete-group"
        const val GROUP_SET_NAME = "set-group-name"
        const val GROUP_ADD_COMPS = "add-group-competitors"
        const val GROUP_REMOVE_COMPS = "remove-group-competitors"
        const val GROUP_CLEAR_COMPS = "clear-group-competitors"
        const val GROUP_SET_ZONE_POSITIONS = "set-group-zonePositions"
        const val PLAYER_IMPORT = "import-player"
        const val PLAYER_ADD = "add-player"
        const val PLAYER_TRANSFER_TO_COMPETITOR = "transfer-player-to-competitor"
        const val PLAYER_DELETE = "delete-player"
        const val PLAYER_DELETE_TRANSFER = "delete-transfer"
        const val PLAYER_SET_NAME = "set-player-name"
        const val PLAYER_SET_ACRONYM = "set-player-acronym"
        const val PLAYER_SET_IMG = "set-player-img"
        const val PLAYER_SET_NUMBER = "set-player-number"
        const val PLAYER_SET_TRANSFER_DATE = "set-transfer-date"
        const val STAGE_ADD = "add-stage"
        const val STAGE_SET_NAME = "set-stage-name"
        const val STAGE_SET_POINTS = "set-stage-points"
        const val STAGE_SET_SCORE = "set-stage-score"
        const val STAGE_SET_ALLOW_DRAW = "set-stage-allowDraw"
        const val STAGE_SET_CALLBACK_SERIES_SCORE = "set-stage-callbackSeriesScore"
        const val STAGE_SET_AWAY_SCORE_RULE = "set-stage-awayScoreRule"
        const val STAGE_SET_HIDE_POSITIONS = "set-stage-hidePositions"
        const val STAGE_SET_TABLE_COLUMN_ACTIVE = "set-stage-tableColumn-active"
        const val STAGE_SET_TABLE_COLUMN_ORDER = "set-stage-tableColumn-order"
        const val STAGE_SET_TIEBREAKER_ACTIVE = "set-stage-tiebreaker-active"
        const val STAGE_SET_TIEBREAKER_ASC = "set-stage-tiebreaker-asc"
        const val STAGE_SET_TIEBREAKER_ORDER = "set-stage-tiebreaker-order"
        const val STAGE_SET_ORDER = "set-stage-order"
        const val STAGE_DRAW_GROUPS = "draw-stage-groups"
        const val STAGE_GENERATE_SCHEDULE = "generate-stage-schedule"
        const val STAGE_DELETE = "delete-stage"
        const val STAGE_DRAW_BRACKET = "draw-stage-bracket"
        const val STAGE_CLEAR_BRACKET = "clear-stage-bracket"
        const val PARTIAL_ADD = "add-partial"
        const val PARTIAL_SET_SCORE = "set-partial-score"
        const val PARTIAL_SET_NAME = "set-partial-name"
        const val PARTIAL_DELETE = "delete-partial"
        const val SUBSTITUTION_ADD = "add-substitution"
        const val SUBSTITUTION_EDIT = "edit-substitution"
        const val SUBSTITUTION_DELETE = "delete-substitution"
        const val DECIDER_ADD = "add-decider"
        const val DECIDER_SET_SCORE = "set-decider-score"
        const val DECIDER_SET_NAME = "set-decider-name"
        const val DECIDER_DELETE = "delete-decider"
        const val NEWS_SET_TITLE = "set-news-title"
        const val NEWS_SET_TEXT = "set-news-text"
        const val NEWS_SET_IMG = "set-news-img"
        const val NEWS_SET_DESC = "set-news-desc"
        const val NEWS_SET_SHOW_DATE = "set-news-showDate"
        const val NEWS_ADD = "add-news"
        const val NEWS_DELETE = "delete-news"
        const val ZONE_ADD = "add-zone"
        const val ZONE_DELETE = "delete-zone"
        const val ZONE_SET_NAME = "set-zone-name"
        const val ZONE_SET_COLOR = "set-zone-color"
    }

    /**
     * Its value duplicates Event.FANTASY_SETTINGS_CHANGED, so the two constants are
     * interchangeable on the wire.
     */
    object FantasyEvent {
        const val SETTINGS_CHANGED = "challenge-fantasySettings-changed"
    }

    /**
     * Client action names for fantasy operations, emitted through the same public emit() as
     * Action.
     */
    object FantasyAction {
        const val SET_SETTINGS = "set-fantasy-settings"
        const val BET_ADD = "add-bet"
        const val BET_DELETE = "delete-bet"
        const val BET_SET_CLOSE_DATE = "set-bet-close-date"
        const val USER_ROLE_ADD = "add-user-role"
        const val USER_ROLE_DELETE = "delete-user-role"
        const val WAGER_ADD = "add-wager"
        const val WAGER_DELETE = "delete-wager"
        const val WAGER_EDIT = "edit-wager"
    }

    /**
     * The connection currently in use. It is null before the first construct() and after
     * destroy(), and only those two methods replace it, so callers need a null check before using
     * it.
     */
    var manager: SocketManager? = null
        private set

    /**
     * The existing manager is destroyed before the new one is assigned, so the old socket loses
     * its listeners and is disconnected. Otherwise both sockets would stay open and deliver the
     * same events twice. oldRoom becomes the new manager's currentRoom and is entered again once
     * the first settings event arrives.
     */
    fun construct(
        challengeLinkCode: String,
        tokenId: String?,
        onConnectListener: Emitter.Listener? = null,
        oldRoom: ChallengeActivityConfigModel.SocketRoomModel? = null
    ) {
        Utils.printLine("********************** socket construct **********************")
        manager?.let {
            destroy()
        }
        manager = SocketManager(challengeLinkCode, tokenId, onConnectListener, oldRoom)
    }

    /**
     * The manager is disconnected before the field is cleared, so any retry timer it has pending
     * is cancelled rather than left running on a socket nothing refers to.
     */
    fun destroy() {
        Utils.printLine("********************** socket destroy **********************")
        manager?.disconnect()
        manager = null
    }

    /**
     * Holds the retry state that the library would keep if its own reconnection were switched on:
     * a Backoff built from the Manager's delay settings, the retry cap, the pending Timer and the
     * reconnecting flag that connect() and reconnect() both check.
     */
    class ReconnectionManager(manager: Manager?, reconnectionAttempts: Int = 0): Emitter() {
        private var _backoff: Backoff? = null
        private var _timer: Timer? = null
        /**
         * The default means no cap. init overwrites it from the constructor argument.
         */
        private var _reconnectionAttempts = Integer.MAX_VALUE
        var reconnecting = false

        init {
            // A value of 0 means unlimited. For example, ReconnectionManager(io) stores
            // Integer.MAX_VALUE, while ReconnectionManager(io, 5) stops retrying once the Backoff
            // has counted 5 attempts.
            _reconnectionAttempts = if (reconnectionAttempts == 0) Integer.MAX_VALUE else reconnectionAttempts
            // The delay minimum, maximum and jitter are copied from the Manager. With a null
            // manager no Backoff exists, and reconnect() then returns early and never schedules a
            // retry.
            _backoff = manager?.let {
                Backoff()
                    .setMin(it.reconnectionDelay())
                    .setMax(it.reconnectionDelayMax())
                    .setJitter(it.randomizationFactor())
            }
        }

        fun backoff(): Backoff? {
            return _backoff
        }

        fun reconnectionAttempts(): Int {
            return _reconnectionAttempts
        }

        /**
         * A fluent setter that returns this so it can be chained. It only stores the Timer;
         * scheduling is done by the caller.
         */
        fun timer(v: Timer): ReconnectionManager {
            _timer = v
            return this
        }

        fun timer(): Timer? {
            return _timer
        }

        /**
         * Resets the Backoff attempt count so the next failure chain starts again at the minimum
         * delay. It cancels any Timer so a scheduled task cannot fire later, and clears
         * reconnecting so connect() is allowed again. It is called on a successful connect, on
         * disconnect() and when retries run out.
         */
        fun cleanup(): ReconnectionManager {
            backoff()?.reset()
            timer()?.cancel()
            reconnecting = false
            return this
        }
    }

    /**
     * One connection to one challenge. Its init starts connecting at once, so creating an instance
     * opens a socket; construct() is the place where the previous instance is shut down first.
     */
    class SocketManager(
        val challengeLinkCode: String,
        private val tokenId: String?,
        private var onConnectListener: Emitter.Listener?,
        var currentRoom: ChallengeActivityConfigModel.SocketRoomModel?
    ) {
        /**
         * Together with reconnectionManager.reconnecting, these flags decide whether connect() may
         * start an attempt. The socket listeners update them, and the retry task runs connect() on
         * the event thread.
         */
        private var connecting = false
        private var connected = false

        val socket: Socket
        internal val reconnectionManager: ReconnectionManager
        /**
         * Null until a "challenge-settings" event arrives and parses. The settings-room listeners
         * only change this object while it is non-null.
         */
        var settings: ChallengeSettingsModel? = null

        init {
            val options = IO.Options()

            // Only the language part of the default locale is sent, lowercased. For example, a
            // locale of pt-BR gives "pt".
            val language = Locale.getDefault().language.lowercase();
            // Sent as the handshake auth payload, so the token, challenge link code and language
            // reach the server on every connect, including the retries started by reconnect().
            options.auth = mapOf("tokenId" to tokenId, "challengeLinkCode" to challengeLinkCode, "lang" to language)
            // Only the WebSocket transport is allowed, so there is no HTTP long-polling fallback.
            // The connection is also marked secure.
            options.transports = arrayOf(WebSocket.NAME)
            options.secure = true

            // forceNew gives this socket its own Manager rather than one shared by URL. That keeps
            // a predecessor's disconnect from affecting the socket of a newly constructed
            // SocketManager.
            options.forceNew = true
            // Reconnection is handled manually through ReconnectionManager
            options.reconnection = false

            // The token entry is removed from the map before logging, so only the link code and
            // language appear in the log.
            Utils.printLine("handshake auth: ${options.auth?.minus("tokenId")}")

            // The namespace "/challenge" is appended to the configured API URL, and a fixed URL is
            // used when none is configured. A malformed URI is rethrown unchecked and aborts
            // construction.
            socket = try {
                IO.socket(ConfigSingleton.apiUrl?.let { "$it/challenge" } ?: "https://api.sample.example/challenge", options)
            } catch (e: URISyntaxException) {
                throw RuntimeException(e)
            }

            // Built from this socket's Manager so the retry delays follow its reconnectionDelay,
            // reconnectionDelayMax and randomizationFactor. No cap is given, so retries are
            // unlimited.
            reconnectionManager = ReconnectionManager(socket.io())

            // Listeners are registered before connect() so the first "connect" and
            // "challenge-settings" events cannot arrive with no handler attached.
            initListeners()
            initSettingsListeners()

            connect()
        }

        private fun initListeners() {
            // The caller's onConnectListener is invoked once and then dropped, so a later
            // reconnect does not call it again. cleanup() resets the backoff, so a future failure
            // waits the minimum delay first.
            socket.on("connect") {
                Utils.printLine("********************** socket connect event **********************")
                connecting = false
                connected = true
                onConnectListener?.call()
                onConnectListener = null
                reconnectionManager.cleanup()
            }

            // Requests a new connection straight away, with no backoff. This does not fire after
            // disconnect() on this class, because that method removes all listeners with off()
            // before disconnecting.
            socket.on("disconnect") {
                connected = false
                Utils.printLine("********************** socket disconnect event **********************")
                connect()
            }

            // connecting is cleared first so that the connect() started by the retry task passes
            // its guard. reconnect() then decides whether to schedule a retry.
            socket.on("connect_error") {
                connecting = false
                Utils.printLine("********************** socket connect error event **********************")
                reconnect()
            }

            // The listeners on the Manager below only write log lines; they change no state.
            socket.io()?.on("error") {
                Utils.printLine("********************** socket error event **********************")
            }

            socket.io()?.on("reconnect_error") {
                Utils.printLine("********************** socket reconnect error event **********************")
            }

            socket.io()?.on("reconnect_failed") {
                Utils.printLine("********************** socket reconnect failed event **********************")
            }

            socket.io()?.on("reconnect_attempt") {
                Utils.printLine("********************** socket reconnect attempt event **********************")
            }

            socket.io()?.on("reconnect") {
                Utils.printLine("********************** socket reconnect event **********************")
            }

            // Parses the whole settings object. A payload that is not a JSONObject, or a
            // JsonDataException during parsing, leaves settings null rather than keeping the
            // earlier value.
            socket.on("challenge-settings") {
                Utils.printLine("********************** socket settings event **********************")
                val args = it
                val result = SocketUtils.getResponseParam(null, args)
                val json =
                    if (result is JSONObject) result
                    else {
                        null
                    }

                // A Moshi instance with CustomListAdapter is built for every settings event, not
                // reused.
                settings = json?.let { jsonObject ->
                    val moshi = Moshi.Builder()
                        .add(CustomListAdapter()).build()
                    val jsonAdapter = moshi.adapter(ChallengeSettingsModel::class.java)
                    try {
                        jsonAdapter.fromJson(jsonObject.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                        null
                    }
                }
                Utils.printLine("settings? $settings")
                // The current room is re-entered on each settings event. After the socket
                // reconnects, the room subscription is therefore requested again without any
                // caller acting.
                currentRoom?.let { room ->
                    emitEnterRoom(room)
                }
                // On success the challenge id is attached to crash reports. On failure a log line
                // and an exception that includes the raw payload are recorded.
                settings?.let { currentSettings ->
                    CrashlyticsUtils.setCustomKey("challenge_id", currentSettings.id)
                } ?: run {
                    val name = "Settings could not be set."
                    CrashlyticsUtils.log(name)
                    CrashlyticsUtils.logException(Exception("$name\nargs: ${SocketUtils.getResponseParam(null, args)}"))
                }
            }
        }

        /**
         * Each handler changes the settings model in place and does nothing while settings is
         * null, so events that arrive before the first "challenge-settings" are dropped. The event
         * names follow the Room.SETTINGS plus event name pattern.
         */
        private fun initSettingsListeners() {
            // The name is replaced only when the payload carries a non-null string, so an event
            // without "name" keeps the old value.
            socket.on("room-challenge-settings-challenge-name-changed") {
                settings?.let { settings ->
                    SocketUtils.getResponseString("name", it)?.let { name ->
                        settings.name = name
                    }
                }
            }

            // The linkCode is updated only for a non-null string, the same rule as for the name.
            socket.on("room-challenge-settings-challenge-linkCode-changed") {
                settings?.let { settings ->
                    SocketUtils.getResponseString("linkCode", it)?.let { linkCode ->
                        settings.linkCode = linkCode
                    }
                }
            }

            // Unlike name and linkCode, the value is assigned even when it is null, so a payload
            // without "coverImg" clears the cover image.
            socket.on("room-challenge-settings-challenge-coverImg-changed") {
                settings?.let { settings ->
                    settings.coverImg = SocketUtils.getResponseString("coverImg", it)
                }
            }

            // The modality object is parsed with its own Moshi adapter. A non-object value or a
            // JsonDataException leaves the existing modality unchanged.
            socket.on("room-challenge-settings-challenge-modality-changed") {
                settings?.let { settings ->
                    SocketUtils.getResponseParam("modality", it)?.let { result ->
                        val json = if (result is JSONObject) result else null
                        json?.let { jsonObject ->
                            val modality = try {
                                val moshi = Moshi.Builder()
                                    .add(CustomListAdapter()).build()
                                val jsonAdapter = moshi
                                    .adapter(ChallengeSettingsModel.ModalityModel::class.java)
                                jsonAdapter.fromJson(jsonObject.toString())
                            } catch (e: JsonDataException) {
                                Utils.printLine(e)
                                CrashlyticsUtils.logException(e)
                                null
                            }

                            modality?.let { m ->
                                settings.modality = m
                            }
                        }
                    }
                }
            }

            // The locale is assigned directly, so a missing value clears it, in the same way as
            // coverImg.
            socket.on("room-challenge-settings-challenge-locale-changed") {
                settings?.let { settings ->
                    settings.locale = SocketUtils.getResponseString("locale", it)
                }
            }

            // After a non-null "public" value is stored, enter-room is emitted again for the
            // current room so the subscription is requested once more with the changed setting.
            socket.on("room-challenge-settings-challenge-public-changed") {
                settings?.let { settings ->
                    SocketUtils.getResponseBoolean("public", it)?.let { public ->
                        settings.public = public
                        currentRoom?.let { room ->
                            emitEnterRoom(room)
                        }
                    }

                }
            }
        }

        /**
         * An attempt starts only when the socket is not connected, no attempt is in flight and no
         * retry is pending. For example, while a retry Timer is waiting, reconnecting is true, so
         * a connect() from the disconnect listener does nothing and the timed attempt stays the
         * only one.
         */
        fun connect() {
            Utils.printLine("********************** socket connect **********************")
            if (!connected && !connecting && !reconnectionManager.reconnecting) {
                connecting = true
                socket.connect()
            }
        }

        /**
         * Returns at once when a retry is already pending, so repeated connect_error events cannot
         * stack timers. Without a Backoff it never retries.
         */
        private fun reconnect() {
            Utils.printLine("********************** socket reconnect **********************")
            if (reconnectionManager.reconnecting) return
            val backoff = reconnectionManager.backoff() ?: return
            // The retry chain ends once the Backoff has counted as many attempts as the cap.
            // cleanup() then resets the counter to 0, so the next failure chain starts again from
            // the minimum delay.
            if (backoff.attempts >= reconnectionManager.reconnectionAttempts()) {
                Utils.printLine("********************** socket reconnect failed **********************")
                reconnectionManager.reconnecting = false
                reconnectionManager.cleanup()
                return
            }

            // duration() returns the next delay and increments the attempt count. The delay grows
            // by the Backoff factor from the minimum up to the maximum, with jitter. For example,
            // with min 1000 ms and a factor of 2 the delays are about 1000, 2000 and 4000 ms,
            // capped at max.
            val delay = backoff.duration()
            Utils.printLine("********************** socket will wait $delay before reconnect attempt **********************")
            // Set before scheduling, so a disconnect or a second connect_error during the wait
            // sees a pending retry and neither connects nor schedules another Timer.
            reconnectionManager.reconnecting = true

            // A new Timer is created for each attempt and stored so that cleanup() can cancel it
            // if the socket connects or is disconnected first.
            val timer = Timer()
            reconnectionManager.timer(timer)
            timer.schedule(object: TimerTask() {
                override fun run() {
                    // The task runs on the Socket.IO event thread, the same thread as the
                    // listeners, so its flag changes and connect() do not race with them.
                    // reconnecting is cleared before connect() because the guard there would
                    // otherwise refuse to start the attempt.
                    EventThread.exec {
                        Utils.printLine("********************** socket attempting reconnect **********************")
                        // The count printed here already includes this attempt, because duration()
                        // incremented it when the delay was taken.
                        Utils.printLine("attempt: ${backoff.attempts}")
                        reconnectionManager.reconnecting = false
                        connect()
                    }
                }
            }, delay)
        }

        /**
         * The one-shot connect callback is dropped, so it is not called for a socket that is being
         * shut down.
         */
        fun disconnect() {
            Utils.printLine("********************** socket disconnect **********************")
            onConnectListener = null
            // Any pending retry timer is cancelled so it cannot reopen this socket later.
            reconnectionManager.cleanup()
            // All socket listeners are removed before disconnecting, so the "disconnect" handler
            // cannot call connect() and reopen the connection.
            socket.off()
            socket.disconnect()
        }

        /**
         * Rebuilds the connection through the singleton using this manager's link code and the
         * given token. currentRoom is passed as oldRoom, so the new socket re-enters the same room
         * after its settings arrive. This manager is destroyed along the way.
         */
        fun <T : Any> reconstruct(activity: ChallengeActivity<T>, tokenId: String?) {
            Utils.printLine("********************** socket reconstruct **********************")
            activity.socketSingleton.construct(challengeLinkCode, tokenId, oldRoom = currentRoom)
        }

        /**
         * Rebuilds only when the token differs from the one used in this handshake, and returns
         * true in that case. For example, the same token returns false and leaves the socket
         * untouched. No oldRoom is passed, so the new manager starts with no current room, and
         * onConnect runs once after it connects.
         */
        fun <T : Any> setUserTokenId(activity: ChallengeActivity<T>, newTokenId: String?, onConnect: Emitter.Listener?): Boolean {
            Utils.printLine("********************** set user token id **********************")
            if (tokenId != newTokenId) {
                activity.socketSingleton.construct(challengeLinkCode, newTokenId, onConnectListener = onConnect)
                return true
            }

            return false
        }

        /**
         * With a null payload only the ack is passed along with the event name.
         */
        private fun emit(event: String, args: JSONObject?, ack: Ack? = null): Emitter {
            return if (args != null) {
                socket.emit(event, args, ack)
            } else {
                socket.emit(event, ack)
            }
        }

        /**
         * Logs an analytics event tagged with the challenge id and user role, which are null
         * before settings arrive. The map is then converted to JSON with serializeNulls, so null
         * entries stay as JSON null. For example, {"name" to null} is sent as {"name":null}. Any
         * failure shows an error dialog, is logged, and makes the method return null instead of an
         * Emitter.
         */
        fun emit(activity: Activity, fragment: Fragment?, event: String, args: Map<String, Any?>?, ack: Ack? = null): Emitter? {
            var emitter: Emitter? = null

            try {
                AnalyticsUtils.log(LogModel(event, activity, fragment, hashMapOf(
                    "challenge_id" to settings?.id,
                    "user_role" to settings?.userRole
                )))

                val jsonArgs: JSONObject? = if (null != args) {
                    try {
                        val jsonAdapter = Moshi.Builder()
                            .add(CustomListAdapter()).build()
                            .adapter(Map::class.java).serializeNulls()
                        JSONObject(jsonAdapter.toJson(args))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } ?: throw Exception("Unable to get arguments as json")
                } else {
                    null
                }

                emitter = emit(event, jsonArgs, ack)
            } catch (e: Exception) {
                AlertBaseDialog.show(activity, activity.getString(R.string.error_cant_get_args))
                CrashlyticsUtils.logException(e)
            }

            return emitter
        }

        /**
         * Errors here are only logged; no dialog is shown. If the JSON conversion fails, jsonArgs
         * is null and enter-room is still emitted without a payload, with room.enterAck as the
         * acknowledgement.
         */
        fun emitEnterRoom(room: ChallengeActivityConfigModel.SocketRoomModel): Emitter? {
            var emitter: Emitter? = null

            try {
                Utils.printLine("********************** socket emit enter room: ${room.name} **********************")
                // With serializeNulls, a null room.id is still sent as "roomId": null rather than
                // being left out.
                val args = mapOf("room" to room.name, "roomId" to room.id)
                val jsonArgs: JSONObject? = try {
                    val jsonAdapter = Moshi.Builder()
                        .add(CustomListAdapter()).build()
                        .adapter(Map::class.java).serializeNulls()
                    JSONObject(jsonAdapter.toJson(args))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }

                emitter = emit(Action.ENTER_ROOM, jsonArgs, room.enterAck)
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }

            return emitter
        }

        /**
         * Mirrors emitEnterRoom, using EXIT_ROOM and room.exitAck. A failed conversion likewise
         * emits exit-room without a payload.
         */
        fun emitExitRoom(room: ChallengeActivityConfigModel.SocketRoomModel): Emitter? {
            var emitter: Emitter? = null

            try {
                Utils.printLine("********************** socket emit exit room: ${room.name} **********************")
                val args = mapOf("room" to room.name, "roomId" to room.id)
                val jsonArgs: JSONObject? = try {
                    val jsonAdapter = Moshi.Builder()
                        .add(CustomListAdapter()).build()
                        .adapter(Map::class.java).serializeNulls()
                    JSONObject(jsonAdapter.toJson(args))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }

                emitter = emit(Action.EXIT_ROOM, jsonArgs, room.exitAck)
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }

            return emitter
        }

        /**
         * Enters the fixed settings room. The payload has only the room name and no roomId, and
         * the caller's ack receives the server's reply.
         */
        fun emitEnterSettingsRoom(ack: Ack?): Emitter? {
            var emitter: Emitter? = null

            try {
                Utils.printLine("********************** socket emit enter room: room-challenge-settings **********************")
                val args = mapOf("room" to Room.SETTINGS)
                val jsonArgs: JSONObject? = try {
                    val jsonAdapter = Moshi.Builder()
                        .add(CustomListAdapter()).build()
                        .adapter(Map::class.java).serializeNulls()
                    JSONObject(jsonAdapter.toJson(args))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }

                emitter = emit(Action.ENTER_ROOM, jsonArgs, ack = ack)

            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }

            return emitter
        }
    }
}
