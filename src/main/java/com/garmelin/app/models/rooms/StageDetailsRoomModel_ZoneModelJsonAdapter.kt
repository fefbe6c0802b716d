/*
 * Converts StageDetailsRoomModel.ZoneModel to and from a JSON object with three required string
 * fields, id, name and color, all handled by a single String adapter from the supplied Moshi.
 * fromJson matches keys against a fixed table, rejects a JSON null on any of the three keys and
 * any key left unset once the object ends, and skips unknown keys; toJson writes the three keys
 * back in table order.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StageDetailsRoomModel_ZoneModelJsonAdapter(
    moshi: Moshi,
): JsonAdapter<StageDetailsRoomModel.ZoneModel>() {
    /**
     * Branch numbers in fromJson are positions in this list, so the two must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "color")

    /**
     * Used for all three fields, because each one is a non-null String.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")



    /**
     * Capacity 53 is 21 + 31 + 1, the lengths of the three appended pieces.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("StageDetailsRoomModel.ZoneModel").append(')')
    }

    override fun fromJson(reader: JsonReader): StageDetailsRoomModel.ZoneModel {
        var id: String? = null
        var name: String? = null
        var color: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped and a repeated key keeps its last value; a JSON null on any
            // known key throws at once.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                      "name", reader)
                }
                2 -> {
                    color = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color",
                        "color", reader)
                }

            }
        }
        // Only after the object is closed do unset fields fail with missingProperty, checked in
        // the order id, name, color.
        reader.endObject()
        return StageDetailsRoomModel.ZoneModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            color = color ?: throw Util.missingProperty("color", "color", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: StageDetailsRoomModel.ZoneModel?) {
        // A null model is refused here; writing null needs the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("color")
        stringAdapter.toJson(writer, value_.color)
        writer.endObject()
    }
}
