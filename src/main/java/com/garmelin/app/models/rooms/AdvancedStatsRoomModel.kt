/*
 * Holds one stats room's state: a stage, an optional series, stat settings by key, and mutable
 * maps of competitor and player entities keyed by id. The add, update and remove methods change
 * those maps in place. An update merges changed fields into a stored entity by serializing it to
 * JSON with Moshi, merging, and parsing it back. A null field map or an unknown id is ignored, and
 * a failed merge leaves the stored entity as it was.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.StatSettingsModel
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
 * The competitor and player maps are mutable so the methods below change this instance rather than
 * producing a copy.
 */
@JsonClass(generateAdapter = true)
data class AdvancedStatsRoomModel(
    val stageId: String,
    val seriesId: String?,
    val statSettings: Map<String, StatSettingsModel>,
    val competitors: MutableMap<String, EntityModel>,
    val players: MutableMap<String, EntityModel>
){
    /**
     * putAll replaces any competitor whose id is already present with the incoming entry.
     */
    fun addCompetitors(addedComps: Map<String, EntityModel>) {
        competitors.putAll(addedComps)
    }

    /**
     * Only changes an existing competitor; an id not in the map is never inserted here.
     */
    fun updateCompetitor(compId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields == null) {
            return
        }
        val existingComp = competitors[compId]
        if (existingComp != null) {
            val updated = updateEntity(existingComp, updatedFields)
            // A null result means a serialization or parse step failed, so the old entity stays in
            // the map.
            if (updated != null) {
                competitors[compId] = updated
            }
        }
    }

    fun removeCompetitor(compId: String) {
        competitors.remove(compId)
    }

    fun addPlayers(addedPlayers: Map<String, EntityModel>) {
        players.putAll(addedPlayers)
    }

    /**
     * Same flow as updateCompetitor, applied to the players map.
     */
    fun updatePlayer(playerId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields == null) {
            return
        }
        val existingPlayer = players[playerId]
        if (existingPlayer != null) {
            val updated = updateEntity(existingPlayer, updatedFields)
            if (updated != null) {
                players[playerId] = updated
            }
        }
    }

    fun removePlayer(playerId: String) {
        players.remove(playerId)
    }

    // Serializes the entity to JSON, applies the updated fields and parses it back; null on failure
    private fun updateEntity(entity: EntityModel, updatedFields: Map<String, Any?>): EntityModel? {
        // Stays null unless the final parse back into EntityModel succeeds.
        var updated: EntityModel? = null
        try {
            val json: JSONObject? = try {
                val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(EntityModel::class.java)
                JSONObject(adapter.toJson(entity))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            if (json != null) {
                // The entity's JSON, as a map, is combined with updatedFields by
                // Utils.updateMapByKeys before being re-encoded.
                val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                val updatedJson: JSONObject? = try {
                    // A raw Map adapter is used because the merged map no longer has the
                    // EntityModel type.
                    val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
                    JSONObject(adapter.toJson(map))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (updatedJson == null) {
                    // Thrown only to reach the outer catch, which logs it and returns null.
                    throw Exception("Unable to update json")
                }
                // Parsing fails if a merged field no longer fits EntityModel, for example a
                // missing required name; the failure is logged and updated stays null.
                try {
                    updated = Moshi.Builder().add(CustomListAdapter()).build().adapter(EntityModel::class.java)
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
     * The same shape serves competitors and players; the competitors map is filled only for
     * players.
     */
    @JsonClass(generateAdapter = true)
    data class EntityModel(
        val id: String,
        var name: String,
        var img: String?,
        var acronym: String, //Player or competitor acronym
        var competitors: Map<String, CompetitorStatModel>?, //For player
        val stats: Map<String, StatModel>?
    ){
        /**
         * Only position may be null; event, manual and total are required when parsed.
         */
        @JsonClass(generateAdapter = true)
        data class StatModel(
            val position: Float?,
            val event: Float,
            val manual: Float,
            val total: Float,
            val canRefresh: Boolean,
            val notApplicable: Boolean,
        )

        @JsonClass(generateAdapter = true)
        data class CompetitorStatModel(
            val stats: Map<String, StatModel>
        )
    }

    /**
     * Unlike the other models here, this class is not annotated for Moshi adapter generation.
     */
    data class EntryModel(
        val id: String,
        var name: String,
        var img: String?,
        var competitorId: String?,
        var multiCompetitor: Boolean,
        val stats: Map<String, EntityModel.StatModel>
    )
}
