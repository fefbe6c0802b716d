/*
 * Converts SeriesModel objects to and from JSON with Moshi, one key per constructor property.
 * fromJson reads the object once. selectName maps each key to its index in options, and the
 * matching branch reads the value through a shared per-type adapter into a local. Unknown keys are
 * skipped. The model is built only after the closing brace, so keys may come in any order, and
 * absent required keys are reported there. toJson writes all sixteen keys in one fixed order.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SeriesDetailsRoomModel_SeriesModelJsonAdapter(moshi: Moshi) : JsonAdapter<SeriesDetailsRoomModel.SeriesModel>() {
  /**
   * These indices are what the when branches in fromJson match on, so inserting or reordering a
   * name here would send values to the wrong locals.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "stageName",
      "roundOrder", "order", "date", "disabled", "homeCompetitor", "awayCompetitor", "homeScore",
      "awayScore", "homeDeciderScore", "awayDeciderScore", "winnerSlot", "live", "matchCount")

  /**
   * The name argument is only the first property that uses this adapter; stageName reuses it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * Shared by roundOrder, order and matchCount.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "roundOrder")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "date")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "disabled")

  /**
   * Boxed Float shared by the two scores and the two decider scores, each of which may be null.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "homeScore")

  /**
   * Capacity 56 is the exact result length: 21 characters of prefix, 34 of type name and 1 closing
   * paren.
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("SeriesDetailsRoomModel.SeriesModel").append(')') }

  override fun fromJson(reader: JsonReader): SeriesDetailsRoomModel.SeriesModel {
    // Each local stays null until its key appears; a repeated key overwrites the earlier value, so
    // the last occurrence wins.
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
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
             // A required field that holds an explicit JSON null fails here, at its key; an absent
             // key is reported later by missingProperty.
             id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
             // Nullable fields treat null and absence alike: both leave the property null.
             name = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
             stageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageName",
                "stageName", reader)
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
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value too keeps the reader aligned; otherwise the next selectName would
          // meet a value where a name is expected.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so that a caller, such as an enclosing list adapter, resumes
    // after this object.
    reader.endObject()
    // Example: an object with only id, stageName, roundOrder, order, disabled and live throws
    // missingProperty for matchCount. Adding "matchCount": 3 yields a model whose nine nullable
    // fields are all null.
    return SeriesDetailsRoomModel.SeriesModel(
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
        homeDeciderScore = homeDeciderScore,
        awayDeciderScore = awayDeciderScore,
        winnerSlot = winnerSlot,
        live = live ?: throw Util.missingProperty("live", "live", reader),
        matchCount = matchCount ?: throw Util.missingProperty("matchCount", "matchCount", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SeriesDetailsRoomModel.SeriesModel?) {
    // A null model is refused rather than written as JSON null; callers that need null use the
    // nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys go out in options order; a null nullable field is written as JSON null or dropped,
    // depending on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("stageName")
    stringAdapter.toJson(writer, value.stageName)
    writer.name("roundOrder")
    intAdapter.toJson(writer, value.roundOrder)
    writer.name("order")
    intAdapter.toJson(writer, value.order)
    writer.name("date")
    nullableLongAdapter.toJson(writer, value.date)
    writer.name("disabled")
    booleanAdapter.toJson(writer, value.disabled)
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
    writer.name("matchCount")
    intAdapter.toJson(writer, value.matchCount)
    writer.endObject()
  }
}
