package com.garmelin.app.activities.challenge

import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.BoxRowModel
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.RecapModel
import com.garmelin.app.adapters.StatRowModel
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.TableColumnModel
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.google.android.material.tabs.TabLayout

class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(), View.OnClickListener, PartialAdapter.PartialListener, TimelineAdapter.EventListener, TabLayout.OnTabSelectedListener, ChallengeTimerHelper.TimerListener {

    /**
     * Builds the match fact rows, with home and away values in getStatByUsage order.
     */
    private fun getBoxEvents(): ArrayList<BoxRowModel> {
        val entries = ArrayList<BoxRowModel>()
        val homeCompetitor = roomObject?.homeCompetitorId?.let { roomObject?.competitors?.get(it) }
        val awayCompetitor = roomObject?.awayCompetitorId?.let { roomObject?.competitors?.get(it) }
        if (hasRoomObject()) {
            for (stat in roomObject!!.getStatByUsage(StatSettingsModel.StatSettingsUsage.MATCH_FACTS)) {
                stat.usage?.get(StatSettingsModel.StatSettingsUsage.MATCH_FACTS)?.let {
                    // getIdentifier returns 0 when no such string exists, and the raw stat name is
                    // then used as the label.
                    val name = resources!!.getIdentifier("challenge_stat_${it.name}", "string", packageName)
                    val homeValue = homeCompetitor?.matchStats?.get(stat.id) ?: 0.0F
                    val awayValue = awayCompetitor?.matchStats?.get(stat.id) ?: 0.0F
                    when (it.visibility) {
                        StatSettingsModel.StatSettingsVisibility.ALWAYS -> Unit
                        // At least one side must be non-zero, for example 0 and -2 is shown.
                        StatSettingsModel.StatSettingsVisibility.IF_NOT_ZERO -> if (homeValue == 0.0F && awayValue == 0.0F) return@let
                        // For example, home -1 and away 0 is hidden because neither side is above
                        // zero.
                        StatSettingsModel.StatSettingsVisibility.IF_POSITIVE -> if (homeValue <= 0.0F && awayValue <= 0.0F) return@let
                        StatSettingsModel.StatSettingsVisibility.IF_NEGATIVE -> if (homeValue >= 0.0F && awayValue >= 0.0F) return@let
                        else -> return@let
                    }
                    entries.add(BoxRowModel(stat.id, if (name != 0) resources!!.getString(name) else it.name, stat.format, homeValue, awayValue))
                }
            }
        }
        return entries
    }

    private fun getBoxPerformances(): ArrayList<BoxRowModel> {
        val entries = ArrayList<BoxRowModel>()
        val homeCompetitor = roomObject?.homeCompetitorId?.let { roomObject?.competitors?.get(it) }
        val awayCompetitor = roomObject?.awayCompetitorId?.let { roomObject?.competitors?.get(it) }
        // Unlike match facts, which show 0 for a missing side, table rows need both competitors,
        // or none are built.
        if (hasRoomObject() && homeCompetitor != null && awayCompetitor != null) {
            for (column in roomObject!!.tableColumns.values.filter { it.active }.sortedWith(compareBy<TableColumnModel> { it.order })) {
                if (column.id == "placeVariation") continue
                val name = resources!!.getIdentifier("challenge_table_column_name_${column.name}", "string", packageName)
                if (column.id == "latestResults") {
                    // latestResults rows carry the competitors' result lists instead of values.
                    entries.add(BoxRowModel(column.id, if (name != 0) getString(name) else column.name, null, null, null, homeCompetitor.latestResults, awayCompetitor.latestResults))
                } else {
                    // A column with no stat for a competitor shows "0".
                    entries.add(BoxRowModel(column.id, if (name != 0) getString(name) else column.name, null, homeCompetitor.tableColumnStats?.get(column.id) ?: "0", awayCompetitor.tableColumnStats?.get(column.id) ?: "0"))
                }
            }
        }
        return entries
    }

    /**
     * Builds head-to-head rows from each competitor's matchup stats, and is empty when either side
     * has none.
     */
    private fun getMatchupStats(): ArrayList<StatRowModel> {
        val entries = ArrayList<StatRowModel>()
        val homeCompetitor = roomObject?.homeCompetitorId?.let { roomObject?.competitors?.get(it) }
        val awayCompetitor = roomObject?.awayCompetitorId?.let { roomObject?.competitors?.get(it) }
        val homeStats = homeCompetitor?.matchupStats
        val awayStats = awayCompetitor?.matchupStats
        if (hasRoomObject() && homeStats != null && awayStats != null) {
            // The wins row always comes first and ignores the stat visibility settings.
            entries.add(StatRowModel("wins", getString(R.string.wins), null, null, homeStats["wins"] ?: 0.0F, awayStats["wins"] ?: 0.0F))
            for (stat in roomObject!!.getStatByUsage(StatSettingsModel.StatSettingsUsage.MATCH_FACTS)) {
                stat.usage?.get(StatSettingsModel.StatSettingsUsage.MATCH_FACTS)?.let {
                    val name = resources!!.getIdentifier("challenge_stat_${it.name}", "string", packageName)
                    val homeValue = homeStats[stat.id] ?: 0.0F
                    val awayValue = awayStats[stat.id] ?: 0.0F
                    // Matchup rows are only shown when at least one side has a value
                    if (homeValue == 0.0F && awayValue == 0.0F) return@let
                    when (it.visibility) {
                        StatSettingsModel.StatSettingsVisibility.ALWAYS -> Unit
                        StatSettingsModel.StatSettingsVisibility.IF_NOT_ZERO -> if (homeValue == 0.0F && awayValue == 0.0F) return@let
                        StatSettingsModel.StatSettingsVisibility.IF_POSITIVE -> if (homeValue <= 0.0F && awayValue <= 0.0F) return@let
                        StatSettingsModel.StatSettingsVisibility.IF_NEGATIVE -> if (homeValue >= 0.0F && awayValue >= 0.0F) return@let
                        else -> return@let
                    }
                    entries.add(StatRowModel(stat.id, if (name != 0) resources!!.getString(name) else it.name, it.img, stat.format, homeValue, awayValue))
                }
            }
        }
        return entries
    }

