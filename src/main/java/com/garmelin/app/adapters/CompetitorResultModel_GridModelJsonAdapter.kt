/*
 * Converts GridModel to and from JSON objects with Moshi. Each field is handed to a typed adapter
 * that is looked up once in the constructor. Reading matches keys against a prebuilt options
 * table, whose index picks the field, and stores each value in a nullable local. Only after the
 * object closes does it check that every required field arrived. Writing emits all eleven keys in
 * a fixed order.
 */
package com.garmelin.app.adapters

import com.garmelin.app.adapters.CompetitorResultModel.GridModel
import com.garmelin.app.models.TimerBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CompetitorResultModel_GridModelJsonAdapter(moshi: Moshi) : JsonAdapter<GridModel>() {
  /**
   * The position of each name is the number matched in fromJson's when branches, so reordering
   * these names without updating the branches would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "order", "date",
      "live", "timer", "locationId", "stageId", "places", "gridScore", "competitorsCount")

  /**
   * Shared by id, name and stageId, which are all non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Used for both order and competitorsCount.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  /**
   * Uses the boxed Long type so that a JSON null can come back as null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "date")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "live")

  private val nullableTimerBaseModelAdapter: JsonAdapter<TimerBaseModel?> =
      moshi.adapter(TimerBaseModel::class.java, emptySet(), "timer")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "locationId")

  /**
   * The element type is the boxed Integer, because a List<Int> holds objects at runtime.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "places")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "gridScore")

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("CompetitorResultModel.GridModel").append(')')
  }

  override fun fromJson(reader: JsonReader): GridModel {
    reader.beginObject()
    // Each local stays null until its key is read, which is how a missing key is detected after
    // the loop.
    var id: String? = null
    var name: String? = null
    var order: Int? = null
    var date: Long? = null
    var live: Boolean? = null
    var timer: TimerBaseModel? = null
    var locationId: String? = null
    var stageId: String? = null
    var places: List<Int>? = null
    var gridScore: Float? = null
    var competitorsCount: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails here with unexpectedNull. This is a
        // separate error from a key that never appears.
        0 -> id = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        2 -> order = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("order", "order", reader)
        // Optional fields accept null and leave their local null.
        3 -> date = nullableLongAdapter.fromJson(reader)
        4 -> live = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("live", "live", reader)
        5 -> timer = nullableTimerBaseModelAdapter.fromJson(reader)
        6 -> locationId = nullableStringAdapter.fromJson(reader)
        7 -> stageId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("stageId", "stageId", reader)
        8 -> places = nullableListOfIntAdapter.fromJson(reader)
        9 -> gridScore = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("gridScore", "gridScore", reader)
        10 -> competitorsCount = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("competitorsCount", "competitorsCount", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Discards the unknown key and its entire value, including nested objects, so extra
          // fields do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields that were absent throw missingProperty here. If a key appears twice, the
    // last value read wins, because each read overwrites its local.
    return GridModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        order = order ?: throw Util.missingProperty("order", "order", reader),
        date = date,
        live = live ?: throw Util.missingProperty("live", "live", reader),
        timer = timer,
        locationId = locationId,
        stageId = stageId ?: throw Util.missingProperty("stageId", "stageId", reader),
        places = places,
        gridScore = gridScore ?: throw Util.missingProperty("gridScore", "gridScore", reader),
        competitorsCount = competitorsCount ?: throw Util.missingProperty("competitorsCount",
                "competitorsCount", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GridModel?) {
    // Callers that need null output must wrap this adapter with nullSafe, because this method
    // rejects null itself.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each name is written just before its value, in the same order the fields are declared.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("date")
    nullableLongAdapter.toJson(writer, value_.date)
    writer.name("live")
    booleanAdapter.toJson(writer, value_.live)
    writer.name("timer")
    nullableTimerBaseModelAdapter.toJson(writer, value_.timer)
    writer.name("locationId")
    nullableStringAdapter.toJson(writer, value_.locationId)
    writer.name("stageId")
    stringAdapter.toJson(writer, value_.stageId)
    writer.name("places")
    nullableListOfIntAdapter.toJson(writer, value_.places)
    writer.name("gridScore")
    floatAdapter.toJson(writer, value_.gridScore)
    writer.name("competitorsCount")
    intAdapter.toJson(writer, value_.competitorsCount)
    writer.endObject()
  }
}
