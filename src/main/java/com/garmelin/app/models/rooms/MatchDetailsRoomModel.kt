/*
 * Holds the full state of one match room: stage and series settings, scores, slot ids,
 * competitors, players, timeline entries and betting data, with a JSON adapter generated by Moshi.
 * Incremental changes arrive as add, update and remove calls keyed by entry id. Each update sends
 * the stored object through a JSON round trip that applies a field map, and the entry is replaced
 * only when that round trip succeeds. Read helpers turn the "home" and "away" slots into
 * competitors, scores, pick lists and label strings. The timeline helpers convert between one
 * order shared by events, substitutions and comments and a position counted only within a single
 * partial or decider block.
 */
package com.garmelin.app.models.rooms

import android.content.Context
import com.garmelin.app.R
import com.garmelin.app.adapters.PickBetSelectionAdapter.PickSelectionModel
import com.garmelin.app.adapters.TimelineCompetitorModel
import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.CommentBaseModel
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.DeciderBaseModel
import com.garmelin.app.models.EventBaseModel
import com.garmelin.app.models.EventSettingsModel
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.MatchTypeModel
import com.garmelin.app.models.PartialBaseModel
import com.garmelin.app.models.PlayerBaseModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.SubstitutionBaseModel
import com.garmelin.app.models.TableColumnModel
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

/**
 * The var fields are reassigned in place, while the entry maps are mutable and changed per key, so
 * callers holding this instance see every change. The home and away ids point into competitors,
 * but nothing here checks that those keys exist.
 */
