/*
 * Reads and writes DashboardRoomModel.MatchModel as a JSON object through Moshi. fromJson walks
 * the object's names, matches each against options by position, and fills one local per property
 * through a per-type delegate adapter. Only after endObject does it build the model, so absent
 * required values can be detected. toJson writes all seventeen properties in the same order as
 * options. The delegate adapters are fetched once from the Moshi instance at construction and
 * shared by both directions.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.TimerBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DashboardRoomModel_MatchModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DashboardRoomModel.MatchModel>() {
  /**
   * selectName returns a name's position in this list, or -1, so the when branches in fromJson
   * depend on this exact order; for example "order" is 4 and "live" is 13.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "stageId", "roundId",
      "seriesId", "order", "date", "homeCompetitor", "awayCompetitor", "homeScore", "awayScore",
      "homeDeciderScore", "awayDeciderScore", "winnerSlot", "live", "timer", "locationId",
      "callbackMatchWinner")

  /**
   * The trailing name string only labels the lookup; each adapter serves every property of its
   * type, so stringAdapter handles id, stageId, roundId and callbackMatchWinner.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "seriesId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "date")

  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "homeScore")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "live")

  private val nullableTimerBaseModelAdapter: JsonAdapter<TimerBaseModel?> =
      moshi.adapter(TimerBaseModel::class.java, emptySet(), "timer")

  /**
   * Capacity 51 is exactly the length of the text built: 21 for the prefix, 29 for the class name,
   * 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("DashboardRoomModel.MatchModel").append(')') }

  override fun fromJson(reader: JsonReader): DashboardRoomModel.MatchModel {
    // Every property starts as null so absence can be told apart after the loop; a name repeated
    // in the JSON overwrites its earlier value.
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
    // Names are consumed in whatever order the JSON gives them; unknown names fall to -1 and are
    // skipped together with their values.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required properties reject an explicit JSON null at once with unexpectedNull; a required
        // property that never appears is caught later by missingProperty.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> stageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageId",
            "stageId", reader)
        2 -> roundId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roundId",
            "roundId", reader)
        // Optional properties accept both JSON null and absence, leaving the local null either
        // way.
        3 -> seriesId = nullableStringAdapter.fromJson(reader)
        4 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
            reader)
        5 -> date = nullableLongAdapter.fromJson(reader)
        6 -> homeCompetitor = nullableStringAdapter.fromJson(reader)
        7 -> awayCompetitor = nullableStringAdapter.fromJson(reader)
        8 -> homeScore = nullableFloatAdapter.fromJson(reader)
        9 -> awayScore = nullableFloatAdapter.fromJson(reader)
        10 -> homeDeciderScore = nullableFloatAdapter.fromJson(reader)
        11 -> awayDeciderScore = nullableFloatAdapter.fromJson(reader)
        12 -> winnerSlot = nullableStringAdapter.fromJson(reader)
        13 -> live = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("live", "live",
            reader)
        // timer is decoded by the TimerBaseModel adapter from Moshi; a JSON null leaves it null.
        14 -> timer = nullableTimerBaseModelAdapter.fromJson(reader)
        15 -> locationId = nullableStringAdapter.fromJson(reader)
        16 -> callbackMatchWinner = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "callbackMatchWinner", "callbackMatchWinner", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The six required values (id, stageId, roundId, order, live, callbackMatchWinner) throw
    // missingProperty if absent; all others pass through, possibly null.
    return DashboardRoomModel.MatchModel(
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
            "callbackMatchWinner", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DashboardRoomModel.MatchModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in options order; whether names with null values appear depends on the
    // writer's null-serialization setting.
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
    // callbackMatchWinner uses the non-null string adapter, matching its required status in
    // fromJson.
    stringAdapter.toJson(writer, value_.callbackMatchWinner)
    writer.endObject()
  }
}
