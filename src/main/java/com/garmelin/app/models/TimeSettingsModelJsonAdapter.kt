/*
 * Reads and writes TimeSettingsModel as a JSON object with four keys, each value handled by one
 * shared TimePatternModel adapter. Reading fills local variables as keys arrive and builds the
 * model only after the object closes, so absent keys stay null. Writing always emits all four keys
 * in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TimeSettingsModelJsonAdapter(moshi: Moshi) : JsonAdapter<TimeSettingsModel>() {
    /**
     * selectName returns the index of the matching name here, so this order must match the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("timer", "display",
            "timeline", "recap")

    private val nullableTimePatternModelAdapter: JsonAdapter<TimeSettingsModel.TimePatternModel?> =
            moshi.adapter(TimeSettingsModel.TimePatternModel::class.java, emptySet(), "timer")

    override fun fromJson(reader: JsonReader): TimeSettingsModel {
        var timer: TimeSettingsModel.TimePatternModel? = null
        var display: TimeSettingsModel.TimePatternModel? = null
        var timeline: TimeSettingsModel.TimePatternModel? = null
        var recap: TimeSettingsModel.TimePatternModel? = null
        reader.beginObject()
        // Keys may come in any order, and a repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    timer = nullableTimePatternModelAdapter.fromJson(reader)
                }
                1 -> {
                    display = nullableTimePatternModelAdapter.fromJson(reader)
                }
                2 -> {
                    timeline = nullableTimePatternModelAdapter.fromJson(reader)
                }
                3 -> {
                    recap = nullableTimePatternModelAdapter.fromJson(reader)
                }
                -1 -> {
                    // Names not in options return -1 and are skipped together with their values,
                    // so extra keys do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TimeSettingsModel(
                timer = timer,
                display = display,
                timeline = timeline,
                recap = recap
        )
    }

    override fun toJson(writer: JsonWriter, value_: TimeSettingsModel?) {
        if (value_ == null) {
            // Only a non-null model can be written; a caller holding a possibly null value needs
            // the nullSafe wrapper named in the message.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timer")
        nullableTimePatternModelAdapter.toJson(writer, value_.timer)
        writer.name("display")
        nullableTimePatternModelAdapter.toJson(writer, value_.display)
        writer.name("timeline")
        nullableTimePatternModelAdapter.toJson(writer, value_.timeline)
        writer.name("recap")
        nullableTimePatternModelAdapter.toJson(writer, value_.recap)
        writer.endObject()
    }

    /**
     * The capacity 39 is the label's exact length: 21 characters of prefix, 17 for the type name
     * and the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("TimeSettingsModel").append(')')
    }
}
