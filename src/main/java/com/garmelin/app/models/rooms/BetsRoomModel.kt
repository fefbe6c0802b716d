/*
 * Holds the client-side state of a betting room as Moshi-generated JSON models and applies
 * incremental changes to it. Each collection is a mutable map keyed by id. Add methods merge whole
 * entries and remove methods drop a key. Update methods patch one existing entry by turning it
 * into JSON, overlaying the changed keys and parsing the result back into the same model type. A
 * failed patch is logged to Crashlytics and leaves the stored entry as it was, so the maps only
 * receive fully parsed models; the bettor statistic method reads the users map to build a ranked
 * list.
 */
package com.garmelin.app.models.rooms

import android.content.Context

import com.garmelin.app.R
import com.garmelin.app.adapters.StatisticStatEntryModel
import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.models.GridBaseModel
import com.garmelin.app.models.MatchBaseModel
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.PlayerBaseModel
import com.garmelin.app.models.SeriesBaseModel
import com.garmelin.app.models.TimerBaseModel
import com.garmelin.app.models.UserBettorModel
import com.garmelin.app.models.WagerBaseModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asMap
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

import org.json.JSONException
import org.json.JSONObject

/**
 * Root of the room payload. The generated adapter requires every non-null property, so a missing
 * map, summary or fantasySettings fails the whole parse, while matchResultSettings and drawLabel
 * come back null when absent. The maps are mutable so the methods below can change the room in
 * place, and every holder of this instance sees those changes.
 */
