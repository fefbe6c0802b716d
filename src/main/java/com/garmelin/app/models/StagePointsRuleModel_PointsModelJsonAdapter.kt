/*
 * Converts PointsModel to and from a JSON object whose keys regulation, overtime and decider each
 * hold a map from string keys to float values. All three fields share one map adapter because they
 * have the same type. Every field is optional: a missing key or a JSON null leaves it null, so
 * fromJson throws only on malformed JSON. toJson always writes the three names and writes null for
 * an absent map.
 */
package com.garmelin.app.models

import com.garmelin.app.models.StagePointsRuleModel.PointsModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class StagePointsRuleModel_PointsModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PointsModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("regulation", "overtime",
      "decider")

  /**
   * Values are boxed Float, so {"win": 3, "loss": 0} reads as a map holding 3.0f and 0.0f.
   */
  private val nullableMutableMapOfStringFloatAdapter:
      JsonAdapter<MutableMap<String, Float>?> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      Float::class.javaObjectType), emptySet(), "regulation")

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("StagePointsRuleModel.PointsModel").append(')') }

  override fun fromJson(reader: JsonReader): PointsModel {
    var regulation: MutableMap<String, Float>? = null
    var overtime: MutableMap<String, Float>? = null
    var decider: MutableMap<String, Float>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes follow the options order: 0 regulation, 1 overtime, 2 decider.
      when (reader.selectName(options)) {
        0 -> regulation = nullableMutableMapOfStringFloatAdapter.fromJson(reader)
        1 -> overtime = nullableMutableMapOfStringFloatAdapter.fromJson(reader)
        2 -> decider = nullableMutableMapOfStringFloatAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No presence check runs, so any mix of fields, even an empty object {}, yields a PointsModel.
    return PointsModel(
        regulation = regulation,
        overtime = overtime,
        decider = decider
    )
  }

  override fun toJson(writer: JsonWriter, value: PointsModel?) {
    if (value == null) {
      // Null models are rejected; wrap with nullSafe() to write them.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("regulation")
    nullableMutableMapOfStringFloatAdapter.toJson(writer, value.regulation)
    writer.name("overtime")
    nullableMutableMapOfStringFloatAdapter.toJson(writer, value.overtime)
    writer.name("decider")
    nullableMutableMapOfStringFloatAdapter.toJson(writer, value.decider)
    writer.endObject()
  }
}
