/*
 * Reads and writes ModifierBaseModel as a JSON object through Moshi delegate adapters, one per
 * value type. It enforces the data class's nullability: id, order, date and value must be present
 * and non-null. competitorId, playerId and reason may be missing or null. fromJson collects fields
 * into nullable locals and checks the required ones only after the whole object is read.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ModifierBaseModelJsonAdapter(moshi: Moshi) : JsonAdapter<ModifierBaseModel>() {
    /**
     * Capacity 39 matches the result exactly: 21 characters of prefix, 17 of class name and 1
     * parenthesis.
     */
    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ModifierBaseModel").append(')')
    }

    /**
     * selectName returns an index into this list, which the when branches in fromJson rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "order", "date",
            "competitorId", "playerId", "value", "reason")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter<Int>(Int::class.java, emptySet(), "order")

    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter<Long>(Long::class.java, emptySet(), "date")

    /**
     * Shared by competitorId, playerId and reason.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "competitorId")

    private val floatAdapter: JsonAdapter<Float> =
            moshi.adapter<Float>(Float::class.java, emptySet(), "value")

    public override fun fromJson(reader: JsonReader): ModifierBaseModel {
        reader.beginObject()

        // Each local starts null, so after the loop null means the key never appeared. An explicit
        // JSON null for a required key is caught earlier, inside the loop.
        var id: String? = null
        var order: Int? = null
        var date: Long? = null
        var competitorId: String? = null
        var playerId: String? = null
        var value_: Float? = null
        var reason: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit null for a required field throws a JsonDataException from
                // unexpectedNull at once, naming the key and the reader path.
                0 -> id = this.stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
                1 -> order = this.intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("order", "order", reader)
                2 -> date = this.longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("date", "date", reader)
                3 -> competitorId = this.nullableStringAdapter.fromJson(reader)
                4 -> playerId = this.nullableStringAdapter.fromJson(reader)
                5 -> value_ = this.floatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("value__", "value", reader)
                6 -> reason = this.nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Required keys missing from the object throw via missingProperty only here, after
        // endObject. For example, {"order":1,"date":0,"value":2.5} is fully consumed and then
        // fails on id.
        return ModifierBaseModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            order = order ?: throw Util.missingProperty("order", "order", reader),
            date = date ?: throw Util.missingProperty("date", "date", reader),
            competitorId = competitorId,
            playerId = playerId,
            value = value_ ?: throw Util.missingProperty("value__", "value", reader),
            reason = reason,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ModifierBaseModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including null optional ones, which the writer may drop
        // depending on serializeNulls.
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("order")
        this.intAdapter.toJson(writer, value_.order)
        writer.name("date")
        this.longAdapter.toJson(writer, value_.date)
        writer.name("competitorId")
        this.nullableStringAdapter.toJson(writer, value_.competitorId)
        writer.name("playerId")
        this.nullableStringAdapter.toJson(writer, value_.playerId)
        writer.name("value")
        this.floatAdapter.toJson(writer, value_.value)
        writer.name("reason")
        this.nullableStringAdapter.toJson(writer, value_.reason)
        writer.endObject()
    }
}
