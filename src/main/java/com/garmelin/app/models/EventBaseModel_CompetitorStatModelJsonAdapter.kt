/*
 * Converts EventBaseModel.CompetitorStatModel to and from JSON objects through Moshi. The four
 * delegate adapters are built once from the Moshi instance and shared by both directions. fromJson
 * reads the object's keys, matches each one by its index in the options table, and hands the value
 * to the adapter for that field type. Keys it does not know are skipped. competitorId and value
 * must be present and non-null, while playerId and players may be null or left out. toJson writes
 * the four names in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EventBaseModel_CompetitorStatModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EventBaseModel.CompetitorStatModel>() {
    /**
     * The order of these names sets the indexes that selectName returns and that fromJson's
     * branches match, so reordering only one side would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("competitorId", "playerId", "value", "players")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "competitorId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "playerId")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "value")

    /**
     * javaObjectType gives the boxed Float, since map values cannot be primitives.
     */
    private val nullableMutableMapOfStringFloatAdapter: JsonAdapter<Map<String, Float>?> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            Float::class.javaObjectType), emptySet(), "players")

    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("EventBaseModel.CompetitorStatModel").append(')')
    }

    override fun fromJson(reader: JsonReader): EventBaseModel.CompetitorStatModel {
        // These locals start as null so that the end of fromJson can tell a key that was never
        // read.
        var competitorId: String? = null
        var playerId: String? = null
        var value: Float? = null
        var players: Map<String, Float>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> competitorId =stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("competitorId",
                    "competitorId", reader)
                1 -> playerId =nullableStringAdapter.fromJson(reader)
                // An explicit JSON null throws here at once, while an absent key is only caught
                // after endObject by missingProperty.
                2 -> value =floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                3 -> players =nullableMutableMapOfStringFloatAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also discards a nested object or array whole, so the loop resumes
                    // at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key repeats, the last value read wins, because each branch overwrites its local.
        return EventBaseModel.CompetitorStatModel(
            competitorId = competitorId ?: throw Util.missingProperty("competitorId", "competitorId",
                    reader),
            playerId = playerId,
            value = value ?: throw Util.missingProperty("value__", "value", reader),
            players = players
        )
    }

    override fun toJson(writer: JsonWriter, value_: EventBaseModel.CompetitorStatModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("competitorId")
        stringAdapter.toJson(writer, value_.competitorId)
        writer.name("playerId")
        nullableStringAdapter.toJson(writer, value_.playerId)
        writer.name("value")
        floatAdapter.toJson(writer, value_.value)
        writer.name("players")
        nullableMutableMapOfStringFloatAdapter.toJson(writer, value_.players)
        writer.endObject()
    }
}
