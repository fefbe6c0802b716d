/*
 * Converts between JSON objects and RoundDetailsRoomModel.RoundModel: it reads both names into
 * locals, skips unknown ones, and builds the model only after the object closes, with id and name
 * both required and non-null.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoundDetailsRoomModel_RoundModelJsonAdapter(
    moshi: Moshi
) : com.squareup.moshi.JsonAdapter<RoundDetailsRoomModel.RoundModel>() {

    override fun fromJson(reader: com.squareup.moshi.JsonReader): RoundDetailsRoomModel.RoundModel? {
        reader.beginObject()
        var id: String? = null
        var name: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for either name fails immediately, and a repeated name
                // overwrites the earlier value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                -1 -> {
                    // Unknown name, skip it and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        
        reader.endObject()
        
        // Absence is detected only here, after the object closes, and id is reported before name
        // when both are missing.
        return RoundDetailsRoomModel.RoundModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    /**
     * Rejects a null model instead of writing it; both fields are non-null strings, so the output
     * always contains both names.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: RoundDetailsRoomModel.RoundModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(RoundDetailsRoomModel.RoundModel)"

    /**
     * Entry positions must match branch numbers 0 and 1 in fromJson, so adding a name means adding
     * a matching branch.
     */
    private val options = com.squareup.moshi.JsonReader.Options.of(
        "id", "name"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
}
