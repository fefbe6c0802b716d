/*
 * Converts ChallengePickerModel to and from JSON for Moshi. fromJson collects keys in any order
 * and skips unknown ones. It checks the required strings only after the object closes. A bit mask
 * then picks either the plain constructor or, when isTeam is absent, a cached defaults constructor
 * found by reflection. toJson writes all five keys in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChallengePickerModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChallengePickerModel>() {
    /**
     * Positions here are the indexes selectName returns and must match the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "linkCode",
            "name",
            "img",
            "isTeam"
        )
    /**
     * Shared by id, linkCode and name, each of which rejects JSON null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "img")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isTeam")
    /**
     * Cached defaults constructor; two threads may both look it up, and either stores an
     * equivalent one.
     */
    @Volatile
    private var constructorRef: Constructor<ChallengePickerModel>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ChallengePickerModel").append(')')
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): ChallengePickerModel {
        var id: String? = null
        var linkCode: String? = null
        var name: String? = null
        var img: String? = null
        // Starts as false rather than null so it can be passed to the constructor's primitive
        // boolean. When the key is absent, the set mask bit makes that constructor use the
        // declared default true instead.
        var isTeam: Boolean? = false
        // Every bit starts set; bit 0x10 stands for isTeam, the only parameter with a default, and
        // is cleared once that key is read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last one wins.
            when (reader.selectName(options)) {
                0 ->
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 ->
                    linkCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkCode", "linkCode", reader)
                2 ->
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                3 ->
                    img = nullableStringAdapter.fromJson(reader)
                4 -> {
                    isTeam = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isTeam", "isTeam", reader)
                    mask = mask and 0x10.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: -1 is 0xffffffff, and clearing 0x10 gives 0xffffffef, so this holds only when
        // isTeam was present. Required fields are checked here, after the whole object is read.
        if (mask == 0xffffffef.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ChallengePickerModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                linkCode = linkCode ?: throw Util.missingProperty("linkCode", "linkCode", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                img = img,
                isTeam = isTeam!!
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("DEPRECATION")
        val localConstructor: Constructor<ChallengePickerModel> = this.constructorRef ?:
        ChallengePickerModel::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The mask follows the five values, and the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            linkCode ?: throw Util.missingProperty("linkCode", "linkCode", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            img,
            isTeam,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChallengePickerModel?) {
        // Null models are rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("linkCode")
        stringAdapter.toJson(writer, value_.linkCode)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("img")
        nullableStringAdapter.toJson(writer, value_.img)
        writer.name("isTeam")
        booleanAdapter.toJson(writer, value_.isTeam)
        writer.endObject()
    }
}
