/*
 * Converts a CompetitorDetailsRoomModel.PlayerModel to and from a JSON object through Moshi, in
 * the same way as the match adapter. fromJson collects the nine keys into nullable locals by their
 * index in options and skips unknown keys. It builds the player after the object closes and
 * rejects a missing or null id, name, acronym, order, competitorId or transferred. img, number and
 * stats may be absent or null. toJson writes all nine fields back in options order.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CompetitorDetailsRoomModel_PlayerModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CompetitorDetailsRoomModel.PlayerModel>() {
  /**
   * Index order drives the when branches in fromJson; stats at position 8 is the only composite
   * value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "acronym",
      "number", "order", "competitorId", "transferred", "stats")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "img")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "number")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "transferred")

  /**
   * Types.newParameterizedType builds the runtime type Map<String, Float> so that Moshi can supply
   * a map adapter with boxed Float values; the map it returns is stored without change.
   */
  private val nullableMutableMapOfStringNullableFloatAdapter: JsonAdapter<Map<String, Float>?> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      Float::class.javaObjectType), emptySet(), "stats")

  /**
   * 60 is the length of the built string, one more than in the match adapter because PlayerModel
   * is one character longer than MatchModel.
   */
  override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("CompetitorDetailsRoomModel.PlayerModel").append(')')
      }

  /**
   * Locals start as null, so a null after the loop means the key never appeared; if a key repeats,
   * the last value wins.
   */
  override fun fromJson(reader: JsonReader): CompetitorDetailsRoomModel.PlayerModel {
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var acronym: String? = null
    var number: Int? = null
    var order: Int? = null
    var competitorId: String? = null
    var transferred: Boolean? = null
    var stats: Map<String, Float>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
            img = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
            acronym = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acronym", "acronym",
                reader)
        }
        4 -> {
            // number is nullable, unlike order, so a player without a number still parses but a
            // player without an order does not.
            number = nullableIntAdapter.fromJson(reader)
        }
        5 -> {
            order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
        }
        6 -> {
            competitorId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("competitorId",
                "competitorId", reader)
        }
        7 -> {
            transferred = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transferred",
                "transferred", reader)
        }
        8 -> {
            // An absent stats key or "stats": null both leave stats null instead of an empty map.
            stats = nullableMutableMapOfStringNullableFloatAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the whole value, nested content included, keeps the next selectName call on a
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example,
    // {"id":"p1","name":"A","acronym":"AB","order":1,"competitorId":"c1","transferred":false}
    // builds a player with img, number and stats null; "transferred": null would already have
    // thrown unexpectedNull at its key.
    return CompetitorDetailsRoomModel.PlayerModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        img = img,
        acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader),
        number = number,
        order = order ?: throw Util.missingProperty("order", "order", reader),
        competitorId = competitorId ?: throw Util.missingProperty("competitorId", "competitorId",
            reader),
        transferred = transferred ?: throw Util.missingProperty("transferred", "transferred", reader),
        stats = stats
    )
  }

  /**
   * Null is rejected the same way as in the match adapter; wrap the adapter with nullSafe() to
   * accept it.
   */
  override fun toJson(writer: JsonWriter, value: CompetitorDetailsRoomModel.PlayerModel?) {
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
    writer.name("number")
    nullableIntAdapter.toJson(writer, value.number)
    writer.name("order")
    intAdapter.toJson(writer, value.order)
    writer.name("competitorId")
    stringAdapter.toJson(writer, value.competitorId)
    writer.name("transferred")
    booleanAdapter.toJson(writer, value.transferred)
    // stats is written as a JSON object of string keys to numbers, or as null when the player has
    // none.
    writer.name("stats")
    nullableMutableMapOfStringNullableFloatAdapter.toJson(writer, value.stats)
    writer.endObject()
  }
}
