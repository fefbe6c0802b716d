/*
 * Converts between a three-key JSON object and ChallengeSettingsModel.ModalityModel with Moshi,
 * requiring name and img and allowing label to be null or absent. Reading collects values into
 * nullable locals, skips unknown keys and builds the model after the closing brace. Writing always
 * emits name, img and label in that order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChallengeSettingsModel_ModalityModelJsonAdapter(moshi: Moshi) :
        JsonAdapter<ChallengeSettingsModel.ModalityModel>() {
    /**
     * The branch numbers in fromJson match the positions in this table: name is 0, img is 1 and
     * label is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "img", "label")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "label")

    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("ChallengeSettingsModel.ModalityModel").append(')')
    }

    /**
     * A key given as JSON null fails at once, and a missing required key fails after the loop; a
     * repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): ChallengeSettingsModel.ModalityModel {
        reader.beginObject()
        var name: String? = null
        var img: String? = null
        var label: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)

                1 -> img = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("img", "img",
                        reader)

                // A JSON null and a missing label both give null.
                2 -> label = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // name is checked before img, so an object with neither reports name as missing.
        return ChallengeSettingsModel.ModalityModel(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                img = img ?: throw Util.missingProperty("img", "img", reader),
                label = label
        )
    }

    /**
     * A null model throws; wrap the adapter with nullSafe to allow null.
     */
    override fun toJson(writer: JsonWriter, value_: ChallengeSettingsModel.ModalityModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("img")
        stringAdapter.toJson(writer, value_.img)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.endObject()
    }
}
