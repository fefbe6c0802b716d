/*
 * Converts StatSettingsModel to and from a JSON object with the keys id, name, img, type, format,
 * asc and usage. Reading stores each known key in a local through a delegate adapter taken from
 * the Moshi instance and skips unknown keys. It then builds the model with the normal constructor,
 * or, when asc was absent, with the synthetic defaults constructor, which is looked up by
 * reflection and cached in constructorRef. Writing emits the seven keys in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StatSettingsModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StatSettingsModel>() {
    /**
     * Each name's position here is the index selectName returns, so branches 0 to 6 in fromJson
     * depend on this order, and inserting a name shifts every later branch.
     */
    private val options = JsonReader.Options.of(
        "id",
        "name",
        "img",
        "type",
        "format",
        "asc",
        "usage"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "img")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "asc")

    /**
     * Unlike the required fields, usage is never checked for null after reading, so a JSON null
     * leaves the map null.
     */
    private val nullableMapOfStatSettingsUsageStatSettingsUsageModelAdapter = moshi.adapter<Map<StatSettingsModel.StatSettingsUsage, StatSettingsModel.StatSettingsUsageModel>?>(
        Types.newParameterizedType(Map::class.java,
            StatSettingsModel.StatSettingsUsage::class.java,
            StatSettingsModel.StatSettingsUsageModel::class.java), emptySet(), "usage")

    /**
     * Resolved on the first read that lacks asc and reused after that. Volatile, so a reference
     * set by one thread is visible to others; if two threads make their first call at the same
     * time, each may perform the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<StatSettingsModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(StatSettingsModel)"

    override fun fromJson(reader: JsonReader): StatSettingsModel {
        var asc: Boolean? = false
        // Bit 5 is cleared once "asc" has been read; otherwise its default is used.
        var mask0 = -1
        var id: String? = null
        var name: String? = null
        var img: String? = null
        var type: String? = null
        var format: String? = null
        var usage: Map<StatSettingsModel.StatSettingsUsage, StatSettingsModel.StatSettingsUsageModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice keeps its last value. A JSON null for id, name, type,
            // format or asc throws at once, while img and usage accept null.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                2 -> img = nullableStringAdapter.fromJson(reader)
                3 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                4 -> format = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("format",
                        "format", reader)
                5 -> {
                    asc = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("asc",
                            "asc", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> usage = nullableMapOfStatSettingsUsageStatSettingsUsageModelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // mask0 starts as -1, with all bits set, and clearing bit 5 (0x20, which is 32) gives -1
        // and not 32 = -33. This branch is taken exactly when asc was present, so every
        // constructor argument is known.
        if (mask0 == -33) {
            return StatSettingsModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                img = img,
                type = type ?: throw Util.missingProperty("type", "type", reader),
                format = format ?: throw Util.missingProperty("format", "format", reader),
                asc = asc as Boolean,
                usage = usage
            )
        } else {
            // Use the synthetic defaults constructor so that missing properties get their default values.
            val localConstructor: Constructor<StatSettingsModel> = this.constructorRef
                ?: StatSettingsModel::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, Map::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 is still -1 here, so bit 5 tells the constructor to replace the placeholder
            // false in asc with its declared default, and the trailing null fills the marker
            // parameter. Missing required fields throw before the constructor is called.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                img,
                type ?: throw Util.missingProperty("type", "type", reader),
                format ?: throw Util.missingProperty("format", "format", reader),
                asc,
                usage,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every property, img and usage included, in the same order as the options list,
     * passing each value to the adapter that reads it.
     */
    override fun toJson(writer: JsonWriter, value: StatSettingsModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("img")
        nullableStringAdapter.toJson(writer, value.img)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("format")
        stringAdapter.toJson(writer, value.format)
        writer.name("asc")
        booleanAdapter.toJson(writer, value.asc)
        writer.name("usage")
        nullableMapOfStatSettingsUsageStatSettingsUsageModelAdapter.toJson(writer, value.usage)
        writer.endObject()
    }
}
