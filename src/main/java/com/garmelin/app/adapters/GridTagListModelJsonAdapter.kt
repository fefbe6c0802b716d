/*
 * Converts GridTagListModel to and from a JSON object with the keys id, name, color and exclusive.
 * fromJson reads the keys in any order into nullable locals, rejects explicit nulls and skips
 * unknown keys. It builds the model only at the end and throws if any of the four keys is missing.
 * toJson writes the four keys in a fixed order and refuses a null value.
 */
package com.garmelin.app.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GridTagListModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GridTagListModel>() {

  /**
   * selectName returns 0 to 3 in this key order, or -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "color",
      "exclusive")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "exclusive")

  override fun toString(): String = buildString(38) { 
      append("GeneratedJsonAdapter").append('(').append("GridTagListModel").append(')') }

  override fun fromJson(reader: JsonReader): GridTagListModel? {
    var id: String? = null
    var name: String? = null
    var color: String? = null
    var exclusive: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For {"id":"a","x":1,...} the key "x" gives -1 and its name and value are skipped; if a key
      // repeats, the later value replaces the earlier one.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> color = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color",
            reader)
        3 -> exclusive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exclusive",
            "exclusive", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without, say, "color" fails here even when every other key is present.
    return GridTagListModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        color = color ?: throw Util.missingProperty("color", "color", reader),
        exclusive = exclusive ?: throw Util.missingProperty("exclusive", "exclusive", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GridTagListModel?) {
    // Writing a null requires wrapping this adapter with nullSafe(), which writes JSON null
    // instead.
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
