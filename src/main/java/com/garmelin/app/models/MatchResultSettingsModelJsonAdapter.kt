/*
 * Reads and writes MatchResultSettingsModel as a JSON object with id, name, img and points, using
 * one String adapter for the three required text fields and a nullable Float adapter for points.
 * Unknown keys are skipped; values are held in locals and checked for presence after endObject.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class MatchResultSettingsModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MatchResultSettingsModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "points")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * The boxed Float type lets a JSON null or a missing points become null instead of failing.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "points")

  /**
   * 46 = 21 for GeneratedJsonAdapter( plus 24 for MatchResultSettingsModel plus 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("MatchResultSettingsModel").append(')') }

  override fun fromJson(reader: JsonReader): MatchResultSettingsModel {
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var points: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // name and img are required too: an explicit null throws here, and a missing key throws at
        // construction.
        2 -> img = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("img", "img", reader)
        3 -> points = nullableFloatAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MatchResultSettingsModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        img = img ?: throw Util.missingProperty("img", "img", reader),
        points = points
    )
  }

  /**
   * Keys are written in the same order as the options list; a null points goes to the nullable
   * adapter, so how it appears depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: MatchResultSettingsModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("img")
    stringAdapter.toJson(writer, value_.img)
    writer.name("points")
    nullableFloatAdapter.toJson(writer, value_.points)
    writer.endObject()
  }
}
