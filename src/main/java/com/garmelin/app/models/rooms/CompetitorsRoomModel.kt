/*
 * Holds a room's competitors keyed by id in a mutable map, which callers change in place by
 * adding, updating or removing entries. A partial update goes through JSON: Moshi serializes the
 * stored competitor with CustomListAdapter registered, and the JSON is turned into a map.
 * Utils.updateMapByKeys combines that map with the update, and the result is parsed back into a
 * CompetitorModel. Any failure on that path is logged to Crashlytics and leaves the existing entry
 * as it was. CompetitorListModel and CompetitorModel both extend CompetitorBaseModel, and
 * CompetitorModel adds order and playerCount.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.CompetitorBaseModel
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
data class CompetitorsRoomModel(
        val competitors: MutableMap<String, CompetitorModel>
) {
    fun addCompetitors(addedComps: Map<String, CompetitorModel>) {
        // putAll replaces any competitor whose id is already present and keeps ids that addedComps
        // does not mention.
        competitors.putAll(addedComps)
    }

    // Applies the updated fields by round-tripping the competitor through JSON
    fun updateCompetitor(compId: String, updatedFields: Map<String, Any?>?) {
        // A null update map or an unknown id is ignored, so this method never inserts a new
        // competitor.
        if (updatedFields != null && competitors[compId] != null) {
            val updatedComp = try {
                val competitor = competitors[compId]!!
                val competitorJson: JSONObject? = try {
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(CompetitorModel::class.java).toJson(competitor))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }

                if (competitorJson != null) {
                    // The JSON form of the competitor becomes a map, and Utils.updateMapByKeys
                    // combines it with updatedFields before it is parsed back.
                    val updatedMap = Utils.updateMapByKeys(competitorJson.asMap(), updatedFields)
                    val updatedObj: JSONObject = try {
                        JSONObject(Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(Map::class.java).toJson(updatedMap))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } ?: throw Exception("Unable to update json")

                    try {
                        // If the combined data lacks a required field or holds a value of the
                        // wrong type, Moshi throws JsonDataException here and the stored
                        // competitor is kept.
                        Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(CompetitorModel::class.java).fromJson(updatedObj.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                        null
                    }
                } else {
                    null
                }
            } catch(e: Exception) {
                CrashlyticsUtils.logException(e)
                null
            }

            // The entry is replaced only when every step succeeded.
            if (updatedComp != null) competitors[compId] = updatedComp
        }
    }

    fun removeCompetitor(compId: String) {
        // Removing an id that is not present changes nothing.
        competitors.remove(compId)
    }

    @JsonClass(generateAdapter = true)
    data class CompetitorListModel(override val id: String,
                                   override var name: String,
                                   override var img: String?,
                                   override var acronym: String
    ) : CompetitorBaseModel()

    /**
     * playerCount defaults to 0 when a CompetitorModel is constructed without it.
     */
    @JsonClass(generateAdapter = true)
    data class CompetitorModel(override val id: String,
                               override var name: String,
                               override var img: String?,
                               override var acronym: String,

                               var order: Int,
                               var playerCount: Int = 0
    ) : CompetitorBaseModel()
}
