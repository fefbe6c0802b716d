/*
 * Reads and writes SubstitutionBaseModel as a JSON object with nine keys. fromJson stores each
 * value in a nullable local, chosen by its selectName index, and skips unknown keys. Only after
 * endObject does it check that id, order, competitorId, playerInId and playerOutId were present.
 * toJson writes all nine keys in declaration order. Four delegate adapters, fetched once from
 * Moshi, serve both directions: one String adapter for every required string key, and one nullable
 * String adapter for partialId, deciderId and comment.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubstitutionBaseModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubstitutionBaseModel>() {
    /**
     * The positions 0 to 8 in this list must match the when branches in fromJson; reordering the
     * names alone would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "partialId", "deciderId",
        "order", "time", "comment", "competitorId", "playerInId", "playerOutId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "partialId")

    /**
     * In Kotlin, Int::class.java is the primitive int class, unlike the boxed Long requested below
     * for the optional time.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "order")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "time")

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("SubstitutionBaseModel")
            append(')')
        }

    override fun fromJson(reader: JsonReader): SubstitutionBaseModel {
        var id: String? = null
        var partialId: String? = null
        var deciderId: String? = null
        // order is kept as a boxed Int? so that an absent key can be told apart from 0:
        // {"order":0} gives 0, while no order key fails at construction.
        var order: Int? = null
        var time: Long? = null
        var comment: String? = null
        var competitorId: String? = null
        var playerInId: String? = null
        var playerOutId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required key that is present but null fails here, and the error names the
                // property, the JSON key and the reader's position.
                0 -> id = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("id", "id", reader)
                1 -> partialId = nullableStringAdapter.fromJson(reader)
                2 -> deciderId = nullableStringAdapter.fromJson(reader)
                3 -> order = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("order", "order", reader)
                4 -> time = nullableLongAdapter.fromJson(reader)
                5 -> comment = nullableStringAdapter.fromJson(reader)
                6 -> competitorId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("competitorId", "competitorId", reader)
                7 -> playerInId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("playerInId", "playerInId", reader)
                8 -> playerOutId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("playerOutId", "playerOutId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their values are discarded, so extra fields in the input
                    // never cause a failure.
                    reader.skipValue()
                }
            }
        }
        // Consuming the closing brace first means required keys are checked only once the whole
        // object has been read; a repeated key keeps its last value.
        reader.endObject()
        // Required fields throw missingProperty when absent. For example,
        // {"id":"a","order":1,"competitorId":"c","playerInId":"p","playerOutId":"q"} yields
        // partialId, deciderId, time and comment as null.
        return SubstitutionBaseModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            partialId = partialId,
            deciderId = deciderId,
            order = order ?: throw Util.missingProperty("order", "order", reader),
            time = time,
            comment = comment,
            competitorId = competitorId ?: throw Util.missingProperty("competitorId",
                    "competitorId", reader),
            playerInId = playerInId ?: throw Util.missingProperty("playerInId", "playerInId", reader),
            playerOutId = playerOutId ?: throw Util.missingProperty("playerOutId", "playerOutId",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubstitutionBaseModel?) {
        // A null value is refused; callers must wrap this adapter with nullSafe() to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("partialId")
        nullableStringAdapter.toJson(writer, value_.partialId)
        writer.name("deciderId")
        nullableStringAdapter.toJson(writer, value_.deciderId)
        writer.name("order")
        // order is non-null, so it is always written as a number.
        intAdapter.toJson(writer, value_.order)
        writer.name("time")
        nullableLongAdapter.toJson(writer, value_.time)
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value_.comment)
        writer.name("competitorId")
        stringAdapter.toJson(writer, value_.competitorId)
        writer.name("playerInId")
        stringAdapter.toJson(writer, value_.playerInId)
        writer.name("playerOutId")
        stringAdapter.toJson(writer, value_.playerOutId)
        writer.endObject()
    }
}
