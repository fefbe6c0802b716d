/*
 * Reads and writes StagesRoomModel as a JSON object with one "stages" key, handing the map value
 * to a Moshi adapter for MutableMap<String, StageBaseModel> built from the supplied Moshi
 * instance. fromJson scans the object's keys, keeps the parsed map and requires it to be present
 * and non-null; toJson writes that same single key.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.StageBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

/**
 * GeneratedJsonAdapter for [StagesRoomModel]
 */
class StagesRoomModelJsonAdapter(moshi: Moshi) : JsonAdapter<StagesRoomModel>() {
    /**
     * selectName returns 0 for "stages" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("stages")

    private val mutableMapOfStringStageBaseModelAdapter:
            JsonAdapter<MutableMap<String, @JvmSuppressWildcards StageBaseModel>> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java,
            String::class.java, StageBaseModel::class.java), emptySet(), "stages")

    /**
     * 37 is the exact length of "GeneratedJsonAdapter(StagesRoomModel)": 21 + 15 + 1 characters.
     */
    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("StagesRoomModel").append(')') }

    override fun fromJson(reader: JsonReader): StagesRoomModel {
        var stages: MutableMap<String, StageBaseModel>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here; if the key appears more than once, the last
                // value wins.
                0 -> stages = mutableMapOfStringStageBaseModelAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("stages", "stages", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object without the "stages" key fails here instead of yielding an empty map.
        return StagesRoomModel(
            stages = stages ?: throw Util.missingProperty("stages", "stages", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: StagesRoomModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stages")
        mutableMapOfStringStageBaseModelAdapter.toJson(writer, value_.stages)
        writer.endObject()
    }
}
