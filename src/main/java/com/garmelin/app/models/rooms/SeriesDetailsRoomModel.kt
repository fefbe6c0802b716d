/*
 * Holds one series together with the lookup tables it is edited against: matches, competitors,
 * groups, sibling series, references and locations, each keyed by id, with a Moshi-generated JSON
 * adapter. Callers change the tables through paired add, update and remove methods. Every update
 * method follows the same steps. It serializes the stored entry to JSON, merges in the changed
 * fields with Utils.updateMapByKeys, and parses the merged map back into the entry type. The entry
 * is replaced only when that parse yields a value. The computed lists and the score and decider
 * helpers read the series' own fields together with these tables.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.DeciderBaseModel
import com.garmelin.app.models.GroupBaseModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.MatchBaseModel
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.ReferenceBaseModel
import com.garmelin.app.models.SeriesBaseModel
import com.garmelin.app.models.TimeSettingsModel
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

/**
 * The six tables are read-only references to MutableMaps, so the add, update and remove methods
 * change their contents in place and never replace a map. Series-level fields such as the
 * competitor slots, scores and decider are vars and can be reassigned directly on this object.
 */
@JsonClass(generateAdapter = true)
data class SeriesDetailsRoomModel (

    /**
     * Matches, keyed by id
     */
    val matches : MutableMap<String, MatchModel>,

    /**
     * Competitors, keyed by id
     */
    val competitors : MutableMap<String, CompetitorModel>,

    /**
     * Groups, keyed by id
     */
    val groups : MutableMap<String, GroupModel>,

    /**
     * Series, keyed by id
     */
    val series: MutableMap<String, SeriesModel>,

    /**
     * References, keyed by id
     */
    val references: MutableMap<String, ReferenceBaseModel>,

    /**
     * Locations, keyed by id
     */
    val locations: MutableMap<String, LocationBaseModel>,

    /**
     * Series id
     */
    val id: String,
    /**
     * Stage this series belongs to
     */
    val stageId: String,
    val stageName: String,
    val stageType: String,
    /**
     * Name of round series belongs to
     */
    val roundName: String,

    /**
     * Series name
     */
    var name: String?,


    /**
     * Competitor id of the home competitor
     */
    var homeCompetitor: String?,
    /**
     * Competitor id of the away competitor
     */
    var awayCompetitor: String?,

    /**
     * If series is disabled
     */
    var disabled: Boolean,

    /**
     * Total score of home competitor
     */
    var homeScore: Float?,
    /**
     * Total score of away competitor
     */
    var awayScore: Float?,
    var winnerSlot: String?,

    /**
     * Reference this series follows for its home competitor
     */
    var fromHomeRefId : String?,
    /**
     * Reference this series follows for its away competitor
     */
    var fromAwayRefId : String?,
    /**
     * Reference this series feeds into as the winner
     */
    var toWinRefId : String?,
    /**
     * Reference this series feeds into as the loser
     */
    var toLossRefId : String?,

    val allowDecider : Boolean,
    val deciderLabel : String?,
    val drawLabel: String?,
    var seriesDecider: DeciderBaseModel?,

    val matchResultSettings: Map<String, MatchResultSettingsModel>?,
    val timeSettings : TimeSettingsModel,
    /**
     * Timestamp
     */
    val timestamp: Long
) {

    /**
     * Concrete competitor type stored in competitors and returned by pickableComps.
     * updateCompetitor rebuilds it from merged JSON. Fields such as name and acronym are non-null,
     * so they must be present and non-null after the merge, or Moshi throws JsonDataException and
     * the old entry stays.
     */
    @JsonClass(generateAdapter = true)
    data class CompetitorModel (
        override val id : String,
        override var name : String,
        override var img : String?,
        override var acronym : String
    ) : CompetitorBaseModel()

    /**
     * Group entry in groups. updateGroup replaces it as a whole object, including its
     * competitorIds list, rather than editing the list in place.
     */
    @JsonClass(generateAdapter = true)
    data class GroupModel (
        override val id: String,
        override var name: String?,
        override var stageName: String,
        override var order : Int,
        override var competitorIds : ArrayList<String>,
        override var playersOnly: Boolean
    ) : GroupBaseModel()

    /**
     * Match entry in matches. Its vals cannot change in place, so updateMatch swaps in a new
     * instance built from the merged JSON.
     */
    @JsonClass(generateAdapter = true)
    data class MatchModel (
        override val id : String,
        override val stageId : String,
        override val roundId : String,
        override val seriesId : String?,
        override val order : Int,
        override val date: Long?,
        override val homeCompetitor : String?,
        override val awayCompetitor : String?,
        override val homeScore : Float?,
        override val awayScore : Float?,
        override var homeDeciderScore : Float?,
        override var awayDeciderScore : Float?,
        override val winnerSlot : String?,
        override val live: Boolean,
        override val timer: TimerBaseModel?,
        override val locationId: String?,
        override val callbackMatchWinner: String
    ) : MatchBaseModel()


    /**
     * Sibling series entry in series. pickableSeries uses disabled for filtering and roundOrder,
     * order and name for sorting.
     */
    @JsonClass(generateAdapter = true)
    data class SeriesModel (

        override val id : String,
        override val name : String?,
        override val stageName: String,
        override val roundOrder : Int,
        override val order : Int,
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
        override val matchCount: Int
    ) : SeriesBaseModel()

    /**
     * All three conditions must hold. For example, allowDecider = true, seriesDecider = null and
     * winnerSlot = "draw" gives true. If winnerSlot is "home" or null, the result is false, and so
     * is any call once a decider has been set.
     */
    fun canAddDecider() : Boolean {
        return allowDecider && seriesDecider == null && (winnerSlot == "draw")
    }

    /**
     * Returns true as soon as one match reports a full score by MatchBaseModel.hasFullScore. An
     * empty matches map gives false.
     */
    fun hasMatchFullScore() : Boolean {
        return matches.values.any { it.hasFullScore() }
    }

    /**
     * Checks compId against both competitor slots. A null slot never matches, so a series with no
     * competitors assigned reports false for every id.
     */
    private fun hasComp(compId: String) : Boolean {
        return (homeCompetitor != null && homeCompetitor == compId) || (awayCompetitor != null && awayCompetitor == compId)
    }

    /**
     * Only the exact strings "home" and "away" select a total. Any other slot, including null or
     * "draw", yields null. A matching slot can still return null if that score has not been set.
     */
    fun getScoreBySlot(slot: String?) : Float? {
        return when (slot) {
            "home" -> {
                homeScore
            }
            "away" -> {
                awayScore
            }
            else -> null
        }
    }

    /**
     * Rebuilt on every access as a new list, so changes to competitors or to the home and away
     * slots show up on the next read. For example, with competitors Bravo, Alpha and Charlie and
     * homeCompetitor set to Bravo's id, the result is [Alpha, Charlie] in name order.
     */
    val pickableComps: ArrayList<CompetitorModel> get() {
        return ArrayList(competitors.values.filter { !hasComp(it.id) }.sortedWith(compareBy { it.name }))
    }

    /**
     * Rebuilt on every access. It drops this series (matched by id) and every disabled one, then
     * sorts by roundOrder, then order, then name. compareBy places a null name before any non-null
     * name. For example, (round 1, order 2), (round 1, order 1) and (round 0, order 5) come out as
     * round 0 first, then round 1 order 1, then round 1 order 2.
     */
    val pickableSeries: ArrayList<SeriesModel> get() {
        return ArrayList(series.values.filter { it.id != this.id && !it.disabled }.sortedWith(
            compareBy({ it.roundOrder }, { it.order }, { it.name })
        ))
    }

    /**
     * putAll overwrites any existing competitor with the same id instead of merging fields, so a
     * partial model here replaces the full one.
     */
    fun addCompetitors(addedComps: Map<String, CompetitorModel>) {
        competitors.putAll(addedComps)
    }

    /**
     * Returns without change when there are no fields or no competitor under compId. Otherwise it
     * round-trips the entry through JSON, and a failure at any stage is logged and leaves the
     * stored competitor as it was.
     */
    fun updateCompetitor(compId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields == null || competitors[compId] == null) {
            return
        }
        val model = competitors[compId]!!
        // Merge the updated fields into the model's JSON and parse it back
        var updatedValue: CompetitorModel? = null
        try {
            // Serializing the current model. The inner catches turn a JsonDataException or
            // JSONException into null, which skips the rest of the update. Any other exception
            // thrown here, such as one from building the adapter, is handled by the outer catch.
            val json: JSONObject? = try {
                val adapter: JsonAdapter<CompetitorModel> =
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(CompetitorModel::class.java)
                JSONObject(adapter.toJson(model))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            if (json != null) {
                // The model's JSON is turned into a map and combined with updatedFields by key.
                // The result decides which fields the rebuilt competitor will have.
                val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                // The merged map is written out with a generic Map adapter and wrapped in a
                // JSONObject, giving a JSON string that the typed adapter can parse below.
                val updatedJson: JSONObject? = try {
                    val adapter: JsonAdapter<Map<*, *>> =
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
                    JSONObject(adapter.toJson(map))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                // Throwing here sends control to the outer catch. The update ends there, and
                // updatedValue stays null.
                if (updatedJson == null) {
                    throw Exception("Unable to update json")
                }
                // A missing non-null field or a type mismatch makes Moshi throw JsonDataException.
                // That exception is printed and logged here, and updatedValue remains null.
                try {
                    updatedValue = Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(CompetitorModel::class.java).fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
        }
        // This is the only place competitors changes, so a failed merge or parse never removes or
        // blanks the entry.
        if (updatedValue != null) {
            competitors[compId] = updatedValue
        }
    }

    /**
     * Removing an id that is not present does nothing.
     */
    fun removeCompetitor(compId: String) {
        competitors.remove(compId)
    }

    /**
     * Existing groups with the same ids are overwritten as whole objects.
     */
    fun addGroups(addedGroups: Map<String, GroupModel>) {
        groups.putAll(addedGroups)
    }

    /**
     * Works the same way as updateCompetitor, but for groups: no fields or no entry means no
     * change, and every failure is logged with the old group kept.
     */
    fun updateGroup(groupId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields == null || groups[groupId] == null) {
            return
        }
        val model = groups[groupId]!!
        // Merge the updated fields into the model's JSON and parse it back
        var updatedValue: GroupModel? = null
        try {
            val json: JSONObject? = try {
                val adapter: JsonAdapter<GroupModel> =
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(GroupModel::class.java)
                JSONObject(adapter.toJson(model))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            if (json != null) {
                // updatedFields may carry a new competitorIds value, which replaces the list as
                // part of the merged map.
                val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                val updatedJson: JSONObject? = try {
                    val adapter: JsonAdapter<Map<*, *>> =
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
                    JSONObject(adapter.toJson(map))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                // A failed serialization of the merged map ends the update through the outer
                // catch.
                if (updatedJson == null) {
                    throw Exception("Unable to update json")
                }
                try {
                    updatedValue = Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(GroupModel::class.java).fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
        }
        // The group is swapped only when parsing produced a GroupModel.
        if (updatedValue != null) {
            groups[groupId] = updatedValue
        }
    }

    /**
     * Removing an id that is not present does nothing.
     */
    fun removeGroup(groupId: String) {
        groups.remove(groupId)
    }

    /**
     * Updates a sibling series entry through the same JSON merge as the other update methods. A
     * successful update can change which series pickableSeries includes and in what order on its
     * next read.
     */
    fun updateSeries(seriesId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields == null || series[seriesId] == null) {
            return
        }
        val model = series[seriesId]!!
        // Merge the updated fields into the model's JSON and parse it back
        var updatedValue: SeriesModel? = null
        try {
            val json: JSONObject? = try {
                val adapter: JsonAdapter<SeriesModel> =
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(SeriesModel::class.java)
                JSONObject(adapter.toJson(model))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            if (json != null) {
                // Merging can change disabled, roundOrder or order, the fields that pickableSeries
                // filters and sorts on.
                val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                val updatedJson: JSONObject? = try {
                    val adapter: JsonAdapter<Map<*, *>> =
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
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
                    updatedValue = Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(SeriesModel::class.java).fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
        }
        // The series entry is replaced only when the parse succeeded.
        if (updatedValue != null) {
            series[seriesId] = updatedValue
        }
    }

    /**
     * Matches with ids already present are overwritten, which can change the result of
     * hasMatchFullScore.
     */
    fun addMatches(addedMatches: Map<String, MatchModel>) {
        matches.putAll(addedMatches)
    }

    /**
     * Applies a partial change to one match through the same JSON merge. Its result feeds
     * hasMatchFullScore once the match is replaced.
     */
    fun updateMatch(matchId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields == null || matches[matchId] == null) {
            return
        }
        val model = matches[matchId]!!
        // Merge the updated fields into the model's JSON and parse it back
        var updatedValue: MatchModel? = null
        try {
            val json: JSONObject? = try {
                val adapter: JsonAdapter<MatchModel> =
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(MatchModel::class.java)
                JSONObject(adapter.toJson(model))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            if (json != null) {
                val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                val updatedJson: JSONObject? = try {
                    val adapter: JsonAdapter<Map<*, *>> =
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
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
                    // The rebuilt match must still contain every non-null field, such as stageId,
                    // roundId and callbackMatchWinner, or parsing fails and the old match stays.
                    updatedValue = Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(MatchModel::class.java).fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
        }
        if (updatedValue != null) {
            matches[matchId] = updatedValue
        }
    }

    /**
     * Removing an id that is not present does nothing.
     */
    fun removeMatch(matchId: String) {
        matches.remove(matchId)
    }

    /**
     * Adds or overwrites reference entries by id.
     */
    fun addReference(addedReferences: Map<String, ReferenceBaseModel>) {
        references.putAll(addedReferences)
    }

    /**
     * Same merge steps as the other update methods, but the adapters are requested for
     * ReferenceBaseModel. Whatever that adapter returns from the merged JSON is what gets stored.
     */
    fun updateReference(referenceId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields == null || references[referenceId] == null) {
            return
        }
        val model = references[referenceId]!!
        // Merge the updated fields into the model's JSON and parse it back
        var updatedValue: ReferenceBaseModel? = null
        try {
            val json: JSONObject? = try {
                // Any exception from obtaining or running this adapter, other than
                // JsonDataException and JSONException, skips the inner catches and is logged by
                // the outer catch.
                val adapter: JsonAdapter<ReferenceBaseModel> =
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(ReferenceBaseModel::class.java)
                JSONObject(adapter.toJson(model))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            if (json != null) {
                val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                val updatedJson: JSONObject? = try {
                    val adapter: JsonAdapter<Map<*, *>> =
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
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
                    updatedValue = Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(ReferenceBaseModel::class.java).fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
        }
        // The stored reference changes only when a non-null value was parsed.
        if (updatedValue != null) {
            references[referenceId] = updatedValue
        }
    }

    /**
     * Removing an id that is not present does nothing.
     */
    fun removeReference(referenceId: String) {
        references.remove(referenceId)
    }
    /**
     * Adds or overwrites location entries by id. Matches point to these through locationId.
     */
    fun addLocations(addedLocations: Map<String, LocationBaseModel>) {
        locations.putAll(addedLocations)
    }

    /**
     * Same merge steps as updateReference, using LocationBaseModel adapters. Every failure is
     * logged and the old location is kept.
     */
    fun updateLocation(locationId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields == null || locations[locationId] == null) {
            return
        }
        val model = locations[locationId]!!
        // Merge the updated fields into the model's JSON and parse it back
        var updatedValue: LocationBaseModel? = null
        try {
            val json: JSONObject? = try {
                val adapter: JsonAdapter<LocationBaseModel> =
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(LocationBaseModel::class.java)
                JSONObject(adapter.toJson(model))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            if (json != null) {
                val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                val updatedJson: JSONObject? = try {
                    val adapter: JsonAdapter<Map<*, *>> =
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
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
                    updatedValue = Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(LocationBaseModel::class.java).fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
        }
        // The location is replaced only after a successful parse.
        if (updatedValue != null) {
            locations[locationId] = updatedValue
        }
    }

    /**
     * Removing an id that is not present does nothing. Matches whose locationId points to this
     * entry are not changed here.
     */
    fun removeLocation(locationId: String) {
        locations.remove(locationId)
    }
}
