/*
 * Converts BetsRoomModel.GridModel to and from a JSON object through Moshi. fromJson reads keys in
 * any order into nullable locals, skips unknown keys, and builds the model once the object closes.
 * id, name, order, live and stageOrder are required, while date, timer and locationId may be null
 * or absent. toJson writes all eight keys in one fixed order and hands timer to whatever adapter
 * Moshi supplies for TimerBaseModel.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.TimerBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BetsRoomModel_GridModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BetsRoomModel.GridModel>() {
  /**
   * Positions 0 to 7 here are the branch numbers in fromJson, so adding a key means adding a
   * branch with the same index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "order", "date",
      "live", "timer", "locationId", "stageOrder")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Used for both order and stageOrder.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  /**
   * Asks for the boxed Long, so a JSON null date reads as null instead of failing.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "date")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "live")

  /**
   * The timer's content is parsed by the TimerBaseModel adapter; a JSON null leaves timer null.
   */
  private val nullableTimerBaseModelAdapter: JsonAdapter<TimerBaseModel?> =
      moshi.adapter(TimerBaseModel::class.java, emptySet(), "timer")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "locationId")

  override fun toString(): String = "GeneratedJsonAdapter(BetsRoomModel.GridModel)"

  override fun fromJson(reader: JsonReader): BetsRoomModel.GridModel {
    reader.beginObject()
    var id: String? = null
    var name: String? = null
    var order: Int? = null
    var date: Long? = null
    var live: Boolean? = null
    var timer: TimerBaseModel? = null
    var locationId: String? = null
    var stageOrder: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
        }
        3 -> {
          date = nullableLongAdapter.fromJson(reader)
        }
        4 -> {
          live = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("live", "live", reader)
        }
        5 -> {
          timer = nullableTimerBaseModelAdapter.fromJson(reader)
        }
        6 -> {
          locationId = nullableStringAdapter.fromJson(reader)
        }
        7 -> {
          // Required like order. For {"id":"g","name":"Final","order":2,"live":false} with no
          // stageOrder, the loop finishes and missingProperty throws for stageOrder after
          // endObject.
          stageOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageOrder",
              "stageOrder", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"id":"g","name":"Final","order":2,"live":false,"stageOrder":1} gives a model
    // with date, timer and locationId all null.
    return BetsRoomModel.GridModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        order = order ?: throw Util.missingProperty("order", "order", reader),
        date = date,
        live = live ?: throw Util.missingProperty("live", "live", reader),
        timer = timer,
        locationId = locationId,
        stageOrder = stageOrder ?: throw Util.missingProperty("stageOrder",
            "stageOrder", reader)
    )
  }

  /**
   * A null model throws; use nullSafe() to write nulls.
   */
  override fun toJson(writer: JsonWriter, value_: BetsRoomModel.GridModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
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
    writer.name("stageOrder")
    intAdapter.toJson(writer, value_.stageOrder)
    writer.endObject()
  }
}
