/*
 * Converts UserBettorModel to JSON and back. id and bettingStats are required: a JSON null for
 * either throws during the read, and an absent one throws after the object ends. name and img are
 * optional and stay null when missing or null. bettingStats is read and written through a map
 * adapter built from a parameterized String-to-Double type.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserBettorModelJsonAdapter(moshi: Moshi) : JsonAdapter<UserBettorModel>() {
    /**
     * The indices 0 to 3 here match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "bettingStats")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")
    /**
     * This uses the same String class as stringAdapter but is typed nullable, so null names and
     * images pass through unchecked.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")
    /**
     * The map type is assembled at runtime from MutableMap, String and boxed Double, matching the
     * declared Map<String, Double> field.
     */
    private val mutableMapOfStringDoubleAdapter: JsonAdapter<Map<String, Double>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
        Double::class.javaObjectType), emptySet(), "bettingStats")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("UserBettorModel").append(')')
    }

    override fun fromJson(reader: JsonReader): UserBettorModel {
        var id: String? = null
        var name: String? = null
        var img: String? = null
        var bettingStats: Map<String, Double>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("id", "id", reader)
                // name and img have no null check, so {"name":null} and a missing name both leave
                // the local null.
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> img = nullableStringAdapter.fromJson(reader)
                // For example, {"id":"u1","bettingStats":{"win":0.5}} gives a map with one entry,
                // win to 0.5, and no name or img.
                3 -> bettingStats = mutableMapOfStringDoubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bettingStats", "bettingStats", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only id and bettingStats are checked here, with id checked first.
        return UserBettorModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name,
            img = img,
            bettingStats = bettingStats ?: throw Util.missingProperty("bettingStats",
                "bettingStats", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserBettorModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("img")
        nullableStringAdapter.toJson(writer, value_.img)
        writer.name("bettingStats")
        // The map is written as a nested JSON object whose keys are the map's keys.
        mutableMapOfStringDoubleAdapter.toJson(writer, value_.bettingStats)
        writer.endObject()
    }
}
