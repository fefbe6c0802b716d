/*
 * Reads and writes a CompetitorModel as a JSON object with the keys id, name, img and acronym.
 * Keys are matched by index, values are collected in locals, and the model is built once the
 * object closes. id, name and acronym are required strings, and img may be null or absent. toJson
 * writes the four keys in a fixed order.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.rooms.RoundDetailsRoomModel.CompetitorModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoundDetailsRoomModel_CompetitorModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CompetitorModel>() {

  /**
   * selectName returns 0 for "id" through 3 for "acronym", and the when branches in fromJson rely
   * on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "acronym")

  /**
   * One non-null delegate serves id, name and acronym, and nulls are caught by the checks in
   * fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "img")

  /**
   * The capacity 59 is 21 characters for "GeneratedJsonAdapter(", 37 for the qualified model name
   * and 1 for ')'.
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("RoundDetailsRoomModel.CompetitorModel").append(')') }

  override fun fromJson(reader: JsonReader): CompetitorModel {
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var acronym: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)

        // img has no null check, so an explicit null or a missing key gives a model whose img is
        // null.
        2 -> img = nullableStringAdapter.fromJson(reader)
        3 -> acronym = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acronym",
            "acronym", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped along with the name so the reader stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CompetitorModel(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      name = name ?: throw Util.missingProperty("name", "name", reader),
      img = img,
      acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader)
    )
  }

  /**
   * A null value throws rather than writing JSON null, so nullable uses need nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: CompetitorModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("img")
    nullableStringAdapter.toJson(writer, value.img)
    writer.name("acronym")
    stringAdapter.toJson(writer, value.acronym)
    writer.endObject()
  }
}
