/*
 * Converts GridPreferencesRoomModel to and from a JSON object with Moshi, one key at a time.
 * fromJson reads keys in any order into local nullable variables, skips unknown keys, and only
 * then builds the model. It throws if name, stageId, score or hasBet are absent or explicitly
 * null, while date, location and the three optional booleans may stay null. toJson writes all nine
 * keys in one fixed order. The delegate adapters are created once in the constructor and shared by
 * both directions.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.LocationBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GridPreferencesRoomModelJsonAdapter(moshi: Moshi) : JsonAdapter<GridPreferencesRoomModel>() {

    /**
     * selectName returns a position in this list, so the when branches in fromJson depend on this
     * exact order; reordering the strings would send values into the wrong variables.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name", "stageId", "date", "location", "score", "statsPlayerOnly", "hidePositions",
        "allowDraw", "hasBet"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "name"
    )

    /**
     * The boxed Long type lets a JSON null for date become a null field instead of an error.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(), "date"
    )

    private val locationBaseModelAdapter: JsonAdapter<LocationBaseModel?> = moshi.adapter(
        LocationBaseModel::class.java, emptySet(), "location"
    )

    private val arrayListOfFloatAdapter: JsonAdapter<ArrayList<Float>> = moshi.adapter(
        Types.newParameterizedType(
            ArrayList::class.java,
            Float::class.javaObjectType
        ),
        emptySet(), "score"
    )

    /**
     * Boxed Boolean adapter shared by statsPlayerOnly, hidePositions and allowDraw, so a JSON null
     * for any of them leaves the field null.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(), "statsPlayerOnly"
    )

    /**
     * The primitive boolean type is used only for hasBet, which the model requires.
     */
    private val booleanAdapter1: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(), "hasBet"
    )

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("GridPreferencesRoomModel").append(')')
    }

    override fun fromJson(reader: JsonReader): GridPreferencesRoomModel {
        var name: String? = null
        var stageId: String? = null
        var date: Long? = null
        var location: LocationBaseModel? = null
        var score: ArrayList<Float>? = null
        var statsPlayerOnly: Boolean? = null
        var hidePositions: Boolean? = null
        var allowDraw: Boolean? = null
        var hasBet: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for a key not in options; if a key appears twice, the later
            // value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name",
                    "name", reader
                )

                1 -> stageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "stageId",
                    "stageId", reader
                )
                // Optional keys take whatever the delegate returns, including null, with no check.
                2 -> date = longAdapter.fromJson(reader)
                3 -> location = locationBaseModelAdapter.fromJson(reader)
                4 -> score = arrayListOfFloatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "score",
                    "score", reader
                )
                5 -> statsPlayerOnly = booleanAdapter.fromJson(reader)
                6 -> hidePositions = booleanAdapter.fromJson(reader)
                7 -> allowDraw = booleanAdapter.fromJson(reader)
                8 -> hasBet = booleanAdapter1.fromJson(reader) ?: throw Util.unexpectedNull(
                    "hasBet",
                    "hasBet", reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required keys are checked only after the whole object is consumed, so a missing key
        // fails here with missingProperty rather than inside the loop.
        return GridPreferencesRoomModel(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                stageId = stageId ?: throw Util.missingProperty("stageId", "stageId", reader),
                date = date,
                location = location,
                score = score ?: throw Util.missingProperty("score", "score", reader),
                statsPlayerOnly = statsPlayerOnly,
                hidePositions = hidePositions,
                allowDraw = allowDraw,
                hasBet = hasBet ?: throw Util.missingProperty("hasBet", "hasBet", reader)
        )
    }

    /**
     * A null model is rejected; callers that need to write null must use the adapter's nullSafe
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: GridPreferencesRoomModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)

        writer.name("stageId")
        stringAdapter.toJson(writer, value_.stageId)

        // Nullable fields are always named here; whether a null is actually emitted depends on the
        // writer's serializeNulls setting.
        writer.name("date")
        longAdapter.toJson(writer, value_.date)

        writer.name("location")
        locationBaseModelAdapter.toJson(writer, value_.location)

        writer.name("score")
        arrayListOfFloatAdapter.toJson(writer, value_.score)

        writer.name("statsPlayerOnly")
        booleanAdapter.toJson(writer, value_.statsPlayerOnly)

        writer.name("hidePositions")
        booleanAdapter.toJson(writer, value_.hidePositions)

        writer.name("allowDraw")
        booleanAdapter.toJson(writer, value_.allowDraw)

        writer.name("hasBet")
        booleanAdapter1.toJson(writer, value_.hasBet)

        writer.endObject()
    }
}
