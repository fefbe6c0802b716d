/*
 * Converts TransfersRoomModel.PlayerModel to and from a JSON object with Moshi. fromJson reads
 * keys in any order, maps each to an index through options and keeps its value in a local, then
 * builds the model once the object ends. id, name, order and acronym must be present and not null,
 * while img and number may be null or absent. toJson writes all six keys in a fixed order, through
 * the same delegate adapters built from the constructor's Moshi instance.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TransfersRoomModel_PlayerModelJsonAdapter(moshi: Moshi) : JsonAdapter<TransfersRoomModel.PlayerModel>() {
  /**
   * The position of each name here is the index selectName returns, so the branches in fromJson
   * depend on this order: "img" is 3 and "number" is 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "order", "img",
      "acronym", "number")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "img")

  /**
   * Built on the boxed Integer type so that number can come back as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "number")

  override fun toString(): String = "GeneratedJsonAdapter(TransfersRoomModel.PlayerModel)"

  override fun fromJson(reader: JsonReader): TransfersRoomModel.PlayerModel {
    reader.beginObject()
    var id: String? = null
    var name: String? = null
    var order: Int? = null
    var img: String? = null
    var acronym: String? = null
    var number: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
        }
        3 -> {
          img = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          acronym = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acronym",
              "acronym", reader)
        }
        5 -> {
          number = nullableIntAdapter.fromJson(reader)
        }
        -1 -> {
          // An unknown key is skipped together with its value so the reader stays on the next
          // name; a repeated known key keeps its last value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required value still null here was never in the object, which throws missingProperty
    // rather than unexpectedNull; {"id":"7","name":"A","order":1} fails on acronym.
    return TransfersRoomModel.PlayerModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        order = order ?: throw Util.missingProperty("order", "order", reader),
        img = img,
        acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader),
        number = number
    )
  }

  override fun toJson(writer: JsonWriter, value_: TransfersRoomModel.PlayerModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("img")
    nullableStringAdapter.toJson(writer, value_.img)
    writer.name("acronym")
    stringAdapter.toJson(writer, value_.acronym)
    writer.name("number")
    nullableIntAdapter.toJson(writer, value_.number)
    writer.endObject()
  }
}