@JsonClass(generateAdapter = true)
data class BetsRoomModel(
    var summary: SummaryModel,
    val fantasyBets: MutableMap<String, BetBaseModel>,
    val fantasyUsers: MutableMap<String, UserBettorModel>,
    val fantasyUserWagers: MutableMap<String, WagerBaseModel>,
    val series: MutableMap<String, SeriesModel>,
    val matches: MutableMap<String, MatchModel>,
    val grids: MutableMap<String, GridModel>,
    val competitors: MutableMap<String, CompetitorModel>,
    val players: MutableMap<String, PlayerModel>,
    var fantasySettings: FantasySettingsModel,
    val bettingStats: MutableMap<String, BettingStatsModel>,
    val matchResultSettings: MutableMap<String, MatchResultSettingsModel>?,
    val drawLabel: String?
) {
    /**
     * Aggregate figures for the room. Each section is nullable, so a payload may carry any subset
     * of them, which hasSummary checks.
     */
    @JsonClass(generateAdapter = true)
    data class SummaryModel(
        val bets: ResultModel?,
        val wagers: ResultModel?,
        val amount: ResultModel?,
        val vig: ResultModel?,
        val balance: BalanceModel?
    ) {
        /**
         * One summary figure split into pending, finalized and total values, all required whenever
         * the section is present.
         */
        @JsonClass(generateAdapter = true)
        data class ResultModel(
            val pending: Double,
            val finalized: Double,
            val total: Double
        )

        /**
         * Balance section with three required figures; no relation between them is checked here.
         */
        @JsonClass(generateAdapter = true)
        data class BalanceModel(
            val raised: Double,
            val due: Double,
            val result: Double
        )
    }

    /**
     * Grid entry implementing GridBaseModel plus stageOrder. All of its properties are vals, so
     * updateGrid replaces the whole object instead of mutating it.
     */
    @JsonClass(generateAdapter = true)
    data class GridModel(
        override val id: String,
        override val name: String,
        override val order: Int,
        override val date: Long?,
        override val live: Boolean,
        override val timer: TimerBaseModel?,
        override val locationId: String?,
        val stageOrder: Int
    ): GridBaseModel()

    /**
     * Match entry implementing MatchBaseModel plus stageOrder. Only the decider scores are vars
     * and can be set on the instance; every other change goes through updateMatch, which builds a
     * new copy. callbackMatchWinner is a required non-null string.
     */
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
        val stageOrder: Int
    ): MatchBaseModel()

    /**
     * Competitor entry. acronym is required, while img may be missing or null.
     */
    @JsonClass(generateAdapter = true)
    data class CompetitorModel(
        override val id: String,
        override val name: String,
        override val img: String?,
        override val acronym: String
    ): CompetitorBaseModel()

    /**
     * Player entry. number and img are optional; order and acronym are required for a parse to
     * succeed.
     */
    @JsonClass(generateAdapter = true)
    data class PlayerModel(
        override val id: String,
        override val name: String,
        override val order: Int,
        override val img: String?,
        override val acronym: String,
        override val number: Int?
    ): PlayerBaseModel()

    /**
     * Series entry. Unlike the other nested entries, its scores, winnerSlot and live flag are
     * vars, so they can be edited in place as well as through updateSeries. stageId and stageOrder
     * are extra to SeriesBaseModel.
     */
    @JsonClass(generateAdapter = true)
    data class SeriesModel(
        override val id: String,
        override val name: String?,
        override val stageName: String,
        override val roundOrder: Int,
        override val order: Int,
        override val date: Long?,
        override val disabled: Boolean,
        override val homeCompetitor: String?,
        override val awayCompetitor: String?,
        override var homeScore: Float?,
        override var awayScore: Float?,
        override var homeDeciderScore: Float?,
        override var awayDeciderScore: Float?,
        override var winnerSlot: String?,
        override var live: Boolean,
        override val matchCount: Int,
        val stageId: String,
        val stageOrder: Int
    ): SeriesBaseModel()

    /**
     * Describes one betting statistic with its display data and the asc and isCurrency flags.
     * getStatisticStatEntries takes its sort direction as the separate isAsc argument instead of
     * reading it from here.
     */
    @JsonClass(generateAdapter = true)
    data class BettingStatsModel(
        val id: String,
        val name: String,
        val img: String?,
        val asc: Boolean,
        val isCurrency: Boolean
    )

    /**
     * Merges incoming bets by id. An id already present is overwritten by the incoming value as a
     * whole, with no field-level merge.
     */
    fun addBets(addedBets: Map<String, BetBaseModel>) {
        this.fantasyBets.putAll(addedBets)
    }

    /**
     * Patches one bet with a partial field map. It does nothing when updatedFields is null or
     * betId is unknown, so an update for an unloaded bet never creates an entry. The bet is
     * serialized with the BetBaseModel adapter, the fields are overlaid with
     * Utils.updateMapByKeys, and the merged map is parsed back.
     */
    fun updateBet(betId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && this.fantasyBets[betId] != null) {
            val oldObj = this.fantasyBets[betId]!!
            // Every failure below ends as null here. The inner catches log and return null, while
            // the thrown "Unable to update json" and any other exception reach the outer catch.
            val bidObj: BetBaseModel? = try {
                val oldJson = try {
                    // A new Moshi instance with CustomListAdapter is built for each of the three
                    // conversions in this method.
                    val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(BetBaseModel::class.java)
                    // Wrapping the JSON string in a JSONObject lets asMap turn it into a plain
                    // key/value map that the patch can be laid over.
                    JSONObject(adapter.toJson(oldObj))
                } catch (e: JsonDataException) { CrashlyticsUtils.logException(e); null
                } catch (e: JSONException) { CrashlyticsUtils.logException(e); null }

                // If the old bet could not be serialized, the let block is skipped and bidObj
                // becomes null.
                oldJson?.let {
                    val newMap = Utils.updateMapByKeys(it.asMap(), updatedFields)
                    val newJson = try {
                        // The merged map is written with a raw Map adapter and then checked to be
                        // a JSON object before it is parsed.
                        val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
                        JSONObject(adapter.toJson(newMap))
                    } catch (e: JsonDataException) { CrashlyticsUtils.logException(e); null
                    } catch (e: JSONException) { CrashlyticsUtils.logException(e); null }

                    // Throwing here instead of returning null sends the failure to the outer
                    // catch, which logs it and keeps the old bet.
                    if (newJson == null) throw Exception("Unable to update json")

                    try {
                        // Parsing through the generated adapter rechecks the model. If a patch
                        // such as {"someRequiredField": null} nulls a non-null property or gives
                        // it the wrong type, JsonDataException is printed and logged, and the
                        // stored bet is kept.
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(BetBaseModel::class.java)
                            .fromJson(newJson.toString())
                    } catch (e: JsonDataException) { Utils.printLine(e); CrashlyticsUtils.logException(e); null }
                }
            } catch (e: Exception) { CrashlyticsUtils.logException(e); null }

            // Only a successfully parsed object replaces the entry, and it is stored under betId.
            if (bidObj != null) this.fantasyBets[betId] = bidObj
        }
    }

    /**
     * Removing an id that is not present is a no-op.
     */
    fun removeBet(betId: String) {
        this.fantasyBets.remove(betId)
    }

    /**
     * Same overwrite-by-id merge as addBets, applied to bettors.
     */
    fun addUsers(addedUsers: Map<String, UserBettorModel>) {
        this.fantasyUsers.putAll(addedUsers)
    }

    /**
     * Same JSON round-trip patch as updateBet, using the UserBettorModel adapter. A null field map
     * or an unknown userId is ignored.
     */
    fun updateUser(userId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && this.fantasyUsers[userId] != null) {
            val oldObj = this.fantasyUsers[userId]!!
            val newObj: UserBettorModel? = try {
                val oldJson = try {
                    val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(UserBettorModel::class.java)
                    JSONObject(adapter.toJson(oldObj))
                } catch (e: JsonDataException) { CrashlyticsUtils.logException(e); null
                } catch (e: JSONException) { CrashlyticsUtils.logException(e); null }

                oldJson?.let {
                    val newMap = Utils.updateMapByKeys(it.asMap(), updatedFields)
                    val newJson = try {
                        val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
                        JSONObject(adapter.toJson(newMap))
                    } catch (e: JsonDataException) { CrashlyticsUtils.logException(e); null
                    } catch (e: JSONException) { CrashlyticsUtils.logException(e); null }

                    if (newJson == null) throw Exception("Unable to update json")

                    try {
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(UserBettorModel::class.java)
                            .fromJson(newJson.toString())
                    } catch (e: JsonDataException) { Utils.printLine(e); CrashlyticsUtils.logException(e); null }
                }
            } catch (e: Exception) { CrashlyticsUtils.logException(e); null }

            // A failed patch leaves the bettor unchanged, so getStatisticStatEntries keeps ranking
            // on the last values that parsed.
            if (newObj != null) this.fantasyUsers[userId] = newObj
        }
    }

    /**
     * Removing an unknown id is a no-op; a removed bettor drops out of the statistic ranking.
     */
    fun removeUser(userId: String) {
        this.fantasyUsers.remove(userId)
    }

    /**
     * Patches a series through the same round trip using the concrete SeriesModel adapter. stageId
     * and stageOrder therefore pass through the merge and must still be valid afterwards, or the
     * old series is kept.
     */
    fun updateSeries(seriesId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && this.series[seriesId] != null) {
            val oldObj = this.series[seriesId]!!
            val newObj: SeriesModel? = try {
                val oldJson = try {
                    val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(SeriesModel::class.java)
                    JSONObject(adapter.toJson(oldObj))
                } catch (e: JsonDataException) { CrashlyticsUtils.logException(e); null
                } catch (e: JSONException) { CrashlyticsUtils.logException(e); null }

                oldJson?.let {
                    val newMap = Utils.updateMapByKeys(it.asMap(), updatedFields)
                    val newJson = try {
                        val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
                        JSONObject(adapter.toJson(newMap))
                    } catch (e: JsonDataException) { CrashlyticsUtils.logException(e); null
                    } catch (e: JSONException) { CrashlyticsUtils.logException(e); null }

                    if (newJson == null) throw Exception("Unable to update json")

                    try {
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(SeriesModel::class.java)
                            .fromJson(newJson.toString())
                    } catch (e: JsonDataException) { Utils.printLine(e); CrashlyticsUtils.logException(e); null }
                }
            } catch (e: Exception) { CrashlyticsUtils.logException(e); null }

            // The new object is stored under seriesId, even if the patch changed the object's own
            // id field.
            if (newObj != null) this.series[seriesId] = newObj
        }
    }

    /**
     * Overwrites matches with the same id and adds the rest.
     */
    fun addMatches(addedMatches: Map<String, MatchModel>) {
        this.matches.putAll(addedMatches)
    }

    /**
     * Same patch flow for matches. Required properties such as callbackMatchWinner and stageOrder
     * must survive the merge, or parsing fails and the old match stays.
     */
    fun updateMatch(matchId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && this.matches[matchId] != null) {
            val oldObj = this.matches[matchId]!!
            val newObj: MatchModel? = try {
                val oldJson = try {
                    val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(MatchModel::class.java)
                    JSONObject(adapter.toJson(oldObj))
                } catch (e: JsonDataException) { CrashlyticsUtils.logException(e); null
                } catch (e: JSONException) { CrashlyticsUtils.logException(e); null }

                oldJson?.let {
                    val newMap = Utils.updateMapByKeys(it.asMap(), updatedFields)
                    val newJson = try {
                        val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
                        JSONObject(adapter.toJson(newMap))
                    } catch (e: JsonDataException) { CrashlyticsUtils.logException(e); null
                    } catch (e: JSONException) { CrashlyticsUtils.logException(e); null }

                    if (newJson == null) throw Exception("Unable to update json")

                    try {
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(MatchModel::class.java)
                            .fromJson(newJson.toString())
                    } catch (e: JsonDataException) { Utils.printLine(e); CrashlyticsUtils.logException(e); null }
                }
            } catch (e: Exception) { CrashlyticsUtils.logException(e); null }

            if (newObj != null) this.matches[matchId] = newObj
        }
    }

    /**
     * Removing an unknown id is a no-op.
     */
    fun removeMatch(matchId: String) {
        this.matches.remove(matchId)
    }

    /**
     * Overwrites grids with the same id and adds the rest.
     */
    fun addGrids(addedGrids: Map<String, GridModel>) {
        this.grids.putAll(addedGrids)
    }

    /**
     * Same patch flow for grids. Because GridModel is all vals, this is the only way shown here to
     * change a stored grid.
     */
    fun updateGrid(gridId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && this.grids[gridId] != null) {
            val oldObj = this.grids[gridId]!!
            val newObj: GridModel? = try {
                val oldJson = try {
                    val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(GridModel::class.java)
                    JSONObject(adapter.toJson(oldObj))
                } catch (e: JsonDataException) { CrashlyticsUtils.logException(e); null
                } catch (e: JSONException) { CrashlyticsUtils.logException(e); null }

                oldJson?.let {
                    val newMap = Utils.updateMapByKeys(it.asMap(), updatedFields)
                    val newJson = try {
                        val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
                        JSONObject(adapter.toJson(newMap))
                    } catch (e: JsonDataException) { CrashlyticsUtils.logException(e); null
                    } catch (e: JSONException) { CrashlyticsUtils.logException(e); null }

                    if (newJson == null) throw Exception("Unable to update json")

                    try {
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(GridModel::class.java)
                            .fromJson(newJson.toString())
                    } catch (e: JsonDataException) { Utils.printLine(e); CrashlyticsUtils.logException(e); null }
                }
            } catch (e: Exception) { CrashlyticsUtils.logException(e); null }

            if (newObj != null) this.grids[gridId] = newObj
        }
    }

    /**
     * Removing an unknown id is a no-op.
     */
    fun removeGrid(gridId: String) {
        this.grids.remove(gridId)
    }

    /**
     * Overwrites competitors with the same id and adds the rest.
     */
    fun addCompetitors(addedComps: Map<String, CompetitorModel>) {
        this.competitors.putAll(addedComps)
    }

    /**
     * Same patch flow for competitors. A patch that nulls acronym or name fails to parse and keeps
     * the old competitor.
     */
    fun updateCompetitor(compId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && this.competitors[compId] != null) {
            val oldObj = this.competitors[compId]!!
            val newObj: CompetitorModel? = try {
                val oldJson = try {
                    val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(CompetitorModel::class.java)
                    JSONObject(adapter.toJson(oldObj))
                } catch (e: JsonDataException) { CrashlyticsUtils.logException(e); null
                } catch (e: JSONException) { CrashlyticsUtils.logException(e); null }

                oldJson?.let {
                    val newMap = Utils.updateMapByKeys(it.asMap(), updatedFields)
                    val newJson = try {
                        val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
                        JSONObject(adapter.toJson(newMap))
                    } catch (e: JsonDataException) { CrashlyticsUtils.logException(e); null
                    } catch (e: JSONException) { CrashlyticsUtils.logException(e); null }

                    if (newJson == null) throw Exception("Unable to update json")

                    try {
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(CompetitorModel::class.java)
                            .fromJson(newJson.toString())
                    } catch (e: JsonDataException) { Utils.printLine(e); CrashlyticsUtils.logException(e); null }
                }
            } catch (e: Exception) { CrashlyticsUtils.logException(e); null }

            if (newObj != null) this.competitors[compId] = newObj
        }
    }

    /**
     * Removing an unknown id is a no-op.
     */
    fun removeCompetitor(compId: String) {
        this.competitors.remove(compId)
    }

    /**
     * Overwrites players with the same id and adds the rest.
     */
    fun addPlayers(addedPlayers: Map<String, PlayerModel>) {
        this.players.putAll(addedPlayers)
    }

    /**
     * Same patch flow for players. img and number may be patched to null, while id, name, order
     * and acronym must remain valid.
     */
    fun updatePlayer(playersId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && this.players[playersId] != null) {
            val oldObj = this.players[playersId]!!
            val newObj: PlayerModel? = try {
                val oldJson = try {
                    val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(PlayerModel::class.java)
                    JSONObject(adapter.toJson(oldObj))
                } catch (e: JsonDataException) { CrashlyticsUtils.logException(e); null
                } catch (e: JSONException) { CrashlyticsUtils.logException(e); null }

                oldJson?.let {
                    val newMap = Utils.updateMapByKeys(it.asMap(), updatedFields)
                    val newJson = try {
                        val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
                        JSONObject(adapter.toJson(newMap))
                    } catch (e: JsonDataException) { CrashlyticsUtils.logException(e); null
                    } catch (e: JSONException) { CrashlyticsUtils.logException(e); null }

                    if (newJson == null) throw Exception("Unable to update json")

                    try {
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(PlayerModel::class.java)
                            .fromJson(newJson.toString())
                    } catch (e: JsonDataException) { Utils.printLine(e); CrashlyticsUtils.logException(e); null }
                }
            } catch (e: Exception) { CrashlyticsUtils.logException(e); null }

            if (newObj != null) this.players[playersId] = newObj
        }
    }

    /**
     * Removing an unknown id is a no-op.
     */
    fun removePlayer(playerId: String) {
        this.players.remove(playerId)
    }

    /**
     * Returns false only when all five summary sections are null, and true if any one of them came
     * in the payload.
     */
    fun hasSummary(): Boolean {
        return this.summary.bets != null ||
                this.summary.wagers != null ||
                this.summary.amount != null ||
                this.summary.vig != null ||
                this.summary.balance != null
    }

    //region Bettors Statistic
    fun getStatisticStatEntries(context: Context, statId: String, isAsc: Boolean, forceShowPosition: Boolean): ArrayList<StatisticStatEntryModel> {
        // Builds one entry per bettor and then sorts them with the comparator for the requested
        // direction. The position given to the constructor is 0 and is overwritten by the ranking
        // loop below.
        val rawEntries = this.fantasyUsers.values.map { user ->
            val entityImg = user.img
            // A bettor without a name gets the localized anonymous string, which is also used as
            // the acronym.
            val entityName = user.name ?: context.getString(R.string.anonymous)
            // A bettor with no value for statId ranks with 0.0 instead of being left out.
            val statAmount = user.bettingStats[statId] ?: 0.0

            StatisticStatEntryModel(
                user.id,
                0,
                true,
                img = entityImg,
                name = entityName,
                acronym = entityName,
                parent = null,
                entity = StatisticStatEntryModel.Entity.USER,
                value = statAmount
            )
        }.sortedWith(StatisticStatEntryModel.comparator(isAsc))

        // Entries tied with the previous one share its position
        rawEntries.forEachIndexed { index, entity ->
            val newPosition = if (index == 0) {
                // Ranking follows competition style. For sorted values 10, 10 and 7, the positions
                // become 1, 1 and 3, because each new value takes index + 1 and skips the tied
                // places.
                1
            } else if (entity.value == rawEntries[index - 1].value) {
                // Ties use exact Double equality, so 2.0 and 2.0000001 rank separately. Only an
                // entry tied with its predecessor gets showPosition from forceShowPosition, and
                // the first entry of a tie group keeps its constructor value.
                entity.showPosition = forceShowPosition

                // Reading the predecessor's already assigned position lets a run of three or more
                // ties all share the first entry's position.
                rawEntries[index - 1].position
            } else { index + 1 }

            entity.position = newPosition
        }

        // Copies into an ArrayList to match the return type; the entries are the same objects
        // ranked above.
        return ArrayList(rawEntries)
    }
    //endregion
}
