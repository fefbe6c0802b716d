package com.garmelin.app.activities.challenge

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.databinding.ActivityChallengeSeriesDetailsBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.rooms.SeriesDetailsRoomModel
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import java.util.Calendar
import java.util.TimeZone

class ChallengeSeriesDetailsActivity : ChallengeActivity<SeriesDetailsRoomModel>(), View.OnClickListener, MatchAdapter.MatchListener, PopupMenu.OnMenuItemClickListener {

    private lateinit var binding: ActivityChallengeSeriesDetailsBinding
    private var roomObject: SeriesDetailsRoomModel? = null

    lateinit var seriesId: String
    private var adapter: MatchAdapter? = null

    private var timestampDiff = 0L
    private lateinit var calendar: Calendar

    override val config: ChallengeActivityConfigModel by lazy { ChallengeActivityConfigModel() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityChallengeSeriesDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        progressBar = ProgressBarHolder(binding.rlContainer)
        banners = arrayOf(
            Banner(this, "admob_challenge_series_details", binding.adView)
        )

        calendar = Calendar.getInstance()
        // Uses the time zone from the user's settings when set, otherwise the device default.
        calendar.timeZone = if (socketSingleton.manager?.settings?.timeZone != null) TimeZone.getTimeZone(socketSingleton.manager?.settings?.timeZone) else TimeZone.getDefault()

        validate(savedInstanceState)
    }

    private fun validate(savedInstanceState: Bundle?) {
        // The intent extra takes precedence, and the saved state is used only when the intent has
        // no id.
        var tempSeriesId = this.intent?.getStringExtra("series_id")
        if (tempSeriesId == null) tempSeriesId = savedInstanceState?.getString("series_id", null)

        // Restores the saved offset, or 0 on a fresh start. parseUI overwrites it once a room
        // object is available.
        timestampDiff = savedInstanceState?.getLong("timer_timestamp_diff", 0L) ?: 0L

        when {
            // A null or empty id finishes the activity without assigning seriesId.
            TextUtils.isEmpty(tempSeriesId) -> finish()
            else -> seriesId = tempSeriesId!!
        }
    }

    override fun parseUI() {
        val isAllowed = hasRoomObject()

        if (isAllowed) {
            updateName()

            // Offset between the device clock and the room's timestamp, refreshed on every parse.
            // For example, a device at 1,000,500 and a room timestamp of 1,000,000 gives 500.
            timestampDiff = System.currentTimeMillis() - getRoomObject()!!.timestamp

            when {
                // series disabled
                getRoomObject()!!.disabled -> {
                    // A disabled series shows an alert that leaves the screen, and the return
                    // skips the adapter setup and every update below.
                    AlertBaseDialog.show(this, this.getString(R.string.toast_error_series_disabled_cannot_be_viewed)) { backAction() }
                    return
                }
                else                                -> {

                    when {
                        // Any one of the four slot permissions shows both edit buttons and makes
                        // both competitor images clickable.
                        hasPermission("add-series-competitor") ||
                                hasPermission("add-series-group-reference") ||
                                hasPermission("add-series-series-reference") ||
                                hasPermission("clear-series-slot") -> {
                            binding.flEditHomeComp.visibility = View.VISIBLE
                            binding.flEditAwayComp.visibility = View.VISIBLE

                            binding.ivHomeImg.setOnClickListener(this)
                            binding.flEditHomeComp.setOnClickListener(this)
                            binding.ivAwayImg.setOnClickListener(this)
                            binding.flEditAwayComp.setOnClickListener(this)
                        }
                        else                                                                                         -> {
                            binding.flEditHomeComp.visibility = View.GONE
                            binding.flEditAwayComp.visibility = View.GONE
                        }
                    }

                    when {
                        // The swap icon takes the separator's place, so exactly one of the two is
                        // visible.
                        hasPermission("swap-series-competitors") -> {
                            binding.flCompsSeparator.visibility = View.GONE
                            binding.ivSwapComps.visibility = View.VISIBLE

                            binding.ivSwapComps.setOnClickListener(this)
                        }
                        else                                     -> {
                            binding.flCompsSeparator.visibility = View.VISIBLE
                            binding.ivSwapComps.visibility = View.GONE
                        }
                    }

                    if (hasPermission("set-series-score")) {
                        binding.llHomeScoreClick.setOnClickListener(this)
                        binding.llAwayScoreClick.setOnClickListener(this)
                    }

                    when {
                        hasPermission("add-match") -> {
                            binding.btnNewMatch.visibility = View.VISIBLE
                            binding.btnNewMatch.setOnClickListener(this)
                        }
                        else                       -> binding.btnNewMatch.visibility = View.GONE
                    }

                    if (hasPermission("add-decider")) binding.btnAddDecider.setOnClickListener(this)

                    if (hasPermission("set-decider-name") || hasPermission("delete-decider")) {
                        binding.ivDeciderItemOptions.visibility = View.VISIBLE
                        binding.ivDeciderItemOptions.setOnClickListener(this)
                    }

                    if (hasPermission("set-decider-score")) {
                        binding.tvDeciderHomeScore.setOnClickListener(this)
                        binding.tvDeciderAwayScore.setOnClickListener(this)
                    }
                }
            }
        }
        else {
            // Without a room object, the slot, swap and new-match controls fall back to their
            // read-only state.
            binding.flEditHomeComp.visibility = View.GONE
            binding.flEditAwayComp.visibility = View.GONE
            binding.flCompsSeparator.visibility = View.VISIBLE
            binding.ivSwapComps.visibility = View.GONE
            binding.btnNewMatch.visibility = View.GONE
        }

        // The adapter is built only once. On later parses the competitors and decider are first
        // refreshed with false, then again with true further down.
        if (adapter != null) {
            updateCompetitors(false)
            updateDecider(false)
        }
        else {
            binding.rvMatches.layoutManager = LinearLayoutManager(this)
            // Built from the room snapshot at this moment, with empty maps standing in when there
            // is no room object yet.
            adapter = MatchAdapter(
                arrayListOf(),
                getRoomObject()?.competitors ?: hashMapOf(),
                getRoomObject()?.locations ?: hashMapOf(),
                getRoomObject()?.seriesDecider,
                getRoomObject()?.drawLabel,
                getRoomObject()?.matchResultSettings,
                socketSingleton.manager?.settings?.timeZone,
                isTeam,
                false,
                false,
                hasPermission("set-match-date"),
                false,
                hasPermission("swap-match-competitors"),
                false,
                hasPermission("delete-match"),
                this
            )

            binding.rvMatches.adapter = adapter
        }

        updateMatches()
        updateHeader()
        updateCompetitors(true)
        updateScores()
        updateDeciderButton()
        updateDecider(true)
        updateMenu()
    }

    private fun updateMenu() {
        // The options menu may not exist yet, in which case there is nothing to update.
        val menu = menu ?: return
        // Clearing first keeps repeated calls from stacking duplicate menu items.
        menu.clear()

        // Renaming is offered only for bracket stages, and only with the set-series-name
        // permission.
        if (hasRoomObject() && hasPermission("set-series-name") && getRoomObject()!!.stageType == ChallengeStageType.BRACKET.toString()) menuInflater.inflate(R.menu.menu_challenge_series_details, menu)
    }

}
