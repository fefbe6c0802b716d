/*
 * Converts DeciderBaseModel to and from a JSON object with seven keys. fromJson reads keys in any
 * order into local variables, using the index that selectName returns from options to pick the
 * adapter, and builds the model after the object closes. toJson writes all seven names back in
 * declaration order. Only id and name are required: an explicit JSON null for either is rejected
 * as it is read, and a missing key fails at construction.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class DeciderBaseModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeciderBaseModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "matchId",
            "homeCompetitor", "awayCompetitor", "homeScore", "awayScore")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "matchId")

    /**
     * Uses the boxed Float type so that JSON null maps to a null score instead of failing.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "homeScore")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("DeciderBaseModel)")
    }

    override fun fromJson(reader: JsonReader): DeciderBaseModel {
        // The nullable locals stay null for absent keys, and a key repeated in the input
        // overwrites the earlier value.
        var id: String? = null
        var name: String? = null
        var matchId: String? = null
        var homeCompetitor: String? = null
        var awayCompetitor: String? = null
        var homeScore: Float? = null
        var awayScore: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for id throws at once, while an absent id is caught only after
                // endObject.
                0 -> {
                    // id
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                            "id", reader)
                }

                1 -> {
                    // name
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                }

                // Nullable fields accept both a missing key and an explicit JSON null, and either
                // case leaves the value null.
                2 -> {
                    // matchId
                    matchId = nullableStringAdapter.fromJson(reader)
                }

                3 -> {
                    // homeCompetitor
                    homeCompetitor = nullableStringAdapter.fromJson(reader)
                }

                4 -> {
                    // awayCompetitor
                    awayCompetitor = nullableStringAdapter.fromJson(reader)
                }

                5 -> {
                    // homeScore
                    homeScore = nullableFloatAdapter.fromJson(reader)
                }

                6 -> {
                    // awayScore
                    awayScore = nullableFloatAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well leaves the reader positioned at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // missingProperty is thrown here only for required keys that never appeared, and the
        // reader is passed to give the error context.
        return DeciderBaseModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            matchId = matchId,
            homeCompetitor = homeCompetitor,
            awayCompetitor = awayCompetitor,
            homeScore = homeScore,
            awayScore = awayScore
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeciderBaseModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("matchId")
        // Null properties are still passed to the writer, whose serializeNulls setting decides
        // whether the name and the null are emitted.
        nullableStringAdapter.toJson(writer, value_.matchId)
        writer.name("homeCompetitor")
        nullableStringAdapter.toJson(writer, value_.homeCompetitor)
        writer.name("awayCompetitor")
        nullableStringAdapter.toJson(writer, value_.awayCompetitor)
        writer.name("homeScore")
        nullableFloatAdapter.toJson(writer, value_.homeScore)
        writer.name("awayScore")
        nullableFloatAdapter.toJson(writer, value_.awayScore)
        writer.endObject()
    }
}