    /**
     * Groups per-player recap stats by side, with the times at which each player scored them.
     */
    private fun getRecapEntries(): ArrayList<RecapModel> {
        val entries = ArrayList<RecapModel>()
        val recaps = LinkedHashMap<String, RecapModel>()
        val substitutions = RecapModel(null, LinkedHashMap(), LinkedHashMap(), ArrayList(), ArrayList())
        if (hasRoomObject()) {
            for (stat in roomObject!!.getStatByUsage(StatSettingsModel.StatSettingsUsage.MATCH_RECAP)) {
                // Only stats configured for MATCH_RECAP get a slot, and later lookups ignore any
                // other stat ids; the LinkedHashMap keeps the order of getStatByUsage.
                recaps[stat.id] = RecapModel(stat.id, LinkedHashMap(), LinkedHashMap(), ArrayList(), ArrayList())
            }
            for (player in roomObject!!.players.values) {
                player.competitors?.forEach { (competitorId, competitor) ->
                    val side: String? = when (competitorId) {
                        roomObject!!.homeCompetitorId -> "home"
                        roomObject!!.awayCompetitorId -> "away"
                        else -> null
                    }
                    competitor.matchStats?.forEach { (statId, playerValue) ->
                        recaps[statId]?.let {
                            when (side) {
                                "home" -> it.homeStats[player.id] = RecapModel.PlayerModel(player.id, playerValue.toFloat(), LinkedHashMap())
                                "away" -> it.awayStats[player.id] = RecapModel.PlayerModel(player.id, playerValue.toFloat(), LinkedHashMap())
                            }
                        }
                    }
                }
            }
            for (event in getTimelineEntries()) {
                // A timeline event only adds times when it names players and has a time, partial
                // or decider; events without players never reach the recap entries.
                if (event.event?.playerIds?.isEmpty() == false && (event.event?.time != null || event.event?.partialId != null || event.event?.deciderId != null)) {
                    event.event?.stats?.forEach { (statId, challengeStat) ->
                        recaps[statId]?.let { recap ->
                            val side: String? = when (challengeStat.competitorId) {
                                roomObject!!.homeCompetitorId -> "home"
                                roomObject!!.awayCompetitorId -> "away"
                                else -> null
                            }
                            if (side != null) {
                                challengeStat.players?.keys?.forEach {
                                    // The partial id wins over the decider id, and it is null when
                                    // the event carries only a time, so those times are grouped
                                    // under a null key.
                                    val partialId = event.event?.partialId ?: event.event?.deciderId
                                    val playerModel = when (side) {
                                        "home" -> recap.homeStats[it]
                                        "away" -> recap.awayStats[it]
                                        else -> null
                                    }
                                    // Only players already credited with this stat from their
                                    // match stats get times; other players named in the event are
                                    // dropped.
                                    playerModel?.let {
                                        // The partial entry is created even when the event has no
                                        // time, so a partial can appear with an empty time list.
                                        if (!it.matchPartialIds.containsKey(partialId)) {
                                            it.matchPartialIds[partialId] = ArrayList()
                                        }
                                        event.event?.time?.let { time ->
                                            it.matchPartialIds[partialId]?.add(time)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Substitutions are gathered from every timeline entry, whatever stats it carries.
                event.substitution?.run {
                    when (competitorId) {
                        roomObject?.homeCompetitorId -> substitutions.homeSubstitutions.add(this)
                        roomObject?.awayCompetitorId -> substitutions.awaySubstitutions.add(this)
                    }
                }
            }
            val temp = LinkedHashMap<String, RecapModel>()
            for (recap in recaps) {
                // Recap visibility counts credited players, not values, so IF_POSITIVE behaves
                // like IF_NOT_ZERO here; IF_NEGATIVE, any other value and a missing setting drop
                // the row.
                when (roomObject?.statSettings?.get(recap.key)?.usage?.get(StatSettingsModel.StatSettingsUsage.MATCH_RECAP)?.visibility) {
                    StatSettingsModel.StatSettingsVisibility.ALWAYS -> Unit
                    StatSettingsModel.StatSettingsVisibility.IF_NOT_ZERO -> if (recap.value.homeStats.size <= 0 && recap.value.awayStats.size <= 0) continue
                    StatSettingsModel.StatSettingsVisibility.IF_POSITIVE -> if (recap.value.homeStats.size <= 0 && recap.value.awayStats.size <= 0) continue
                    else -> continue
                }
                temp[recap.key] = recap.value
            }
            entries.addAll(temp.values)
            // The substitution row is always last and only appears when either side made a
            // substitution.
            if (substitutions.homeSubstitutions.isNotEmpty() || substitutions.awaySubstitutions.isNotEmpty()) {
                entries.add(substitutions)
            }
        }
        return entries
    }

    /**
     * Does nothing without a room object.
     */
    private fun updateBet() {
        if (hasRoomObject()) {
            updateBetToggle()
            updateClosingDate()
            updateWager()
            updateOdds()
            updatePayouts()
        }
    }
}
