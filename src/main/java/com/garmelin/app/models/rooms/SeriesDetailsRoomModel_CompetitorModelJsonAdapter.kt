/*
 * Converts SeriesDetailsRoomModel.CompetitorModel to and from JSON with Moshi, using one adapter
 * for required strings and one for nullable strings. fromJson gathers the four keys in any order
 * and then builds the model, failing if id, name or acronym is absent or null; only img may be
 * null. toJson writes the four keys back under the same names.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SeriesDetailsRoomModel_CompetitorModelJsonAdapter(moshi: Moshi):
        JsonAdapter<SeriesDetailsRoomModel.CompetitorModel>() {
  /**
   * The indices 0 to 3 returned by selectName depend on this key order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
      "img", "acronym")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * Used only for img, the one field allowed to be null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "img")

  override fun toString(): String =
      "GeneratedJsonAdapter(SeriesDetailsRoomModel.CompetitorModel)"

  /**
   * A repeated key keeps its last value, because each branch reassigns its local.
   */
  override fun fromJson(reader: JsonReader): SeriesDetailsRoomModel.CompetitorModel {
    reader.beginObject()
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var acronym: String? = null
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
              reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
              "name", reader)
        }
        2 -> {
          img = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          acronym = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acronym",
              "acronym", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value too keeps the reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent required keys raise missingProperty, while a missing img becomes null.
    return SeriesDetailsRoomModel.CompetitorModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        img = img,
        acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader)
    )
  }

  /**
   * A null model throws, so nullable writes require wrapping the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: SeriesDetailsRoomModel.CompetitorModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("img")
    nullableStringAdapter.toJson(writer, value_.img)
    writer.name("acronym")
    stringAdapter.toJson(writer, value_.acronym)
    writer.endObject()
  }
}
