/*
 * Turns an incoming intent into a launch of one destination screen and then closes itself. Both
 * onCreate and onNewIntent pass the intent to init, which runs in a coroutine: it first records
 * the current Firebase user in UserSingleton, then branches on the action. Notification intents
 * pick a screen from their "activity" extra, view intents match the URI path against the
 * PathPattern regexes, and any other action goes to LoginActivity. Every branch ends in
 * redirect(Intent), which starts the target and finishes this activity, and drawing is blocked so
 * nothing renders in between.
 */
package com.garmelin.app.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.garmelin.app.activities.challenge.ChallengeCompetitorDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeCompetitorsActivity
import com.garmelin.app.activities.challenge.ChallengeDashboardActivity
import com.garmelin.app.activities.challenge.ChallengeGridDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeMatchDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeNewsActivity
import com.garmelin.app.activities.challenge.ChallengeNewsDetailsActivity
import com.garmelin.app.activities.challenge.ChallengePlayerDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeSeriesDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeStageDetailsActivity
import com.garmelin.app.activities.challenge.ChallengeStagesActivity
import com.garmelin.app.activities.challenge.ChallengeStatisticsActivity
import com.garmelin.app.activities.challenge.ChallengeTransfersActivity
import com.garmelin.app.activities.wizard.WizardModalityActivity
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.MessagingUtils
import com.google.firebase.auth.FirebaseAuth
import java.util.regex.Pattern
import kotlinx.coroutines.launch

class IntentHandlerActivity : BaseActivity() {
    /**
     * Values of the notification "activity" extra that handleNotification maps to screens; a
     * missing extra or any other value sends the user to LoginActivity.
     */
    object Activity {
        const val CHALLENGE = "challenge"
        const val MATCH_DETAILS = "match_details"
        const val SERIES_DETAILS = "series_details"
        const val NEWS_DETAILS = "news_details"
        const val GRID_DETAILS = "grid_details"
    }

    /**
     * Each pattern is used with Matcher.matches, so it must cover the whole path; "/?" allows one
     * optional trailing slash and "\w+" accepts one segment of letters, digits or underscores. For
     * example "/c/ab12/" matches CHALLENGE, while "/c/ab-12" matches nothing and falls through to
     * login.
     */
    object PathPattern {
        const val STORE = "/store/?"
        const val ACCOUNT = "/user/?"
        const val DASHBOARD = "/user/challenge/my/?"
        const val WIZARD = "/create/challenge/?"
        /**
         * Because the match is anchored, "/c/ab12/stages" cannot match this one-segment pattern,
         * so the order of the checks in handleDeepLink is not what keeps the challenge routes
         * apart.
         */
        const val CHALLENGE = "/c/\\w+/?"
        const val CHALLENGE_STAGES = "/c/\\w+/stages/?"
        const val CHALLENGE_STAGE_DETAILS = "/c/\\w+/stage/\\w+/?"
        const val CHALLENGE_GRID_DETAILS = "/c/\\w+/grid/\\w+/?"
        const val CHALLENGE_SERIES_DETAILS = "/c/\\w+/series/\\w+/?"
        const val CHALLENGE_MATCH_DETAILS = "/c/\\w+/match/\\w+/?"
        const val CHALLENGE_COMPETITORS = "/c/\\w+/competitors/?"
        const val CHALLENGE_COMPETITOR_DETAILS = "/c/\\w+/competitor/\\w+/?"
        const val CHALLENGE_PLAYER_DETAILS = "/c/\\w+/player/\\w+/?"
        const val CHALLENGE_STATISTICS = "/c/\\w+/statistics/?"
        const val CHALLENGE_NEWS = "/c/\\w+/news/?"
        const val CHALLENGE_NEWS_DETAILS = "/c/\\w+/news/\\w+/?"
        const val CHALLENGE_TRANSFERS = "/c/\\w+/transfers/?"
    }

    companion object {
        /**
         * Action string that init compares against to choose notification handling over deep-link
         * handling.
         */
        const val ACTION_NOTIFICATION = "garmelin.intent.action.NOTIFICATION"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The config fetch is started on every creation, before the intent is routed.
        val configSingleton = ConfigSingleton.getInstance(this)
        configSingleton.fetch()

        // Cancels every draw pass, so nothing is shown before redirecting
        val content: View? = findViewById(android.R.id.content)
        // The listener is never removed, so the activity never draws for its whole life; every
        // routing path ends in finish().
        content?.viewTreeObserver?.addOnPreDrawListener {
            false
        }

        // The same routing runs again in onNewIntent, so an intent delivered to an already running
        // instance is handled too.
        init(intent)
    }

