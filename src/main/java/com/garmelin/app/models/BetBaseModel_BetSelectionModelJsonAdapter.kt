/*
 * Converts JSON objects to and from BetBaseModel.BetSelectionModel with Moshi. fromJson walks the
 * object's keys, passes each value to a typed child adapter and keeps the result in a nullable
 * local. Once the object closes, it builds the model and throws if id, count or amount never
 * arrived. toJson writes all four keys in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BetBaseModel_BetSelectionModelJsonAdapter(moshi: Moshi) :
        JsonAdapter<BetBaseModel.BetSelectionModel>() {

    /**
     * selectName returns positions in this list, so the cases 0 to 3 in fromJson must keep this
     * same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "odds", "count", "amount")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * The boxed Float type lets a JSON null read as null instead of failing.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "odds")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "count")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
            emptySet(), "amount")

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("BetBaseModel.BetSelectionModel").append(')')
    }

    override fun fromJson(reader: JsonReader): BetBaseModel.BetSelectionModel {
        var id: String? = null
        var odds: Float? = null
        var count: Int? = null
        var amount: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys not in options give -1. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                // odds has no null check, so an explicit null or a missing key both leave it null.
                1 -> odds = nullableFloatAdapter.fromJson(reader)
                2 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count",
                        "count", reader)
                3 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount",
                        "amount", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys throw missingProperty here, while explicit nulls have already thrown
        // unexpectedNull inside the loop.
        return BetBaseModel.BetSelectionModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                odds = odds,
                count = count ?: throw Util.missingProperty("count", "count", reader),
                amount = amount ?: throw Util.missingProperty("amount", "amount", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BetBaseModel.BetSelectionModel?) {
        // This adapter is not null-safe itself.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("odds")
        // odds is written even when null, so the key and null follow the writer's null settings.
        nullableFloatAdapter.toJson(writer, value_.odds)
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("amount")
        doubleAdapter.toJson(writer, value_.amount)
        writer.endObject()
    }
}
