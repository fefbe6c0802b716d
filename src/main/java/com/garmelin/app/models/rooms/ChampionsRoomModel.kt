/*
 * Holds a room's state as five mutable maps keyed by id (competitors, players, groups, series,
 * champions) plus a stage count, and changes them in place. Add methods merge whole maps with
 * putAll, and remove methods drop one key. Update methods rewrite a single entry from a partial
 * field map. Each update runs the entry through a Moshi JSON round trip in
 * updateJsonObjectByMapKeys: the model becomes a map, the given fields are applied, and the map is
 * parsed back into the model type. If that round trip yields null, the old entry is kept, so an
 * update never makes an entry vanish.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.ChampionBaseModel
import com.garmelin.app.models.GroupBaseModel
import com.garmelin.app.models.SeriesBaseModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asMap
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.json.JSONException
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class ChampionsRoomModel(
    val competitors: MutableMap<String, ChampionBaseModel.CompetitorModel>,
    val players: MutableMap<String, ChampionBaseModel.PlayerModel>,
    val groups: MutableMap<String, GroupModel>,
    val series: MutableMap<String, SeriesModel>,
    val champions: MutableMap<String, ChampionBaseModel>,
    var stagesCount: Int
){
    /**
     * Only the var fields can be reassigned on an instance, but updateSeries replaces the whole
     * instance rather than mutating it.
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
        override var winnerSlot: String?,
        override var homeDeciderScore: Float?,
        override var awayDeciderScore: Float?,
        override var live: Boolean,
        override val matchCount: Int
    ): SeriesBaseModel()

    /**
     * updateGroup looks up the adapter generated for this class through
     * adapter(GroupModel::class.java).
     */
    @JsonClass(generateAdapter = true)
    data class GroupModel(
        override val id: String,
        override var name: String?,
        override var stageName: String,
        override var order: Int,
        override var competitorIds: ArrayList<String>,
        override var playersOnly: Boolean
    ): GroupBaseModel()

    // Serializes the item to JSON, applies the updated fields by key and parses it back; null on failure
    private fun <T> updateJsonObjectByMapKeys(item: T, clazz: Class<T>, updatedFields: Map<String, Any?>): T? {
        /**
         * Stays null unless the final parse succeeds, so every failure path below ends in a null
         * return.
         */
        var updated: T? = null
        try {
            // A failure at this stage only logs and leaves json null, which skips the rest without
            // throwing.
            val json = try {
                // The same Moshi setup with CustomListAdapter is built for all three conversions,
                // so serializing and parsing agree.
                JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(clazz).toJson(item))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            if (json != null) {
                // json.asMap() turns the serialized model into a map so that Utils.updateMapByKeys
                // can apply updatedFields to it by key.
                val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                val updatedJson = try {
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java).toJson(map))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                // Unlike the first stage, a failure here throws, and the outer catch logs it a
                // second time before null is returned.
                if (updatedJson == null) {
                    throw Exception("Unable to update json")
                }
                try {
                    // Parsing back as clazz checks the merged map against the model. A value of
                    // the wrong type or a missing required field fails here and leaves the result
                    // null.
                    updated = Moshi.Builder().add(CustomListAdapter()).build().adapter(clazz).fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                }
            }
        } catch (e: Exception) {
            // Also catches errors not handled above, such as an IOException from fromJson.
            CrashlyticsUtils.logException(e)
        }
        return updated
    }

    fun addCompetitors(addedComps: Map<String, ChampionBaseModel.CompetitorModel>){
        // putAll replaces entries with the same key, so re-adding an id overwrites the old
        // competitor.
        competitors.putAll(addedComps)
    }

    fun updateCompetitor(compId: String, updatedFields: Map<String, Any?>?){
        // Null fields or an unknown id make this a no-op. The elvis fallback keeps the old
        // competitor when the round trip returns null.
        if(updatedFields != null && competitors[compId] != null) {
            competitors[compId] = updateJsonObjectByMapKeys(competitors[compId]!!, ChampionBaseModel.CompetitorModel::class.java, updatedFields)
                ?: competitors[compId]!!
        }
    }

    fun removeCompetitor(compId: String){
        // Removing an id that is not present changes nothing.
        competitors.remove(compId)
    }

    fun addPlayers(addedPlayers: Map<String, ChampionBaseModel.PlayerModel>){
        players.putAll(addedPlayers)
    }

    fun updatePlayer(playerId: String, updatedFields: Map<String, Any?>?){
        // Uses the same guard and fallback as updateCompetitor.
        if(updatedFields != null && players[playerId] != null) {
            players[playerId] = updateJsonObjectByMapKeys(players[playerId]!!, ChampionBaseModel.PlayerModel::class.java, updatedFields)
                ?: players[playerId]!!
        }
    }

    fun removePlayer(playerId: String){
        players.remove(playerId)
    }

    fun addGroups(addedGroups: Map<String, GroupModel>){
        groups.putAll(addedGroups)
    }

    fun updateGroup(groupId: String, updatedFields: Map<String, Any?>?){
        // Uses the same guard and fallback as updateCompetitor.
        if(updatedFields != null && groups[groupId] != null) {
            groups[groupId] = updateJsonObjectByMapKeys(groups[groupId]!!, GroupModel::class.java, updatedFields)
                ?: groups[groupId]!!
        }
    }

    fun removeGroup(groupId: String){
        groups.remove(groupId)
    }

    fun updateSeries(seriesId: String, updatedFields: Map<String, Any?>?){
        // Uses the same guard and fallback, but series entries are only updated here and never
        // added or removed.
        if(updatedFields != null && series[seriesId] != null) {
            series[seriesId] = updateJsonObjectByMapKeys(series[seriesId]!!, SeriesModel::class.java, updatedFields)
                ?: series[seriesId]!!
        }
    }

    fun addChampions(addedChampions: Map<String, ChampionBaseModel>){
        champions.putAll(addedChampions)
    }

    fun updateChampion(championId: String, updatedFields: Map<String, Any?>?){
        // Uses the same guard and fallback, with the adapter looked up for ChampionBaseModel
        // itself.
        if(updatedFields != null && champions[championId] != null) {
            champions[championId] = updateJsonObjectByMapKeys(champions[championId]!!, ChampionBaseModel::class.java, updatedFields)
                ?: champions[championId]!!
        }
    }

    fun removeChampion(championId: String){
        champions.remove(championId)
    }


}