    /**
     * The routed intent is the parameter passed in, not getIntent(), which is not updated here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        init(intent)
    }

    private fun init(instanceIntent: Intent?) {
        // The user is set before routing so that the hasPermission checks in handleDeepLink see
        // the current Firebase user; currentUser is null when nobody is signed in.
        scope.launch {
            UserSingleton.setUser(this@IntentHandlerActivity, FirebaseAuth.getInstance().currentUser)

            // A null intent or a null action also reaches the else branch and opens login.
            when (instanceIntent?.action) {
                ACTION_NOTIFICATION -> {
                    handleNotification(instanceIntent.extras)
                }
                Intent.ACTION_VIEW -> {
                    handleDeepLink(instanceIntent.data)
                }
                else -> redirect(LoginActivity::class.java)
            }
        }
    }

    private fun handleDeepLink(data: Uri?) {
        // Null when there is no data URI or the URI has no path; either case goes to login.
        val path = data?.path
        // Branches are tested top to bottom and the first match wins; each check compiles its
        // Pattern anew.
        when {
            path == null -> redirect(LoginActivity::class.java)
            // The store link always goes through login, whatever the sign-in state, and carries a
            // marker naming where to go after login.
            Pattern.compile(PathPattern.STORE).matcher(path).matches() -> {
                redirect(
                    LoginActivity::class.java,
                    mapOf(
                        "redirect_after_login" to "redirect_store"
                    )
                )
            }
            // A user with "access_account" goes straight to the account screen; anyone else is
            // sent to login with a marker to come back to the account.
            Pattern.compile(PathPattern.ACCOUNT).matcher(path).matches() -> {
                if (UserSingleton.hasPermission(this, "access_account")) {
                    redirect(AccountActivity::class.java)
                } else {
                    redirect(
                        LoginActivity::class.java,
                        mapOf(
                            "redirect_after_login" to "redirect_account"
                        )
                    )
                }
            }
            // Unlike the account and wizard routes, the dashboard route has no permission check.
            Pattern.compile(PathPattern.DASHBOARD).matcher(path).matches() -> {
                redirect(DashboardActivity::class.java)
            }
            // Same rule as the account route, using the "create_challenge" permission and its own
            // after-login marker.
            Pattern.compile(PathPattern.WIZARD).matcher(path).matches() -> {
                if (UserSingleton.hasPermission(this, "create_challenge")) {
                    redirect(WizardModalityActivity::class.java)
                } else {
                    redirect(
                        LoginActivity::class.java,
                        mapOf(
                            "redirect_after_login" to "redirect_create_challenge"
                        )
                    )
                }
            }
            // The !! cannot throw here because path was read from data. For "/c/ab12",
            // pathSegments is ["c", "ab12"], so index 1 is the challenge code.
            Pattern.compile(PathPattern.CHALLENGE).matcher(path).matches() -> {
                redirect(
                    ChallengeDashboardActivity::class.java,
                    mapOf(
                        "challenge_link_code" to data!!.pathSegments[1]
                    )
                )
            }
            Pattern.compile(PathPattern.CHALLENGE_STAGES).matcher(path).matches() -> {
                redirect(
                    ChallengeStagesActivity::class.java,
                    mapOf(
                        "challenge_link_code" to data!!.pathSegments[1],
                    )
                )
            }
            // For "/c/ab12/stage/7", pathSegments is ["c", "ab12", "stage", "7"], so index 3 is
            // "7". The optional trailing slash does not shift these indexes, because Android's
            // pathSegments drops empty segments.
            Pattern.compile(PathPattern.CHALLENGE_STAGE_DETAILS).matcher(path).matches() -> {
                redirect(
                    ChallengeStageDetailsActivity::class.java,
                    mapOf(
                        "challenge_link_code" to data!!.pathSegments[1],
                        "stage_id" to data!!.pathSegments[3]
                    )
                )
            }
            Pattern.compile(PathPattern.CHALLENGE_GRID_DETAILS).matcher(path).matches() -> {
                redirect(
                    ChallengeGridDetailsActivity::class.java,
                    mapOf(
                        "challenge_link_code" to data!!.pathSegments[1],
                        "grid_id" to data!!.pathSegments[3]
                    )
                )
            }
            Pattern.compile(PathPattern.CHALLENGE_SERIES_DETAILS).matcher(path).matches() -> {
                redirect(
                    ChallengeSeriesDetailsActivity::class.java,
                    mapOf(
                        "challenge_link_code" to data!!.pathSegments[1],
                        "series_id" to data!!.pathSegments[3]
                    )
                )
            }
            Pattern.compile(PathPattern.CHALLENGE_MATCH_DETAILS).matcher(path).matches() -> {
                redirect(
                    ChallengeMatchDetailsActivity::class.java,
                    mapOf(
                        "challenge_link_code" to data!!.pathSegments[1],
                        "match_id" to data!!.pathSegments[3]
                    )
                )
            }
            Pattern.compile(PathPattern.CHALLENGE_COMPETITORS).matcher(path).matches() -> {
                redirect(
                    ChallengeCompetitorsActivity::class.java,
                    mapOf(
                        "challenge_link_code" to data!!.pathSegments[1],
                    )
                )
            }
            // The competitor id is passed under the key "comp_id", which differs in style from the
            // other *_id keys.
            Pattern.compile(PathPattern.CHALLENGE_COMPETITOR_DETAILS).matcher(path).matches() -> {
                redirect(
                    ChallengeCompetitorDetailsActivity::class.java,
                    mapOf(
                        "challenge_link_code" to data!!.pathSegments[1],
                        "comp_id" to data!!.pathSegments[3]
                    )
                )
            }
            Pattern.compile(PathPattern.CHALLENGE_PLAYER_DETAILS).matcher(path).matches() -> {
                redirect(
                    ChallengePlayerDetailsActivity::class.java,
                    mapOf(
                        "challenge_link_code" to data!!.pathSegments[1],
                        "player_id" to data!!.pathSegments[3]
                    )
                )
            }
            Pattern.compile(PathPattern.CHALLENGE_STATISTICS).matcher(path).matches() -> {
                redirect(
                    ChallengeStatisticsActivity::class.java,
                    mapOf(
                        "challenge_link_code" to data!!.pathSegments[1],
                    )
                )
            }
            Pattern.compile(PathPattern.CHALLENGE_NEWS).matcher(path).matches() -> {
                redirect(
                    ChallengeNewsActivity::class.java,
                    mapOf(
                        "challenge_link_code" to data!!.pathSegments[1],
                    )
                )
            }
            // "/c/ab12/news" matches only CHALLENGE_NEWS, while "/c/ab12/news/5" matches only this
            // pattern, because of the extra required segment.
            Pattern.compile(PathPattern.CHALLENGE_NEWS_DETAILS).matcher(path).matches() -> {
                redirect(
                    ChallengeNewsDetailsActivity::class.java,
                    mapOf(
                        "challenge_link_code" to data!!.pathSegments[1],
                        "news_id" to data!!.pathSegments[3]
                    )
                )
            }
            Pattern.compile(PathPattern.CHALLENGE_TRANSFERS).matcher(path).matches() -> {
                redirect(
                    ChallengeTransfersActivity::class.java,
                    mapOf(
                        "challenge_link_code" to data!!.pathSegments[1],
                    )
                )
            }

            else -> redirect(LoginActivity::class.java)
        }
    }

    private fun handleNotification(extras: Bundle?) {
        // getString returns null when extras is null or the key is missing, which selects
        // LoginActivity.
        val target = when (extras?.getString("activity")) {
            Activity.CHALLENGE -> ChallengeDashboardActivity::class.java
            Activity.MATCH_DETAILS -> ChallengeMatchDetailsActivity::class.java
            Activity.SERIES_DETAILS -> ChallengeSeriesDetailsActivity::class.java
            Activity.NEWS_DETAILS -> ChallengeNewsDetailsActivity::class.java
            Activity.GRID_DETAILS -> ChallengeGridDetailsActivity::class.java


            else -> LoginActivity::class.java
        }
        // CLEAR_TOP reuses an existing instance of the target and removes the activities above it,
        // while NEW_TASK makes the start valid from any context.
        val intent = Intent(this, target).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)

            if (extras != null) {
                // Only keys listed in MessagingUtils.availableNotificationIntentParams are copied.
                // getString gives null for a value that is not a String, so such a key is put as a
                // null extra.
                for (key in extras.keySet()) {
                    if (key in MessagingUtils.availableNotificationIntentParams) {
                        putExtra(key, extras.getString(key))
                    }
                }

                // This check reads the raw extras, not the whitelisted copy, so the socket flag is
                // set whenever a challenge code arrived.
                if (extras.containsKey("challenge_link_code")) {
                    putExtra("force_socket_reconstruction", true)
                }
            }
        }
        redirect(intent)
    }

    /**
     * Builds the intent for the deep-link routes with the same flags and the same socket-flag rule
     * as handleNotification, so both entry points hand a screen matching extras.
     */
    private fun <T> redirect(activity: Class<T>, extraParams: Map<String, String>? = null) {
        val intent = Intent(this, activity).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)

            extraParams?.let {
                extraParams?.forEach {
                    putExtra(it.key, it.value)
                }

                if (extraParams.containsKey("challenge_link_code")) {
                    putExtra("force_socket_reconstruction", true)
                }
            }
        }
        redirect(intent)
    }

    /**
     * Every route funnels here; finishing right after the start keeps this handler out of the back
     * stack.
     */
    private fun redirect(intent: Intent) {
        startActivity(intent)
        finish()
    }
}
