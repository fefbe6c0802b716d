/*
 * Converts JSON objects to and from PlayerDetailsRoomModel.CompetitorModel using Moshi. Reading
 * stores each known key in a local and skips unknown keys, then builds the model. It fails if id,
 * name or acronym is absent or null, while img and stats may be missing or null. Writing emits all
 * five keys in a fixed order. The field adapters are looked up once from the Moshi instance at
 * construction and reused on every call.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PlayerDetailsRoomModel_CompetitorModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayerDetailsRoomModel.CompetitorModel>() {
    /**
     * The position of each name here is the index selectName returns, so the branches 0 to 4 in
     * fromJson must follow this exact order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "img", "acronym", "stats")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "img")

    /**
     * Keys are strings and values are boxed Floats, so a stats object like {"kills": 3} reads as
     * "kills" to 3.0f.
     */
    private val nullableMutableMapOfStringNullableFloatAdapter: JsonAdapter<Map<String, Float>?> =
        moshi.adapter(
            Types.newParameterizedType(MutableMap::class.java, String::class.java, Float::class.javaObjectType),
            emptySet(),
            "stats"
        )

    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("PlayerDetailsRoomModel.CompetitorModel").append(')')
    }

    override fun fromJson(reader: JsonReader): PlayerDetailsRoomModel.CompetitorModel {
        var id: String? = null
        var name: String? = null
        var img: String? = null
        var acronym: String? = null
        var stats: Map<String, Float>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required field fails right away, naming the field, instead of
                // reaching the missing-property check after the loop.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> img = nullableStringAdapter.fromJson(reader)
                3 -> acronym = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("acronym", "acronym", reader)
                4 -> stats = nullableMutableMapOfStringNullableFloatAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Dropping both the name and its value of an unrecognised key lets extra
                    // fields pass without error.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared is still null here and triggers missingProperty. With
        // duplicate keys, the last value read wins.
        return PlayerDetailsRoomModel.CompetitorModel(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            img,
            acronym ?: throw Util.missingProperty("acronym", "acronym", reader),
            stats
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayerDetailsRoomModel.CompetitorModel?) {
        // Null input is rejected, so callers that need null support wrap this adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("img")
        nullableStringAdapter.toJson(writer, value_.img)
        writer.name("acronym")
        stringAdapter.toJson(writer, value_.acronym)
        writer.name("stats")
        nullableMutableMapOfStringNullableFloatAdapter.toJson(writer, value_.stats)
        writer.endObject()
    }
}
