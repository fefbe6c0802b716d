package com.garmelin.app.activities.challenge

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.content.Intent
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.ChampionAdapter
import com.garmelin.app.adapters.GridDisplayAdapter
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.adapters.NewsAdapter
import com.garmelin.app.adapters.WarningAdapter
import com.garmelin.app.fragments.challenge.ChallengeDashboardTabDescriptionFragment
import com.garmelin.app.fragments.challenge.ChallengeDashboardTabInfoFragment
import com.garmelin.app.fragments.challenge.ChallengeFragment
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.helpers.SmartFragmentStatePagerAdapter
import com.garmelin.app.models.rooms.DashboardRoomModel
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.misc.BillingUtils
import com.garmelin.app.utils.misc.Utils

class ChallengeDashboardActivity : ChallengeActivity<DashboardRoomModel>(), ChampionAdapter.ChampionListener, MatchAdapter.MatchListener, GridDisplayAdapter.GridDisplayListener, WarningAdapter.WarningListener,
    NewsAdapter.NewsListener {

    /**
     * Saved in onSaveInstanceState and cleared there, so only the recreated instance receives a
     * pending tour.
     */
    private var showTour: Boolean = false
    private var timestampDiff: Long = 0
    /**
     * Timers grouped by an outer key, then keyed by match or grid id. The duration lookups search
     * every group.
     */
    private val timerHelpers = HashMap<String, HashMap<String, ChallengeTimerHelper>>()

    lateinit var imageResultLauncher: ActivityResultLauncher<Intent>
        private set

    /**
     * "selected_tab" is added only when a tab is given, so the stage screen gets no tab key
     * otherwise.
     */
    fun viewStage(stageId: String, selectedTab: Int? = null) {
        val params = hashMapOf<String, Any?>("stage_id" to stageId)

        if (selectedTab != null) {
            params["selected_tab"] = selectedTab
        }

        goToActivity(ChallengeStageDetailsActivity::class.java, params)
    }

    private fun viewMatch(matchId: String) { goToActivity(ChallengeMatchDetailsActivity::class.java, hashMapOf("match_id" to matchId)) }
    private fun viewGrid(gridId: String) { goToActivity(ChallengeGridDetailsActivity::class.java, hashMapOf("grid_id" to gridId)) }
    private fun viewNews(newsId: String) { goToActivity(ChallengeNewsDetailsActivity::class.java, hashMapOf("news_id" to newsId)) }

    override var roomObject: DashboardRoomModel? = null

    override fun onDeleteInteraction(newsId: String) {}
    override fun onEditInteraction(newsId: String) {}
    override fun onShareInteraction(newsId: String) {}

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("show_tour", showTour)
        outState.putLong("timer_timestamp_diff", timestampDiff)
        // The flag has already been written to the bundle. Clearing it afterwards keeps this
        // instance from acting on the tour again.
        showTour = false

        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()

        // Cancels every timer in every group when the screen pauses.
        for (timerList in timerHelpers.values) {
            for (timerHelper in timerList.values) {
                timerHelper.cancel()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Kept so that updateMenu can change the items later.
        this.menu = menu

        updateMenu()

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.menu_betting -> {
                roomObject?.let { room ->
                    if (room.hasFantasy) {
                        goToActivity(ChallengeBetsActivity::class.java)
                    }
                }
            }
            R.id.menu_delete -> { deleteChallenge(); return true }
            R.id.menu_duplicate -> { duplicateChallenge() }
            R.id.menu_edit_champions -> {
                if (hasPermission("add-champion")
                    || hasPermission("generate-champions")
                    || hasPermission("delete-champion")) {
                    goToActivity(ChallengeChampionsActivity::class.java)
                }
            }
            R.id.menu_report_challenge -> {
                reportChallenge()
            }
            R.id.menu_report_problem -> {
                // Every path below ends in reportProblem, with null when there is no permission,
                // the token fails or the list request fails.
                progressBar?.show()

                if (UserSingleton.hasPermission(this, "get_challenges")) {
                    AuthUtils.getToken(this, { token ->
                        RequestSingleton.getInstance(this).getChallengeList("user_challenges_my", token,
                            { challenges -> reportProblem(challenges) }, { reportProblem(null) }
                        )
                    }, {
                        reportProblem(null)
                    })
                } else {
                    reportProblem(null)
                }
            }
            R.id.menu_settings -> { goToActivity(ChallengePreferencesActivity::class.java) }
            R.id.menu_share_challenge -> {
                // A private challenge must go public before it can be shared.
                if (isPublic) {
                    shareChallenge()
                } else {
                    goPublic()
                }
            }
            R.id.menu_store -> {
                // Nothing happens when the challenge id is not yet known.
                socketSingleton.manager?.settings?.id?.let { BillingUtils.goToStore(this, it, false) }
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }

        return true
    }

    override fun onTakeActionInteraction(entityId: String?, entity: String?, position: Int) {}
    override fun onDismissInteraction(warningId: String) {
        if (hasRoomObject()) {
            Utils.getActivityPreferencesFile(this).edit().also {
                // Example: challenge "abc" and warning "w1" give
                // "challenge_warning_dismissed_abc_w1". The key depends on the challenge id, so
                // each challenge has its own dismissals.
                val key = "challenge_warning_dismissed_:challengeId_:warningId"
                    .replace(":challengeId", socketSingleton.manager!!.settings!!.id)
                    .replace(":warningId", warningId)

                it.putBoolean(key, true)
                // apply() updates the in-memory preferences at once, so updateWarnings already
                // sees the dismissal.
                it.apply()
            }

            updateWarnings()
        }
    }

    override fun getMatchDisplayTimerDuration(matchId: String): String? {
        // The first group holding the id decides the result. A zero or negative duration gives
        // null, just as a missing timer does.
        for (timerList in timerHelpers.values) {
            if (timerList.containsKey(matchId)) {
                return if ((timerList[matchId]?.duration ?: 0L) > 0L) {
                    timerList[matchId]?.formattedDuration
                } else {
                    null
                }
            }
        }

        return null
    }

    override fun onEditChampionEntityInteraction(championId: String) {}
    override fun onEditChampionPlaceInteraction(championId: String) {}

    override fun onDeleteChampionInteraction(championId: String) {}

    // The user opted to view a match module
    override fun onClickMatchInteraction(matchId: String) { interstitialCapped.show(this) {
        viewMatch(matchId)
    } }

    override fun onSwapMatchCompsInteraction(matchId: String) {}
    override fun onPickMatchCompInteraction(matchId: String, slot: String) {}
    override fun onDeleteMatchInteraction(matchId: String) {}
    override fun onPickMatchDateInteraction(matchId: String) {}
    override fun onMoveMatchToRound(matchId: String) {}

    override fun getGridDisplayTimerDuration(gridId: String): String? {
        for (timerList in timerHelpers.values) {
            if (timerList.containsKey(gridId)) {
                return if ((timerList[gridId]?.duration ?: 0L) > 0L) {
                    timerList[gridId]?.formattedDuration
                } else {
                    null
                }
            }
        }

        return null
    }

    // The user opted to view a grid module
    override fun onClickGridDisplayInteraction(gridId: String) { interstitialCapped.show(this) {
        viewGrid(gridId)
    } }

    // The user opted to view a news piece
    override fun onClickInteraction(newsId: String) { interstitialCapped.show(this) {
        viewNews(newsId)
    } }

    class HeaderAdapter (fragmentManager: FragmentManager) : SmartFragmentStatePagerAdapter(fragmentManager) {

        // Number of header tabs
        companion object {
            /**
             * Must match the cases in getItem. Any other position gets a blank Fragment.
             */
            private const val NUM_ITEMS = 2
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> ChallengeDashboardTabInfoFragment.newInstance()
                1 -> ChallengeDashboardTabDescriptionFragment.newInstance()
                else -> Fragment()
            }
        }

        fun initAll(pagerInstance: ViewGroup) {
            for (i in 0 until count) {
                (fetchFragmentByPosition(pagerInstance, i) as? ChallengeFragment)?.init()
            }
        }

        override fun getCount(): Int {
            return NUM_ITEMS
        }

    }

}
