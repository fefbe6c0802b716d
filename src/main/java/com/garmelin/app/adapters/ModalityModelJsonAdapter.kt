/*
 * Converts ModalityModel to and from a JSON object with the fields id, name, img, order and
 * searchHints. Reading matches each key against the prepared options and delegates the value to a
 * Moshi adapter obtained at construction. id, name, img and order are required, while searchHints
 * may be absent or null. Writing emits all five fields in a fixed order through the same adapters.
 */
package com.garmelin.app.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.util.ArrayList

class ModalityModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ModalityModel>() {

    /**
     * The position of each name here is the index that selectName returns, so it must match the
     * when branches 0 to 4 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "img",
        "order",
        "searchHints"
    )

    /**
     * One String adapter is shared by id, name and img.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

    private val nullableArrayListOfStringAdapter: JsonAdapter<ArrayList<String>?> =
        moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java), emptySet(),
            "searchHints")

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("ModalityModel").append(')')
        }

    /**
     * Each local stays null until its key is read, and if a key appears twice the later value
     * wins. An explicit JSON null for a required field throws unexpectedNull immediately. A
     * missing field throws missingProperty only after the object ends, so
     * {"id":"a","name":"b","img":"c"} fails on order.
     */
    override fun fromJson(reader: JsonReader): ModalityModel {
        var id: String? = null
        var name: String? = null
        var img: String? = null
        var order: Int? = null
        var searchHints: ArrayList<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> img = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("img", "img", reader)
                3 -> order = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("order", "order", reader)
                // searchHints uses the nullable adapter without a check, so null and a missing key
                // both give null.
                4 -> searchHints = nullableArrayListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown key and its whole value, including any nested object or array,
                    // are skipped, so the loop continues at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ModalityModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                img = img ?: throw Util.missingProperty("img", "img", reader),
                order = order ?: throw Util.missingProperty("order", "order", reader),
                searchHints = searchHints
        )
    }

    /**
     * A null value throws, so callers writing nullable values must wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ModalityModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("img")
        stringAdapter.toJson(writer, value_.img)
        writer.name("order")
        intAdapter.toJson(writer, value_.order)
        writer.name("searchHints")
        nullableArrayListOfStringAdapter.toJson(writer, value_.searchHints)
        writer.endObject()
    }
}
