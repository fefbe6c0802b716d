/*
 * Converts BetsRoomModel.SeriesModel to and from a JSON object through Moshi. fromJson reads each
 * key, matches it against options by index, and decodes the value with an adapter chosen by its
 * type. It builds the model only after the whole object is read, so required fields are checked at
 * the end. toJson writes all eighteen properties in the options order, using the same per-type
 * adapters. The adapters are taken once from the Moshi instance when the class is built and are
 * shared by both directions.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BetsRoomModel_SeriesModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BetsRoomModel.SeriesModel>() {
  /**
   * Positions here are the case numbers in fromJson's when, so reordering or inserting a name
   * shifts every case after it. The 18 names must match the JSON keys exactly.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "stageName",
      "roundOrder", "order", "date", "disabled", "homeCompetitor", "awayCompetitor", "homeScore",
      "awayScore", "homeDeciderScore", "awayDeciderScore", "winnerSlot", "live", "matchCount",
      "stageId", "stageOrder")

  /**
   * One adapter per value type is shared by all properties of that type, and the last argument
   * names only the first of them, so stringAdapter also decodes stageName and stageId.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * This adapter is requested for the primitive type, yet fromJson still treats a null result as
   * an error for roundOrder, order, matchCount and stageOrder.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "roundOrder")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "date")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "disabled")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "homeScore")

  /**
   * 47 is the exact length of the text built: 21 characters of prefix, 25 for the type name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("BetsRoomModel.SeriesModel").append(')')
      }

  override fun fromJson(reader: JsonReader): BetsRoomModel.SeriesModel = reader.run {
    // Every slot starts null, so after the loop a null means the key never appeared; for optional
    // fields that null becomes the property value.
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
    var stageId: String? = null
    var stageOrder: Int? = null
    beginObject()
    while (hasNext()) {
      // selectName returns the key's index in options, or -1 for a name not listed there. A key
      // that appears twice is assigned twice, and the later value wins.
      when (selectName(options)) {
        // A required field given an explicit JSON null fails at once with unexpectedNull, which
        // names both the property and the JSON key.
        0 -> id = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("id", "id", this)
        // Optional fields accept a JSON null and keep it as the property value.
        1 -> name = nullableStringAdapter.fromJson(this)
        2 -> stageName = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("stageName",
            "stageName", this)
        3 -> roundOrder = intAdapter.fromJson(this) ?: throw Util.unexpectedNull("roundOrder",
            "roundOrder", this)
        4 -> order = intAdapter.fromJson(this) ?: throw Util.unexpectedNull("order", "order", this)
        5 -> date = nullableLongAdapter.fromJson(this)
        6 -> disabled = booleanAdapter.fromJson(this) ?: throw Util.unexpectedNull("disabled",
            "disabled", this)
        7 -> homeCompetitor = nullableStringAdapter.fromJson(this)
        8 -> awayCompetitor = nullableStringAdapter.fromJson(this)
        9 -> homeScore = nullableFloatAdapter.fromJson(this)
        10 -> awayScore = nullableFloatAdapter.fromJson(this)
        11 -> homeDeciderScore = nullableFloatAdapter.fromJson(this)
        12 -> awayDeciderScore = nullableFloatAdapter.fromJson(this)
        13 -> winnerSlot = nullableStringAdapter.fromJson(this)
        14 -> live = booleanAdapter.fromJson(this) ?: throw Util.unexpectedNull("live", "live", this)
        15 -> matchCount = intAdapter.fromJson(this) ?: throw Util.unexpectedNull("matchCount",
            "matchCount", this)
        16 -> stageId = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("stageId",
            "stageId", this)
        17 -> stageOrder = intAdapter.fromJson(this) ?: throw Util.unexpectedNull("stageOrder",
            "stageOrder", this)
        -1 -> {
          // Unknown name, skip it.
          skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the loop
          // stays aligned on the next key.
          skipValue()
        }
      }
    }
    endObject()
    // A required key missing from the object fails here with missingProperty. For example, JSON
    // without stageId decodes every other field and then throws for stageId.
    BetsRoomModel.SeriesModel(
        id = id ?: throw Util.missingProperty("id", "id", this),
        name = name,
        stageName = stageName ?: throw Util.missingProperty("stageName", "stageName", this),
        roundOrder = roundOrder ?: throw Util.missingProperty("roundOrder", "roundOrder", this),
        order = order ?: throw Util.missingProperty("order", "order", this),
        date = date,
        disabled = disabled ?: throw Util.missingProperty("disabled", "disabled", this),
        homeCompetitor = homeCompetitor,
        awayCompetitor = awayCompetitor,
        homeScore = homeScore,
        awayScore = awayScore,
        homeDeciderScore = homeDeciderScore,
        awayDeciderScore = awayDeciderScore,
        winnerSlot = winnerSlot,
        live = live ?: throw Util.missingProperty("live", "live", this),
        matchCount = matchCount ?: throw Util.missingProperty("matchCount", "matchCount", this),
        stageId = stageId ?: throw Util.missingProperty("stageId", "stageId", this),
        stageOrder = stageOrder ?: throw Util.missingProperty("stageOrder", "stageOrder", this),
    )
  }

  /**
   * Properties are written in the same order as options. Optional nulls are passed to the writer,
   * and whether those keys appear depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: BetsRoomModel.SeriesModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      name("id")
      stringAdapter.toJson(this, value_.id)
      name("name")
      nullableStringAdapter.toJson(this, value_.name)
      name("stageName")
      stringAdapter.toJson(this, value_.stageName)
      name("roundOrder")
      intAdapter.toJson(this, value_.roundOrder)
      name("order")
      intAdapter.toJson(this, value_.order)
      name("date")
      nullableLongAdapter.toJson(this, value_.date)
      name("disabled")
      booleanAdapter.toJson(this, value_.disabled)
      name("homeCompetitor")
      nullableStringAdapter.toJson(this, value_.homeCompetitor)
      name("awayCompetitor")
      nullableStringAdapter.toJson(this, value_.awayCompetitor)
      name("homeScore")
      nullableFloatAdapter.toJson(this, value_.homeScore)
      name("awayScore")
      nullableFloatAdapter.toJson(this, value_.awayScore)
      name("homeDeciderScore")
      nullableFloatAdapter.toJson(this, value_.homeDeciderScore)
      name("awayDeciderScore")
      nullableFloatAdapter.toJson(this, value_.awayDeciderScore)
      name("winnerSlot")
      nullableStringAdapter.toJson(this, value_.winnerSlot)
      name("live")
      booleanAdapter.toJson(this, value_.live)
      name("matchCount")
      intAdapter.toJson(this, value_.matchCount)
      name("stageId")
      stringAdapter.toJson(this, value_.stageId)
      name("stageOrder")
      intAdapter.toJson(this, value_.stageOrder)
      endObject()
    }
  }
}
