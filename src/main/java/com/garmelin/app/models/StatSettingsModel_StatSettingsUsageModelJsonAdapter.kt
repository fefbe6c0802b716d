/*
 * Converts StatSettingsModel.StatSettingsUsageModel to and from a JSON object with the keys name,
 * order, img and visibility. Reading fills nullable locals through delegate adapters from the
 * Moshi instance and skips unknown keys. It then calls the constructor directly, because nothing
 * here falls back to a default value. Writing emits the four keys in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StatSettingsModel_StatSettingsUsageModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StatSettingsModel.StatSettingsUsageModel>() {
    /**
     * A name's index in this list is the branch number in the when of fromJson, so the two must
     * stay in step.
     */
    private val options = JsonReader.Options.of(
        "name",
        "order",
        "img",
        "visibility"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * order is required: a JSON null throws unexpectedNull and an absent key throws
     * missingProperty, so neither case becomes 0.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "order")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "img")

    private val statSettingsVisibilityAdapter: JsonAdapter<StatSettingsModel.StatSettingsVisibility> = moshi.adapter(StatSettingsModel.StatSettingsVisibility::class.java, emptySet(), "visibility")

    override fun toString(): String = "GeneratedJsonAdapter(StatSettingsModel.StatSettingsUsageModel)"

    /**
     * Only img may be absent or null. name, order and visibility must each appear with a non-null
     * value: unexpectedNull is thrown for a null value and missingProperty for an absent key. A
     * repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): StatSettingsModel.StatSettingsUsageModel {
        var name: String? = null
        var order: Int? = null
        var img: String? = null
        var visibility: StatSettingsModel.StatSettingsVisibility? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                1 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order",
                        "order", reader)
                2 -> img = nullableStringAdapter.fromJson(reader)
                // The delegate adapter from the Moshi instance decides how a JSON value maps to a
                // StatSettingsVisibility and what happens when the value is unrecognised.
                3 -> visibility = statSettingsVisibilityAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("visibility", "visibility", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StatSettingsModel.StatSettingsUsageModel(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            order = order ?: throw Util.missingProperty("order", "order", reader),
            img = img,
            visibility = visibility ?: throw Util.missingProperty("visibility", "visibility",
                    reader)
        )
    }

    /**
     * Writes all four properties, img included when it is null, through the same delegate adapters
     * used for reading.
     */
    override fun toJson(writer: JsonWriter, value: StatSettingsModel.StatSettingsUsageModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("order")
        intAdapter.toJson(writer, value.order)
        writer.name("img")
        nullableStringAdapter.toJson(writer, value.img)
        writer.name("visibility")
        statSettingsVisibilityAdapter.toJson(writer, value.visibility)
        writer.endObject()
    }
}
