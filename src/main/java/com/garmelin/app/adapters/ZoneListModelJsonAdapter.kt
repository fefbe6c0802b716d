/*
 * Converts ZoneListModel to and from a JSON object with the keys id, name, color and isUsed, for
 * use with Moshi. Reading matches keys through a prebuilt options table, keeps the last value seen
 * for a repeated key and skips unknown keys. The model is built only after the object closes.
 * Writing always emits all four keys in a fixed order.
 */
package com.garmelin.app.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ZoneListModelJsonAdapter(moshi: Moshi) : JsonAdapter<ZoneListModel>() {

  /**
   * The key order here fixes the indices selectName returns: 0 id, 1 name, 2 color, 3 isUsed, and
   * -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "color", "isUsed")

  /**
   * One string adapter serves id, name and color.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isUsed")

  override fun toString(): String = "GeneratedJsonAdapter(ZoneListModel)"

  override fun fromJson(reader: JsonReader): ZoneListModel {
    var id: String? = null
    var name: String? = null
    var color: String? = null
    var isUsed: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A JSON null for a known key fails at once with unexpectedNull, while a key that never
      // appears fails after endObject with missingProperty; e.g.
      // {"id":"z1","name":"A","color":"#fff"} throws for isUsed.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> color = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color",
            reader)
        3 -> isUsed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isUsed",
            "isUsed", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ZoneListModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        color = color ?: throw Util.missingProperty("color", "color", reader),
        isUsed = isUsed ?: throw Util.missingProperty("isUsed", "isUsed", reader)
    )
  }

  /**
   * A null value is rejected here; writing JSON null needs the nullSafe() wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: ZoneListModel?) {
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
    writer.name("isUsed")
    booleanAdapter.toJson(writer, value_.isUsed)
    writer.endObject()
  }
}
