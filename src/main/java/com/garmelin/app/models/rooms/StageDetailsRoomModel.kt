/*
 * Holds one stage's room data as id-keyed mutable maps: competitors, players, table columns,
 * tiebreakers, zones, groups, modifiers, rounds, grids, series and locations. Callers mutate it
 * through add, update and remove methods, each of which touches exactly one map. Every update
 * method uses the same JSON round trip: encode the stored entity with Moshi, pass its fields and
 * the incoming changes to Utils.updateMapByKeys, encode the result again and decode it back into
 * the entity type. Read helpers then join the maps by id, such as group members resolved against
 * players or competitors, and rounds filtered by the disabled flag of their series.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.ChallengeMatchType
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.GridBaseModel
import com.garmelin.app.models.GroupBaseModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.ModifierBaseModel
import com.garmelin.app.models.ReferenceBaseModel
import com.garmelin.app.models.RoundBaseModel
import com.garmelin.app.models.SeriesBaseModel
import com.garmelin.app.models.TableColumnModel
import com.garmelin.app.models.TiebreakerModel
import com.garmelin.app.models.TimerBaseModel
import com.garmelin.app.models.ZoneBaseModel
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
 * Moshi codegen builds the adapter for this class. Because it is a data class, copy() gives a
 * shallow copy: the new instance shares the same mutable maps, so a mutation through either
 * instance is seen by both.
 */
