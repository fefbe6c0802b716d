/*
 * Converts FantasySettingsModel.WageringSettings to and from a JSON object with Moshi, in the same
 * way as the betting settings adapter. Keys are matched by index against options, and each value
 * goes through a shared Float or Boolean adapter into a nullable local. The model is built once
 * the object ends.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FantasySettingsModel_WageringSettingsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FantasySettingsModel.WageringSettings>() {
  /**
   * Branch numbers in fromJson are positions in this list, from minStake at 0 to visibleToAll at
   * 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("minStake", "maxStake", "editable", "deletable",
      "visibleToAll")

  /**
   * This boxed Float adapter is shared by minStake and maxStake, so either one may be null or
   * absent.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "minStake")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "editable")

  override fun toString(): String = "GeneratedJsonAdapter(FantasySettingsModel.WageringSettings)"

  override fun fromJson(reader: JsonReader): FantasySettingsModel.WageringSettings {
    // A null here after the loop means the key never appeared. If a key repeats, the last value is
    // kept.
    var editable: Boolean? = null
    var deletable: Boolean? = null
    var visibleToAll: Boolean? = null
    var minStake: Float? = null
    var maxStake: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> minStake = nullableFloatAdapter.fromJson(reader)
        1 -> maxStake = nullableFloatAdapter.fromJson(reader)
        2 -> {
          editable = booleanAdapter.fromJson(reader)
          // An explicit null for editable, deletable or visibleToAll throws here.
          if (editable == null) {
            throw Util.unexpectedNull("editable", "editable", reader)
          }
        }
        3 -> {
          deletable = booleanAdapter.fromJson(reader)
          if (deletable == null) {
            throw Util.unexpectedNull("deletable", "deletable", reader)
          }
        }
        4 -> {
          visibleToAll = booleanAdapter.fromJson(reader)
          if (visibleToAll == null) {
            throw Util.unexpectedNull("visibleToAll", "visibleToAll", reader)
          }
        }
      }
    }
    reader.endObject()
    // editable, deletable and visibleToAll are required, and the first missing one in that order
    // raises missingProperty: {"editable":true} fails on deletable.
    return FantasySettingsModel.WageringSettings(
        minStake = minStake,
        maxStake = maxStake,
        editable = editable ?: throw Util.missingProperty("editable", "editable", reader),
        deletable = deletable ?: throw Util.missingProperty("deletable", "deletable", reader),
        visibleToAll = visibleToAll ?: throw
            Util.missingProperty("visibleToAll", "visibleToAll", reader)
    )
  }

  /**
   * Writes all five keys in a fixed order, with the nullable stakes going through the nullable
   * adapter. A null settings object is rejected.
   */
  override fun toJson(writer: JsonWriter, value_: FantasySettingsModel.WageringSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("minStake")
    nullableFloatAdapter.toJson(writer, value_.minStake)
    writer.name("maxStake")
    nullableFloatAdapter.toJson(writer, value_.maxStake)
    writer.name("editable")
    booleanAdapter.toJson(writer, value_.editable)
    writer.name("deletable")
    booleanAdapter.toJson(writer, value_.deletable)
    writer.name("visibleToAll")
    booleanAdapter.toJson(writer, value_.visibleToAll)
    writer.endObject()
  }
}
