/*
 * Converts BetsRoomModel.CompetitorModel to and from JSON with Moshi. fromJson accepts the keys in
 * any order, skips unknown ones and constructs the model after the object ends. It requires id,
 * name and acronym, while img may be null or missing. toJson writes the same four keys in the
 * order id, name, img, acronym.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.rooms.BetsRoomModel.CompetitorModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BetsRoomModel_CompetitorModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CompetitorModel>() {

  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "acronym")

  /**
   * One non-null string adapter reads and writes id, name and acronym.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "img")

  override fun toString(): String = "GeneratedJsonAdapter(BetsRoomModel.CompetitorModel)"

  override fun fromJson(reader: JsonReader): CompetitorModel {
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var acronym: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If id appears twice, the later value replaces the earlier one.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // A JSON null and an absent img both leave img null.
        2 -> img = nullableStringAdapter.fromJson(reader)
        3 -> acronym = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acronym",
            "acronym", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any required field still null here was never present, since an explicit null already threw
    // inside the loop.
    return CompetitorModel(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      name = name ?: throw Util.missingProperty("name", "name", reader),
      img = img,
      acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader)
    )
  }

  /**
   * Null models are rejected; wrap the adapter in nullSafe() to write them.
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
