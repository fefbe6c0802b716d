/*
 * Converts ChampionsRoomModel.SeriesModel to and from a JSON object with Moshi, using one delegate
 * adapter per value type taken from the Moshi passed to the constructor. fromJson reads keys in
 * any order into sixteen local nullable variables and skips unknown keys. It builds the model only
 * once the object is closed. toJson writes all sixteen keys in the same order as the options list.
 * Seven keys (id, stageName, roundOrder, order, disabled, live and matchCount) must be present and
 * non-null, while the other nine may be missing or null.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChampionsRoomModel_SeriesModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChampionsRoomModel.SeriesModel>() {
  /**
   * The position in this list is the index selectName returns, so "roundOrder" is 3 and
   * "matchCount" is 15. A key inserted in the middle means every later when branch in fromJson
   * must shift.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "stageName",
      "roundOrder", "order", "date", "disabled", "homeCompetitor", "awayCompetitor", "homeScore",
      "awayScore", "winnerSlot", "homeDeciderScore", "awayDeciderScore", "live", "matchCount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * This single Int adapter serves roundOrder, order and matchCount.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "roundOrder")

  /**
   * javaObjectType asks for the boxed Long, so this adapter can return null for a null date.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "date")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "disabled")

  /**
   * The four score fields share this adapter, and it uses the boxed Float so that each score may
   * be null.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "homeScore")

  /**
   * The capacity of 52 is the exact length of
   * "GeneratedJsonAdapter(ChampionsRoomModel.SeriesModel)", which is 21 + 30 + 1 characters.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ChampionsRoomModel.SeriesModel").append(')')
    }

  override fun fromJson(reader: JsonReader): ChampionsRoomModel.SeriesModel {
    reader.beginObject()
    var id: String? = null
    var name: String? = null
    var stageName: String? = null
    var roundOrder: Int? = null
    var order: Int? = null
    var date: Long? = null
    var disabled: Boolean? = null
    var homeCompetitor: String? = null
    var awayCompetitor: String? = null
    var homeScore: Float? = null
    var awayScore: Float? = null
    var winnerSlot: String? = null
    var homeDeciderScore: Float? = null
    var awayDeciderScore: Float? = null
    var live: Boolean? = null
    var matchCount: Int? = null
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
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> {
          stageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageName",
              "stageName", reader)
        }
        3 -> {
          // A required value that is an explicit JSON null throws at once, before the rest of the
          // object is read.
          roundOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roundOrder",
              "roundOrder", reader)
        }
        4 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
            reader)
        5 -> date = nullableLongAdapter.fromJson(reader)
        6 -> {
          disabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("disabled",
              "disabled", reader)
        }
        // The competitor, score, winnerSlot and decider fields accept a JSON null or a missing key
        // and simply stay null.
        7 -> homeCompetitor = nullableStringAdapter.fromJson(reader)
        8 -> awayCompetitor = nullableStringAdapter.fromJson(reader)
        9 -> homeScore = nullableFloatAdapter.fromJson(reader)
        10 -> awayScore = nullableFloatAdapter.fromJson(reader)
        11 -> winnerSlot = nullableStringAdapter.fromJson(reader)
        12 -> homeDeciderScore = nullableFloatAdapter.fromJson(reader)
        13 -> awayDeciderScore = nullableFloatAdapter.fromJson(reader)
        14 -> {
          live = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("live", "live",
              reader)
        }
        15 -> {
          matchCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("matchCount",
              "matchCount", reader)
        }
      }
    }
    reader.endObject()
    // Required keys that were never seen throw here through Util.missingProperty. For example, an
    // object that has every key except live gets through the loop and then fails at this point.
    return ChampionsRoomModel.SeriesModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name,
        stageName = stageName ?: throw Util.missingProperty("stageName", "stageName", reader),
        roundOrder = roundOrder ?: throw Util.missingProperty("roundOrder", "roundOrder", reader),
        order = order ?: throw Util.missingProperty("order", "order", reader),
        date = date,
        disabled = disabled ?: throw Util.missingProperty("disabled", "disabled", reader),
        homeCompetitor = homeCompetitor,
        awayCompetitor = awayCompetitor,
        homeScore = homeScore,
        awayScore = awayScore,
        winnerSlot = winnerSlot,
        homeDeciderScore = homeDeciderScore,
        awayDeciderScore = awayDeciderScore,
        live = live ?: throw Util.missingProperty("live", "live", reader),
        matchCount = matchCount ?: throw Util.missingProperty("matchCount", "matchCount", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChampionsRoomModel.SeriesModel?) {
    // A null model is rejected. As the message says, callers who want a JSON null written should
    // wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("stageName")
    stringAdapter.toJson(writer, value_.stageName)
    writer.name("roundOrder")
    intAdapter.toJson(writer, value_.roundOrder)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("date")
    // Null optional values are passed to the writer as null, and whether their keys appear in the
    // output depends on the writer's serializeNulls setting.
    nullableLongAdapter.toJson(writer, value_.date)
    writer.name("disabled")
    booleanAdapter.toJson(writer, value_.disabled)
    writer.name("homeCompetitor")
    nullableStringAdapter.toJson(writer, value_.homeCompetitor)
    writer.name("awayCompetitor")
    nullableStringAdapter.toJson(writer, value_.awayCompetitor)
    writer.name("homeScore")
    nullableFloatAdapter.toJson(writer, value_.homeScore)
    writer.name("awayScore")
    nullableFloatAdapter.toJson(writer, value_.awayScore)
    writer.name("winnerSlot")
    nullableStringAdapter.toJson(writer, value_.winnerSlot)
    writer.name("homeDeciderScore")
    nullableFloatAdapter.toJson(writer, value_.homeDeciderScore)
    writer.name("awayDeciderScore")
    nullableFloatAdapter.toJson(writer, value_.awayDeciderScore)
    writer.name("live")
    booleanAdapter.toJson(writer, value_.live)
    writer.name("matchCount")
    // matchCount is written last, matching its final position in the options list.
    intAdapter.toJson(writer, value_.matchCount)
    writer.endObject()
  }
}
