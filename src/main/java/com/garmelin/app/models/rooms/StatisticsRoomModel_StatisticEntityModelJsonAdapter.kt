/*
 * Reads and writes StatisticEntityModel as a JSON object with six keys. id, name and acronym must
 * be present and non-null, while img, competitorId and stageStats may be null or missing and are
 * passed through unchecked. fromJson gathers the values in locals and builds the model after the
 * object ends; toJson writes every key in a fixed order, including those whose value is null.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class StatisticsRoomModel_StatisticEntityModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StatisticsRoomModel.StatisticEntityModel>() {
  /**
   * Index order must match the when branches in fromJson, from "id" at 0 to "stageStats" at 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "acronym",
      "competitorId", "stageStats")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Same String type as stringAdapter, but its null results for img and competitorId are kept
   * rather than rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "img")

  /**
   * Float::class.javaObjectType asks for boxed Float, since the inner map holds objects, not
   * primitives.
   */
  private val stageStatsAdapter: JsonAdapter<Map<String, Map<String, Float>>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      Types.newParameterizedType(MutableMap::class.java, String::class.java, Float::class.javaObjectType)),
      emptySet(), "stageStats")

  /**
   * 62 is the exact length of "GeneratedJsonAdapter(StatisticsRoomModel.StatisticEntityModel)" (21
   * + 40 + 1).
   */
  public override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("StatisticsRoomModel.StatisticEntityModel").append(')')
      }

  public override fun fromJson(reader: JsonReader): StatisticsRoomModel.StatisticEntityModel {
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var acronym: String? = null
    var competitorId: String? = null
    var stageStats: Map<String, Map<String, Float>>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // A JSON null and an absent key both leave img null, with no error.
        2 -> img = nullableStringAdapter.fromJson(reader)
        3 -> acronym = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acronym",
            "acronym", reader)
        4 -> competitorId = nullableStringAdapter.fromJson(reader)
        // Unlike the required fields, a JSON null here is stored as null instead of throwing.
        5 -> stageStats = stageStatsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both name and value keeps the reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the three required fields can fail; for example, {"id":"a","name":"b"} throws
    // missingProperty for acronym.
    return StatisticsRoomModel.StatisticEntityModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        img = img,
        acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader),
        competitorId = competitorId,
        stageStats = stageStats,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: StatisticsRoomModel.StatisticEntityModel?):
      Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    // With the writer's default serializeNulls off, Moshi drops this name when the value is null.
    writer.name("img")
    nullableStringAdapter.toJson(writer, value_.img)
    writer.name("acronym")
    stringAdapter.toJson(writer, value_.acronym)
    writer.name("competitorId")
    nullableStringAdapter.toJson(writer, value_.competitorId)
    writer.name("stageStats")
    stageStatsAdapter.toJson(writer, value_.stageStats)
    writer.endObject()
  }
}
