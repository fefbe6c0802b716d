/*
 * Reads and writes PlayerDetailsRoomModel.PlayerResultsModel as JSON with three optional fields: a
 * map of integer positions and two strings. Every field may be missing or null, so fromJson never
 * fails on absence and passes nulls straight to the constructor. Unknown keys are skipped, and
 * toJson writes all three keys in a fixed order.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PlayerDetailsRoomModel_PlayerResultsModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayerDetailsRoomModel.PlayerResultsModel>() {
    /**
     * selectName returns 0, 1 or 2 by this order, and these indices drive the branches in
     * fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("positions", "bestGrid", "worstGrid")

    /**
     * JSON names are always strings, so the Int key type depends on Moshi's map adapter parsing
     * them. For example, {"1": 4} reads as 1 to 4, and a non-numeric key fails.
     */
    private val nullableMapOfIntIntAdapter: JsonAdapter<Map<Int, Int>?> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, Int::class.javaObjectType, Int::class.javaObjectType),
            emptySet(),
            "positions"
        )

    /**
     * This one adapter serves both bestGrid and worstGrid. The "bestGrid" argument only labels it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "bestGrid")

    override fun toString(): String = buildString(63) {
        append("GeneratedJsonAdapter(").append("PlayerDetailsRoomModel.PlayerResultsModel").append(')')
    }

    override fun fromJson(reader: JsonReader): PlayerDetailsRoomModel.PlayerResultsModel {
        var positions: Map<Int, Int>? = null
        var bestGrid: String? = null
        var worstGrid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> positions = nullableMapOfIntIntAdapter.fromJson(reader)
                1 -> bestGrid = nullableStringAdapter.fromJson(reader)
                2 -> worstGrid = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys that were absent stay null. With duplicate keys, the last value read wins.
        return PlayerDetailsRoomModel.PlayerResultsModel(positions, bestGrid, worstGrid)
    }

    override fun toJson(writer: JsonWriter, value_: PlayerDetailsRoomModel.PlayerResultsModel?) {
        // Null input is rejected. Wrap the adapter with nullSafe to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("positions")
        nullableMapOfIntIntAdapter.toJson(writer, value_.positions)
        writer.name("bestGrid")
        nullableStringAdapter.toJson(writer, value_.bestGrid)
        writer.name("worstGrid")
        nullableStringAdapter.toJson(writer, value_.worstGrid)
        writer.endObject()
    }
}
