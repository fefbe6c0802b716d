/*
 * Converts SubscriptionModel.UserData to and from a JSON object with the keys id, name, img and
 * sinceDate. fromJson gathers values into nullable locals in whatever order the keys arrive and
 * skips unknown keys. It builds the object only after the closing brace is consumed. toJson writes
 * all four keys in a fixed order. The three delegate adapters are fetched from Moshi once, at
 * construction, and serve both directions. Only id is required: an explicit null or a missing id
 * key each makes reading fail.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubscriptionModel_UserDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscriptionModel.UserData>() {
    /**
     * selectName returns the index of a matching key, 0 to 3 in this order, or -1 for any other
     * key, so the when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "sinceDate")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * javaObjectType requests the boxed Long, so a JSON null for sinceDate can be read as null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "sinceDate")

    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("SubscriptionModel.UserData")
            append(')')
        }

    override fun fromJson(reader: JsonReader): SubscriptionModel.UserData {
        var id: String? = null
        var name: String? = null
        var img: String? = null
        var sinceDate: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit "id": null is rejected here, at the point it is read, rather than
                // being treated as an absent key.
                0 -> id = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("id", "id", reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> img = nullableStringAdapter.fromJson(reader)
                3 -> sinceDate = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue drops the whole value, even a nested object or array, so the loop
                    // resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, its last value wins; a missing id is detected only here, after
        // the whole object has been read.
        return SubscriptionModel.UserData(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name,
            img = img,
            sinceDate = sinceDate
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubscriptionModel.UserData?) {
        // A null value is refused rather than written as JSON null.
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
        writer.name("sinceDate")
        nullableLongAdapter.toJson(writer, value_.sinceDate)
        writer.endObject()
    }
}
