/*
 * Converts CompetitorModel to and from a JSON object keyed id, name, img and acronym. On reading,
 * keys may come in any order, unknown ones are skipped, and id, name and acronym must all be
 * present with non-null values. img may be null or missing. On writing, all four keys are emitted
 * in the same fixed order.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel.CompetitorModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CompetitorDetailsRoomModel_CompetitorModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<CompetitorModel>() {
  /**
   * selectName maps these names to the indexes 0 to 3 in this order, and the when branches in
   * fromJson rely on that mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "acronym")

  /**
   * Used for the three required string keys. The "id" argument only labels the lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "img")

  public override fun toString(): String =
      buildString(64) {
          append("GeneratedJsonAdapter(").append("CompetitorDetailsRoomModel.CompetitorModel")
          append(')')
      }

  public override fun fromJson(reader: JsonReader): CompetitorModel {
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var acronym: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null in the JSON throws here, before the loop ends. A key that is missing entirely
          // is caught after endObject instead.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
        }
        // img is the only key allowed to be null or absent.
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
    // Any required local still null means its key never appeared. For example, an object holding
    // only id and acronym throws a missing-property error for name.
    return CompetitorModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        img = img,
        acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader)
    )
  }

  /**
   * A null CompetitorModel is refused outright. A null img is written through the nullable
   * adapter.
   */
  public override fun toJson(writer: JsonWriter, value_: CompetitorModel?) {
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