@JsonClass(generateAdapter = true)
data class StageDetailsRoomModel(
    val competitors: MutableMap<String, CompetitorModel>,
    val players: MutableMap<String, PlayerModel>,
    var name: String,
    val type: ChallengeStageType,
    val seriesLength: Int?,
    val matchType: ChallengeMatchType,
    val tableColumns: MutableMap<String, TableColumnModel>,
    val tiebreakers: MutableMap<String, TiebreakerModel>,
    val zones: MutableMap<String, ZoneModel>,
    val eliminations: Int?,
    val groups: MutableMap<String, GroupModel>,
    val modifiers: MutableMap<String, ModifierBaseModel>,
    val rounds: MutableMap<String, RoundModel>,
    val grids: MutableMap<String, GridModel>,
    val series: MutableMap<String, SeriesModel>,
    val locations: MutableMap<String, LocationBaseModel>
) {
    /**
     * putAll overwrites any competitor whose id is already present, so this also serves as a bulk
     * replace. An empty map changes nothing.
     */
    fun addCompetitors(addedComps: Map<String, CompetitorModel>) {
        competitors.putAll(addedComps)
    }

    /**
     * Applies a partial change to one stored competitor. The competitor is encoded to JSON, and
     * its fields plus updatedFields go to Utils.updateMapByKeys. The returned map is encoded to
     * JSON again and decoded as a fresh CompetitorModel. The map entry is replaced only if that
     * last decode yields a non-null object. On any failure the exception is logged and the old
     * entry stays as it was. A null updatedFields or an unknown compId makes this a no-op, so this
     * method cannot create a competitor.
     */
    fun updateCompetitor(compId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && competitors[compId] != null) {
            // The null check on the line above makes this non-null assertion hold, provided
            // nothing else changes the map between the two lookups.
            val currentData = competitors[compId]!!
            var updatedData: CompetitorModel? = null
            try{
                // This stage turns an encoding or parse failure into a null jsonObject. A null
                // there skips the rest of the method silently, with the failure logged but nothing
                // thrown.
                val jsonObject = try {
                    // A new Moshi instance with CustomListAdapter is built for each of the three
                    // steps. Every step must register that adapter so that list fields encode and
                    // decode the same way.
                    val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                    val jsonAdapter = moshi.adapter(CompetitorModel::class.java)
                    JSONObject(jsonAdapter.toJson(currentData))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (jsonObject != null) {
                    // Going through JSONObject.asMap produces plain map and list values that the
                    // generic Map adapter below can encode.
                    val dataMap = Utils.updateMapByKeys(jsonObject.asMap(), updatedFields)
                    // A failure at this stage becomes null, and the elvis throw after the catches
                    // sends control to the outer catch. The throw exists only to end the method
                    // and log the failure.
                    val json = try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(Map::class.java)
                        JSONObject(jsonAdapter.toJson(dataMap))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } ?: throw Exception("Unable to update json")
                    // Decoding back into the typed model enforces its shape. A missing non-null
                    // field or a wrong value type raises JsonDataException, and the stored
                    // competitor is then left untouched. Other exceptions from this step reach the
                    // outer catch.
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(CompetitorModel::class.java)
                        // fromJson may also return null (for a JSON null), and the check below
                        // treats that the same as a failure.
                        updatedData = jsonAdapter.fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }
                }
            } catch (e: Exception) {
                // Catches every exception left over from the stages above, so a bad updatedFields
                // map never leaves this method.
                CrashlyticsUtils.logException(e)
            }
            // The whole object is replaced rather than mutated in place. Code that still holds the
            // previous CompetitorModel instance keeps seeing the old values.
            if (updatedData != null) {
                competitors[compId] = updatedData
            }
        }
    }

    /**
     * Removes only the map entry. Group competitorIds that still name this id are left as they
     * are, and getCompsByGroup and getPickableComps simply find no match for it.
     */
    fun removeCompetitor(compId: String) {
        competitors.remove(compId)
    }

    /**
     * Same overwrite-on-duplicate behaviour as addCompetitors, applied to the players map.
     */
    fun addPlayers(addedPlayers: Map<String, PlayerModel>) {
        players.putAll(addedPlayers)
    }

    /**
     * The same three-stage JSON round trip as updateCompetitor, typed as PlayerModel. An unknown
     * playerId or a null updatedFields does nothing, and any failure keeps the previous player.
     */
    fun updatePlayer(playerId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && players[playerId] != null) {
            val currentData = players[playerId]!!
            var updatedData: PlayerModel? = null
            try{
                val jsonObject = try {
                    val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                    val jsonAdapter = moshi.adapter(PlayerModel::class.java)
                    JSONObject(jsonAdapter.toJson(currentData))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (jsonObject != null) {
                    val dataMap = Utils.updateMapByKeys(jsonObject.asMap(), updatedFields)
                    val json = try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(Map::class.java)
                        JSONObject(jsonAdapter.toJson(dataMap))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } ?: throw Exception("Unable to update json")
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(PlayerModel::class.java)
                        updatedData = jsonAdapter.fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }
                }
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }
            if (updatedData != null) {
                players[playerId] = updatedData
            }
        }
    }

    /**
     * Group competitorIds that name this player are not touched.
     */
    fun removePlayer(playerId: String) {
        players.remove(playerId)
    }

    /**
     * The same round trip as updateCompetitor for TableColumnModel. Table columns can only be
     * updated here; this class has no add or remove method for them, so the set of column ids
     * comes from construction.
     */
    fun updateTableColumn(tableColumnId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && tableColumns[tableColumnId] != null) {
            val currentData = tableColumns[tableColumnId]!!
            var updatedData: TableColumnModel? = null
            try{
                val jsonObject = try {
                    val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                    val jsonAdapter = moshi.adapter(TableColumnModel::class.java)
                    JSONObject(jsonAdapter.toJson(currentData))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (jsonObject != null) {
                    val dataMap = Utils.updateMapByKeys(jsonObject.asMap(), updatedFields)
                    val json = try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(Map::class.java)
                        JSONObject(jsonAdapter.toJson(dataMap))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } ?: throw Exception("Unable to update json")
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(TableColumnModel::class.java)
                        updatedData = jsonAdapter.fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }
                }
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }
            if (updatedData != null) {
                tableColumns[tableColumnId] = updatedData
            }
        }
    }

    /**
     * The same round trip for TiebreakerModel. Like table columns, tiebreakers can only be updated
     * in place, never added or removed through this class.
     */
    fun updateTiebreaker(tiebreakerId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && tiebreakers[tiebreakerId] != null) {
            val currentData = tiebreakers[tiebreakerId]!!
            var updatedData: TiebreakerModel? = null
            try{
                val jsonObject = try {
                    val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                    val jsonAdapter = moshi.adapter(TiebreakerModel::class.java)
                    JSONObject(jsonAdapter.toJson(currentData))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (jsonObject != null) {
                    val dataMap = Utils.updateMapByKeys(jsonObject.asMap(), updatedFields)
                    val json = try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(Map::class.java)
                        JSONObject(jsonAdapter.toJson(dataMap))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } ?: throw Exception("Unable to update json")
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(TiebreakerModel::class.java)
                        updatedData = jsonAdapter.fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }
                }
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }
            if (updatedData != null) {
                tiebreakers[tiebreakerId] = updatedData
            }
        }
    }

    /**
     * putAll replaces zones that share an id with an incoming one.
     */
    fun addZones(addedZones: Map<String, ZoneModel>) {
        zones.putAll(addedZones)
    }

    /**
     * The same round trip typed as ZoneModel. Because the adapter is generated for the concrete
     * ZoneModel, the decoded result keeps exactly the id, name and color fields.
     */
    fun updateZone(zoneId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && zones[zoneId] != null) {
            val currentData = zones[zoneId]!!
            var updatedData: ZoneModel? = null
            try{
                val jsonObject = try {
                    val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                    val jsonAdapter = moshi.adapter(ZoneModel::class.java)
                    JSONObject(jsonAdapter.toJson(currentData))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (jsonObject != null) {
                    val dataMap = Utils.updateMapByKeys(jsonObject.asMap(), updatedFields)
                    val json = try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(Map::class.java)
                        JSONObject(jsonAdapter.toJson(dataMap))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } ?: throw Exception("Unable to update json")
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(ZoneModel::class.java)
                        updatedData = jsonAdapter.fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }
                }
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }
            if (updatedData != null) {
                zones[zoneId] = updatedData
            }
        }
    }

    /**
     * GroupModel.zonePositions values that name this zone are not changed.
     */
    fun removeZone(zoneId: String) {
        zones.remove(zoneId)
    }

    /**
     * Incoming groups replace existing ones with the same id, including their competitorIds lists.
     */
    fun addGroups(addedGroups: Map<String, GroupModel>) {
        groups.putAll(addedGroups)
    }

    /**
     * The same round trip typed as GroupModel. If competitorIds comes in through updatedFields,
     * the decoded group receives a new list; any list obtained earlier from the old group is no
     * longer in the map.
     */
    fun updateGroup(groupId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && groups[groupId] != null) {
            val currentData = groups[groupId]!!
            var updatedData: GroupModel? = null
            try{
                val jsonObject = try {
                    val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                    val jsonAdapter = moshi.adapter(GroupModel::class.java)
                    JSONObject(jsonAdapter.toJson(currentData))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (jsonObject != null) {
                    val dataMap = Utils.updateMapByKeys(jsonObject.asMap(), updatedFields)
                    val json = try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(Map::class.java)
                        JSONObject(jsonAdapter.toJson(dataMap))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } ?: throw Exception("Unable to update json")
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(GroupModel::class.java)
                        updatedData = jsonAdapter.fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }
                }
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }
            if (updatedData != null) {
                groups[groupId] = updatedData
            }
        }
    }

    /**
     * The competitors and players that belonged to the group stay in their maps, so
     * getPickableComps offers them again afterwards.
     */
    fun removeGroup(groupId: String) {
        groups.remove(groupId)
    }

    /**
     * Returns true both for an unknown groupId and for a group whose competitorIds is empty.
     * Callers therefore cannot use this to tell whether a group exists.
     */
    fun isGroupEmpty(groupId: String): Boolean {
        return groups[groupId]?.competitorIds?.isEmpty() ?: true
    }

    /**
     * Returns true when no group of the requested kind (players-only or not) has any member.
     * Groups of the other kind are ignored, and a stage with no groups at all also yields true.
     */
    fun isGroupsEmpties(playersOnly: Boolean): Boolean {
        return !groups.values.any {
            it.playersOnly == playersOnly && !isGroupEmpty(it.id)
        }
    }

    /**
     * Resolves the group's member ids in stored order. A players-only group looks them up in
     * players, any other group in competitors. Ids missing from that map are skipped, so the
     * result can be shorter than competitorIds. An unknown groupId gives an empty list.
     */
    fun getCompsByGroup(groupId: String): ArrayList<CompetitorBaseModel> {
        val compsList = ArrayList<CompetitorBaseModel>()
        val group = groups[groupId]
        if (group != null) {
            for (compId in group.competitorIds) {
                // The flag is read per id but comes from the group, so every id in one group
                // resolves against the same map.
                if (group.playersOnly) {
                    val player = players[compId]
                    if (player != null) {
                        compsList.add(player)
                    }
                } else {
                    val competitor = competitors[compId]
                    if (competitor != null) {
                        compsList.add(competitor)
                    }
                }
            }
        }
        return compsList
    }

    /**
     * Lists the candidates not yet placed in any group of the same kind. Example: two non-player
     * groups holding [a] and [b], with competitors a, b and c, yield [c] for either group. The
     * result follows the map's iteration order. An unknown groupId returns an empty list.
     */
    fun getPickableComps(groupId: String): ArrayList<CompetitorBaseModel> {
        val compsList = ArrayList<CompetitorBaseModel>()
        val group = groups[groupId]
        if (group != null) {
            val existingCompIds = ArrayList<String>()
            // The ids of the requested group itself are included too, so its current members are
            // excluded from its own candidates. Groups of the other kind do not block anyone.
            groups.values.filter { it.playersOnly == group.playersOnly }.forEach {
                existingCompIds.addAll(it.competitorIds)
            }
            // The pool is chosen to match the group kind, and the result is typed as the shared
            // base class so that both kinds fit in it.
            if (group.playersOnly) {
                players.values.forEach {
                    if (!existingCompIds.contains(it.id)) {
                        compsList.add(it)
                    }
                }
            } else {
                competitors.values.forEach {
                    if (!existingCompIds.contains(it.id)) {
                        compsList.add(it)
                    }
                }
            }
        }
        return compsList
    }

    /**
     * Existing modifiers with the same id are overwritten.
     */
    fun addModifiers(addedModifiers: Map<String, ModifierBaseModel>) {
        modifiers.putAll(addedModifiers)
    }

    /**
     * The same round trip as updateCompetitor, except that both the encode and the decode go
     * through the adapter for ModifierBaseModel rather than a concrete subtype.
     */
    fun updateModifier(modifierId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && modifiers[modifierId] != null) {
            val currentData = modifiers[modifierId]!!
            var updatedData: ModifierBaseModel? = null
            try{
                val jsonObject = try {
                    val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                    val jsonAdapter = moshi.adapter(ModifierBaseModel::class.java)
                    JSONObject(jsonAdapter.toJson(currentData))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (jsonObject != null) {
                    val dataMap = Utils.updateMapByKeys(jsonObject.asMap(), updatedFields)
                    val json = try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(Map::class.java)
                        JSONObject(jsonAdapter.toJson(dataMap))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } ?: throw Exception("Unable to update json")
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(ModifierBaseModel::class.java)
                        updatedData = jsonAdapter.fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }
                }
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }
            if (updatedData != null) {
                modifiers[modifierId] = updatedData
            }
        }
    }

    /**
     * Only the entry in modifiers is removed; nothing else in this class refers to modifier ids.
     */
    fun removeModifier(modifierId: String) {
        modifiers.remove(modifierId)
    }

    /**
     * Incoming rounds replace existing ones by id, including their seriesIds lists.
     */
    fun addRounds(addedRounds: Map<String, RoundModel>) {
        rounds.putAll(addedRounds)
    }

    /**
     * The same round trip typed as RoundModel. hasResult has a default, so it falls back to false
     * if the encoded JSON lacks it.
     */
    fun updateRound(roundId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && rounds[roundId] != null) {
            val currentData = rounds[roundId]!!
            var updatedData: RoundModel? = null
            try{
                val jsonObject = try {
                    val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                    val jsonAdapter = moshi.adapter(RoundModel::class.java)
                    JSONObject(jsonAdapter.toJson(currentData))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (jsonObject != null) {
                    val dataMap = Utils.updateMapByKeys(jsonObject.asMap(), updatedFields)
                    val json = try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(Map::class.java)
                        JSONObject(jsonAdapter.toJson(dataMap))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } ?: throw Exception("Unable to update json")
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(RoundModel::class.java)
                        updatedData = jsonAdapter.fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }
                }
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }
            if (updatedData != null) {
                rounds[roundId] = updatedData
            }
        }
    }

    /**
     * The entries in series that belong to the round are not removed.
     */
    fun removeRound(roundId: String) {
        rounds.remove(roundId)
    }

    /**
     * Returns the rounds at one depth in ascending order. With filterDisabled set, it also removes
     * rounds at the end, and at depth 2 possibly the first round, when all of their series are
     * disabled.
     */
    fun getRoundsByDepth(depth: Int, filterDisabled: Boolean): ArrayList<RoundModel> {
        val roundList = ArrayList<RoundModel>()
        rounds.values.forEach {
            // Rounds with no series ids are left out before any filtering. This matters because a
            // round with an empty seriesIds would otherwise pass the all-disabled check vacuously
            // and be removed.
            if (it.depth == depth && it.seriesIds.isNotEmpty()) {
                roundList.add(it)
            }
        }
        // sortedWith is stable, so rounds with equal order keep the map's iteration order. The
        // copy into an ArrayList is needed so that removeAt can work on the result.
        val sortedRounds = roundList.sortedWith(compareBy { it.order })
        val roundData = ArrayList(sortedRounds)
        if (filterDisabled) {
            // Drop trailing rounds whose series are all disabled
            for (idx in (roundData.size - 1) downTo 0) {
                // The flag starts as true and is cleared by any series that is missing from the
                // series map or is enabled. Only a round whose series all exist and are disabled
                // stays marked.
                var removeRound = true
                roundData[idx].seriesIds.forEach { id ->
                    val series = series[id]
                    if (series == null || !series.disabled) {
                        removeRound = false
                        // This return only ends the current lambda call. The remaining ids are
                        // still visited, but the flag cannot become true again.
                        return@forEach
                    }
                }
                // The first round from the end that still has a live series stops the trimming, so
                // disabled rounds in the middle are kept. Example: orders 1, 2 and 3 with round 3
                // all disabled and round 2 live give [1, 2].
                if (!removeRound) break
                roundData.removeAt(idx)
            }
            // At depth 2 the first round by order gets the same all-disabled test. If it passes,
            // that round is removed as well. Example: orders 1, 2 and 3 with rounds 1 and 3 all
            // disabled and round 2 live give [2]. The size check skips this when the trailing pass
            // has already emptied the list.
            if (depth == 2 && roundData.size > 0) {
                val lastRound = roundData[0]
                var removeRound = true
                lastRound.seriesIds.forEach { id ->
                    val series = series[id]
                    if (series == null || !series.disabled) {
                        removeRound = false
                        return@forEach
                    }
                }
                if (removeRound) {
                    roundData.removeAt(0)
                }
            }
        }
        return roundData
    }

    /**
     * Uses the stored seriesCount rather than seriesIds.size, so the two can disagree. A missing
     * round counts as empty, and so does a zero or negative count.
     */
    fun isRoundEmpty(roundId: String): Boolean {
        return (rounds[roundId]?.seriesCount ?: 0) <= 0
    }

    /**
     * True when no round has a positive seriesCount, and also when there are no rounds at all.
     */
    fun isRoundsEmpties(): Boolean {
        return !rounds.keys.any { !isRoundEmpty(it) }
    }

    /**
     * Grids with the same id are replaced by the incoming ones.
     */
    fun addGrids(addedGrids: Map<String, GridModel>) {
        grids.putAll(addedGrids)
    }

    /**
     * The same round trip typed as GridModel. competitorsCount comes only from the stored value or
     * from updatedFields; nothing here recomputes it.
     */
    fun updateGrid(gridId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && grids[gridId] != null) {
            val currentData = grids[gridId]!!
            var updatedData: GridModel? = null
            try{
                val jsonObject = try {
                    val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                    val jsonAdapter = moshi.adapter(GridModel::class.java)
                    JSONObject(jsonAdapter.toJson(currentData))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (jsonObject != null) {
                    val dataMap = Utils.updateMapByKeys(jsonObject.asMap(), updatedFields)
                    val json = try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(Map::class.java)
                        JSONObject(jsonAdapter.toJson(dataMap))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } ?: throw Exception("Unable to update json")
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(GridModel::class.java)
                        updatedData = jsonAdapter.fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }
                }
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }
            if (updatedData != null) {
                grids[gridId] = updatedData
            }
        }
    }

    /**
     * Series and locations related to the grid are not touched.
     */
    fun removeGrid(gridId: String) {
        grids.remove(gridId)
    }

    /**
     * A grid that is absent, or whose competitorsCount is zero or negative, counts as empty.
     */
    fun isGridEmpty(gridId: String): Boolean {
        return (grids[gridId]?.competitorsCount ?: 0) <= 0
    }

    /**
     * The same round trip typed as SeriesModel. Series have no add or remove method here, so their
     * ids come only from construction. Changing disabled through this method changes what
     * getRoundsByDepth filters out.
     */
    fun updateSeries(seriesId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && series[seriesId] != null) {
            val currentData = series[seriesId]!!
            var updatedData: SeriesModel? = null
            try{
                val jsonObject = try {
                    val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                    val jsonAdapter = moshi.adapter(SeriesModel::class.java)
                    JSONObject(jsonAdapter.toJson(currentData))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (jsonObject != null) {
                    val dataMap = Utils.updateMapByKeys(jsonObject.asMap(), updatedFields)
                    val json = try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(Map::class.java)
                        JSONObject(jsonAdapter.toJson(dataMap))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } ?: throw Exception("Unable to update json")
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(SeriesModel::class.java)
                        updatedData = jsonAdapter.fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }
                }
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }
            if (updatedData != null) {
                series[seriesId] = updatedData
            }
        }
    }

    /**
     * putAll overwrites existing locations that share an id.
     */
    fun addLocations(addedLocations: Map<String, LocationBaseModel>) {
        locations.putAll(addedLocations)
    }

    /**
     * The same round trip, typed as the base LocationBaseModel for both the encode and the decode.
     */
    fun updateLocation(locationId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && locations[locationId] != null) {
            val currentData = locations[locationId]!!
            var updatedData: LocationBaseModel? = null
            try{
                val jsonObject = try {
                    val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                    val jsonAdapter = moshi.adapter(LocationBaseModel::class.java)
                    JSONObject(jsonAdapter.toJson(currentData))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (jsonObject != null) {
                    val dataMap = Utils.updateMapByKeys(jsonObject.asMap(), updatedFields)
                    val json = try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(Map::class.java)
                        JSONObject(jsonAdapter.toJson(dataMap))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } ?: throw Exception("Unable to update json")
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val jsonAdapter = moshi.adapter(LocationBaseModel::class.java)
                        updatedData = jsonAdapter.fromJson(json.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }
                }
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }
            if (updatedData != null) {
                locations[locationId] = updatedData
            }
        }
    }

    /**
     * GridModel.locationId values that point at this id are left as they are.
     */
    fun removeLocation(locationId: String) {
        locations.remove(locationId)
    }

    /**
     * A zone as stored in this room. All of its properties are overrides of ZoneBaseModel.
     */
    @JsonClass(generateAdapter = true)
    data class ZoneModel(
        override val id: String,
        override var name: String,
        override var color: String
    ) : ZoneBaseModel()

    /**
     * A series with its scores, live state and four optional references (where its home and away
     * sides come from, and where its winner and loser go). The disabled field is what
     * getRoundsByDepth checks.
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
        var fromHomeRef: ReferenceBaseModel?,
        var fromAwayRef: ReferenceBaseModel?,
        var toWinRef: ReferenceBaseModel?,
        var toLossRef: ReferenceBaseModel?,
        var fromSeriesDisabled: Boolean?,
        var toSeriesDisabled: Boolean?
    ) : SeriesBaseModel() {
        /**
         * A series counts as empty only when the base class says so and all four references are
         * null. A series that only has a reference set is therefore not empty.
         */
        override fun isEmpty(): Boolean {
            return super.isEmpty() && fromHomeRef == null && fromAwayRef == null && toWinRef == null && toLossRef == null
        }
    }

    /**
     * competitorsCount is a stored counter, separate from any list, and isGridEmpty reads it
     * directly.
     */
    @JsonClass(generateAdapter = true)
    data class GridModel (
        override val id: String,
        override val name: String,
        override val order: Int,
        override val date: Long?,
        override val live: Boolean,
        override val timer: TimerBaseModel?,
        override val locationId: String?,
        var competitorsCount: Int
    ) : GridBaseModel()

    /**
     * depth picks the set of rounds that getRoundsByDepth returns, and order sorts within it.
     * seriesCount and seriesIds are kept separately: isRoundEmpty reads the count, while
     * getRoundsByDepth reads the ids.
     */
    @JsonClass(generateAdapter = true)
    data class RoundModel(
        override val id: String,
        override var name: String,
        var order: Int,
        val depth: Int,
        var seriesCount: Int,
        val seriesIds: ArrayList<String>,
        val hasResult: Boolean = false
    ) : RoundBaseModel()

    /**
     * playersOnly decides whether competitorIds is resolved against players or against
     * competitors, and it keeps the two kinds of group apart in getPickableComps and
     * isGroupsEmpties.
     */
    @JsonClass(generateAdapter = true)
    data class GroupModel(
        override val id: String,
        override var name: String?,
        override var stageName: String,
        override var order: Int,
        override var competitorIds: ArrayList<String>,
        override var playersOnly: Boolean,
        var zonePositions: Map<Int, String>?
    ) : GroupBaseModel()

    /**
     * A competitor with its standing data. place and placeVariation may be null, and liveScore is
     * optional.
     */
    @JsonClass(generateAdapter = true)
    data class CompetitorModel(
        override val id: String,
        override var name: String,
        override var img: String?,
        override var acronym: String,
        var place: Int?,
        var placeVariation: Int?,
        val stats: Map<String, String>?,
        var latestResults: ArrayList<String>?,
        var liveScore: ScoreModel?
    ) : CompetitorBaseModel() {

        /**
         * Home and away scores are required. isWinner may be null.
         */
        @JsonClass(generateAdapter = true)
        data class ScoreModel(
            val homeScore: Float,
            val awayScore: Float,
            var isWinner: Boolean?
        )
    }

    /**
     * A player that belongs to the competitor with id competitorId. It is kept in the separate
     * players map, which players-only groups draw from.
     */
    @JsonClass(generateAdapter = true)
    data class PlayerModel(
        override val id: String,
        override var name: String,
        override var img: String?,
        override var acronym: String,
        var competitorId: String,
        var place: Int?,
        var placeVariation: Int?,
        val stats: Map<String, String>?,
        var latestResults: ArrayList<String>?
    ) : CompetitorBaseModel()

}
