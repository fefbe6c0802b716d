/*
 * Moshi adapter for LocationsRoomModel, whose only JSON key is "locations", an object mapping
 * string ids to LocationBaseModel values. fromJson skips every other key and throws if "locations"
 * is missing or null. toJson rejects a null model and otherwise writes an object with just that
 * one key.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.LocationBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LocationsRoomModelJsonAdapter(moshi: Moshi) : JsonAdapter<LocationsRoomModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("locations")

    /**
     * The parameterized MutableMap type asks Moshi for a map adapter with string keys and
     * LocationBaseModel values, matching the model's mutable field.
     */
    private val mutableMapOfStringLocationBaseModelAdapter: JsonAdapter<MutableMap<String, LocationBaseModel>> = moshi.adapter(
        Types.newParameterizedType(
            MutableMap::class.java,
            String::class.java,
            LocationBaseModel::class.java
        ),
        emptySet(), "locations"
    )

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("LocationsRoomModel").append(')')
    }

    override fun fromJson(reader: JsonReader): LocationsRoomModel {
        var locations: MutableMap<String, LocationBaseModel>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails at once with unexpectedNull instead of producing an empty
                // map.
                0 -> locations = mutableMapOfStringLocationBaseModelAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("locations", "locations", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is detected only after endObject, through missingProperty.
        return LocationsRoomModel(
            locations = locations ?: throw Util.missingProperty("locations", "locations", reader))
    }

    override fun toJson(writer: JsonWriter, value_: LocationsRoomModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("locations")
        mutableMapOfStringLocationBaseModelAdapter.toJson(writer, value_.locations)
        writer.endObject()
    }
}
