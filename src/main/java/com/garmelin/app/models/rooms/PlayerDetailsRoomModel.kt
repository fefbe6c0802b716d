/*
 * Holds one player's detail screen data, decoded by Moshi, and derives the lists that screen shows
 * from it. The player's own fields sit beside mutable lookup maps of competitors, stages and
 * grids, keyed by id. add, update and remove calls edit those maps in place. The computed
 * properties read the current map contents on every access and build fresh lists: past results,
 * upcoming grids, statistics and the competitors the player can be compared with. Each update
 * method changes one entry by merging a field map into its JSON form and decoding it again. Any
 * failure leaves the entry unchanged.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.adapters.CompetitorResultModel
import com.garmelin.app.adapters.CompetitorResultModel.GridModel
import com.garmelin.app.adapters.CompetitorStatisticModel
import com.garmelin.app.adapters.StatisticStatEntryModel
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.StageBaseModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.StatSettingsModel.StatSettingsUsage
import com.garmelin.app.models.StatSettingsModel.StatSettingsVisibility
import com.garmelin.app.models.TransferBaseModel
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
 * The maps are mutable and edited in place by the add, update and remove methods. The computed
 * properties below depend on whatever those maps hold when they are read.
 */
@JsonClass(generateAdapter = true)
data class PlayerDetailsRoomModel (
    var name: String,
    var img: String?,
    var acronym: String,
    var number: Int?,
    var transfers: Array<TransferBaseModel>?,
    var competitorId: String,
    var results: PlayerResultsModel,
    var stats: Map<String, Float>?,
    val statSettings: Map<String, StatSettingsModel>,
    val competitors: MutableMap<String, CompetitorModel>,
    val stages: MutableMap<String, StageBaseModel>,
    val grids: MutableMap<String, GridModel>
) {
    /**
     * One competitor entry with its own per-stat values. getCompetitorsStatisticStat reads a stat
     * from this map and uses 0.0 when the map or the key is missing.
     */
    @JsonClass(generateAdapter = true)
    data class CompetitorModel(
        override val id: String,
        override var name: String,
        override var img: String?,
        override var acronym: String,
        val stats: Map<String, Float>?
    ) : CompetitorBaseModel()

    @JsonClass(generateAdapter = true)
    data class PlayerResultsModel(
        val positions: Map<Int, Int>?,
        val bestGrid: String?,
        val worstGrid: String?
    )

    /**
     * Not a Moshi type. getPlayerGridResult fills it by copying five fields of a GridModel.
     */
    data class GridResultModel(
        val id: String,
        val name: String,
        val date: Long?,
        val places: List<Int>?,
        val gridScore: Float
    )

    /**
     * Keys already present are overwritten by the incoming entries.
     */
    fun addCompetitors(addedComps: Map<String, CompetitorModel>) {
        competitors.putAll(addedComps)
    }

    /**
     * Edits one competitor through a round trip. The competitor is encoded to JSON and turned into
     * a map. Utils.updateMapByKeys merges updatedFields into that map, the map is encoded again
     * and decoded back into a CompetitorModel. It does nothing when updatedFields is null or the
     * id is not in competitors.
     */
    fun updateCompetitor(compId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && competitors[compId] != null) {
            val newCompetitor = competitors[compId]?.let { comp ->
                try {
                    // A Moshi data error or a JSON parse error is logged and gives null, which
                    // ends the update with no change.
                    val compJson = try {
                        JSONObject(
                            Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(CompetitorModel::class.java).toJson(comp)
                        )
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                    val compMap = compJson?.asMap()
                    if (compMap != null) {
                        val updatedCompMap = Utils.updateMapByKeys(compMap, updatedFields)
                        // The merged map is re-encoded with a plain Map adapter so the field
                        // changes reach the typed decode below as JSON text.
                        val updatedCompJson = try {
                            JSONObject(
                                Moshi.Builder().add(CustomListAdapter()).build()
                                    .adapter(Map::class.java).toJson(updatedCompMap)
                            )
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        // Throwing here sends a failed re-encode to the outer catch, so it ends as
                        // null like every other failure path.
                        if (updatedCompJson != null) {
                            try {
                                Moshi.Builder().add(CustomListAdapter()).build()
                                    .adapter(CompetitorModel::class.java).fromJson(updatedCompJson.toString())
                            } catch (e: JsonDataException) {
                                Utils.printLine(e)
                                CrashlyticsUtils.logException(e)
                                null
                            }
                        } else throw Exception("Unable to update json")
                    } else null
                } catch (e: Exception) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
            // The entry is replaced only when every step produced a model. Otherwise the old
            // competitor stays as it was.
            newCompetitor?.let {
                competitors[compId] = it
            }
        }
    }

    /**
     * Removing an id that is not present changes nothing.
     */
    fun removeCompetitor(compId: String) {
        competitors.remove(compId)
    }

    fun addStages(addedStages: Map<String, StageBaseModel>) {
        stages.putAll(addedStages)
    }

    /**
     * Same encode, merge and decode round trip as updateCompetitor, applied to a StageBaseModel.
     * The stored stage is left unchanged on null fields, an unknown id or any failure.
     */
    fun updateStage(stageId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && stages[stageId] != null) {
            val newStage = stages[stageId]?.let { stage ->
                try {
                    val stageJson = try {
                        JSONObject(
                            Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(StageBaseModel::class.java).toJson(stage)
                        )
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                    val stageMap = stageJson?.asMap()
                    if (stageMap != null) {
                        val updatedStageMap = Utils.updateMapByKeys(stageMap, updatedFields)
                        val updatedStageJson = try {
                            JSONObject(
                                Moshi.Builder().add(CustomListAdapter()).build()
                                    .adapter(Map::class.java).toJson(updatedStageMap)
                            )
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        if (updatedStageJson != null) {
                            try {
                                Moshi.Builder().add(CustomListAdapter()).build()
                                    .adapter(StageBaseModel::class.java).fromJson(updatedStageJson.toString())
                            } catch (e: JsonDataException) {
                                Utils.printLine(e)
                                CrashlyticsUtils.logException(e)
                                null
                            }
                        } else throw Exception("Unable to update json")
                    } else null
                } catch (e: Exception) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
            newStage?.let {
                stages[stageId] = it
            }
        }
    }

    fun removeStage(stageId: String) {
        stages.remove(stageId)
    }

    fun addGrids(addedGrids: Map<String, GridModel>) {
        grids.putAll(addedGrids)
    }

    /**
     * Same round trip again, for a GridModel in grids. A failed merge keeps the existing grid.
     */
    fun updateGrid(gridId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && grids[gridId] != null) {
            val newGrid = grids[gridId]?.let { grid ->
                try {
                    val gridJson = try {
                        JSONObject(
                            Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(GridModel::class.java).toJson(grid)
                        )
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                    val gridMap = gridJson?.asMap()
                    if (gridMap != null) {
                        val updatedGridMap = Utils.updateMapByKeys(gridMap, updatedFields)
                        val updatedGridJson = try {
                            JSONObject(
                                Moshi.Builder().add(CustomListAdapter()).build()
                                    .adapter(Map::class.java).toJson(updatedGridMap)
                            )
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        if (updatedGridJson != null) {
                            try {
                                Moshi.Builder().add(CustomListAdapter()).build()
                                    .adapter(GridModel::class.java).fromJson(updatedGridJson.toString())
                            } catch (e: JsonDataException) {
                                Utils.printLine(e)
                                CrashlyticsUtils.logException(e)
                                null
                            }
                        } else throw Exception("Unable to update json")
                    } else null
                } catch (e: Exception) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
            newGrid?.let {
                grids[gridId] = it
            }
        }
    }

    fun removeGrid(gridId: String) {
        grids.remove(gridId)
    }

    /**
     * Every known competitor except the player's current one, in the map's value order. A new list
     * is built on each read.
     */
    val pickableComps: ArrayList<CompetitorModel> get() {
        return ArrayList(
            competitors.values.filter { comp ->
                comp.id != this.competitorId
            }
        )
    }

    /**
     * Keeps settings that have an entry for usage. When visibility is given, that entry's
     * visibility must also match. Results are sorted ascending by that usage's order, and Kotlin's
     * sortedBy puts null orders first.
     */
    private fun getStatByUsage(usage: StatSettingsUsage, visibility: StatSettingsVisibility? = null): ArrayList<StatSettingsModel> {
        return ArrayList(statSettings.values.filter {
            it.usage?.get(usage) != null && (if (visibility != null) it.usage?.get(usage)?.visibility == visibility else true)
        }.sortedBy { it.usage?.get(usage)?.order })
    }

    /**
     * Example: best "g1" and worst null gives true. Both "g1" gives false because they are equal.
     * Both null gives false because neither is set.
     */
    fun hasBestAndWorst(): Boolean {
        return (results.bestGrid != null || results.worstGrid != null) && results.bestGrid != results.worstGrid
    }

    /**
     * Newest first by date. A null transfers array gives an empty list instead of null.
     */
    val sortedTransfers: ArrayList<TransferBaseModel> get() {
        return transfers?.let {
            ArrayList(it.sortedByDescending { it.date })
        } ?: arrayListOf()
    }

    /**
     * Returns null when gridId is null or names no grid in grids.
     */
    fun getPlayerGridResult(gridId: String?): GridResultModel? {
        return gridId?.let {
            grids[it]?.let { grid ->
                GridResultModel(
                    grid.id,
                    grid.name,
                    grid.date,
                    grid.places,
                    grid.gridScore
                )
            }
        }
    }

    /**
     * Walks stages from highest order to lowest. For each stage it keeps that stage's grids that
     * have competitors and sorts them with comparator(true). Only the first grid of each stage
     * carries the stage, so the list can show one header per group. Stages with no matching grid
     * add nothing. Grids whose stageId matches no stage never appear.
     */
    val latestResults: ArrayList<CompetitorResultModel> get() {
        val results = arrayListOf<CompetitorResultModel>()
        stages.values.sortedByDescending { it.order }.forEach { stage ->
            results.addAll(grids.values.filter { it.stageId == stage.id && it.competitorsCount > 0 }
                .sortedWith(GridModel.comparator(true)).mapIndexed { index, grid ->
                    CompetitorResultModel(
                        if (index == 0) stage else null,
                        null,
                        grid
                    ) }
            )
        }
        return results
    }

    /**
     * Mirror of latestResults for grids with no competitors. Stages run from lowest order up, and
     * grids are sorted with comparator(false).
     */
    val upcoming: ArrayList<CompetitorResultModel> get() {
        val results = arrayListOf<CompetitorResultModel>()
        stages.values.sortedBy { it.order }.forEach { stage ->
            results.addAll(
                grids.values.filter { it.stageId == stage.id && it.competitorsCount <= 0 }
                    .sortedWith(GridModel.comparator(false)).mapIndexed { index, grid ->
                        CompetitorResultModel(
                            if (index == 0) stage else null,
                            null,
                            grid
                        ) }
            )
        }
        return results
    }

    /**
     * Empty when stats is null. Otherwise it goes through the PLAYER_DETAILS settings in their
     * order, reads the player's value and decides whether to list it.
     */
    val statistics: ArrayList<CompetitorStatisticModel> get() {
        val list = arrayListOf<CompetitorStatisticModel>()
        stats?.let { stats ->
            getStatByUsage(StatSettingsUsage.PLAYER_DETAILS).forEach { stat ->
                val value = stats[stat.id] ?: 0.0f
                // Gathers every competitor the player came from plus the current one. Example:
                // transfers from A and A, current B, gives [A, A, B], then distinct gives [A, B].
                // Its size of 2 allows an average.
                val competitorIds = ArrayList(transfers?.map{ tr -> tr.fromCompetitorId } ?: emptyList())
                competitorIds.add(this.competitorId)
                val comps = competitorIds.distinct()
                // An average is only offered when the player has been with more than one
                // competitor, and its rule comes from the STATISTICS_COMPETITOR visibility. It is
                // shown when any of those competitors has a non-zero value, or a positive one for
                // IF_POSITIVE.
                val showAvg = if (comps.size <= 1) false else when(val visibility = statSettings[stat.id]?.usage?.get(StatSettingsUsage.STATISTICS_COMPETITOR)?.visibility) {
                    StatSettingsVisibility.ALWAYS -> true
                    StatSettingsVisibility.IF_NOT_ZERO, StatSettingsVisibility.IF_POSITIVE -> {
                        // Only ids present in competitors produce entries. When none of them are
                        // known, the list is empty and the size check makes showAvg false.
                        val compsStats = getCompetitorsStatisticStat(comps, stat.id, isAsc = false, forceShowPosition = false)
                        compsStats.size > 0 && compsStats.any { if (visibility == StatSettingsVisibility.IF_POSITIVE) it.value > 0.0 else it.value != 0.0 }
                    }
                    else -> false
                }
                // A stat with no PLAYER_DETAILS visibility is hidden unless showAvg is true.
                // IF_NEGATIVE is honoured here but has no case in the average rule above.
                val isShown = when(statSettings[stat.id]?.usage?.get(StatSettingsUsage.PLAYER_DETAILS)?.visibility) {
                    StatSettingsVisibility.ALWAYS -> true
                    StatSettingsVisibility.IF_NOT_ZERO -> value != 0.0f
                    StatSettingsVisibility.IF_POSITIVE -> value > 0.0f
                    StatSettingsVisibility.IF_NEGATIVE -> value < 0.0f
                    else -> false
                }
                // An entry is added when either check passes. It carries the player's own value,
                // or 0.0 when missing, along with the showAvg flag.
                if (isShown || showAvg) list.add(CompetitorStatisticModel(stat.id, stats[stat.id] ?: 0.0f, showAvg))
            }
        }
        return list
    }

    /**
     * Builds one entry per id found in the competitors map and silently skips unknown ids. Each
     * value is the competitor's stat widened to Double, or 0.0 when missing. The entries are
     * sorted by StatisticStatEntryModel.comparator(isAsc) and can then be ranked. The entries are
     * new objects, so the position writes below touch nothing stored in the model.
     */
    fun getCompetitorsStatisticStat(competitors: List<String>, statId: String, isAsc: Boolean, forceShowPosition: Boolean, setPositions: Boolean = true): ArrayList<StatisticStatEntryModel> {
        val list = arrayListOf<StatisticStatEntryModel>()

        competitors.forEach {
            this.competitors[it]?.let { comp ->
                list.add(StatisticStatEntryModel(
                    id = comp.id,
                    position = 0,
                    showPosition = true,
                    name = comp.name,
                    acronym = comp.acronym,
                    img = comp.img,
                    parent = null,
                    value = comp.stats?.let { it[statId]?.toDouble() ?: 0.0 } ?: 0.0,
                    entity = StatisticStatEntryModel.Entity.TEAM
                ))
            }
        }

        val sortedPlayers = list.sortedWith(StatisticStatEntryModel.comparator(isAsc))

        // Ranking gives tied values the same position and skips the next ones. Example: sorted
        // values 10, 10 and 7 get positions 1, 1 and 3. With setPositions false, every position
        // stays 0 and showPosition stays true.
        if (setPositions) {
            var lastValue: Double? = null
            var lastPosition = 0
            sortedPlayers.forEachIndexed { index, player ->
                // Tied values share the previous entry's position
                val position = if (index == 0) 1 else {
                    if (player.value == lastValue)
                    {
                        // Only the later members of a tie are changed here. The first entry with
                        // that value keeps showPosition true.
                        player.showPosition = forceShowPosition
                        lastPosition
                    }
                    else index + 1
                }
                lastValue = player.value
                lastPosition = position
                player.position = position
            }
        }

        // The result holds the same entry objects that were ranked above, copied into a new
        // ArrayList.
        return ArrayList(sortedPlayers)
    }

    /**
     * Written by hand because transfers is an Array. A generated data class equals would compare
     * arrays by reference, while this one compares their contents. Every other property uses its
     * own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PlayerDetailsRoomModel

        if (name != other.name) return false
        if (img != other.img) return false
        if (acronym != other.acronym) return false
        if (number != other.number) return false
        // Copied into a local val so the nullable var can be smart-cast for contentEquals.
        val transfers = this.transfers
        if (transfers != null) {
            val otherTransfers = other.transfers ?: return false
            if (!transfers.contentEquals(otherTransfers)) return false
        } else if (other.transfers != null) return false
        if (competitorId != other.competitorId) return false
        if (results != other.results) return false
        if (stats != other.stats) return false
        if (statSettings != other.statSettings) return false
        if (competitors != other.competitors) return false
        if (stages != other.stages) return false
        if (grids != other.grids) return false

        return true
    }

    /**
     * Kept consistent with equals by hashing transfers by content. Each step multiplies by 31 and
     * adds the next field's hash, with 0 for nulls.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (img?.hashCode() ?: 0)
        result = 31 * result + acronym.hashCode()
        result = 31 * result + (number ?: 0)
        result = 31 * result + (transfers?.contentHashCode() ?: 0)
        result = 31 * result + competitorId.hashCode()
        result = 31 * result + results.hashCode()
        result = 31 * result + (stats?.hashCode() ?: 0)
        result = 31 * result + statSettings.hashCode()
        result = 31 * result + competitors.hashCode()
        result = 31 * result + stages.hashCode()
        result = 31 * result + grids.hashCode()
        return result
    }
}
