/*
 * Converts a CompetitorDetailsRoomModel.MatchModel to and from a JSON object through Moshi. The
 * constructor asks the Moshi instance for one delegate adapter per value type, and both directions
 * pass every field through those delegates. fromJson reads keys in any order into nullable locals,
 * matching each key by its position in options, and builds the model only after the object is
 * closed; it fails if a required field is absent or null. toJson writes all eighteen fields in a
 * fixed order. The two methods share no mutable state, so one instance can serve repeated calls.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.TimerBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CompetitorDetailsRoomModel_MatchModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CompetitorDetailsRoomModel.MatchModel>() {
  /**
   * The position of each name is the number selectName returns, and the when branches in fromJson
   * depend on this order; inserting or reordering a name means renumbering those branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "stageId", "roundId",
      "seriesId", "order", "date", "homeCompetitor", "awayCompetitor", "homeScore",
      "awayScore", "homeDeciderScore", "awayDeciderScore", "winnerSlot", "live",
      "timer", "locationId", "callbackMatchWinner", "roundOrder")

  /**
   * A non-null String delegate shared by id, stageId, roundId and callbackMatchWinner.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Delegate for the nullable String fields; its result is stored as-is, so JSON null and an
   * absent key both leave the field null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "seriesId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  /**
   * javaObjectType asks for the boxed Long, which can hold null, instead of the primitive long.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "date")

  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "homeScore")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "live")

  private val nullableTimerBaseModelAdapter: JsonAdapter<TimerBaseModel?> =
      moshi.adapter(TimerBaseModel::class.java, emptySet(), "timer")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "roundOrder")

  /**
   * The capacity 59 is the exact length of the built text: 21 characters for the prefix, 37 for
   * the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("CompetitorDetailsRoomModel.MatchModel").append(')')
      }

  /**
   * Every local starts as null, so a null after the loop means the key was never seen; a repeated
   * key overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): CompetitorDetailsRoomModel.MatchModel {
    var id: String? = null
    var stageId: String? = null
    var roundId: String? = null
    var seriesId: String? = null
    var order: Int? = null
    var date: Long? = null
    var homeCompetitor: String? = null
    var awayCompetitor: String? = null
    var homeScore: Float? = null
    var awayScore: Float? = null
    var homeDeciderScore: Float? = null
    var awayDeciderScore: Float? = null
    var winnerSlot: String? = null
    var live: Boolean? = null
    var timer: TimerBaseModel? = null
    var locationId: String? = null
    var callbackMatchWinner: String? = null
    var roundOrder: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A required field given as JSON null fails here, at its key, before the rest of the
            // object is read.
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            stageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageId", "stageId",
                reader)
        }
        2 -> {
            roundId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roundId", "roundId",
                reader)
        }
        3 -> {
            seriesId = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
            order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
        }
        5 -> {
            date = nullableLongAdapter.fromJson(reader)
        }
        6 -> {
            homeCompetitor = nullableStringAdapter.fromJson(reader)
        }
        7 -> {
            awayCompetitor = nullableStringAdapter.fromJson(reader)
        }
        8 -> {
            homeScore = nullableFloatAdapter.fromJson(reader)
        }
        9 -> {
            awayScore = nullableFloatAdapter.fromJson(reader)
        }
        10 -> {
            homeDeciderScore = nullableFloatAdapter.fromJson(reader)
        }
        11 -> {
            awayDeciderScore = nullableFloatAdapter.fromJson(reader)
        }
        12 -> {
            winnerSlot = nullableStringAdapter.fromJson(reader)
        }
        13 -> {
            // live goes through the non-null Boolean delegate, so "live": null is rejected rather
            // than read as false.
            live = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("live", "live", reader)
        }
        14 -> {
            timer = nullableTimerBaseModelAdapter.fromJson(reader)
        }
        15 -> {
            locationId = nullableStringAdapter.fromJson(reader)
        }
        16 -> {
            // callbackMatchWinner is required and non-null, unlike the other outcome fields such
            // as winnerSlot, which may be null.
            callbackMatchWinner = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "callbackMatchWinner", "callbackMatchWinner", reader)
        }
        17 -> {
            roundOrder = nullableIntAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested arrays or objects, so the reader
          // stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    // The object is closed before any missing-property check, so those checks run only after every
    // key has been seen.
    reader.endObject()
    // For example,
    // {"id":"m1","stageId":"s1","roundId":"r1","order":3,"live":true,"callbackMatchWinner":"w"}
    // gives a match with those six values and every other field null; if "order" is dropped,
    // missingProperty names order.
    return CompetitorDetailsRoomModel.MatchModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        stageId = stageId ?: throw Util.missingProperty("stageId", "stageId", reader),
        roundId = roundId ?: throw Util.missingProperty("roundId", "roundId", reader),
        seriesId = seriesId,
        order = order ?: throw Util.missingProperty("order", "order", reader),
        date = date,
        homeCompetitor = homeCompetitor,
        awayCompetitor = awayCompetitor,
        homeScore = homeScore,
        awayScore = awayScore,
        homeDeciderScore = homeDeciderScore,
        awayDeciderScore = awayDeciderScore,
        winnerSlot = winnerSlot,
        live = live ?: throw Util.missingProperty("live", "live", reader),
        timer = timer,
        locationId = locationId,
        callbackMatchWinner = callbackMatchWinner ?: throw Util.missingProperty("callbackMatchWinner",
            "callbackMatchWinner", reader),
        roundOrder = roundOrder
    )
  }

  /**
   * Null itself is rejected; callers that need null support wrap the adapter with nullSafe(), as
   * the message says.
   */
  override fun toJson(writer: JsonWriter, value: CompetitorDetailsRoomModel.MatchModel?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Names are written in options order, and nullable values are passed to their delegates as
      // null rather than skipped, so whether such a key appears depends on the writer's null
      // handling.
      writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("stageId")
    stringAdapter.toJson(writer, value.stageId)
    writer.name("roundId")
    stringAdapter.toJson(writer, value.roundId)
    writer.name("seriesId")
    nullableStringAdapter.toJson(writer, value.seriesId)
    writer.name("order")
    intAdapter.toJson(writer, value.order)
    writer.name("date")
    nullableLongAdapter.toJson(writer, value.date)
    writer.name("homeCompetitor")
    nullableStringAdapter.toJson(writer, value.homeCompetitor)
    writer.name("awayCompetitor")
    nullableStringAdapter.toJson(writer, value.awayCompetitor)
    writer.name("homeScore")
    nullableFloatAdapter.toJson(writer, value.homeScore)
    writer.name("awayScore")
    nullableFloatAdapter.toJson(writer, value.awayScore)
    writer.name("homeDeciderScore")
    nullableFloatAdapter.toJson(writer, value.homeDeciderScore)
    writer.name("awayDeciderScore")
    nullableFloatAdapter.toJson(writer, value.awayDeciderScore)
    writer.name("winnerSlot")
    nullableStringAdapter.toJson(writer, value.winnerSlot)
    writer.name("live")
    booleanAdapter.toJson(writer, value.live)
    writer.name("timer")
    // The nested shape of timer comes from whichever adapter Moshi supplied for TimerBaseModel.
    nullableTimerBaseModelAdapter.toJson(writer, value.timer)
    writer.name("locationId")
    nullableStringAdapter.toJson(writer, value.locationId)
    writer.name("callbackMatchWinner")
    stringAdapter.toJson(writer, value.callbackMatchWinner)
    writer.name("roundOrder")
    nullableIntAdapter.toJson(writer, value.roundOrder)
    writer.endObject()
  }
}
