/*
 * Converts UserLoginModel.LocationModel to and from a JSON object with the keys provider, latitude
 * and longitude, using Moshi. fromJson reads keys in any order into nullable locals and skips
 * unknown keys. It builds the model only after the object is closed, so missing required fields
 * are found in one place. toJson always writes all three keys in a fixed order. Both directions
 * share the option table and the adapters created from the Moshi instance in the constructor.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserLoginModel_LocationModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserLoginModel.LocationModel>() {
  /**
   * The position of each name is the index that selectName returns: 0 is provider, 1 is latitude
   * and 2 is longitude. Reordering these names without changing the when branches would send
   * values to the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("provider", "latitude",
      "longitude")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "provider")

  /**
   * One Double adapter serves both latitude and longitude.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "latitude")

  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("UserLoginModel.LocationModel").append(')') }

  public override fun fromJson(reader: JsonReader): UserLoginModel.LocationModel {
    var provider: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> provider = nullableStringAdapter.fromJson(reader)
        // An explicit JSON null for latitude or longitude throws here at once. An absent key
        // instead leaves the local null and is caught after the loop.
        1 -> latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude",
            "latitude", reader)
        2 -> longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
            "longitude", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key appears twice, the last value wins. For example, {"latitude":1.5,"longitude":2.0}
    // gives provider null, latitude 1.5 and longitude 2.0, while leaving out longitude throws
    // missingProperty.
    return UserLoginModel.LocationModel(
        provider = provider,
        latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UserLoginModel.LocationModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("provider")
    nullableStringAdapter.toJson(writer, value_.provider)
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.endObject()
  }
}
