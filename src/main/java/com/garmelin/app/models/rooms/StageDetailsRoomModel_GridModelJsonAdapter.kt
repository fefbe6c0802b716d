/*
 * Reads and writes StageDetailsRoomModel.GridModel as a JSON object, delegating each property to a
 * Moshi adapter looked up once when the adapter is built. fromJson accepts keys in any order,
 * skips unknown ones, and builds the model only after the closing brace. It fails if id, name,
 * order, live or competitorsCount is null or absent. date, timer and locationId are optional, and
 * timer goes through the adapter Moshi supplies for TimerBaseModel, while toJson emits all eight
 * keys in a fixed order.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.TimerBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StageDetailsRoomModel_GridModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StageDetailsRoomModel.GridModel>() {
  /**
   * Positions in this list are the branch numbers in fromJson: "order" is 2 and "competitorsCount"
   * is 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "order", "date",
      "live", "timer", "locationId", "competitorsCount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Shared by order and competitorsCount, both required.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  /**
   * Boxed Long, so date may be null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "date")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "live")

  private val nullableTimerBaseModelAdapter: JsonAdapter<TimerBaseModel?> =
      moshi.adapter(TimerBaseModel::class.java, emptySet(), "timer")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "locationId")

  override fun toString(): String = "GeneratedJsonAdapter(StageDetailsRoomModel.GridModel)"

  override fun fromJson(reader: JsonReader): StageDetailsRoomModel.GridModel {
    reader.beginObject()
    var id: String? = null
    var name: String? = null
    var order: Int? = null
    var date: Long? = null
    var live: Boolean? = null
    var timer: TimerBaseModel? = null
    var locationId: String? = null
    var competitorsCount: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          // A JSON null for order throws at once here; an absent order throws later from
          // missingProperty.
          order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
        }
        3 -> {
          date = nullableLongAdapter.fromJson(reader)
        }
        4 -> {
          // live must be a JSON boolean; null is rejected the same way as for order.
          live = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("live", "live", reader)
        }
        5 -> {
          timer = nullableTimerBaseModelAdapter.fromJson(reader)
        }
        6 -> {
          locationId = nullableStringAdapter.fromJson(reader)
        }
        7 -> {
          competitorsCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("competitorsCount",
              "competitorsCount", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and value are skipped together, so extra fields in the input do not break
          // reading.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example {"id":"g","name":"N","order":1,"live":false} reads through the loop but fails
    // here, because competitorsCount never appeared.
    return StageDetailsRoomModel.GridModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        order = order ?: throw Util.missingProperty("order", "order", reader),
        date = date,
        live = live ?: throw Util.missingProperty("live", "live", reader),
        timer = timer,
        locationId = locationId,
        competitorsCount = competitorsCount ?: throw Util.missingProperty("competitorsCount",
            "competitorsCount", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: StageDetailsRoomModel.GridModel?) {
    // Null is refused; wrap with nullSafe() to write nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Optional values are passed as they are, so a null date, timer or locationId is written as
    // null or dropped according to the writer's serializeNulls setting.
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
    writer.name("competitorsCount")
    intAdapter.toJson(writer, value_.competitorsCount)
    writer.endObject()
  }
}
