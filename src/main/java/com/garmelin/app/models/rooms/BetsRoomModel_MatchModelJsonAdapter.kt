/*
 * Converts a match record between JSON objects and BetsRoomModel.MatchModel instances using Moshi.
 * fromJson reads the object's keys once and matches each against the options table. It decodes
 * each value with one of the per-type delegate adapters held in fields, keeps the values in local
 * variables and builds the model only after endObject. toJson writes every property back under the
 * same key names, in the same order as the options table. The delegates are created once from the
 * supplied Moshi instance and reused in both directions.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.TimerBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BetsRoomModel_MatchModelJsonAdapter(moshi: Moshi) : JsonAdapter<BetsRoomModel.MatchModel>() {
  /**
   * Key table for selectName: a key's position is the index that the when branches in fromJson
   * test, so "id" is 0 and "stageOrder" is 17; adding or reordering a key here means renumbering
   * those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "stageId", "roundId",
      "seriesId", "order", "date", "homeCompetitor", "awayCompetitor", "homeScore", "awayScore",
      "homeDeciderScore", "awayDeciderScore", "winnerSlot", "live", "timer", "locationId",
      "callbackMatchWinner", "stageOrder")

  /**
   * Shared by the four required string properties (id, stageId, roundId, callbackMatchWinner); the
   * trailing name does not limit which properties use this adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "seriesId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "date")

  /**
   * One adapter serves all four score fields, and each stays null when its key is absent or null.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "homeScore")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "live")

  private val nullableTimerBaseModelAdapter: JsonAdapter<TimerBaseModel?> =
      moshi.adapter(TimerBaseModel::class.java, emptySet(), "timer")

  override fun toString(): String = "GeneratedJsonAdapter(BetsRoomModel.MatchModel)"

  /**
   * Required properties (id, stageId, roundId, order, live, callbackMatchWinner, stageOrder) can
   * fail in two ways: a JSON null throws unexpectedNull at once, while an absent key throws
   * missingProperty only after the whole object has been read. A repeated key overwrites the
   * earlier value. Every parameter is passed explicitly, so constructor defaults are never used.
   */
  override fun fromJson(reader: JsonReader): BetsRoomModel.MatchModel {
    reader.beginObject()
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
    var stageOrder: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // id
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          // stageId
          stageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageId",
              "stageId", reader)
        }
        2 -> {
          // roundId
          roundId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roundId",
              "roundId", reader)
        }
        // Nullable properties have no null check, so a JSON null and a missing key both leave the
        // local as null.
        3 -> {
          // seriesId
          seriesId = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          // order
          order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
        }
        5 -> {
          // date
          date = nullableLongAdapter.fromJson(reader)
        }
        6 -> {
          // homeCompetitor
          homeCompetitor = nullableStringAdapter.fromJson(reader)
        }
        7 -> {
          // awayCompetitor
          awayCompetitor = nullableStringAdapter.fromJson(reader)
        }
        8 -> {
          // homeScore
          homeScore = nullableFloatAdapter.fromJson(reader)
        }
        9 -> {
          // awayScore
          awayScore = nullableFloatAdapter.fromJson(reader)
        }
        10 -> {
          // homeDeciderScore
          homeDeciderScore = nullableFloatAdapter.fromJson(reader)
        }
        11 -> {
          // awayDeciderScore
          awayDeciderScore = nullableFloatAdapter.fromJson(reader)
        }
        12 -> {
          // winnerSlot
          winnerSlot = nullableStringAdapter.fromJson(reader)
        }
        // live uses the non-null Boolean adapter, so a JSON null throws here instead of becoming
        // false.
        13 -> {
          // live
          live = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("live", "live", reader)
        }
        14 -> {
          // timer
          timer = nullableTimerBaseModelAdapter.fromJson(reader)
        }
        15 -> {
          // locationId
          locationId = nullableStringAdapter.fromJson(reader)
        }
        // Unlike winnerSlot, callbackMatchWinner is required and rejects null.
        16 -> {
          // callbackMatchWinner
          callbackMatchWinner = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("callbackMatchWinner", "callbackMatchWinner", reader)
        }
        17 -> {
          // stageOrder
          stageOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageOrder",
              "stageOrder", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName drops the unmatched key and skipValue drops its whole value, nested objects
          // included, so the next hasNext sees the following key; {"id":"m1","extra":{"a":1}}
          // skips extra entirely.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are checked in the order written, so only the first missing required property is
    // reported; for {"id":"m1","order":2} the error names stageId, though roundId, live and others
    // are also absent.
    return BetsRoomModel.MatchModel(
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
        callbackMatchWinner = callbackMatchWinner ?: throw
            Util.missingProperty("callbackMatchWinner", "callbackMatchWinner", reader),
        stageOrder = stageOrder ?: throw Util.missingProperty("stageOrder", "stageOrder", reader)
    )
  }

  /**
   * Passes every property, null ones included, to its delegate in the options-table order; a null
   * model is rejected, so callers wrap the adapter with nullSafe() to write nulls.
   */
  override fun toJson(writer: JsonWriter, value_: BetsRoomModel.MatchModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("stageId")
    stringAdapter.toJson(writer, value_.stageId)
    writer.name("roundId")
    stringAdapter.toJson(writer, value_.roundId)
    writer.name("seriesId")
    nullableStringAdapter.toJson(writer, value_.seriesId)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("date")
    nullableLongAdapter.toJson(writer, value_.date)
    writer.name("homeCompetitor")
    nullableStringAdapter.toJson(writer, value_.homeCompetitor)
    writer.name("awayCompetitor")
    nullableStringAdapter.toJson(writer, value_.awayCompetitor)
    writer.name("homeScore")
    nullableFloatAdapter.toJson(writer, value_.homeScore)
    writer.name("awayScore")
    nullableFloatAdapter.toJson(writer, value_.awayScore)
    writer.name("homeDeciderScore")
    nullableFloatAdapter.toJson(writer, value_.homeDeciderScore)
    writer.name("awayDeciderScore")
    nullableFloatAdapter.toJson(writer, value_.awayDeciderScore)
    writer.name("winnerSlot")
    nullableStringAdapter.toJson(writer, value_.winnerSlot)
    writer.name("live")
    booleanAdapter.toJson(writer, value_.live)
    writer.name("timer")
    nullableTimerBaseModelAdapter.toJson(writer, value_.timer)
    writer.name("locationId")
    nullableStringAdapter.toJson(writer, value_.locationId)
    writer.name("callbackMatchWinner")
    stringAdapter.toJson(writer, value_.callbackMatchWinner)
    writer.name("stageOrder")
    intAdapter.toJson(writer, value_.stageOrder)
    writer.endObject()
  }
}
