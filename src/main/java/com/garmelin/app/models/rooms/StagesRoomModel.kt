/*
 * Keeps a mutable map of stages keyed by stage id and lets callers add, patch or remove entries in
 * place. Patching in updateStage works by a JSON round trip: the stored stage is serialized with a
 * Moshi adapter that includes CustomListAdapter, turned into a JSONObject and then a map, merged
 * with the new fields through Utils.updateMapByKeys, serialized again and parsed back into a
 * StageBaseModel. Exceptions on that path are logged to Crashlytics, and the stored entry is
 * replaced only when a non-null stage comes out at the end.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.StageBaseModel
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
data class StagesRoomModel(
    val stages: MutableMap<String, StageBaseModel>
) {
    fun addStages(addedStages: Map<String, StageBaseModel>) {
        // Keys already present are overwritten by the values from addedStages.
        stages.putAll(addedStages)
    }

    fun updateStage(stageId: String, updatedFields: Map<String, Any?>?) {
        // A null field map or an unknown stage id makes the call a no-op.
        if (updatedFields != null && stages[stageId] != null) {
            val stage = stages[stageId]!!
            // Stays null unless the whole round trip succeeds, so any failure leaves the old stage
            // in place.
            var updatedStage: StageBaseModel? = null
            try {
                // Serialize the stage, merge the updated fields and parse it back
                val json: JSONObject? = try {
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
                if (json != null) {
                    val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                    val updatedJson: JSONObject? = try {
                        JSONObject(
                            Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(Map::class.java).toJson(map)
                        )
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                    // Throwing here hands control to the outer catch, which logs it and skips the
                    // replacement.
                    if (updatedJson == null) {
                        throw Exception("Unable to update json")
                    }
                    try {
                        updatedStage = Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(StageBaseModel::class.java).fromJson(updatedJson.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }
                }
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }
            if (updatedStage != null) {
                stages[stageId] = updatedStage
            }
        }
    }

    fun removeStage(stageId: String) {
        stages.remove(stageId)
    }
}
