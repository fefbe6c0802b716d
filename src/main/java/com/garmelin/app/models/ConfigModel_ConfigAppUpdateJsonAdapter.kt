/*
 * Reads and writes ConfigModel.ConfigAppUpdate as a JSON object whose only known key is "android",
 * and passes that value to the Moshi adapter for ConfigAppUpdateAndroid. Reading the key clears
 * bit 0 of a mask. When the key is absent, the reflective default-argument constructor is used so
 * that android takes its declared default.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConfigModel_ConfigAppUpdateJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ConfigModel.ConfigAppUpdate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("android")

  private val configAppUpdateAndroidAdapter: JsonAdapter<ConfigModel.ConfigAppUpdate.ConfigAppUpdateAndroid>
      = moshi.adapter(ConfigModel.ConfigAppUpdate.ConfigAppUpdateAndroid::class.java, emptySet(),
      "android")

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("ConfigModel.ConfigAppUpdate").append(')')
  }

  public override fun fromJson(reader: JsonReader): ConfigModel.ConfigAppUpdate {
    var android: ConfigModel.ConfigAppUpdate.ConfigAppUpdateAndroid? = null
    // Stays -1 if "android" never appears, and becomes 0xfffffffe once it is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          android =
              configAppUpdateAndroidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("android",
              "android", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      return ConfigModel.ConfigAppUpdate(
        android = android!!
      )
    }
    // Reached only when the key was absent. Null is passed for android, and mask bit 0 makes the
    // constructor substitute the default. The constructor is looked up once per adapter and then
    // reused through constructorRef.
    val localConstructor: Constructor<ConfigModel.ConfigAppUpdate> =
        this.constructorRef ?: ConfigModel.ConfigAppUpdate::class.java.getDeclaredConstructor(ConfigModel.ConfigAppUpdate.ConfigAppUpdateAndroid::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
        it }
    return localConstructor.newInstance(android, mask0, null)
  }

  public override fun toJson(writer: JsonWriter, value_: ConfigModel.ConfigAppUpdate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("android")
    configAppUpdateAndroidAdapter.toJson(writer, value_.android)
    writer.endObject()
  }

  @Volatile
  private var constructorRef: Constructor<ConfigModel.ConfigAppUpdate>? = null
}
