/*
 * Reads and writes EventSettingsModel.VisibilityModel as a JSON object of four required booleans:
 * match, grid, partial and decider. fromJson scans the keys, ignores unknown ones and stores each
 * flag in a nullable local, then builds the model after the object ends. toJson writes the four
 * flags in the same fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EventSettingsModel_VisibilityModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<EventSettingsModel.VisibilityModel>() {
    /**
     * Indices 0 to 3 here correspond to the when branches in fromJson, so this order must stay in
     * step with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("match", "grid", "partial",
        "decider")

    /**
     * One Boolean adapter is shared by all four flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "match")

    /**
     * 56 is the exact length of the result: 21 characters of prefix, 34 for the model name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("EventSettingsModel.VisibilityModel").append(')')
    }

    override fun fromJson(reader: JsonReader): EventSettingsModel.VisibilityModel {
        var match: Boolean? = null
        var grid: Boolean? = null
        var partial: Boolean? = null
        var decider: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any flag throws immediately, because none of the four may be
                // null.
                0 -> match = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("match",
                    "match", reader)
                1 -> grid = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("grid",
                    "grid", reader)
                2 -> partial = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "partial", "partial", reader)
                3 -> decider = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "decider", "decider", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A flag whose key never appeared is still null here and throws missingProperty, checked
        // in the order match, grid, partial, decider.
        return EventSettingsModel.VisibilityModel(
            match = match ?: throw Util.missingProperty("match", "match", reader),
            grid = grid ?: throw Util.missingProperty("grid", "grid", reader),
            partial = partial ?: throw Util.missingProperty("partial", "partial", reader),
            decider = decider ?: throw Util.missingProperty("decider", "decider", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: EventSettingsModel.VisibilityModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("match")
        booleanAdapter.toJson(writer, value_.match)
        writer.name("grid")
        booleanAdapter.toJson(writer, value_.grid)
        writer.name("partial")
        booleanAdapter.toJson(writer, value_.partial)
        writer.name("decider")
        booleanAdapter.toJson(writer, value_.decider)
        writer.endObject()
    }
}
