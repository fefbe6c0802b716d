/*
 * Converts a PlayerModel to and from a JSON object with Moshi. The constructor fetches one adapter
 * per value type. fromJson gathers keyed values into nullable locals, then requires id, name,
 * acronym and order. toJson writes the seven keys in a fixed order. The competitors map nests
 * objects whose values go through the adapter Moshi supplies for CompetitorStatModel.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.rooms.MatchDetailsRoomModel.PlayerModel
import com.garmelin.app.models.rooms.MatchDetailsRoomModel.PlayerModel.CompetitorStatModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MatchDetailsRoomModel_PlayerModelJsonAdapter(moshi: Moshi) : JsonAdapter<PlayerModel>() {
  /**
   * The when branches in fromJson match these names by index, 0 for id up to 6 for competitors, so
   * the list and the branches must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "acronym",
      "number", "order", "competitors")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "img")

  /**
   * number uses the boxed Integer type so it can hold JSON null; order below is requested as a
   * primitive int and is a required key.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "number")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  /**
   * Resolved when this adapter is constructed, so the Moshi instance must already be able to
   * provide an adapter for CompetitorStatModel at that point.
   */
  private val nullableMutableMapOfStringCompetitorStatModelAdapter:
      JsonAdapter<Map<String, CompetitorStatModel>?> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      CompetitorStatModel::class.java), emptySet(), "competitors")

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("MatchDetailsRoomModel.PlayerModel").append(')') }

  /**
   * Example: {"id":"p1","name":"Ann","acronym":"AN","order":2,"extra":true} yields order 2 with
   * img, number and competitors null, and the unknown "extra" key is skipped.
   */
  override fun fromJson(reader: JsonReader): PlayerModel {
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var acronym: String? = null
    var number: Int? = null
    var order: Int? = null
    var competitors: Map<String, CompetitorStatModel>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> img = nullableStringAdapter.fromJson(reader)
        3 -> acronym = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acronym",
            "acronym", reader)
        4 -> number = nullableIntAdapter.fromJson(reader)
        // An explicit null for order fails here; leaving order out fails only after the loop, in
        // the constructor call below.
        5 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
            reader)
        6 -> competitors = nullableMutableMapOfStringCompetitorStatModelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PlayerModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        img = img,
        acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader),
        number = number,
        order = order ?: throw Util.missingProperty("order", "order", reader),
        competitors = competitors
    )
  }

  /**
   * Null values are still handed to their adapters, which write JSON null; with serializeNulls
   * off, the writer drops such entries together with their keys.
   */
  override fun toJson(writer: JsonWriter, value_: PlayerModel?) {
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
    writer.name("number")
    nullableIntAdapter.toJson(writer, value_.number)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("competitors")
    nullableMutableMapOfStringCompetitorStatModelAdapter.toJson(writer, value_.competitors)
    writer.endObject()
  }
}
