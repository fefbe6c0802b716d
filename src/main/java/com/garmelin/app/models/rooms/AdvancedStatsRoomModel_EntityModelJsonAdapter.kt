/*
 * Converts AdvancedStatsRoomModel.EntityModel to and from a JSON object keyed id, name, img,
 * acronym, competitors and stats. The string adapter and the two nested map adapters come from
 * Moshi once, at construction. fromJson reads the keys in any order and skips unknown ones. It
 * then builds the model, requiring id, name and acronym but letting img, competitors and stats be
 * absent or null. toJson writes all six keys in a fixed order.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AdvancedStatsRoomModel_EntityModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdvancedStatsRoomModel.EntityModel>() {
    /**
     * The positions 0 to 5 here must match the branches in fromJson; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "acronym",
        "competitors", "stats")

    /**
     * This one adapter reads and writes id, name and acronym.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "img")

    private val nullableMutableMapOfStringCompetitorStatModelAdapter:
            JsonAdapter<Map<String, AdvancedStatsRoomModel.EntityModel.CompetitorStatModel>?> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            AdvancedStatsRoomModel.EntityModel.CompetitorStatModel::class.java), emptySet(),
            "competitors")

    private val nullableMutableMapOfStringStatModelAdapter:
            JsonAdapter<Map<String, AdvancedStatsRoomModel.EntityModel.StatModel>?> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            AdvancedStatsRoomModel.EntityModel.StatModel::class.java), emptySet(), "stats")

    /**
     * 56 is the exact result length: a 21-character prefix, a 34-character class name and a
     * closing parenthesis.
     */
    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("AdvancedStatsRoomModel.EntityModel").append(')')
    }

    override fun fromJson(reader: JsonReader): AdvancedStatsRoomModel.EntityModel {
        var id: String? = null
        var name: String? = null
        var img: String? = null
        var acronym: String? = null
        var competitors: Map<String, AdvancedStatsRoomModel.EntityModel.CompetitorStatModel>? = null
        var stats: Map<String, AdvancedStatsRoomModel.EntityModel.StatModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id, name and acronym reject an explicit null here; if one of them is missing,
                // the failure comes after endObject instead.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                2 -> img = nullableStringAdapter.fromJson(reader)
                3 -> acronym = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acronym",
                    "acronym", reader)
                // The nullable map adapters let a JSON null through, giving the same null as an
                // absent key.
                4 -> competitors = nullableMutableMapOfStringCompetitorStatModelAdapter.fromJson(reader)
                5 -> stats = nullableMutableMapOfStringStatModelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both name and value keeps the reader aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // img, competitors and stats pass through as read; for example
        // {"id":"7","name":"A","acronym":"AB"} yields a model with all three null.
        return AdvancedStatsRoomModel.EntityModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            img = img,
            acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader),
            competitors = competitors,
            stats = stats
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdvancedStatsRoomModel.EntityModel?) {
        // A null entity is refused here, so the writes below never have to check value_.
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
        writer.name("competitors")
        // competitors and stats may be null, so they go through the nullable map adapters.
        nullableMutableMapOfStringCompetitorStatModelAdapter.toJson(writer, value_.competitors)
        writer.name("stats")
        nullableMutableMapOfStringStatModelAdapter.toJson(writer, value_.stats)
        writer.endObject()
    }
}
