/*
 * Maps RawPlanModel to and from a JSON object with sku and sharedSlots keys, using Moshi's String
 * and Int adapters. Both keys are required and non-null when reading; any other key is ignored.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class RawPlanModelJsonAdapter(moshi: Moshi) : JsonAdapter<RawPlanModel>() {
    /**
     * Position in this list is the index selectName yields below.
     */
    private val options = JsonReader.Options.of(
        "sku",
        "sharedSlots"
    )

    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "sku"
    )

    private val intAdapter = moshi.adapter<Int>(
        Int::class.java,
        emptySet(),
        "sharedSlots"
    )

    /**
     * Example: {"sharedSlots":3,"x":1,"sku":"a"} reads as RawPlanModel("a", 3), since keys may
     * come in any order and x is skipped.
     */
    override fun fromJson(reader: JsonReader): RawPlanModel {
        var sku: String? = null
        var sharedSlots: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value throws unexpectedNull, unlike an absent key, which throws
                // missingProperty after the loop.
                0 -> sku = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sku", "sku", reader)
                1 -> sharedSlots = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sharedSlots", "sharedSlots", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject must follow the loop so the reader leaves this object fully consumed.
        reader.endObject()

        return RawPlanModel(
            sku ?: throw Util.missingProperty("sku", "sku", reader),
            sharedSlots ?: throw Util.missingProperty("sharedSlots", "sharedSlots", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RawPlanModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Writes sku first, then sharedSlots, independent of how the input was ordered.
        writer.name("sku")
        stringAdapter.toJson(writer, value.sku)

        writer.name("sharedSlots")
        intAdapter.toJson(writer, value.sharedSlots)

        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("RawPlanModel").append(')')
    }
}
