/*
 * Converts SeriesDetailsRoomModel.MatchModel to and from a JSON object using Moshi. Adapters for
 * String, Int, Long, Float, Boolean and TimerBaseModel are looked up once at construction and
 * shared by every field of that type. fromJson reads keys by their index in the options list into
 * nullable locals, skipping unknown keys, then builds the model after endObject. Six fields are
 * required and non-null; the other eleven accept null and stay null when absent. toJson writes all
 * seventeen keys in the same order as the options list.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.TimerBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SeriesDetailsRoomModel_MatchModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SeriesDetailsRoomModel.MatchModel>() {
  /**
   * These 17 keys map by position to the when branches 0 to 16 in fromJson, so reordering them
   * changes which variable each key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "stageId", "roundId",
      "seriesId", "order", "date", "homeCompetitor", "awayCompetitor", "homeScore", "awayScore",
      "homeDeciderScore", "awayDeciderScore", "winnerSlot", "live", "timer", "locationId",
      "callbackMatchWinner")

  /**
   * Shared by id, stageId, roundId and callbackMatchWinner, all of which reject null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Shared by seriesId, homeCompetitor, awayCompetitor, winnerSlot and locationId.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "seriesId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  /**
   * javaObjectType asks for boxed java.lang.Long, so a JSON null can come through as null instead
   * of needing a primitive long.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "date")

  /**
   * Boxed Float for the same reason; all four score fields share it, and a JSON number 2 decodes
   * as 2.0f.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "homeScore")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "live")

  /**
   * Delegates to whatever adapter the Moshi instance has for TimerBaseModel; a JSON null yields a
   * null timer.
   */
  private val nullableTimerBaseModelAdapter: JsonAdapter<TimerBaseModel?> =
      moshi.adapter(TimerBaseModel::class.java, emptySet(), "timer")

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("SeriesDetailsRoomModel.MatchModel").append(')')
  }

  override fun fromJson(reader: JsonReader): SeriesDetailsRoomModel.MatchModel {
    // A null local means the key was not seen; required fields are checked when the model is
    // built.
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
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails here with unexpectedNull, naming the
        // field and path.
        0 -> id = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> stageId = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("stageId", "stageId", reader)
        2 -> roundId = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("roundId", "roundId", reader)
        // Nullable fields take JSON null as is and need no check.
        3 -> seriesId = nullableStringAdapter.fromJson(reader)
        4 -> order = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("order", "order", reader)
        5 -> date = nullableLongAdapter.fromJson(reader)
        6 -> homeCompetitor = nullableStringAdapter.fromJson(reader)
        7 -> awayCompetitor = nullableStringAdapter.fromJson(reader)
        8 -> homeScore = nullableFloatAdapter.fromJson(reader)
        9 -> awayScore = nullableFloatAdapter.fromJson(reader)
        10 -> homeDeciderScore = nullableFloatAdapter.fromJson(reader)
        11 -> awayDeciderScore = nullableFloatAdapter.fromJson(reader)
        12 -> winnerSlot = nullableStringAdapter.fromJson(reader)
        13 -> live = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("live", "live", reader)
        14 -> timer = nullableTimerBaseModelAdapter.fromJson(reader)
        15 -> locationId = nullableStringAdapter.fromJson(reader)
        // callbackMatchWinner is required even though it comes last; a JSON null here is an error.
        16 -> callbackMatchWinner = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("callbackMatchWinner", "callbackMatchWinner", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both name and value keeps the reader on the next key, so extra server fields
          // are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required are id, stageId, roundId, order, live and callbackMatchWinner; for example, an
    // object with only the first five required ones fails with missingProperty for
    // callbackMatchWinner.
    return SeriesDetailsRoomModel.MatchModel(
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
            Util.missingProperty("callbackMatchWinner", "callbackMatchWinner", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SeriesDetailsRoomModel.MatchModel?) {
    if (value_ == null) {
      // Null is rejected outright; callers that must write null wrap this adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in options order; whether a null nullable field appears in the output is up
    // to the writer's null setting.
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
    // Nested timer output is left entirely to TimerBaseModel's adapter.
    nullableTimerBaseModelAdapter.toJson(writer, value_.timer)
    writer.name("locationId")
    nullableStringAdapter.toJson(writer, value_.locationId)
    writer.name("callbackMatchWinner")
    stringAdapter.toJson(writer, value_.callbackMatchWinner)
    writer.endObject()
  }
}
