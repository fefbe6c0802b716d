/*
 * Converts ChallengePreferencesModel to and from JSON for Moshi, using one shared boolean adapter.
 * fromJson reads the five flag keys in any order and skips unknown keys. Only after the object
 * closes does it check that every flag was supplied, throwing otherwise. Because no field has a
 * default, no mask or reflective constructor is needed. toJson writes the five keys in a fixed
 * order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChallengePreferencesModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChallengePreferencesModel>() {
    /**
     * Indexes 0 to 4 must match the when branches in fromJson, and keys match only as spelled
     * here.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "autoSetLocation",
            "overwriteLocation",
            "autoSetLive",
            "autoSetDate",
            "overwriteDate"
        )
    /**
     * Shared by all five flags, as each is a plain boolean.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "autoSetLocation")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ChallengePreferencesModel").append(')')
    }

    override fun fromJson(reader: JsonReader): ChallengePreferencesModel {
        reader.beginObject()
        // Null means the key has not been seen yet, so a missing flag is told apart from a false
        // one.
        var autoSetLocation: Boolean? = null
        var overwriteLocation: Boolean? = null
        var autoSetLive: Boolean? = null
        var autoSetDate: Boolean? = null
        var overwriteDate: Boolean? = null
        // A repeated key overwrites the earlier value; the last one wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    autoSetLocation = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("autoSetLocation", "autoSetLocation", reader)
                1 ->
                    overwriteLocation = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("overwriteLocation", "overwriteLocation", reader)
                2 ->
                    autoSetLive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("autoSetLive", "autoSetLive", reader)
                3 ->
                    autoSetDate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("autoSetDate", "autoSetDate", reader)
                4 ->
                    overwriteDate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("overwriteDate", "overwriteDate", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing flags are checked only here, after endObject, so an incomplete object still has
        // all of its tokens consumed before the throw.
        return ChallengePreferencesModel(
            autoSetLocation = autoSetLocation ?: throw Util.missingProperty("autoSetLocation", "autoSetLocation", reader),
            overwriteLocation = overwriteLocation ?: throw Util.missingProperty("overwriteLocation", "overwriteLocation", reader),
            autoSetLive = autoSetLive ?: throw Util.missingProperty("autoSetLive", "autoSetLive", reader),
            autoSetDate = autoSetDate ?: throw Util.missingProperty("autoSetDate", "autoSetDate", reader),
            overwriteDate = overwriteDate ?: throw Util.missingProperty("overwriteDate", "overwriteDate", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChallengePreferencesModel?) {
        // Null models are rejected rather than written as JSON null; wrapping the adapter with
        // nullSafe handles them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options list.
        writer.beginObject()
        writer.name("autoSetLocation")
        booleanAdapter.toJson(writer, value_.autoSetLocation)
        writer.name("overwriteLocation")
        booleanAdapter.toJson(writer, value_.overwriteLocation)
        writer.name("autoSetLive")
        booleanAdapter.toJson(writer, value_.autoSetLive)
        writer.name("autoSetDate")
        booleanAdapter.toJson(writer, value_.autoSetDate)
        writer.name("overwriteDate")
        booleanAdapter.toJson(writer, value_.overwriteDate)
        writer.endObject()
    }
}
