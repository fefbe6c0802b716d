/*
 * Reads and writes ConfigModel.ConfigAppUpdateAndroidForce as a JSON object with keys "status" and
 * "until_version", passing each value to a Moshi primitive adapter. fromJson records in a bit mask
 * which keys appeared. Unless both appeared, it builds the object through Kotlin's
 * default-argument constructor, so absent properties take their declared defaults.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConfigModel_ConfigAppUpdateAndroidForceJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ConfigModel.ConfigAppUpdateAndroidForce>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "until_version")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "status")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "until_version")

  public override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("ConfigModel.ConfigAppUpdateAndroidForce").append(')')
  }

  public override fun fromJson(reader: JsonReader): ConfigModel.ConfigAppUpdateAndroidForce {
    var status: Boolean? = false
    var until_version: Long? = 0L
    // All bits start set. Reading status clears bit 0 and reading until_version clears bit 1.
    // Example: if only status is present, the mask ends as 0xfffffffe.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws a JsonDataException naming the key, rather than storing
          // null in a non-null property.
          status = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
              "status", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          until_version = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("until_version",
              "until_version", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unlisted keys are skipped along with their values, so extra fields never fail parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared, so every key was present and the direct constructor
    // is enough.
    if (mask0 == 0xfffffffc.toInt()) {
      return ConfigModel.ConfigAppUpdateAndroidForce(
        status = status!!,
        until_version = until_version!!
      )
    }
    // Set mask bits tell this constructor to ignore the placeholder false or 0L and use the
    // declared default. The reflective lookup is cached in constructorRef after the first use.
    val localConstructor: Constructor<ConfigModel.ConfigAppUpdateAndroidForce> =
        this.constructorRef ?:
        ConfigModel.ConfigAppUpdateAndroidForce::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(status, until_version, mask0, null)
  }

  public override fun toJson(writer: JsonWriter, value_: ConfigModel.ConfigAppUpdateAndroidForce?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    booleanAdapter.toJson(writer, value_.status)
    writer.name("until_version")
    longAdapter.toJson(writer, value_.until_version)
    writer.endObject()
  }

  @Volatile
  private var constructorRef: Constructor<ConfigModel.ConfigAppUpdateAndroidForce>? = null
}
