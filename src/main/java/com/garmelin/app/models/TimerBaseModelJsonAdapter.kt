/*
 * Converts TimerBaseModel objects to and from a JSON object with three optional numeric fields:
 * start, end and countdown. fromJson accepts the names in any order and matches each against a
 * prebuilt options table. Every value goes through one shared nullable Long adapter. toJson writes
 * all three names in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TimerBaseModelJsonAdapter(moshi: Moshi) : JsonAdapter<TimerBaseModel>() {
    /**
     * The index of each name here must match the when branches in fromJson: 0 is start, 1 is end
     * and 2 is countdown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("start", "end", "countdown")
    /**
     * The boxed Long type lets JSON null decode to a null field, and one adapter serves all three
     * fields.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "start")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("TimerBaseModel").append(')')
    }

    override fun fromJson(reader: JsonReader): TimerBaseModel {
        // A name absent from the input leaves its local null, so {} yields three nulls, and a
        // repeated name keeps its last value.
        var start: Long? = null
        var end: Long? = null
        var countdown: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> start = nullableLongAdapter.fromJson(reader)
                1 -> end = nullableLongAdapter.fromJson(reader)
                2 -> countdown = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be consumed too, or the next selectName would read it as a
                    // name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TimerBaseModel(
            start = start,
            end = end,
            countdown = countdown
        )
    }

    override fun toJson(writer: JsonWriter, value_: TimerBaseModel?) {
        // Null models are rejected here, and writing them is left to a nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start")
        nullableLongAdapter.toJson(writer, value_.start)
        writer.name("end")
        nullableLongAdapter.toJson(writer, value_.end)
        writer.name("countdown")
        nullableLongAdapter.toJson(writer, value_.countdown)
        writer.endObject()
    }
}
