/*
 * Converts ChampionsRoomModel.GroupModel to and from a JSON object with Moshi. The constructor
 * gets one delegate adapter per value type from the given Moshi. fromJson puts each recognized key
 * into a local nullable variable and builds the model only after the whole object is read. toJson
 * writes all six keys in a fixed order. The options list and the when branches in fromJson share
 * index positions, so the two must change together.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ChampionsRoomModel_GroupModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChampionsRoomModel.GroupModel>() {
  /**
   * The position in this list is the number selectName returns, so "id" is 0 and "playersOnly" is
   * 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "stageName",
      "order", "competitorIds", "playersOnly")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "order")

  private val arrayListOfStringAdapter: JsonAdapter<ArrayList<String>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java),
      emptySet(), "competitorIds")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "playersOnly")

  /**
   * The capacity of 51 is the exact length of
   * "GeneratedJsonAdapter(ChampionsRoomModel.GroupModel)", which is 21 + 29 + 1 characters.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("ChampionsRoomModel.GroupModel").append(')')
    }

  override fun fromJson(reader: JsonReader): ChampionsRoomModel.GroupModel {
    reader.beginObject()
    var id: String? = null
    var name: String? = null
    var stageName: String? = null
    var order: Int? = null
    var competitorIds: ArrayList<String>? = null
    var playersOnly: Boolean? = null
    // If a key appears twice, the second value overwrites the local variable, so the last
    // occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for a required key fails at once through Util.unexpectedNull,
          // which names the property and the reader path.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        // name is the only optional field, so a JSON null and a missing key both leave it null.
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> {
          stageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageName",
              "stageName", reader)
        }
        3 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
            reader)
        4 -> {
          competitorIds = arrayListOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "competitorIds", "competitorIds", reader)
        }
        5 -> {
          playersOnly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "playersOnly", "playersOnly", reader)
        }
      }
    }
    reader.endObject()
    // Required keys that never appeared are reported here, after endObject, through
    // Util.missingProperty. The first missing one in this argument order is the one thrown.
    return ChampionsRoomModel.GroupModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name,
        stageName = stageName ?: throw Util.missingProperty("stageName", "stageName", reader),
        order = order ?: throw Util.missingProperty("order", "order", reader),
        competitorIds = competitorIds ?: throw Util.missingProperty("competitorIds",
            "competitorIds", reader),
        playersOnly = playersOnly ?: throw Util.missingProperty("playersOnly", "playersOnly",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChampionsRoomModel.GroupModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    // A null name is passed to the writer as a null value, and whether the key then appears in the
    // output depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("stageName")
    stringAdapter.toJson(writer, value_.stageName)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("competitorIds")
    arrayListOfStringAdapter.toJson(writer, value_.competitorIds)
    writer.name("playersOnly")
    booleanAdapter.toJson(writer, value_.playersOnly)
    writer.endObject()
  }
}
