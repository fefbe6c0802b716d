/*
 * Holds room locations keyed by id and changes them in place. addLocations and removeLocation edit
 * the map directly. updateLocation merges a partial set of fields into one location by serializing
 * it to JSON, turning that into a map, applying the updates with Utils.updateMapByKeys, then
 * serializing the map and parsing it back into a new LocationBaseModel. Any failure along the way
 * is logged to Crashlytics and leaves the stored entry unchanged.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.LocationBaseModel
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
data class LocationsRoomModel(
    val locations: MutableMap<String, LocationBaseModel>
) {
    /**
     * putAll replaces any existing entry that has the same id.
     */
    fun addLocations(addedLocations: Map<String, LocationBaseModel>) {
        locations.putAll(addedLocations)
    }

    fun updateLocation(locationId: String, updatedFields: Map<String, Any?>?) {
        // A null update map means nothing to change.
        updatedFields ?: return
        var updatedLocation: LocationBaseModel? = null
        // An unknown id is ignored; updates never insert a new location.
        if (locations[locationId] != null) {
            try {
                // Round-trip through JSON so the updated fields are merged into the serialized location
                val locationJson = try {
                    // A fresh Moshi instance with CustomListAdapter is built for each conversion
                    // step.
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(LocationBaseModel::class.java).toJson(locations[locationId]!!))
                } catch (exception: JsonDataException) {
                    CrashlyticsUtils.logException(exception)
                    null
                } catch (exception: JSONException) {
                    CrashlyticsUtils.logException(exception)
                    null
                }
                // If the first serialization failed, the update is skipped and the old model is
                // kept.
                if (locationJson != null) {
                    val map = Utils.updateMapByKeys(locationJson.asMap(), updatedFields)
                    val updatedJson = try {
                        JSONObject(Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java).toJson(map))
                    } catch (exception: JsonDataException) {
                        CrashlyticsUtils.logException(exception)
                        null
                    } catch (exception: JSONException) {
                        CrashlyticsUtils.logException(exception)
                        null
                    } ?: throw Exception("Unable to update json")
                    // A decode failure or a null result leaves updatedLocation null, so no
                    // replacement happens.
                    updatedLocation = try {
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(LocationBaseModel::class.java)
                            .fromJson(updatedJson.toString())
                    } catch (exception: JsonDataException) {
                        Utils.printLine(exception)
                        CrashlyticsUtils.logException(exception)
                        null
                    }
                }
            } catch (exception: Exception) {
                CrashlyticsUtils.logException(exception)
            }
        }
        // The stored entry is replaced only when a new model was successfully produced.
        updatedLocation?.let { locations[locationId] = it }
    }

    fun removeLocation(locationId: String) {
        locations.remove(locationId)
    }
}
