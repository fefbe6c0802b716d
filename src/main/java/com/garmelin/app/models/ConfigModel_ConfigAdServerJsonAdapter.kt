/*
 * Reads and writes ConfigModel.ConfigAdServer as a JSON object holding action_weight, cap and
 * android, and hands the two maps and the nested android object to other Moshi adapters. fromJson
 * clears one bit of mask0 for each of these keys it sees. If all three appear, it calls the
 * primary constructor. Otherwise it calls a reflective constructor that receives the mask, so the
 * class supplies defaults for the absent properties. That constructor is looked up once and kept
 * in constructorRef.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConfigModel_ConfigAdServerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConfigModel.ConfigAdServer>() {
  private val options: JsonReader.Options = JsonReader.Options.of("action_weight", "cap",
      "android")

  private val nullableMapOfStringNullableIntAdapter: JsonAdapter<Map<String, Int>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Integer::class.javaObjectType), emptySet(), "action_weight")

  private val mapOfStringLongAdapter: JsonAdapter<Map<String, Long>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      java.lang.Long::class.javaObjectType), emptySet(), "cap")

  private val configAdServerAndroidAdapter:
      JsonAdapter<ConfigModel.ConfigAdServer.ConfigAdServerAndroid> =
      moshi.adapter(ConfigModel.ConfigAdServer.ConfigAdServerAndroid::class.java, emptySet(),
      "android")

  @Volatile
  private var constructorRef: Constructor<ConfigModel.ConfigAdServer>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ConfigModel.ConfigAdServer)"

  override fun fromJson(reader: JsonReader): ConfigModel.ConfigAdServer {
    var action_weight: Map<String, Int>? = null
    var cap: Map<String, Long>? = null
    var android: ConfigModel.ConfigAdServer.ConfigAdServerAndroid? = null
    reader.beginObject()
    // Starts with all bits set. Bits 0 to 2 stand for action_weight, cap and android, and a
    // cleared bit marks a key that was present.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          action_weight = nullableMapOfStringNullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          // cap and android reject a JSON null but may be missing entirely. No missing-property
          // error is raised for them; their absence is left to the defaults constructor.
          cap = mapOfStringLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cap", "cap",
              reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          android = configAdServerAndroidAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "android", "android", reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing the low three bits of -1 gives -8, so this branch runs only when every key
    // appeared.
    if(mask0 == -8) {
      return ConfigModel.ConfigAdServer(action_weight, cap as Map<String, Long>,
          android as ConfigModel.ConfigAdServer.ConfigAdServerAndroid)
    }
    // Some properties were absent: use the synthetic defaults constructor, looked up once.
    var localConstructor = this.constructorRef
    if(localConstructor == null) {
      localConstructor =
          ConfigModel.ConfigAdServer::class.java.getDeclaredConstructor(Map::class.java,
          Map::class.java, ConfigModel.ConfigAdServer.ConfigAdServerAndroid::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      constructorRef = localConstructor
    }
    // Example: a body with only cap gives mask0 = -1 and not 2 = -3. Bits 0 and 2 stay set, so
    // action_weight and android take the class's defaults, and the trailing null fills the marker
    // parameter.
    return localConstructor.newInstance(action_weight, cap, android, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: ConfigModel.ConfigAdServer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action_weight")
    nullableMapOfStringNullableIntAdapter.toJson(writer, value_.action_weight)
    writer.name("cap")
    mapOfStringLongAdapter.toJson(writer, value_.cap)
    writer.name("android")
    configAdServerAndroidAdapter.toJson(writer, value_.android)
    writer.endObject()
  }
}
