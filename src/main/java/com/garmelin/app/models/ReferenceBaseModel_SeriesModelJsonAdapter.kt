/*
 * Converts ReferenceBaseModel.SeriesModel to and from a JSON object with the keys name, isWinner
 * and isComplete through Moshi. fromJson reads the keys in any order, skips unknown ones, and
 * checks the required fields only after the object closes. name and isComplete must be present and
 * non-null, while isWinner may be missing or null. toJson writes the three keys in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ReferenceBaseModel_SeriesModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReferenceBaseModel.SeriesModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "isWinner",
      "isComplete")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * The boxed Boolean type lets this adapter return null, so a JSON null for isWinner is kept
   * instead of failing.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isWinner")

  /**
   * Unlike isWinner, isComplete is read through the primitive type, so it has no null state.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isComplete")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ReferenceBaseModel.SeriesModel").append(')') }

  override fun fromJson(reader: JsonReader): ReferenceBaseModel.SeriesModel {
    var name: String? = null
    var isWinner: Boolean? = null
    // Nullable locals separate a key that was not seen from one with a value. For example,
    // {"name":"S","isWinner":true} reaches the constructor with isComplete still null and throws
    // missingProperty.
    var isComplete: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> isWinner = nullableBooleanAdapter.fromJson(reader)
        2 -> isComplete = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isComplete",
            "isComplete", reader)
      }
    }
    reader.endObject()
    return ReferenceBaseModel.SeriesModel(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        isWinner = isWinner,
        isComplete = isComplete ?: throw Util.missingProperty("isComplete", "isComplete", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReferenceBaseModel.SeriesModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("isWinner")
    nullableBooleanAdapter.toJson(writer, value_.isWinner)
    writer.name("isComplete")
    booleanAdapter.toJson(writer, value_.isComplete)
    writer.endObject()
  }
}
