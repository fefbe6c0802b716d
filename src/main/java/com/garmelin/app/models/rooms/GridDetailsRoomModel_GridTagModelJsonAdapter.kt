/*
 * Converts GridDetailsRoomModel.GridTagModel to and from a four-key JSON object in which every key
 * is required and non-null. fromJson matches keys against options, gathers values in local
 * variables and builds the model once the object is closed. toJson writes the four keys back in a
 * fixed order through the same string and boolean delegates.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GridDetailsRoomModel_GridTagModelJsonAdapter(moshi: Moshi) : JsonAdapter<GridDetailsRoomModel.GridTagModel>() {
  /**
   * Indices 0 to 3 here are the values selectName returns and must match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "color",
      "exclusive")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, setOf(),
      "exclusive")

  /**
   * 55 is the exact result length: a 21-character prefix, the 33-character type name and one
   * parenthesis.
   */
  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("GridDetailsRoomModel.GridTagModel").append(')') }

  override fun fromJson(reader: JsonReader): GridDetailsRoomModel.GridTagModel {
    var id: String? = null
    var name: String? = null
    var color: String? = null
    var exclusive: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws unexpectedNull right away, while a key that never appears is
        // caught by missingProperty after the loop.
        0 -> id =
            stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)

        1 -> name =
            stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)

        2 -> color =
            stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("color", "color", reader)

        3 -> exclusive =
            booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("exclusive", "exclusive", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each field is checked in argument order, so with several keys absent the error names id
    // before name, color or exclusive.
    return GridDetailsRoomModel.GridTagModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        color = color ?: throw Util.missingProperty("color", "color", reader),
        exclusive = exclusive ?: throw Util.missingProperty("exclusive", "exclusive", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GridDetailsRoomModel.GridTagModel?) {
    // Null input throws; wrapping with nullSafe() writes JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("color")
    stringAdapter.toJson(writer, value_.color)
    writer.name("exclusive")
    booleanAdapter.toJson(writer, value_.exclusive)
    writer.endObject()
  }
}
