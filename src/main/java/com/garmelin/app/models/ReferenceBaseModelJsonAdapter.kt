/*
 * Converts ReferenceBaseModel to and from a JSON object through Moshi. Construction fetches one
 * delegate adapter per field type from the Moshi instance, and both directions pass each field's
 * value through those delegates. fromJson matches each key against the options table and skips
 * unknown keys. id must appear and be non-null, while the three references may be absent or null.
 * toJson writes all four keys in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ReferenceBaseModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReferenceBaseModel>() {
  /**
   * Positions here are the indices that selectName returns, so entry 0 is id and entry 3 is
   * toSeries. Reordering this list requires changing the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "fromGroup", "fromSeries",
      "toSeries")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableGroupModelAdapter: JsonAdapter<ReferenceBaseModel.GroupModel?> =
      moshi.adapter(ReferenceBaseModel.GroupModel::class.java, emptySet(), "fromGroup")

  private val nullableSeriesModelAdapter: JsonAdapter<ReferenceBaseModel.SeriesModel?> =
      moshi.adapter(ReferenceBaseModel.SeriesModel::class.java, emptySet(), "fromSeries")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ReferenceBaseModel").append(')') }

  override fun fromJson(reader: JsonReader): ReferenceBaseModel {
    var id: String? = null
    var fromGroup: ReferenceBaseModel.GroupModel? = null
    var fromSeries: ReferenceBaseModel.SeriesModel? = null
    var toSeries: ReferenceBaseModel.SeriesModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key outside options. Skipping both the name and the value
      // leaves the reader on the next key.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for id fails here, while a missing id fails only after the loop.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> fromGroup = nullableGroupModelAdapter.fromJson(reader)
        2 -> fromSeries = nullableSeriesModelAdapter.fromJson(reader)
        3 -> toSeries = nullableSeriesModelAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return ReferenceBaseModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        fromGroup = fromGroup,
        fromSeries = fromSeries,
        toSeries = toSeries
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReferenceBaseModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("fromGroup")
    nullableGroupModelAdapter.toJson(writer, value_.fromGroup)
    writer.name("fromSeries")
    nullableSeriesModelAdapter.toJson(writer, value_.fromSeries)
    writer.name("toSeries")
    nullableSeriesModelAdapter.toJson(writer, value_.toSeries)
    writer.endObject()
  }
}
