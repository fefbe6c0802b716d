/*
 * Maps ConfigModel.ConfigAdServer.ConfigAdServerAndroid to and from a JSON object with four
 * string-to-string maps: banner, interstitial, rewarded and app_open. All four go through one
 * nullable map adapter, so each accepts a JSON null and none is required. fromJson records in
 * mask0 which keys appeared. It uses the primary constructor when all four were present, and
 * otherwise a cached reflective constructor that applies the class's defaults for the others.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConfigModel_ConfigAdServer_ConfigAdServerAndroidJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConfigModel.ConfigAdServer.ConfigAdServerAndroid>() {
  private val options: JsonReader.Options = JsonReader.Options.of("banner", "interstitial",
      "rewarded", "app_open")

  /**
   * Built once and reused for all four fields, because they share the type Map<String, String>.
   */
  private val nullableMapOfStringNullableStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "banner")

  @Volatile
  private var constructorRef:
      Constructor<ConfigModel.ConfigAdServer.ConfigAdServerAndroid>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ConfigModel.ConfigAdServer.ConfigAdServerAndroid)"

  override fun fromJson(reader: JsonReader): ConfigModel.ConfigAdServer.ConfigAdServerAndroid {
    var banner: Map<String, String>? = null
    var interstitial: Map<String, String>? = null
    var rewarded: Map<String, String>? = null
    var app_open: Map<String, String>? = null
    reader.beginObject()
    // Bits 0 to 3 track banner, interstitial, rewarded and app_open. Seeing a key clears its bit
    // even when its value is null, so an explicit null overrides the default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          banner = nullableMapOfStringNullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          interstitial = nullableMapOfStringNullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          rewarded = nullableMapOfStringNullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          app_open = nullableMapOfStringNullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing the four low bits of -1 gives -16, so this path needs every key present.
    if(mask0 == -16) {
      return ConfigModel.ConfigAdServer.ConfigAdServerAndroid(banner, interstitial, rewarded,
          app_open)
    }
    // Some properties were absent: use the synthetic defaults constructor, looked up once.
    var localConstructor = this.constructorRef
    if(localConstructor == null) {
      // The parameter list is the four maps, the mask as a primitive int, and the marker type. If
      // the class's constructor signature stops matching, getDeclaredConstructor throws
      // NoSuchMethodException.
      localConstructor =
          ConfigModel.ConfigAdServer.ConfigAdServerAndroid::class.java.getDeclaredConstructor(Map::class.java,
          Map::class.java, Map::class.java, Map::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      constructorRef = localConstructor
    }
    // Example: with only banner and rewarded present, mask0 = -1 and not 1 and not 4 = -6. Bits 1
    // and 3 stay set, so interstitial and app_open take defaults.
    return localConstructor.newInstance(banner, interstitial, rewarded, app_open, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: ConfigModel.ConfigAdServer.ConfigAdServerAndroid?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("banner")
    nullableMapOfStringNullableStringAdapter.toJson(writer, value_.banner)
    writer.name("interstitial")
    nullableMapOfStringNullableStringAdapter.toJson(writer, value_.interstitial)
    writer.name("rewarded")
    nullableMapOfStringNullableStringAdapter.toJson(writer, value_.rewarded)
    writer.name("app_open")
    nullableMapOfStringNullableStringAdapter.toJson(writer, value_.app_open)
    writer.endObject()
  }
}
