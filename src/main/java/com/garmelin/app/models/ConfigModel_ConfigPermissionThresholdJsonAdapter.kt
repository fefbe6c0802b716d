/*
 * Reads and writes ConfigModel.ConfigPermissionThreshold, whose "regular" and "premium" values are
 * nullable integers that share one boxed Int adapter. A missing key and a JSON null both leave the
 * property null, so no mask or reflective constructor is needed.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ConfigModel_ConfigPermissionThresholdJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ConfigModel.ConfigPermissionThreshold>() {
  private val options: JsonReader.Options = JsonReader.Options.of("regular", "premium")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "regular")

  public override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("ConfigModel.ConfigPermissionThreshold").append(')')
  }

  public override fun fromJson(reader: JsonReader): ConfigModel.ConfigPermissionThreshold {
    var regular: Int? = null
    var premium: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // JSON null is accepted here and stored as null, unlike the non-null adapters for the
        // update models.
        0 -> regular = nullableIntAdapter.fromJson(reader)
        1 -> premium = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are consumed without error.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ConfigModel.ConfigPermissionThreshold(
        regular = regular,
        premium = premium
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ConfigModel.ConfigPermissionThreshold?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("regular")
    // Null properties are passed on to the writer, which writes or drops them according to its
    // serializeNulls setting.
    nullableIntAdapter.toJson(writer, value_.regular)
    writer.name("premium")
    nullableIntAdapter.toJson(writer, value_.premium)
    writer.endObject()
  }
}
