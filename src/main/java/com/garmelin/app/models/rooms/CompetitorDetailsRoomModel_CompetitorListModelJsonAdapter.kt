/*
 * Maps CompetitorListModel to and from a JSON object with the keys id, name, img and acronym.
 * fromJson accepts the keys in any order and skips unknown ones. It requires id, name and acronym
 * to be present and non-null, while img is optional. The model is built only after the object
 * ends. toJson writes the four keys in a fixed order.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel.CompetitorListModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CompetitorDetailsRoomModel_CompetitorListModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<CompetitorListModel>() {
  /**
   * The indexes 0 to 3 returned by selectName follow this order and must match the when branches
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "acronym")

  /**
   * This non-null adapter is shared by id, name and acronym. The "id" argument only names the
   * lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "img")

  public override fun toString(): String =
      buildString(68) {
          append("GeneratedJsonAdapter(").append("CompetitorDetailsRoomModel.CompetitorListModel")
          append(')')
      }

  public override fun fromJson(reader: JsonReader): CompetitorListModel {
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var acronym: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a required key fails immediately. This check is separate from the
          // missing-key check after the loop.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
        }
        // For img, a JSON null and an absent key both give null.
        2 -> img = nullableStringAdapter.fromJson(reader)
        3 -> {
          acronym = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acronym",
              "acronym", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":"7","name":"X"} arrives here with acronym still null and throws a
    // missing-property error for acronym. img is passed through unchecked.
    return CompetitorListModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        img = img,
        acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader)
    )
  }

  /**
   * Null input is rejected instead of written as JSON null. img is still named when it is null,
   * and the writer's serializeNulls setting decides whether that pair is kept.
   */
  public override fun toJson(writer: JsonWriter, value_: CompetitorListModel?) {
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
