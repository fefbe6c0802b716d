/*
 * Holds a statistics room's competitors, players, stages and stat settings in mutable maps keyed
 * by id, and keeps them current through add, update and remove calls. An update serializes one
 * entity to JSON with Moshi and merges the changed fields into that JSON's map through
 * Utils.updateMapByKeys. It then parses the merged map back into a new model, which replaces the
 * stored one only if every step succeeds. On the read side, getStatByUsage selects and orders stat
 * settings for a usage. getStatisticStatEntries sums one stat across stages for every competitor
 * or player, sorts the rows and gives tied rows a shared position.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.adapters.StatisticStatEntryModel
import com.garmelin.app.models.StageBaseModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.StatSettingsModel.StatSettingsUsage
import com.garmelin.app.models.StatSettingsModel.StatSettingsVisibility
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

/**
 * The four maps are edited in place by the methods below, so every holder of this instance sees
 * the changes; the generated Moshi adapter reads and writes the class by these property names.
 */
@JsonClass(generateAdapter = true)
data class StatisticsRoomModel(
    val competitors: MutableMap<String, StatisticEntityModel>,
    val players: MutableMap<String, StatisticEntityModel>,
    val stages: MutableMap<String, StageBaseModel>,
    val statSettings: MutableMap<String, StatSettingsModel>
) {

    /**
     * Serves both competitor and player entries; stageStats maps a stage id to a map from stat id
     * to value, and a player's competitorId is looked up as a key of competitors when ranking rows
     * are built.
     */
    @JsonClass(generateAdapter = true)
    data class StatisticEntityModel(
        val id: String,
        var name: String,
        var img: String?,
        var acronym: String,
        var competitorId: String?,
        val stageStats: Map<String, Map<String, Float>>?
    )

    /**
     * Returns a new list, so callers can reorder or edit it without touching statSettings;
     * sortedBy puts settings whose order is null ahead of the rest.
     */
    fun getStatByUsage(
        usage: StatSettingsUsage,
        visibility: StatSettingsVisibility? = null
    ): ArrayList<StatSettingsModel> {
        return ArrayList(
            statSettings.values.filter {
                // A setting with no usage map, or no entry for the requested usage, is dropped
                // whatever visibility was asked for; a null visibility keeps every setting that
                // has the usage.
                if (it.usage?.get(usage) != null) {
                    if (visibility != null) {
                        it.usage?.get(usage)?.visibility == visibility
                    } else {
                        true
                    }
                } else {
                    false
                }
            }.sortedBy { it.usage?.get(usage)?.order }
        )
    }

    /**
     * putAll overwrites any existing competitor that has the same id.
     */
    fun addCompetitors(
        addedComps: Map<String, StatisticEntityModel>
    ) {
        competitors.putAll(addedComps)
    }

    /**
     * Does nothing when updatedFields is null or compId is unknown; any failure is logged, not
     * thrown, and leaves the stored competitor as it was.
     */
    fun updateCompetitor(
        compId: String,
        updatedFields: Map<String, Any?>?
    ) {
        if (updatedFields != null) {
            if (competitors[compId] != null) {
                // Round-trips the model through JSON to apply the changed fields
                var updatedModel: StatisticEntityModel? = null
                try {
                    val json = try {
                        val adapter: JsonAdapter<StatisticEntityModel> =
                            Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(StatisticEntityModel::class.java)
                        // Turning the model into a JSONObject gives updateMapByKeys a map keyed by
                        // the model's JSON property names.
                        JSONObject(adapter.toJson(competitors[compId]!!))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                    if (json != null) {
                        val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                        val updatedJson = try {
                            val adapter: JsonAdapter<Map<*, *>> =
                                Moshi.Builder().add(CustomListAdapter()).build()
                                    .adapter(Map::class.java)
                            JSONObject(adapter.toJson(map))
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        // This exception is caught by the outer catch below and only logged, so
                        // callers never see it.
                        if (updatedJson == null) {
                            throw Exception("Unable to update json")
                        }
                        // Moshi throws JsonDataException when the merged map no longer fits the
                        // model, for example when a non-null property was set to null;
                        // updatedModel then stays null.
                        try {
                            updatedModel = Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(StatisticEntityModel::class.java)
                                .fromJson(updatedJson.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                        }
                    }
                } catch (e: Exception) {
                    CrashlyticsUtils.logException(e)
                }
                // Replacing only at the end means a half-applied update is never stored.
                if (updatedModel != null) {
                    competitors[compId] = updatedModel
                }
            }
        }
    }

    /**
     * Removing an absent id is a no-op; player rows whose competitorId pointed here lose their
     * parent details in getStatisticStatEntries.
     */
    fun removeCompetitor(
        compId: String
    ) {
        competitors.remove(compId)
    }

    /**
     * putAll overwrites any existing player that has the same id.
     */
    fun addPlayers(
        addedPlayers: Map<String, StatisticEntityModel>
    ) {
        players.putAll(addedPlayers)
    }

    /**
     * Same JSON round trip as updateCompetitor, applied to players; a null updatedFields, unknown
     * id or failed step leaves the stored player untouched.
     */
    fun updatePlayer(
        playerId: String,
        updatedFields: Map<String, Any?>?
    ) {
        if (updatedFields != null) {
            if (players[playerId] != null) {
                // Round-trips the model through JSON to apply the changed fields
                var updatedModel: StatisticEntityModel? = null
                try {
                    val json = try {
                        val adapter: JsonAdapter<StatisticEntityModel> =
                            Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(StatisticEntityModel::class.java)
                        JSONObject(adapter.toJson(players[playerId]!!))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                    if (json != null) {
                        val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                        val updatedJson = try {
                            val adapter: JsonAdapter<Map<*, *>> =
                                Moshi.Builder().add(CustomListAdapter()).build()
                                    .adapter(Map::class.java)
                            JSONObject(adapter.toJson(map))
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        if (updatedJson == null) {
                            throw Exception("Unable to update json")
                        }
                        try {
                            updatedModel = Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(StatisticEntityModel::class.java)
                                .fromJson(updatedJson.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                        }
                    }
                } catch (e: Exception) {
                    CrashlyticsUtils.logException(e)
                }
                if (updatedModel != null) {
                    players[playerId] = updatedModel
                }
            }
        }
    }

    /**
     * Removing an absent id is a no-op.
     */
    fun removePlayer(
        playerId: String
    ) {
        players.remove(playerId)
    }

    /**
     * putAll overwrites any existing stage that has the same id.
     */
    fun addStages(
        addedStages: Map<String, StageBaseModel>
    ) {
        stages.putAll(addedStages)
    }

    /**
     * Same JSON round trip as updateCompetitor, using the StageBaseModel adapter, applied to
     * stages.
     */
    fun updateStage(
        stageId: String,
        updatedFields: Map<String, Any?>?
    ) {
        if (updatedFields != null) {
            if (stages[stageId] != null) {
                // Round-trips the model through JSON to apply the changed fields
                var updatedModel: StageBaseModel? = null
                try {
                    val json = try {
                        val adapter: JsonAdapter<StageBaseModel> =
                            Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(StageBaseModel::class.java)
                        JSONObject(adapter.toJson(stages[stageId]!!))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                    if (json != null) {
                        val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                        val updatedJson = try {
                            val adapter: JsonAdapter<Map<*, *>> =
                                Moshi.Builder().add(CustomListAdapter()).build()
                                    .adapter(Map::class.java)
                            JSONObject(adapter.toJson(map))
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                        if (updatedJson == null) {
                            throw Exception("Unable to update json")
                        }
                        try {
                            updatedModel = Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(StageBaseModel::class.java)
                                .fromJson(updatedJson.toString())
                        } catch (e: JsonDataException) {
                            Utils.printLine(e)
                            CrashlyticsUtils.logException(e)
                        }
                    }
                } catch (e: Exception) {
                    CrashlyticsUtils.logException(e)
                }
                if (updatedModel != null) {
                    stages[stageId] = updatedModel
                }
            }
        }
    }

    /**
     * Removing an absent id is a no-op; statistic entities keep their stageStats entries for this
     * id.
     */
    fun removeStage(
        stageId: String
    ) {
        stages.remove(stageId)
    }

    /**
     * Builds one row per competitor (isCompetitor true) or per player, holding the sum of statId
     * over the selected stages, then sorts the rows with the entry model's comparator and assigns
     * rank positions.
     */
    fun getStatisticStatEntries(
        isCompetitor: Boolean,
        isTeam: Boolean,
        statId: String,
        isAsc: Boolean,
        stageFilter: List<String>?,
        forceShowPosition: Boolean
    ): ArrayList<StatisticStatEntryModel> {
        val baseRoomMap = if (isCompetitor) competitors else players

        var models = ArrayList<StatisticStatEntryModel>(baseRoomMap.values.toList().map {
            // A null or empty stageFilter counts every stage, and a stage without statId adds 0;
            // for example, stageStats {s1:{g:2}, s2:{g:3}, s3:{}} with filter [s1, s3] gives 2.0,
            // and an entity with null stageStats gives 0.0.
            val stageValues = it.stageStats?.entries?.fold(0.0) { acc, entry ->
                if (stageFilter.isNullOrEmpty() || stageFilter.contains(entry.key))
                    acc + (entry.value[statId] ?: 0f)
                else acc
            } ?: 0.0

            // Positions are left to the loop after sorting; the entity is TEAM only for competitor
            // rows when isTeam is set, and PLAYER in every other case.
            StatisticStatEntryModel(
                it.id,
                0,
                true,
                it.name,
                it.acronym,
                it.img,
                if (!isCompetitor) {
                    // For player rows, the parent is built from the competitor whose id is the
                    // player's competitorId, and there is no parent when no such competitor is
                    // stored.
                    competitors[it.competitorId]?.let { comp ->
                        StatisticStatEntryModel.ParentModel(
                            comp.name,
                            comp.acronym,
                            comp.img
                        )
                    }
                } else {
                    null
                },
                stageValues,
                if (isCompetitor && isTeam) StatisticStatEntryModel.Entity.TEAM
                else StatisticStatEntryModel.Entity.PLAYER
            )
        }.sortedWith(StatisticStatEntryModel.comparator(isAsc)))

        // Assigns standard competition ranks in sorted order: values 10, 8, 8, 5 get positions 1,
        // 2, 2, 4. Ties are found only between neighbouring rows, so equal values share a position
        // only when the comparator places them next to each other.
        for ((index, item) in models.withIndex()) {
            item.position = if (index == 0) 1
            else {
                if (item.value == models[index - 1].value) {
                    // Only the second and later rows of a tied group take forceShowPosition; the
                    // first row of the group keeps the showPosition it was built with.
                    item.showPosition = forceShowPosition
                    // Copying the previous row's position makes a run of three or more equal
                    // values all carry the first one's position.
                    models[index - 1].position
                } else
                    index + 1
            }
        }

        return models
    }
}
