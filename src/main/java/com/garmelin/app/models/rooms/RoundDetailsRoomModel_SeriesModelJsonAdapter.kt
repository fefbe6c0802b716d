/*
 * Converts RoundDetailsRoomModel.SeriesModel to and from JSON with Moshi. The constructor asks the
 * Moshi instance for one delegate adapter per value type, and both directions send each of the
 * twenty fields through its matching delegate. fromJson accepts keys in any order, collects them
 * into nullable locals, and builds the model only after the whole object is read. It throws if a
 * required field is missing or null. toJson writes every field under the same key names that
 * fromJson reads, so output from one can be fed back to the other.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.ReferenceBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoundDetailsRoomModel_SeriesModelJsonAdapter(moshi: Moshi):
        JsonAdapter<RoundDetailsRoomModel.SeriesModel>() {
  /**
   * The position of each key here is the index that selectName returns in fromJson. For example,
   * "date" is 5 and "toLossRef" is 19, so inserting or reordering a key shifts every branch below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
      "stageName", "roundOrder", "order", "date", "disabled", "homeCompetitor",
      "awayCompetitor", "homeScore", "awayScore", "homeDeciderScore",
      "awayDeciderScore", "winnerSlot", "live", "matchCount", "fromHomeRef",
      "fromAwayRef", "toWinRef", "toLossRef")

  /**
   * Shared by the required string fields id and stageName. The trailing name only labels this
   * lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * Shared by name, homeCompetitor, awayCompetitor and winnerSlot, whose JSON null is kept as
   * Kotlin null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * Shared by the required numeric fields roundOrder, order and matchCount.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "roundOrder")

  /**
   * javaObjectType requests the boxed Long adapter, so a null date can pass through.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "date")

  /**
   * Shared by the two required flags, disabled and live.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "disabled")

  /**
   * Boxed Float adapter for all four nullable score fields, home, away and both decider scores.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "homeScore")

  /**
   * Nested adapter for the four optional bracket links: fromHomeRef, fromAwayRef, toWinRef and
   * toLossRef.
   */
  private val nullableReferenceBaseModelAdapter: JsonAdapter<ReferenceBaseModel?> =
      moshi.adapter(ReferenceBaseModel::class.java, emptySet(), "fromHomeRef")

  override fun toString(): String = "GeneratedJsonAdapter(RoundDetailsRoomModel.SeriesModel)"

  /**
   * Reads one JSON object field by field. If a key appears twice, the later value overwrites the
   * earlier one, because each branch simply reassigns its local.
   */
  override fun fromJson(reader: JsonReader): RoundDetailsRoomModel.SeriesModel {
    reader.beginObject()
    // Every local starts as null, so that after the loop a required field that never appeared can
    // be told apart from one that was read.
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
    var homeDeciderScore: Float? = null
    var awayDeciderScore: Float? = null
    var winnerSlot: String? = null
    var live: Boolean? = null
    var matchCount: Int? = null
    var fromHomeRef: ReferenceBaseModel? = null
    var fromAwayRef: ReferenceBaseModel? = null
    var toWinRef: ReferenceBaseModel? = null
    var toLossRef: ReferenceBaseModel? = null
    while(reader.hasNext()) {
      // Returns the key's index in options, or -1 when the key is not listed there.
      when (reader.selectName(options)) {
        0 -> {
          // A required field that is present but explicitly null fails here with unexpectedNull,
          // before the object is finished.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          stageName = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("stageName", "stageName", reader)
        }
        3 -> {
          roundOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roundOrder",
              "roundOrder", reader)
        }
        4 -> {
          order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
              reader)
        }
        5 -> {
          date = nullableLongAdapter.fromJson(reader)
        }
        6 -> {
          disabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("disabled",
              "disabled", reader)
        }
        7 -> {
          homeCompetitor = nullableStringAdapter.fromJson(reader)
        }
        8 -> {
          awayCompetitor = nullableStringAdapter.fromJson(reader)
        }
        9 -> {
          homeScore = nullableFloatAdapter.fromJson(reader)
        }
        10 -> {
          awayScore = nullableFloatAdapter.fromJson(reader)
        }
        11 -> {
          homeDeciderScore = nullableFloatAdapter.fromJson(reader)
        }
        12 -> {
          awayDeciderScore = nullableFloatAdapter.fromJson(reader)
        }
        13 -> {
          winnerSlot = nullableStringAdapter.fromJson(reader)
        }
        14 -> {
          live = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("live", "live",
              reader)
        }
        15 -> {
          matchCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("matchCount",
              "matchCount", reader)
        }
        16 -> {
          fromHomeRef = nullableReferenceBaseModelAdapter.fromJson(reader)
        }
        17 -> {
          fromAwayRef = nullableReferenceBaseModelAdapter.fromJson(reader)
        }
        18 -> {
          toWinRef = nullableReferenceBaseModelAdapter.fromJson(reader)
        }
        19 -> {
          toLossRef = nullableReferenceBaseModelAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader positioned on the next key.
          reader.skipValue()
        }
      }
    }
    // Must come before construction so that the object's closing brace is consumed even when the
    // build succeeds.
    reader.endObject()
    // Required fields that never appeared throw missingProperty here. The nullable fields, such as
    // name, date, the scores and the refs, simply stay null.
    return RoundDetailsRoomModel.SeriesModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name,
        stageName = stageName ?: throw Util.missingProperty("stageName", "stageName", reader),
        roundOrder = roundOrder ?: throw Util.missingProperty("roundOrder", "roundOrder",
            reader),
        order = order ?: throw Util.missingProperty("order", "order", reader),
        date = date,
        disabled = disabled ?: throw Util.missingProperty("disabled", "disabled", reader),
        homeCompetitor = homeCompetitor,
        awayCompetitor = awayCompetitor,
        homeScore = homeScore,
        awayScore = awayScore,
        homeDeciderScore = homeDeciderScore,
        awayDeciderScore = awayDeciderScore,
        winnerSlot = winnerSlot,
        live = live ?: throw Util.missingProperty("live", "live", reader),
        matchCount = matchCount ?: throw Util.missingProperty("matchCount", "matchCount", reader),
        fromHomeRef = fromHomeRef,
        fromAwayRef = fromAwayRef,
        toWinRef = toWinRef,
        toLossRef = toLossRef
    )
  }

  /**
   * Rejects a null model outright. Callers that need nullable output use nullSafe(), as the
   * message says.
   */
  override fun toJson(writer: JsonWriter, value_: RoundDetailsRoomModel.SeriesModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in a fixed order, the same order as options, and optional values are passed
    // to their nullable delegates unchanged.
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
    writer.name("homeDeciderScore")
    nullableFloatAdapter.toJson(writer, value_.homeDeciderScore)
    writer.name("awayDeciderScore")
    nullableFloatAdapter.toJson(writer, value_.awayDeciderScore)
    writer.name("winnerSlot")
    nullableStringAdapter.toJson(writer, value_.winnerSlot)
    writer.name("live")
    booleanAdapter.toJson(writer, value_.live)
    writer.name("matchCount")
    intAdapter.toJson(writer, value_.matchCount)
    writer.name("fromHomeRef")
    nullableReferenceBaseModelAdapter.toJson(writer, value_.fromHomeRef)
    writer.name("fromAwayRef")
    nullableReferenceBaseModelAdapter.toJson(writer, value_.fromAwayRef)
    writer.name("toWinRef")
    nullableReferenceBaseModelAdapter.toJson(writer, value_.toWinRef)
    writer.name("toLossRef")
    nullableReferenceBaseModelAdapter.toJson(writer, value_.toLossRef)
    writer.endObject()
  }
}
