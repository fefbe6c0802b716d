/*
 * Converts a player record between JSON objects and BetsRoomModel.PlayerModel using delegate
 * adapters created once from the supplied Moshi instance. fromJson matches keys against the
 * options table, keeps values in locals and builds the model after endObject. toJson writes the
 * six properties back under the same names in the same order.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BetsRoomModel_PlayerModelJsonAdapter(moshi: Moshi) : JsonAdapter<BetsRoomModel.PlayerModel>() {
  /**
   * A key's index in this list is its branch number in fromJson, from id at 0 to number at 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "order", "img",
      "acronym", "number")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "img")

  /**
   * The boxed Int type matches the nullable number property, while intAdapter serves the required
   * order.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "number")

  override fun toString(): String = "GeneratedJsonAdapter(BetsRoomModel.PlayerModel)"

  /**
   * id, name, order and acronym are required. A JSON null throws unexpectedNull during the loop,
   * and an absent key throws missingProperty at construction, checked in argument order. img and
   * number stay null when absent. For example, {"id":"p1","name":"A","order":1} gets through the
   * loop and fails on acronym.
   */
  override fun fromJson(reader: JsonReader): BetsRoomModel.PlayerModel {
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
          // id
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          // name
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          // order
          order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
        }
        3 -> {
          // img
          img = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          // acronym
          acronym = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acronym",
              "acronym", reader)
        }
        5 -> {
          // number
          number = nullableIntAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their values are discarded, nested content included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BetsRoomModel.PlayerModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        order = order ?: throw Util.missingProperty("order", "order", reader),
        img = img,
        acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader),
        number = number
    )
  }

  /**
   * Rejects a null player outright; wrap the adapter with nullSafe() to write nulls.
   */
  override fun toJson(writer: JsonWriter, value_: BetsRoomModel.PlayerModel?) {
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
