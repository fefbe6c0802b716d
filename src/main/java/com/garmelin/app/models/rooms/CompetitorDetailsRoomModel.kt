/*
 * Holds one competitor's detail data, meaning its name, results and stats, plus keyed maps of
 * related competitors, players, stages, matches and grids that are changed in place by the add,
 * update and remove methods. Every update runs through a Moshi JSON round-trip that merges the
 * changed fields into the stored entry. If any step fails, the old entry is kept. The derived
 * views (latestResults, upcoming, statistics, and the match and grid result lookups) are rebuilt
 * from the current maps on each access, so they reflect earlier mutations without any cache.
 * Visibility of stats is decided by the statSettings entries registered for each usage.
 */
package com.garmelin.app.models.rooms

import android.content.Context
import com.garmelin.app.R
import com.garmelin.app.adapters.CompetitorResultModel
import com.garmelin.app.adapters.CompetitorStatisticModel
import com.garmelin.app.adapters.StatisticStatEntryModel
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.MatchBaseModel
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.PlayerBaseModel
import com.garmelin.app.models.StageBaseModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.TimerBaseModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asMap
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.json.JSONException
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class CompetitorDetailsRoomModel (
    var name: String,
    var img: String?,
    var acronym: String,
    var location: LocationBaseModel?,
    var results: CompResultsModel,
    var stats: Map<String, Float>?,
    val drawLabel: String?,

    val statSettings: Map<String, StatSettingsModel>,
    val matchResultSettings: Map<String, MatchResultSettingsModel>?,

    val competitors: MutableMap<String, CompetitorModel>,
    val players: MutableMap<String, PlayerModel>,
    val stages: MutableMap<String, StageBaseModel>,
    val matches: MutableMap<String, MatchModel>,
    val grids: MutableMap<String, CompetitorResultModel.GridModel>
) {

    // Serializes the object to JSON, applies the updated fields by key and parses it back; null on failure
    private inline fun <reified T : Any> updateObjectByKeys(obj: T, updatedFields: Map<String, Any?>): T? {
        // Stays null unless the final parse succeeds, so every failure path returns null and the
        // update* callers keep their existing entry.
        var updated: T? = null
        try {
            val json = try {
                // Encodes the object with an adapter for the reified runtime class. A
                // JsonDataException or JSONException here leaves json null, so the merge is
                // skipped and null is returned.
                val adapter: JsonAdapter<T> = Moshi.Builder().add(CustomListAdapter()).build().adapter(T::class.java)
                JSONObject(adapter.toJson(obj))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            if (json != null) {
                // The object's map form is combined with updatedFields through
                // Utils.updateMapByKeys, and the result is then re-encoded as a plain Map.
                val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                val updatedJson = try {
                    val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
                    JSONObject(adapter.toJson(map))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                // This exception is caught by the outer catch below, which logs it and returns
                // null instead of propagating.
                if (updatedJson == null) {
                    throw Exception("Unable to update json")
                }
                try {
                    // If the merged fields have types or missing values the model cannot accept,
                    // fromJson throws JsonDataException, which is printed and logged, and updated
                    // stays null.
                    updated = Moshi.Builder().add(CustomListAdapter()).build().adapter(T::class.java)
                        .fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
        }
        return updated
    }

    /**
     * putAll replaces any entry whose id already exists, so adding doubles as a full overwrite.
     */
    fun addCompetitors(addedComps: Map<String, CompetitorModel>){
        competitors.putAll(addedComps)
    }

    /**
     * Does nothing when updatedFields is null or the id is not present. A failed merge leaves the
     * old competitor in place rather than removing it.
     */
    fun updateCompetitor(compId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && competitors[compId] != null){
            val data = updateObjectByKeys(competitors[compId]!!, updatedFields)
            if (data != null){
                competitors[compId] = data
            }
        }
    }

    /**
     * Removing an unknown id is a silent no-op.
     */
    fun removeCompetitor(compId: String){
        competitors.remove(compId)
    }

    fun addPlayers(addedPlayers: Map<String, PlayerModel>){
        players.putAll(addedPlayers)
    }

    /**
     * Uses the same guard and keep-old-on-failure rule as updateCompetitor.
     */
    fun updatePlayer(playerId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && players[playerId] != null){
            val data = updateObjectByKeys(players[playerId]!!, updatedFields)
            if (data != null){
                players[playerId] = data
            }
        }
    }

    fun removePlayer(playerId: String){
        players.remove(playerId)
    }

    fun addStages(addedStages: Map<String, StageBaseModel>){
        stages.putAll(addedStages)
    }

    /**
     * Stages are typed as StageBaseModel, so the JSON round-trip uses that class's adapter.
     */
    fun updateStage(stageId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && stages[stageId] != null){
            val data = updateObjectByKeys(stages[stageId]!!, updatedFields)
            if (data != null){
                stages[stageId] = data
            }
        }
    }

    fun removeStage(stageId: String){
        stages.remove(stageId)
    }

    fun addMatches(addedMatches: Map<String, MatchModel>){
        matches.putAll(addedMatches)
    }

    fun updateMatch(matchId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && matches[matchId] != null){
            val data = updateObjectByKeys(matches[matchId]!!, updatedFields)
            if (data != null){
                matches[matchId] = data
            }
        }
    }

    fun removeMatch(matchId: String){
        matches.remove(matchId)
    }

    fun addGrids(addedGrids: Map<String, CompetitorResultModel.GridModel>){
        grids.putAll(addedGrids)
    }

    /**
     * Grid updates follow the same pattern; the merged grid must still parse as a GridModel.
     */
    fun updateGrid(gridId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && grids[gridId] != null){
            val data = updateObjectByKeys(grids[gridId]!!, updatedFields)
            if (data != null){
                grids[gridId] = data
            }
        }
    }

    fun removeGrid(gridId: String){
        grids.remove(gridId)
    }

    /**
     * Keeps only settings that have an entry for this usage and, when visibility is given, match
     * it. They are sorted ascending by that usage's order, and null orders sort first.
     */
    private fun getStatByUsage(usage: StatSettingsModel.StatSettingsUsage, visibility: StatSettingsModel.StatSettingsVisibility? = null) : ArrayList<StatSettingsModel> {
        return ArrayList(statSettings.values.filter {
            (it.usage?.get(usage) != null) && (visibility == null || it.usage?.get(usage)?.visibility == visibility)
        }.sortedWith(compareBy<StatSettingsModel> { it.usage?.get(usage)?.order }))
    }

    /**
     * True only when there are no win, loss or draw or match-result data, no positions, and no
     * distinct best or worst match or grid.
     */
    fun isPerformanceEmpty() : Boolean {
        return isMatchesPerformanceEmpty() && (results.positions.isNullOrEmpty() && !hasBestAndWorst())
    }

    fun isMatchesPerformanceEmpty() : Boolean {
        return results.wins == null && results.losses == null && results.draws == null && results.matchResults.isNullOrEmpty()
    }

    fun hasBestAndWorst() : Boolean {
        return hasBestAndWorstMatch() || hasBestAndWorstGrid()
    }

    fun hasBestAndWorstMatch() : Boolean {
        // Requires at least one id to be set and the two to differ. For example, bestMatch "m1"
        // with worstMatch null gives true, while both "m1" gives false.
        return (results.bestMatch != null || results.worstMatch != null) && results.bestMatch != results.worstMatch
    }

    fun hasBestAndWorstGrid() : Boolean {
        return (results.bestGrid != null || results.worstGrid != null) && results.bestGrid != results.worstGrid
    }

    /**
     * Needs a full score and a winnerSlot. Any compId that is not the home competitor is treated
     * as the away side.
     */
    fun getCompMatchResult(compId: String, matchId: String?) : MatchResultModel? {
        return if (matchId != null && matches[matchId] != null && matches[matchId]?.hasFullScore() == true && matches[matchId]?.winnerSlot != null){
            val slot = if (matches[matchId]?.homeCompetitor == compId) "home" else "away"
            val oppId = if (slot == "home") matches[matchId]?.awayCompetitor else matches[matchId]?.homeCompetitor
            // A winnerSlot other than "home" or "away" passes through unchanged as the result
            // string.
            val result = when (matches[matchId]?.winnerSlot) {
                "home" -> if (slot == "home") "win" else "loss"
                "away" -> if (slot == "away") "win" else "loss"
                else -> matches[matchId]?.winnerSlot
            }
            // Returns null when the opponent is not in competitors, so the result row needs the
            // opponent's acronym and image to exist.
            if (competitors[oppId] != null) MatchResultModel(matches[matchId]!!.id, result!!,
                competitors[oppId]!!.acronym, competitors[oppId]!!.img, matches[matchId]?.homeScore!!, matches[matchId]?.awayScore!!)
            else null
        } else{
            null
        }
    }

    /**
     * Null when the id is null or no grid is stored under it; otherwise it copies the grid's
     * display fields.
     */
    fun getCompGridResult(gridId: String?) : GridResultModel? {
        return if (gridId == null) {
            null
        } else{
            if (grids[gridId] != null) GridResultModel(grids[gridId]!!.id, grids[gridId]!!.name,
                grids[gridId]!!.date, grids[gridId]!!.places, grids[gridId]!!.gridScore)
            else null
        }
    }

    /**
     * Walks stages from highest order down. Each stage contributes its full-score matches, newest
     * first, then its grids with at least one competitor. isNameAdded is shared by the matches and
     * grids, so only the stage's first row carries the stage. A stage with no rows adds nothing
     * and shows no header.
     */
    val latestResults: ArrayList<CompetitorResultModel> get() {
        val array = ArrayList<CompetitorResultModel>()
        for (stage in stages.values.sortedWith(compareByDescending<StageBaseModel> { it.order })){
            val stageMatches = matches.values.filter{ it.stageId == stage.id && it.hasFullScore() }.sortedWith(MatchModel.comparator(true))
            var isNameAdded = false
            array.addAll(stageMatches.map {
                val result = CompetitorResultModel(if (!isNameAdded) stage else null, it, null)
                isNameAdded = true
                result
            })
            val stageGrids = grids.values.filter { it.stageId == stage.id && it.competitorsCount > 0 }.sortedWith(CompetitorResultModel.GridModel.comparator(true))
            array.addAll(stageGrids.map {
                val result = CompetitorResultModel(if (!isNameAdded) stage else null, null, it)
                isNameAdded = true
                result
            })
        }
        return array
    }


    /**
     * Mirrors latestResults in ascending stage order. It takes matches without a full score and
     * grids with competitorsCount of zero or less, using the non-reversed comparators so the
     * earliest come first.
     */
    val upcoming: ArrayList<CompetitorResultModel> get() {
        val array = ArrayList<CompetitorResultModel>()
        for (stage in stages.values.sortedWith(compareBy<StageBaseModel> { it.order })){
            val stageMatches = matches.values.filter{ it.stageId == stage.id && it.hasFullScore().not() }.sortedWith(MatchModel.comparator(false))
            var isNameAdded = false
            array.addAll(stageMatches.map {
                val result = CompetitorResultModel(if (!isNameAdded) stage else null, it, null)
                isNameAdded = true
                result
            })
            val stageGrids = grids.values.filter { it.stageId == stage.id && it.competitorsCount <= 0 }.sortedWith(CompetitorResultModel.GridModel.comparator(false))
            array.addAll(stageGrids.map {
                val result = CompetitorResultModel(if (!isNameAdded) stage else null, null, it)
                isNameAdded = true
                result
            })
        }
        return array
    }

    /**
     * Returns only the given competitor's players, ascending by order.
     */
    fun getPlayers(competitorId: String) : ArrayList<PlayerModel> {
        return ArrayList(players.values.filter { it.competitorId == competitorId }.sortedWith(compareBy<PlayerModel> { it.order }))
    }


    /**
     * Empty when stats is null. Otherwise each competitor-details stat, in its configured order,
     * becomes a row if its own visibility rule passes or players highlight it.
     */
    val statistics: ArrayList<CompetitorStatisticModel> get() {
        val array = ArrayList<CompetitorStatisticModel>()
        val mStats = stats

        if (mStats != null){
            getStatByUsage(StatSettingsModel.StatSettingsUsage.COMPETITOR_DETAILS).forEach {
                // A stat missing from stats counts as 0.
                val totalValue = mStats[it.id] ?: 0f
                // The highlight comes from the stat's player-statistics usage. ALWAYS needs any
                // player in the map, which is not filtered by competitor. IF_NOT_ZERO and
                // IF_POSITIVE scan the player values. Any other visibility, including IF_NEGATIVE,
                // gives false.
                val isPlayerHighlighted = when (statSettings[it.id]?.usage?.get(StatSettingsModel.StatSettingsUsage.STATISTICS_PLAYER)?.visibility){
                    StatSettingsModel.StatSettingsVisibility.ALWAYS -> players.isNotEmpty()
                    StatSettingsModel.StatSettingsVisibility.IF_NOT_ZERO -> getPlayersStatisticStat(it.id, isAsc = false, forceShowPosition = false).any { it.value != 0.0 }
                    StatSettingsModel.StatSettingsVisibility.IF_POSITIVE -> getPlayersStatisticStat(it.id, isAsc = false, forceShowPosition = false).any { it.value > 0.0 }
                    else -> false
                }

                // For example, an IF_POSITIVE stat with total -2 is invalid here, but it is still
                // added when isPlayerHighlighted is true.
                when (statSettings[it.id]?.usage?.get(StatSettingsModel.StatSettingsUsage.COMPETITOR_DETAILS)?.visibility) {
                    StatSettingsModel.StatSettingsVisibility.ALWAYS -> true
                    StatSettingsModel.StatSettingsVisibility.IF_NOT_ZERO -> totalValue != 0f
                    StatSettingsModel.StatSettingsVisibility.IF_POSITIVE -> totalValue > 0f
                    StatSettingsModel.StatSettingsVisibility.IF_NEGATIVE -> totalValue < 0f
                    else -> false
                }.let { isValid ->
                    if (isValid || isPlayerHighlighted){
                        // Reads the same value as totalValue, because mStats is the same stats
                        // map.
                        array.add(CompetitorStatisticModel(it.id, stats?.get(it.id) ?: 0f, isPlayerHighlighted))
                    }
                }
            }
        }

        return array
    }

    /**
     * Builds one entry per player in the whole players map, with 0.0 for a missing stat, and sorts
     * with the entry comparator in the requested direction.
     */
    fun getPlayersStatisticStat(statId: String, isAsc: Boolean, forceShowPosition: Boolean) : ArrayList<StatisticStatEntryModel> {
        val list = players.values.map {
            StatisticStatEntryModel(id = it.id, position = 0, showPosition = true, parent = null, name = it.name, acronym = it.acronym, img = it.img,
                value = it.stats?.get(statId)?.toDouble() ?: 0.0,
                entity = StatisticStatEntryModel.Entity.PLAYER)
        }.sortedWith(StatisticStatEntryModel.comparator(isAsc))

        // Assigns competition ranks in list order, so the previous item's position is already set.
        // Values 10, 10, 7 get positions 1, 1, 3, and the tied second entry's showPosition becomes
        // forceShowPosition.
        list.forEachIndexed { index, item ->
            item.position = if (index == 0) 1 else {
                if (item.value == list[index - 1].value){
                    item.showPosition = forceShowPosition
                    list[index - 1].position
                }
                else index + 1
            }
        }
        return ArrayList(list)
    }

    /**
     * When drawLabel is set, the string resource is looked up by name from its lowercased value,
     * and plural is ignored.
     */
    fun getDrawString(context: Context, plural: Boolean = false) : String {
        var resourceId = drawLabel?.let {
            context.resources.getIdentifier("challenge_draw_label_${it.lowercase()}", "string", context.packageName)
        } ?: run { if (plural) R.string.draws else R.string.draw }
        // getIdentifier returns 0 for a name that does not exist, so an unmatched label falls back
        // to the generic draw or draws string.
        if (resourceId == 0) resourceId = if (plural) R.string.draws else R.string.draw
        return context.getString(resourceId)
    }

    /**
     * Results summary for the competitor. isMatchesPerformanceEmpty tests the win, loss, draw and
     * matchResults fields, and isPerformanceEmpty tests positions.
     */
    @JsonClass(generateAdapter = true)
    data class CompResultsModel(
        val wins: ResultModel?,
        val losses: ResultModel?,
        val draws: ResultModel?,
        val matchResults: Map<String, ResultModel>?,
        val positions: Map<Int, Int>?,
        val bestMatch: String?,
        val worstMatch: String?,
        val bestGrid: String?,
        val worstGrid: String?
    ){
        @JsonClass(generateAdapter = true)
        data class ResultModel(
            val home: Int,
            val away: Int
        )
    }

    @JsonClass(generateAdapter = true)
    data class MatchModel(
        override val id: String,
        override val stageId: String,
        override val roundId: String,
        override val seriesId: String?,
        override val order: Int,
        override val date: Long?,
        override val homeCompetitor: String?,
        override val awayCompetitor: String?,
        override val homeScore: Float?,
        override val awayScore: Float?,
        override var homeDeciderScore: Float?,
        override var awayDeciderScore: Float?,
        override val winnerSlot: String?,
        override val live: Boolean,
        override val timer: TimerBaseModel?,
        override val locationId: String?,
        override val callbackMatchWinner: String,

        val roundOrder: Int?
    ) : MatchBaseModel() {

        companion object{
            /**
             * Live matches come first, then dated before undated ones, then by date, then by
             * roundOrder when both have one, and finally by order. reverse flips only the date,
             * roundOrder and order comparisons, never the live or dated-first placement.
             */
            fun comparator(reverse: Boolean = false) = Comparator<MatchModel> { matchA, matchB ->
                if (matchA.live && !matchB.live) -1
                else if (!matchA.live && matchB.live) 1
                else if (matchA.date != null && matchB.date == null) -1
                else if (matchA.date == null && matchB.date != null) 1
                else if (matchA.date != null && matchB.date != null) {
                    if (reverse) matchB.date.compareTo(matchA.date) else matchA.date.compareTo(matchB.date)
                }
                else if (matchA.roundOrder != null && matchB.roundOrder != null) {
                    if (reverse) matchB.roundOrder.compareTo(matchA.roundOrder) else matchA.roundOrder.compareTo(matchB.roundOrder)
                }
                else if (reverse) matchB.order.compareTo(matchA.order) else matchA.order.compareTo(matchB.order)
            }
        }
    }

    /**
     * competitorId is the key getPlayers filters on, and stats supplies the per-player values for
     * getPlayersStatisticStat.
     */
    @JsonClass(generateAdapter = true)
    data class PlayerModel(
        override val id: String,
        override var name: String,
        override var img: String?,
        override var acronym: String,
        override var number: Int?,
        override var order: Int,

        val competitorId: String,
        val transferred: Boolean,
        val stats: Map<String, Float>?
    ): PlayerBaseModel()

    /**
     * This is the type stored in the competitors map; its acronym and img supply the opponent
     * fields of MatchResultModel.
     */
    @JsonClass(generateAdapter = true)
    data class CompetitorModel(
        override val id: String,
        override val name: String,
        override val img: String?,
        override val acronym: String
    ): CompetitorBaseModel()

    /**
     * Same fields as CompetitorModel, but name, img and acronym are mutable.
     */
    @JsonClass(generateAdapter = true)
    data class CompetitorListModel(
        override val id: String,
        override var name: String,
        override var img: String?,
        override var acronym: String
    ): CompetitorBaseModel()

    /**
     * result holds "win" or "loss", or winnerSlot's own value when it is neither side; both scores
     * are the match's home and away scores.
     */
    data class MatchResultModel(
        val id: String,
        val result: String,
        val opponentAcronym: String,
        val opponentImg: String?,
        val homeScore: Float,
        val awayScore: Float
    )

    /**
     * Copied field by field from a stored grid by getCompGridResult.
     */
    data class GridResultModel(
        val id: String,
        val name: String,
        val date: Long?,
        val places: List<Int>?,
        val gridScore: Float
    )

}
