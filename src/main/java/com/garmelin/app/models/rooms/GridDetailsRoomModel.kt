package com.garmelin.app.models.rooms

import com.garmelin.app.adapters.TimelineCompetitorModel
import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.CommentBaseModel
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.EventBaseModel
import com.garmelin.app.models.EventSettingsModel
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.models.GridTagBaseModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.PlayerBaseModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.SubstitutionBaseModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.models.TimerBaseModel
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
import kotlin.math.max

/**
 * Room state for one grid. The keyed maps hold entries by id, while competitorIds and playerIds
 * hold the grid's own order. Only one of those two lists is expected to be in use at a time (see
 * isCompetitor).
 */
@JsonClass(generateAdapter = true)
data class GridDetailsRoomModel(
    // Competitor
    val competitors: MutableMap<String, CompetitorModel>,
    // Player
    val players: MutableMap<String, PlayerModel>,
    // Grid Tag
    val gridTags: MutableMap<String, GridTagModel>,
    // Time Settings
    val timeSettings: TimeSettingsModel,
    // Event Settings
    val eventSettings: Map<String, EventSettingsModel>,
    // Stat Settings
    val statSettings: Map<String, StatSettingsModel>,
    val stageId: String,
    val stageName: String,
    var name: String,
    var date: Long?,
    var timer: TimerBaseModel?,
    val timestamp: Long,
    var location: LocationBaseModel?,
    var live: Boolean,
    var counter: Float?,
    var counterName: String?,
    var statsPlayerOnly: Boolean?,
    var competitorIds: ArrayList<String>,
    var playerIds: ArrayList<String>,
    var score: ArrayList<Float>,
    val events: MutableMap<String, EventBaseModel>,
    val substitutions: MutableMap<String, SubstitutionBaseModel>,
    val comments: MutableMap<String, CommentBaseModel>,
    var fantasySettings: FantasySettingsModel?,
    var allowBetCreation: Boolean,
    var bet: BetBaseModel?,
    var wager: WagerBaseModel?
) {
    /**
     * Grid-level competitor. getGridComps and getPickablePlayers also use this type for players,
     * with empty playerIds and gridTagIds.
     */
    @JsonClass(generateAdapter = true)
    data class CompetitorModel(
        override val id: String,
        override var name: String,
        override var img: String?,
        override var acronym: String,
        var place: Int?,
        var playerIds: ArrayList<String>,
        var gridTagIds: ArrayList<String>,
        var gridScore: Float,
        val gridStats: Map<String, Float>?
    ) : CompetitorBaseModel()

    /**
     * Grid-level player. competitorId links it to an entry in competitors.
     */
    @JsonClass(generateAdapter = true)
    data class PlayerModel(
        override val id: String,
        override var name: String,
        override var img: String?,
        override var acronym: String,
        override var number: Int?,
        override var order: Int,
        var place: Int?,
        var competitorId: String,
        var gridTagIds: ArrayList<String>,
        var gridScore: Float,
        val gridStats: Map<String, Float>?,
        val competitors: Map<String, CompetitorStatModel>?,
    ) : PlayerBaseModel() {
        @JsonClass(generateAdapter = true)
        data class CompetitorStatModel(
            val number: Int?
        )
    }

    @JsonClass(generateAdapter = true)
    data class GridTagModel(
        override val id: String,
        override var name: String,
        override var color: String,
        override var exclusive: Boolean,
    ) : GridTagBaseModel()

    /**
     * View data for one side of a bet. Unlike the other nested models, it has no generated JSON
     * adapter.
     */
    data class BetSelectionModel(
        val id: String,
        val name: String,
        val acronym: String,
        val img: String?,
        val percentage: Float,
        val odds: Float?,
        val isTeam: Boolean,
        val hasImg: Boolean
    )

    /**
     * Get stats based on a usage
     * @param usage The desired grid usage
     * @param visibility The desired optional visibility
     */
    fun getStatByUsage(usage: StatSettingsModel.StatSettingsUsage, visibility: StatSettingsModel.StatSettingsVisibility? = null): ArrayList<StatSettingsModel> {
        /**
         * Keeps only settings that define this usage. When visibility is given, that usage's
         * visibility must match it. Entries with no order for the usage sort first.
         */
        val searchResult = ArrayList(statSettings.filterKeys { it != "gridScore" }.values.filter {
            if (it.usage?.get(usage) != null) {
                if (visibility != null) {
                    it.usage[usage]?.visibility == visibility
                } else true
            } else false
        }.sortedBy { it.usage?.get(usage)?.order })

        /**
         * "gridScore" is always appended last, whatever its usage or visibility. So it is left
         * out of the sorted part above.
         */
        if (statSettings.containsKey("gridScore")) {
            searchResult.add(statSettings.getValue("gridScore"))
        }

        return searchResult
    }

    /**
     * Get all the competitors/players
     * @return ArrayList<CompetitorBaseModel> The desired competitors
     */
    fun getGridComps(): ArrayList<CompetitorBaseModel> {
        // With no competitors and no players (null), the result is empty.
        return when (isCompetitor) {
            true -> {
                // Ids with no map entry are skipped. Entries with a null place sort before placed
                // ones.
                ArrayList(competitorIds.mapNotNull { competitors[it] }.sortedBy { it.place })
            }
            false -> {
                // Players are wrapped as CompetitorModel so both modes return the same type. Tag
                // and player lists are left empty in the copy.
                ArrayList(playerIds.mapNotNull {
                    players[it]?.let { player ->
                        CompetitorModel(player.id, player.name, player.img, player.acronym, player.place, arrayListOf(), arrayListOf(), player.gridScore, player.gridStats)
                    }
                }.sortedBy { it.place })
            }
            else -> ArrayList()
        }
    }

    /**
     * Get the available non-grid competitors
     * @return ArrayList<CompetitorModel> The available competitors
     */
    fun getPickableComps(): ArrayList<CompetitorModel> {
        // Competitors already on the grid are excluded, and the rest are sorted by name for
        // picking.
        return ArrayList(competitors.filter { !competitorIds.contains(it.value.id) }.map { it.value }.sortedBy { it.name })
    }

    /**
     * Get the available non-grid players
     * @return ArrayList<CompetitorModel> The available players
     */
    fun getPickablePlayers(): ArrayList<CompetitorModel> {
        // Same as getPickableComps, but players are wrapped as CompetitorModel like in
        // getGridComps.
        return ArrayList(players.filter { !playerIds.contains(it.value.id) }.mapNotNull {
            val player = it.value
            CompetitorModel(player.id, player.name, player.img, player.acronym, player.place, arrayListOf(), arrayListOf(), player.gridScore, player.gridStats)
        }.sortedBy { it.name })
    }


    /**
     * Add the passed set of competitors
     * @param addedComps The desired competitors
     */
    fun addCompetitors(addedComps: Map<String, CompetitorModel>) {
        // An incoming entry with an existing id replaces the stored one.
        competitors.putAll(addedComps)
    }

    /**
     * Update the selected competitor
     * @param compId The desired competitor id
     * @param updatedFields The fields to update
     */
    fun updateCompetitor(compId: String, updatedFields: Map<String, Any?>?) {
        // Updates never create entries. Unknown ids and a null field map are ignored.
        if (updatedFields == null || competitors[compId] == null) return

        // Partial update by round trip: current model to JSON, then to a map, then merged with
        // updatedFields by key, then back to JSON and parsed again. Any failure leaves the stored
        // entry untouched.
        val newCompetitor = try {
            val json = try {
                JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(CompetitorModel::class.java).toJson(competitors.getValue(compId)))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            json?.let {
                // The key names in updatedFields must match the JSON field names produced by the
                // Moshi adapter.
                val updatedMap = Utils.updateMapByKeys(json.asMap(), updatedFields)
                val updatedJson = try {
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java).toJson(updatedMap))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                // Thrown so that the outer catch logs it and the update is abandoned.
                if (updatedJson == null) throw Exception("Unable to update json")
                try {
                    // A field map that no longer fits the model (wrong type, missing required
                    // field) fails here and yields null.
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(CompetitorModel::class.java).fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
            null
        } ?: return

        // Reached only when the round trip produced a model.
        competitors[compId] = newCompetitor
    }

    /**
     * Remove the selected competitor
     * @param compId The desired competitor id
     */
    fun removeCompetitor(compId: String) {
        // Only the map entry goes away; competitorIds is left as is. getGridComps skips ids that
        // have no entry.
        competitors.remove(compId)
    }


    /**
     * Add the passed set of players
     * @param addedPlayers The desired players
     */
    fun addPlayers(addedPlayers: Map<String, PlayerModel>) {
        players.putAll(addedPlayers)
    }

    /**
     * Update the selected player
     * @param playerId The desired player id
     * @param updatedFields The fields to update
     */
    fun updatePlayer(playerId: String, updatedFields: Map<String, Any?>?) {
        // Same round trip as updateCompetitor. Unknown ids and a null field map are ignored.
        if (updatedFields == null || players[playerId] == null) return

        val newPlayer = try {
            val json = try {
                JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(PlayerModel::class.java).toJson(players.getValue(playerId)))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            json?.let {
                val updatedMap = Utils.updateMapByKeys(json.asMap(), updatedFields)
                val updatedJson = try {
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java).toJson(updatedMap))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (updatedJson == null) throw Exception("Unable to update json")
                try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(PlayerModel::class.java).fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
            null
        } ?: return

        players[playerId] = newPlayer
    }

    /**
     * Remove the selected player
     * @param playerId The desired player id
     */
    fun removePlayer(playerId: String) {
        // Only the map entry goes away; playerIds is left as is.
        players.remove(playerId)
    }


    /**
     * Add the passed set of grid tags
     * @param addedGridTags The desired grid tags
     */
    fun addGridTags(addedGridTags: Map<String, GridTagModel>) {
        gridTags.putAll(addedGridTags)
    }

    /**
     * Update the selected grid tag
     * @param gridTagId The desired grid tag id
     * @param updatedFields The fields to update
     */
    fun updateGridTag(gridTagId: String, updatedFields: Map<String, Any?>?) {
        // Same round trip as updateCompetitor. Unknown ids and a null field map are ignored.
        if (updatedFields == null || gridTags[gridTagId] == null) return

        val newGridTag = try {
            val json = try {
                JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(GridTagModel::class.java).toJson(gridTags.getValue(gridTagId)))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            json?.let {
                val updatedMap = Utils.updateMapByKeys(json.asMap(), updatedFields)
                val updatedJson = try {
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java).toJson(updatedMap))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (updatedJson == null) throw Exception("Unable to update json")
                try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(GridTagModel::class.java).fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
            null
        } ?: return

        gridTags[gridTagId] = newGridTag
    }

    /**
     * Remove the selected grid tag
     * @param gridTagId The desired grid tag id
     */
    fun removeGridTag(gridTagId: String) {
        gridTags.remove(gridTagId)
    }


    /**
     * Add the passed set of events
     * @param addedEvents The desired events
     */
    fun addEvents(addedEvents: Map<String, EventBaseModel>) {
        events.putAll(addedEvents)
    }

    /**
     * Update the selected event
     * @param eventId The desired event id
     * @param updatedFields The fields to update
     */
    fun updateEvent(eventId: String, updatedFields: Map<String, Any?>?) {
        // Same round trip as updateCompetitor, through the EventBaseModel adapter.
        if (updatedFields == null || events[eventId] == null) return

        val newEvent = try {
            val json = try {
                JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(EventBaseModel::class.java).toJson(events.getValue(eventId)))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            json?.let {
                val updatedMap = Utils.updateMapByKeys(json.asMap(), updatedFields)
                val updatedJson = try {
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java).toJson(updatedMap))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (updatedJson == null) throw Exception("Unable to update json")
                try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(EventBaseModel::class.java).fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
            null
        } ?: return

        events[eventId] = newEvent
    }

    /**
     * Remove the selected event
     * @param eventId The desired event id
     */
    fun removeEvent(eventId: String) {
        events.remove(eventId)
    }


    /**
     * Add the passed set of substitutions
     * @param addedSubstitutions The desired substitutions
     */
    fun addSubstitutions(addedSubstitutions: Map<String, SubstitutionBaseModel>) {
        substitutions.putAll(addedSubstitutions)
    }

    /**
     * Update the selected substitution
     * @param substitutionId The desired substitution id
     * @param updatedFields The fields to update
     */
    fun updateSubstitution(substitutionId: String, updatedFields: Map<String, Any?>?) {
        // Same round trip as updateCompetitor, through the SubstitutionBaseModel adapter.
        if (updatedFields == null || substitutions[substitutionId] == null) return

        val newSubstitution = try {
            val json = try {
                JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(SubstitutionBaseModel::class.java).toJson(substitutions.getValue(substitutionId)))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            json?.let {
                val updatedMap = Utils.updateMapByKeys(json.asMap(), updatedFields)
                val updatedJson = try {
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java).toJson(updatedMap))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (updatedJson == null) throw Exception("Unable to update json")
                try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(SubstitutionBaseModel::class.java).fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
            null
        } ?: return

        substitutions[substitutionId] = newSubstitution
    }

    /**
     * Remove the selected substitution
     * @param substitutionId The desired substitution id
     */
    fun removeSubstitution(substitutionId: String) {
        substitutions.remove(substitutionId)
    }


    /**
     * Add the passed set of comments
     * @param addedComment The desired comments
     */
    fun addComment(addedComment: Map<String, CommentBaseModel>) {
        comments.putAll(addedComment)
    }

    /**
     * Update the selected comment
     * @param commentId The desired comment id
     * @param updatedFields The fields to update
     */
    fun updateComment(commentId: String, updatedFields: Map<String, Any?>?) {
        // Same round trip as updateCompetitor, through the CommentBaseModel adapter.
        if (updatedFields == null || comments[commentId] == null) return

        val newComment = try {
            val json = try {
                JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(CommentBaseModel::class.java).toJson(comments.getValue(commentId)))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            json?.let {
                val updatedMap = Utils.updateMapByKeys(json.asMap(), updatedFields)
                val updatedJson = try {
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java).toJson(updatedMap))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (updatedJson == null) throw Exception("Unable to update json")
                try {
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(CommentBaseModel::class.java).fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
            null
        } ?: return

        comments[commentId] = newComment
    }

    /**
     * Remove the selected comment
     * @param commentId The desired comment id
     */
    fun removeComment(commentId: String) {
        comments.remove(commentId)
    }

    /**
     * Check if the grid is using competitors
     * @return Boolean If the grid is using competitors
     */
    val isCompetitor: Boolean? get() {
        // competitorIds is checked first, so if both lists are filled the grid counts as a
        // competitor grid.
        return when {
            competitorIds.isNotEmpty() -> true
            playerIds.isNotEmpty() -> false
            else -> null
        }
    }

    /**
     * Check if the grid has started
     * @return Boolean If the grid started
     */
    fun hasStarted(): Boolean {
        // Having anyone on the grid (either list non-empty) already counts as started.
        return live || isCompetitor != null || events.isNotEmpty()
    }

    /**
     * Get the competitors in the timeline data form
     * @return MutableMap<String, TimelineCompetitorModel> The competitors in the timeline data form
     */
    fun getTimelineCompetitors(): Map<String, TimelineCompetitorModel> {
        // Keyed by the same ids as competitors, so timeline entries can look up names and images
        // by id.
        return competitors.mapValues { TimelineCompetitorModel(it.value.name, it.value.img) }.toMutableMap()
    }

    /**
     * Get the players in the timeline data form
     * @return MutableMap<String, TimelineCompetitorModel> The players in the timeline data form
     */
    fun getTimelinePlayers(): Map<String, TimelineCompetitorModel> {
        return players.mapValues { TimelineCompetitorModel(it.value.name, it.value.img) }.toMutableMap()
    }

    /**
     * Get the event children
     * @param event The desired event
     * @return ArrayList<EventBaseModel> The desired events
     */
    fun getEventChildren(event: EventBaseModel): ArrayList<EventBaseModel> {
        // Child ids that no longer have an event are skipped.
        return if (!event.children.isNullOrEmpty()) ArrayList(event.children!!.mapNotNull { events[it] }) else arrayListOf()
    }

    /**
     * Check if an entry belongs to the timeline block (no block means no partial and no decider)
     */
    private fun isTimelineSameBlock(partialId: String?, deciderId: String?, blockId: String?): Boolean {
        // A null block means the root block: only entries with neither a partial nor a decider
        // belong. Otherwise either id may match. For example, blockId "p1" matches partialId "p1"
        // or deciderId "p1".
        return if (blockId != null) partialId == blockId || deciderId == blockId else partialId == null && deciderId == null
    }

    /**
     * Get the maximum order for all timeline entries
     * @param entryId The current entry model id
     * @param blockId The desired timeline block
     * @return Int The maximum order
     */
    fun getMaxTimelineOrder(entryId: String?, blockId: String?): Int {
        // Counts the entries that take a manual slot in this block: untimed, top-level (events
        // with no parentId), and in the block. The entry being edited is always counted, so a move
        // into a new block has a slot for it. The floor of 1 keeps the order range non-empty.
        return max(
            events.values.count { it.id == entryId || (it.parentId == null && it.time == null && isTimelineSameBlock(it.partialId, it.deciderId, blockId)) } +
                    substitutions.values.count { it.id == entryId || (it.time == null && isTimelineSameBlock(it.partialId, it.deciderId, blockId)) } +
                    comments.values.count { it.id == entryId || (it.time == null && isTimelineSameBlock(it.partialId, it.deciderId, blockId)) },
            1
        )
    }

    /**
     * Get the timeline order based on the real order
     * @param realOrder The desired entry real order
     * @param blockId The desired timeline block
     * @return Int The timeline order
     */
    fun toTimelineOrder(realOrder: Int, blockId: String?): Int {
        // Subtracts every entry with a lower real order that has no slot in this block: child
        // events, timed entries, or entries of other blocks. For example, with real orders 1 to 5
        // and orders 2 and 4 excluded, real order 5 becomes timeline order 3. Unlike the other two
        // methods, the entry being edited gets no special case here.
        return realOrder - events.values.count { it.order < realOrder && (it.parentId != null || it.time != null || !isTimelineSameBlock(it.partialId, it.deciderId, blockId)) } -
                substitutions.values.count { it.order < realOrder && (it.time != null || !isTimelineSameBlock(it.partialId, it.deciderId, blockId)) } -
                comments.values.count { it.order < realOrder && (it.time != null || !isTimelineSameBlock(it.partialId, it.deciderId, blockId)) }
    }

    /**
     * Get the real order based on the timeline order
     * @param timelineOrder The desired entry timeline order
     * @param entryId The current entry id
     * @param blockId The desired timeline block
     * @return Int The real order (null if unable to calculate the position)
     */
    fun toRealOrder(timelineOrder: Int, entryId: String?, blockId: String?): Int? {
        // Each pair is (real order, takes a slot in this block). The test is the same as in
        // getMaxTimelineOrder, including the edited entry.
        val list = ArrayList<Pair<Int, Boolean>>()
        events.values.forEach { list.add(Pair(it.order, it.id == entryId || (it.parentId == null && it.time == null && isTimelineSameBlock(it.partialId, it.deciderId, blockId)))) }
        substitutions.values.forEach { list.add(Pair(it.order, it.id == entryId || (it.time == null && isTimelineSameBlock(it.partialId, it.deciderId, blockId)))) }
        comments.values.forEach { list.add(Pair(it.order, it.id == entryId || (it.time == null && isTimelineSameBlock(it.partialId, it.deciderId, blockId)))) }

        // Walks entries by real order and counts only the slotted ones. It returns the real order
        // of the entry where the count reaches timelineOrder. For example, with slots at real
        // orders 1, 3 and 6, timeline order 2 gives 3.
        return list.sortedBy { it.first }.run {
            var i = 0
            // Returns null when timelineOrder is larger than the number of slotted entries.
            firstOrNull {
                if (it.second) i += 1
                i == timelineOrder
            }
        }?.first
    }

}
