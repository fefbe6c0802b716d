/*
 * Reads and writes ConfigModel.ConfigAppUpdate.ConfigAppUpdateAndroid as a JSON object with five
 * keys: status, store_url, current_version, min_sdk_version and force. Primitive and string values
 * go through Moshi adapters. The nested force object goes through the adapter for
 * ConfigAppUpdateAndroidForce, so parsing recurses into it. fromJson clears one mask bit per key
 * read, and whenever any key is missing it falls back to Kotlin's default-argument constructor,
 * found by reflection and cached. toJson writes all five keys in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConfigModel_ConfigAppUpdate_ConfigAppUpdateAndroidJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ConfigModel.ConfigAppUpdate.ConfigAppUpdateAndroid>() {
  /**
   * This order fixes the selectName indexes 0 to 4 used below and the mask bit that each key
   * clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "store_url",
      "current_version", "min_sdk_version", "force")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "status")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "store_url")

  /**
   * One adapter serves both current_version and min_sdk_version.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "current_version")

  private val configAppUpdateAndroidForceAdapter: JsonAdapter<ConfigModel.ConfigAppUpdateAndroidForce>
      = moshi.adapter(ConfigModel.ConfigAppUpdateAndroidForce::class.java, emptySet(), "force")

  public override fun toString(): String = buildString(72) {
      append("GeneratedJsonAdapter(").append("ConfigModel.ConfigAppUpdate.ConfigAppUpdateAndroid").append(')')
  }

  public override
      fun fromJson(reader: JsonReader): ConfigModel.ConfigAppUpdate.ConfigAppUpdateAndroid {
    // These are placeholder values only. A missing key's placeholder is never used, because its
    // mask bit stays set.
    var status: Boolean? = false
    var store_url: String? = null
    var current_version: Long? = 0L
    var min_sdk_version: Long? = 0L
    var force: ConfigModel.ConfigAppUpdateAndroidForce? = null
    // Bits 0 to 4 map to status, store_url, current_version, min_sdk_version and force, and the
    // loop clears the bit for each key it reads.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          status = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          store_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("store_url",
              "store_url", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          current_version = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("current_version", "current_version", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          min_sdk_version = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("min_sdk_version", "min_sdk_version", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // The nested object is parsed recursively, and a JSON null here throws just as it does
          // for the other keys.
          force = configAppUpdateAndroidForceAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("force", "force", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 has the low five bits clear, meaning every key was read. Example: if force is
    // missing, the mask ends as 0xfffffff0 with bit 4 still set, and the reflective path supplies
    // force's default.
    if (mask0 == 0xffffffe0.toInt()) {
      return ConfigModel.ConfigAppUpdate.ConfigAppUpdateAndroid(
        status = status!!,
        store_url = store_url!!,
        current_version = current_version!!,
        min_sdk_version = min_sdk_version!!,
        force = force!!
      )
    }
    val localConstructor: Constructor<ConfigModel.ConfigAppUpdate.ConfigAppUpdateAndroid> =
        this.constructorRef ?:
        ConfigModel.ConfigAppUpdate.ConfigAppUpdateAndroid::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
        ConfigModel.ConfigAppUpdateAndroidForce::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The locals may still hold null or placeholder values here; the constructor replaces each one
    // whose mask bit is set.
    return localConstructor.newInstance(status, store_url, current_version, min_sdk_version, force,
        mask0, null)
  }

  public override
      fun toJson(writer: JsonWriter, value_: ConfigModel.ConfigAppUpdate.ConfigAppUpdateAndroid?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    // Every property is written unconditionally, so a default value is serialized like any other
    // value.
    booleanAdapter.toJson(writer, value_.status)
    writer.name("store_url")
    stringAdapter.toJson(writer, value_.store_url)
    writer.name("current_version")
    longAdapter.toJson(writer, value_.current_version)
    writer.name("min_sdk_version")
    longAdapter.toJson(writer, value_.min_sdk_version)
    writer.name("force")
    configAppUpdateAndroidForceAdapter.toJson(writer, value_.force)
    writer.endObject()
  }

  @Volatile
  private var constructorRef: Constructor<ConfigModel.ConfigAppUpdate.ConfigAppUpdateAndroid>? =
      null
}