@JsonClass(generateAdapter = true)
data class MatchDetailsRoomModel(
    val stageId: String,
    val stageName: String,
    val stageType: String,
    val seriesLength: Int,
    val seriesId: String?,
    val seriesName: String?,
    var roundName: String?,
    val matchResultSettings: Map<String, MatchResultSettingsModel>?,
    val timeSettings: TimeSettingsModel,
    val eventSettings: Map<String, EventSettingsModel>,
    val statSettings: Map<String, StatSettingsModel>,
    var date: Long?,
    var timer: TimerBaseModel?,
    val timestamp: Long,
    var location: LocationBaseModel?,
    var homeCompetitorId: String?,
    var awayCompetitorId: String?,
    var homeScore: Float?,
    var awayScore: Float?,
    var winnerSlot: String?,
    var seriesWinnerSlot: String?, // slot of the SERIES winner
    var live: Boolean,
    val allowPartials: Boolean,
    val allowOvertime: Boolean,
    val allowDecider: Boolean,
    val partialLabel: String?,
    val deciderLabel: String?,
    val drawLabel: String?,
    val callbackMatchWinner: String,
    var matchDecider: DeciderBaseModel?,
    var seriesDecider: DeciderBaseModel?,
    val partials: MutableMap<String, PartialBaseModel>,
    val events: MutableMap<String, EventBaseModel>,
    val substitutions: MutableMap<String, SubstitutionBaseModel>,
    val comments: MutableMap<String, CommentBaseModel>,
    val competitors: MutableMap<String, CompetitorModel>,
    val players: MutableMap<String, PlayerModel>,
    val tableColumns: MutableMap<String, TableColumnModel>,
    var matchupsCount: Int,
    var fantasySettings: FantasySettingsModel?,
    var allowBetCreation: Boolean,
    var bet: BetBaseModel?,
    var wager: WagerBaseModel?
) {

    // Serializes the object to JSON, applies the updated fields and parses it back; null if anything fails
    private inline fun <reified T> updateObjectByKeys(obj: T, updatedFields: Map<String, Any?>): T? {
        // Stays null unless the final parse succeeds, so every failure path ends in a null return.
        var updatedObj: T? = null
        try {
            val json = try {
                // A new Moshi instance with CustomListAdapter is built for each conversion step;
                // T::class.java needs a reified type, which is why the function must be inline.
                JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(T::class.java).toJson(obj))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            // If serialization failed, the merge is skipped and the method returns null without
            // trying to parse.
            if (json != null) {
                // The field map is applied to the map form of the object's JSON, and the merged
                // map is then serialized back to JSON.
                val updatedMap = Utils.updateMapByKeys(json.asMap(), updatedFields)
                val updatedJson = try {
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
                            .toJson(updatedMap))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                // The thrown exception is caught by the outer catch, logged, and turned into a
                // null return.
                if (updatedJson == null) {
                    throw Exception("Unable to update json")
                }
                // Only JsonDataException is caught here; any other parse exception reaches the
                // outer catch. Either way updatedObj stays null.
                try {
                    updatedObj = Moshi.Builder().add(CustomListAdapter()).build().adapter(T::class.java)
                            .fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
        }
        // A null result tells each update method to keep the existing entry unchanged.
        return updatedObj
    }

    // putAll overwrites any competitor that already has the same id.
    fun addCompetitors(addedComps: MutableMap<String, CompetitorModel>) {
        this.competitors.putAll(addedComps)
    }

    fun updateCompetitor(compId: String, updatedFields: Map<String, Any?>?) {
        // Null field maps and unknown ids are ignored. The entry is replaced only when the round
        // trip returns a non-null object, so a failed update leaves the old copy in place.
        if (updatedFields != null && this.competitors[compId] != null) {
            updateObjectByKeys(this.competitors[compId]!!, updatedFields)?.let { this.competitors[compId] = it }
        }
    }

    fun removeCompetitor(compId: String) {
        this.competitors.remove(compId)
    }

    fun addPartials(addedPartials: MutableMap<String, PartialBaseModel>) {
        this.partials.putAll(addedPartials)
    }

    fun updatePartial(partialId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && this.partials[partialId] != null) {
            updateObjectByKeys(this.partials[partialId]!!, updatedFields)?.let { this.partials[partialId] = it }
        }
    }

    fun removePartial(partialId: String) {
        this.partials.remove(partialId)
    }

    // Inserts each event under its id and overwrites an existing event with the same id.
    fun addEvents(addedEvents: MutableMap<String, EventBaseModel>) {
        for ((eventId, event) in addedEvents) {
            this.events[eventId] = event
        }
    }

    fun updateEvent(eventId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && this.events[eventId] != null) {
            updateObjectByKeys(this.events[eventId]!!, updatedFields)?.let { this.events[eventId] = it }
        }
    }

    fun removeEvent(eventId: String) {
        this.events.remove(eventId)
    }

    fun addSubstitutions(addedSubstitutions: MutableMap<String, SubstitutionBaseModel>) {
        for ((substitutionId, substitution) in addedSubstitutions) {
            this.substitutions[substitutionId] = substitution
        }
    }

    fun updateSubstitution(substitutionId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && this.substitutions[substitutionId] != null) {
            updateObjectByKeys(this.substitutions[substitutionId]!!,
                    updatedFields)?.let { this.substitutions[substitutionId] = it }
        }
    }

    fun removeSubstitution(substitutionId: String) {
        this.substitutions.remove(substitutionId)
    }

    // Takes a map of comments keyed by id and inserts or overwrites each one.
    fun addComment(addedComment: MutableMap<String, CommentBaseModel>) {
        for ((commentId, substitution) in addedComment) {
            this.comments[commentId] = substitution
        }
    }

    fun updateComment(commentId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && this.comments[commentId] != null) {
            updateObjectByKeys(this.comments[commentId]!!,
                    updatedFields)?.let { this.comments[commentId] = it }
        }
    }

    fun removeComment(commentId: String) {
        this.comments.remove(commentId)
    }

    fun addPlayers(addedPlayers: MutableMap<String, PlayerModel>) {
        this.players.putAll(addedPlayers)
    }

    fun updatePlayer(playerId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && this.players[playerId] != null) {
            updateObjectByKeys(this.players[playerId]!!, updatedFields)?.let { this.players[playerId] = it }
        }
    }

    fun removePlayer(playerId: String) {
        this.players.remove(playerId)
    }

    // Table columns can only be updated through the round trip; no add or remove exists for them.
    fun updateTableColumn(tableColumnId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields != null && this.tableColumns[tableColumnId] != null) {
            updateObjectByKeys(this.tableColumns[tableColumnId]!!,
                    updatedFields)?.let { this.tableColumns[tableColumnId] = it }
        }
    }


    // The resource name is built from the lowercased label, so a label "Half" looks up
    // challenge_partial_label_half. getIdentifier returns 0 when no such string exists, and that
    // case is logged and gives an empty string. The log message keeps the label's original casing.
    fun getPartialLabelString(context: Context): String {
        if (this.partialLabel == null) {
            return ""
        }
        
        val partialResString = context.resources.getIdentifier(
                "challenge_partial_label_${this.partialLabel.lowercase()}", "string",
                context.packageName)
        if (partialResString == 0) {
            CrashlyticsUtils.logException(Exception("Partial label resource not found: challenge_partial_label_" +
                    "${this.partialLabel}"))
            return ""
        }
        
        return context.getString(partialResString)
    }
    
    // Uses the same name-based lookup as the partial label, with the challenge_decider_label_
    // prefix, and returns an empty string when the label is null or has no resource.
    fun getDeciderLabelString(context: Context): String {
        if (this.deciderLabel == null) {
            return ""
        }

        val deciderResString = context.resources.getIdentifier(
                "challenge_decider_label_${this.deciderLabel.lowercase()}", "string",
                context.packageName)
        if (deciderResString == 0) {
            CrashlyticsUtils.logException(Exception("Decider label resource not found: challenge_decider_label_" +
                    "${this.deciderLabel}"))
            return ""
        }

        return context.getString(deciderResString)
    }

    // Only "home" and "away" are recognised. Any other slot, a null slot id, or an id missing from
    // competitors yields null.
    fun getCompetitorBySlot(slot: String?): CompetitorModel? {
        return when (slot) {
            "home" -> this.homeCompetitorId?.let { this.competitors[it] }
            "away" -> this.awayCompetitorId?.let { this.competitors[it] }
            else -> null
        }
    }

    // Any slot other than "home" or "away" returns null, the same as an unset score.
    fun getScoreBySlot(slot: String?): Float? {
        return when (slot) {
            "home" -> this.homeScore
            "away" -> this.awayScore
            else -> null
        }
    }

    // The checks run in order: manual winner gives the select-winner title, manual winner-or-draw
    // gives the select-result title, and any other mode gets a title only when matchResultSettings
    // is non-empty. A null result means no menu, which hasSelectWinnerMenu relies on.
    fun getSelectWinnerMenuTitle(): Int? {
        if (this.callbackMatchWinner == MatchTypeModel.CallbackMatchWinner.MANUAL_MATCH_WINNER.toString()) {
            return R.string.menu_select_winner
        } else if (this.callbackMatchWinner ==
                MatchTypeModel.CallbackMatchWinner.MANUAL_MATCH_WINNER_OR_DRAW.toString()) {
            return R.string.menu_select_result
        } else if (!this.matchResultSettings.isNullOrEmpty()) {
            return R.string.tv_other_results
        }
        
        return null
    }

    // A match counts as started when any one of these holds, so a single event is enough even when
    // it is not live and has no scores.
    fun hasStarted(): Boolean {
        return this.live || this.homeScore != null || this.awayScore != null || this.winnerSlot != null
                || this.events.isNotEmpty()
    }

    fun hasSelectWinnerMenu(): Boolean {
        return this.getSelectWinnerMenuTitle() != null
    }
    
    // Lists the competitors not placed in either slot, sorted by name. A new list is built on
    // every access.
    val pickableComps: ArrayList<CompetitorBaseModel> get() {
        return ArrayList<CompetitorBaseModel>(this.competitors.values.filter {
            (it.id != this.homeCompetitorId) && (it.id != this.awayCompetitorId) }
                .sortedWith(compareBy<CompetitorModel> { it.name }))
    }

    // Stays empty unless both slots resolve to stored competitors. The draw option is added for
    // every callback mode except manual winner, using getDrawString for its text.
    fun getPickableBetSelections(context: Context): ArrayList<PickSelectionModel> {
        val pickable = arrayListOf<PickSelectionModel>()
        val home = homeCompetitorId?.let { competitors[it] }
        val away = awayCompetitorId?.let { competitors[it] }
        
        if (home != null && away != null) {
            pickable.add(PickSelectionModel(home.id, home.name, home.img, true, true))
            pickable.add(PickSelectionModel(away.id, away.name, away.img, true, true))

            if (this.callbackMatchWinner != MatchTypeModel.CallbackMatchWinner.MANUAL_MATCH_WINNER.toString()) {
                pickable.add(PickSelectionModel("draw", this.getDrawString(context), null, false, false))
            }
        }
        
        return pickable
    }
    
    // Keeps the stats that have an entry for the given usage and, when a visibility is passed,
    // only those whose usage entry matches it. The result is sorted by that usage's order, and
    // compareBy places null orders first.
    fun getStatByUsage(usage: StatSettingsModel.StatSettingsUsage,
                       visibility: StatSettingsModel.StatSettingsVisibility? = null): ArrayList<StatSettingsModel> {
        return ArrayList(this.statSettings.values
                .filter { it.usage?.get(usage) != null  &&
                        (visibility == null || it.usage?.get(usage)?.visibility == visibility) }
                .sortedWith(compareBy<StatSettingsModel> { it.usage?.get(usage)?.order }))
    }
    
    // Keyed by competitor id, so it has at most two entries, and only one when both slots hold the
    // same id. A slot whose competitor is missing is left out.
    val timelineCompetitors: Map<String, TimelineCompetitorModel> get() {
        val tlComp = mutableMapOf<String, TimelineCompetitorModel>()
        
        this.homeCompetitorId?.let { this.competitors[it] }?.let { 
            tlComp[it.id] = TimelineCompetitorModel(it.name, it.img) }
        this.awayCompetitorId?.let { this.competitors[it] }?.let { 
            tlComp[it.id] = TimelineCompetitorModel(it.name, it.img) }

        return tlComp
    }
    
    // Maps every player id to its name and image, and returns a mutable copy.
    val timelinePlayers: Map<String, TimelineCompetitorModel> get() {
        return this.players.mapValues { (_, p) -> TimelineCompetitorModel(p.name, p.img) }.toMutableMap()
    }
    
    // Children follow the order of the event's children list. Child ids with no matching entry in
    // events are silently dropped.
    fun getEventChildren(event: EventBaseModel): ArrayList<EventBaseModel> {
        return if (event.children.isNullOrEmpty()) {
            arrayListOf()
        } else {
            ArrayList(event.children.mapNotNull { this.events[it] })
        }
    }

    // Falls back to R.string.draw when drawLabel is null or when no challenge_draw_label_ resource
    // matches its lowercased value.
    fun getDrawString(context: Context): String {
        val resDrawName = this.drawLabel?.let { context.resources.getIdentifier(
                "challenge_draw_label_${it.lowercase()}", "string", context.packageName) } ?: R.string.draw
        return context.getString(if (resDrawName != 0) resDrawName else R.string.draw)
    }

    // Decides whether an entry with the given partial and decider ids belongs to the block being
    // laid out.
    private fun isTimelineSameBlock(partialId: String?, deciderId: String?, blockId: String?): Boolean {
        return if (blockId != null) { // if filter is set, return only if same exact block
            partialId == blockId || deciderId == blockId
        } else { // if filter is not set, return only if it doesn't belong to any block
            partialId == null && deciderId == null
        }
    }

    // Counts the entries that take a slot in the block: top-level untimed events plus untimed
    // substitutions and comments in the block. The entry with entryId is counted even if it does
    // not qualify. For example, two qualifying events and one comment give 3. The minimum of 1
    // gives an empty block one valid position.
    fun getMaxTimelineOrder(entryId: String?, blockId: String?): Int {
        val eventsOrder = this.events.filter { (_, e) -> (e.id == entryId) ||
                (e.parentId == null && e.time == null && this.isTimelineSameBlock(
                        e.partialId, e.deciderId, blockId)) }.count()
        val subsOrder = this.substitutions.filter { (_, s) -> (s.id == entryId) ||
                (s.time == null && this.isTimelineSameBlock(s.partialId, s.deciderId, blockId)) }.count()
        val commentsOrder = this.comments.filter { (_, c) -> (c.id == entryId) ||
                (c.time == null && this.isTimelineSameBlock(c.partialId, c.deciderId, blockId)) }.count()
        val maxOrder = eventsOrder + subsOrder + commentsOrder

        return maxOf(maxOrder, 1)
    }

    // Converts a global order into a block position by subtracting the entries with a lower order
    // that take no slot in this block. Those are child events, timed entries and entries in
    // another block. For example, with realOrder 5 and orders 1 to 4 including one timed event and
    // one substitution in another partial, the result is 5 - 2 = 3.
    fun toTimelineOrder(realOrder: Int, blockId: String?): Int {
        val eventsOrder = this.events.filter { (_, e) -> e.order < realOrder &&  (e.parentId != null ||
                e.time != null || !this.isTimelineSameBlock(e.partialId, e.deciderId, blockId)) }.count()
        val subsOrder = this.substitutions.filter { (_, s) -> s.order < realOrder && (s.time != null
                || !this.isTimelineSameBlock(s.partialId, s.deciderId, blockId)) }.count()
        val commentsOrder = this.comments.filter { (_, c) -> c.order < realOrder && (c.time != null
                || !this.isTimelineSameBlock(c.partialId, c.deciderId, blockId)) }.count()

        return realOrder - eventsOrder - subsOrder - commentsOrder
    }
    
    // Works as the inverse of toTimelineOrder. Every entry's global order is flagged when it would
    // count in the block, using the same rule as getMaxTimelineOrder. The result is null when
    // fewer flagged entries exist than timelineOrder.
    fun toRealOrder(timelineOrder: Int, entryId: String?, blockId: String?): Int? {
        val realOrders = mutableListOf<Pair<Int, Boolean>>()  // boolean indicates whether should be counted or not

        this.events.values.map { Pair(it.order, it.id == entryId ||
                (it.parentId == null && it.time == null && this.isTimelineSameBlock(
                        it.partialId, it.deciderId, blockId))) }.also { realOrders.addAll(it) }
        this.substitutions.values.map { Pair(it.order, it.id == entryId ||
                (it.time == null && this.isTimelineSameBlock(it.partialId, it.deciderId, blockId))) }.also {
                    realOrders.addAll(it) }
        this.comments.values.map { Pair(it.order, it.id == entryId ||
                (it.time == null && this.isTimelineSameBlock(it.partialId, it.deciderId, blockId))) }.also {
            realOrders.addAll(it) }

        // first entry at which the number of counted entries reaches the timeline order
        var counted = 0
        // sortedWith is stable, so entries with equal orders keep the events, substitutions,
        // comments sequence. For example, with [(1,counted),(2,not),(3,counted)] and timelineOrder
        // 2, the walk returns 3.
        return realOrders.sortedWith(compareBy<Pair<Int, Boolean>> { it.first }).find {
            if (it.second) {
                counted++
            }
            counted == timelineOrder
        }?.first
    }

    // Checks only the slot ids; a competitor with that id may still be missing from competitors.
    fun hasBothCompetitors(): Boolean {
        return this.homeCompetitorId != null && this.awayCompetitorId != null
    }

    // A score of 0 counts as present; only null counts as missing.
    fun hasBothScores(): Boolean {
        return this.homeScore != null && this.awayScore != null
    }

    fun hasFullScore(): Boolean {
        return this.homeScore != null && this.awayScore != null
    }

    enum class PartialType {
        PARTIAL,
        DECIDER
    }

    // The competitor type stored in competitors and resolved by slot. updateObjectByKeys uses its
    // generated adapter to serialize it, apply field changes and parse it back, so field names
    // must match the keys used in updates.
    @JsonClass(generateAdapter = true)
    data class CompetitorModel(
        override val id: String,
        override var name: String,
        override var img: String?,
        override var acronym: String,

        val playerIds: ArrayList<String>,

        val groupName: String?,
        val place: Int?,
        val tableColumnStats: Map<String, String>?,
        val matchStats: Map<String, Float>?,
        val matchupStats: Map<String, Float>?,
        val latestResults: ArrayList<String>?
    ): CompetitorBaseModel()

    // The player type stored in players. Its competitors map holds one CompetitorStatModel per
    // key, and updates go through the same JSON round trip as the other entries.
    @JsonClass(generateAdapter = true)
    data class PlayerModel(
        override val id: String,
        override var name: String,
        override var img: String?,
        override var acronym: String,

        override var number: Int?,
        override var order: Int,

        val competitors: Map<String, CompetitorStatModel>?

    ): PlayerBaseModel() {

        /**
         * Holds the match stats and an optional number for one key of a player's competitors map.
         */
        @JsonClass(generateAdapter = true)
        data class CompetitorStatModel(
            val matchStats: Map<String, Float>?,
            val number: Int?
        )
    }

}
