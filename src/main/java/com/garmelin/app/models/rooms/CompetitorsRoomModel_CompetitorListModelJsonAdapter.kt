/*
 * Converts CompetitorListModel to and from a JSON object with the keys id, name, img and acronym.
 * id, name and acronym go through a non-null String adapter and must be present and non-null when
 * reading. img goes through a nullable adapter and may be absent or null. Both adapters come from
 * the Moshi instance passed to the constructor, and they are created once and reused for every
 * call.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CompetitorsRoomModel_CompetitorListModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CompetitorsRoomModel.CompetitorListModel>() {
  /**
   * The order of these names fixes the indices 0 to 3 that the when branches below test.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "acronym")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "img")

  /**
   * The capacity of 62 is exactly the length of the resulting string.
   */
  public override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("CompetitorsRoomModel.CompetitorListModel")
          .append(')')
    }

  public override
      fun fromJson(reader: JsonReader): CompetitorsRoomModel.CompetitorListModel {
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var acronym: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The non-null fields throw on an explicit JSON null rather than waiting for the
        // missing-property check.
        0 -> id = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("name", "name", reader)
        // img takes null whether the key holds null or is absent.
        2 -> img = nullableStringAdapter.fromJson(reader)
        3 -> acronym = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("acronym", "acronym", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The whole unknown value is consumed, nested objects included, before the next key is
          // read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"id":"a","name":"A"} reaches this point with acronym null and throws a
    // missing-property error for acronym.
    return CompetitorsRoomModel.CompetitorListModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        img = img,
        acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader)
    )
  }

  public override
      fun toJson(writer: JsonWriter, value_: CompetitorsRoomModel.CompetitorListModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    // A null img goes through the nullable adapter, and with Moshi's default writer settings the
    // img key is then omitted from the output.
    writer.name("img")
    nullableStringAdapter.toJson(writer, value_.img)
    writer.name("acronym")
    stringAdapter.toJson(writer, value_.acronym)
    writer.endObject()
  }
}
