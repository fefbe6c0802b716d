/*
 * Converts TransferBaseModel to and from JSON with four required fields. fromJson stores each
 * matched value in a nullable local and throws at once if the JSON value is null. After the object
 * closes, it throws for any field that never appeared. Unknown names are skipped. toJson writes
 * the fields in declaration order, using one String adapter for the three ids and a Long adapter
 * for date.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TransferBaseModelJsonAdapter(moshi: Moshi) : JsonAdapter<TransferBaseModel>() {
    /**
     * The position of each name is the branch index in fromJson, from playerId at 0 to date at 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("playerId", "fromCompetitorId",
        "toCompetitorId", "date")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "playerId")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "date")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("TransferBaseModel").append(')')
    }

    override fun fromJson(reader: JsonReader): TransferBaseModel {
        // The locals start null so that a name never seen can be told apart after the loop.
        var playerId: String? = null
        var fromCompetitorId: String? = null
        var toCompetitorId: String? = null
        var date: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There are two failure modes: {"playerId":null} fails here with unexpectedNull,
                // while an object lacking playerId fails later with missingProperty.
                0 -> playerId = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("playerId", "playerId", reader)
                1 -> fromCompetitorId = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("fromCompetitorId", "fromCompetitorId", reader)
                2 -> toCompetitorId = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("toCompetitorId", "toCompetitorId", reader)
                // date gets the same null check as the strings, so a JSON null date throws instead
                // of producing a model.
                3 -> date = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date",
                    "date", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value keeps the reader aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in argument order, so the first missing field throws. For example,
        // {"playerId":"p","fromCompetitorId":"a","toCompetitorId":"b"} reads without error but
        // fails here on date.
        return TransferBaseModel(
            playerId = playerId ?: throw Util.missingProperty("playerId", "playerId",
                reader),
            fromCompetitorId = fromCompetitorId ?: throw
            Util.missingProperty("fromCompetitorId", "fromCompetitorId", reader),
            toCompetitorId = toCompetitorId ?: throw
            Util.missingProperty("toCompetitorId", "toCompetitorId", reader),
            date = date ?: throw Util.missingProperty("date", "date", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TransferBaseModel?) {
        // A null model cannot be written by this adapter itself, so the caller must wrap it with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in " +
            ".nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("playerId")
        stringAdapter.toJson(writer, value_.playerId)
        writer.name("fromCompetitorId")
        stringAdapter.toJson(writer, value_.fromCompetitorId)
        writer.name("toCompetitorId")
        stringAdapter.toJson(writer, value_.toCompetitorId)
        writer.name("date")
        longAdapter.toJson(writer, value_.date)
        writer.endObject()
    }
}
