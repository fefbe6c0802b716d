/*
 * Converts CompetitorStatModel to and from a JSON object whose only known key is stats, a required
 * map from string to StatModel. fromJson skips any other key and refuses a null or missing stats.
 * It builds the model after the closing brace, and toJson writes stats back as the sole key.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AdvancedStatsRoomModel_EntityModel_CompetitorStatModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdvancedStatsRoomModel.EntityModel.CompetitorStatModel>() {
    /**
     * With a single option, selectName gives 0 for "stats" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("stats")

    private val mutableMapOfStringStatModelAdapter:
            JsonAdapter<Map<String, AdvancedStatsRoomModel.EntityModel.StatModel>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            AdvancedStatsRoomModel.EntityModel.StatModel::class.java), emptySet(), "stats")

    /**
     * 76 is the exact result length: 21 characters of prefix, 54 of class name and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(76) {
        append("GeneratedJsonAdapter(").append("AdvancedStatsRoomModel.EntityModel.CompetitorStatModel").append(')')
    }

    override fun fromJson(reader: JsonReader): AdvancedStatsRoomModel.EntityModel.CompetitorStatModel {
        reader.beginObject()
        var stats: Map<String, AdvancedStatsRoomModel.EntityModel.StatModel>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails here; if stats appears twice, the last map read wins.
                0 -> stats = mutableMapOfStringStatModelAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("stats", "stats", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown key's value is consumed whole, so the next hasNext sees the
                    // following key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AdvancedStatsRoomModel.EntityModel.CompetitorStatModel(
            stats = stats ?: throw Util.missingProperty("stats", "stats", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdvancedStatsRoomModel.EntityModel.CompetitorStatModel?) {
        // A null model is refused here, so the write below reads value_.stats directly.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stats")
        mutableMapOfStringStatModelAdapter.toJson(writer, value_.stats)
        writer.endObject()
    }
}
