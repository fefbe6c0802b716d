/*
 * Converts ConfigModel.ConfigServerMaintenance to and from a JSON object with a boolean "status"
 * and a string "message". fromJson walks the object's keys and hands each value to a Moshi adapter
 * built in the constructor, recording in a bitmask which keys appeared. toJson writes both fields
 * back in a fixed order. After reading, the bitmask decides whether the result is built by the
 * plain constructor or by the cached reflective defaults constructor.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class ConfigModel_ConfigServerMaintenanceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ConfigModel.ConfigServerMaintenance>() {
    /**
     * selectName returns the index of a matching name in this list, so this order must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "status")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "message")

    @Volatile
    private var constructorRef: Constructor<ConfigModel.ConfigServerMaintenance>? = null

    override fun toString(): String = buildString(57) {
            append("GeneratedJsonAdapter(").append("ConfigModel.ConfigServerMaintenance)")
        }

    override fun fromJson(reader: JsonReader): ConfigModel.ConfigServerMaintenance {
        var status: Boolean? = false
        var message: String? = null
        // Each set bit marks a parameter still missing, bit 0 for status and bit 1 for message;
        // once both keys are read, -1 becomes 0xfffffffc (-4).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // status
                    status = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                            "status", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // message
                    message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                            "message", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This path is taken only when both keys were present; otherwise the synthetic constructor
        // receives the mask and substitutes the declared defaults for the placeholders false and
        // null.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ConfigModel.ConfigServerMaintenance(
                status = status!!,
                message = message!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<ConfigModel.ConfigServerMaintenance> =
                this.constructorRef ?:
                    ConfigModel.ConfigServerMaintenance::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
        }
        return localConstructor.newInstance(
            status,
            message,
            mask0,
            null
        )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ConfigModel.ConfigServerMaintenance?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        booleanAdapter.toJson(writer, value_.status)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
