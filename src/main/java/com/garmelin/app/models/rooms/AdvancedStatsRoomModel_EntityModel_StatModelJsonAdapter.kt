/*
 * Converts StatModel values to and from JSON objects through Moshi, with one nested adapter per
 * field type. Reading fills nullable locals from the JSON keys in whatever order they arrive, then
 * builds the model, so an absent key can be told apart from a key that was set. Only position may
 * be null or missing; the other five fields must be present and non-null. Writing emits all six
 * keys in a fixed order.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AdvancedStatsRoomModel_EntityModel_StatModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AdvancedStatsRoomModel.EntityModel.StatModel>() {
  /**
   * The index of each name here is the number that selectName returns, so this order must stay in
   * step with the branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("position", "event", "manual",
      "total", "canRefresh", "notApplicable")

  /**
   * The boxed Float type lets this adapter accept a JSON null for position.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "position")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "event")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "canRefresh")

  override fun toString(): String = buildString(66) {
      append("GeneratedJsonAdapter(").append("AdvancedStatsRoomModel.EntityModel.StatModel").append(')') }

  override fun fromJson(reader: JsonReader): AdvancedStatsRoomModel.EntityModel.StatModel {
    // If a key appears twice, the later value overwrites the earlier one.
    var position: Float? = null
    var event: Float? = null
    var manual: Float? = null
    var total: Float? = null
    var canRefresh: Boolean? = null
    var notApplicable: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> position = nullableFloatAdapter.fromJson(reader)
        // An explicit JSON null for a required field throws here, before the object has been fully
        // read.
        1 -> event = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event", "event",
            reader)
        2 -> manual = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("manual", "manual",
            reader)
        3 -> total = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        4 -> canRefresh = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canRefresh",
            "canRefresh", reader)
        5 -> notApplicable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notApplicable",
            "notApplicable", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value of the unknown name is skipped as well, so reading resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For input holding only position, the check on event throws first and names that field.
    return AdvancedStatsRoomModel.EntityModel.StatModel(
        position = position,
        event = event ?: throw Util.missingProperty("event", "event", reader),
        manual = manual ?: throw Util.missingProperty("manual", "manual", reader),
        total = total ?: throw Util.missingProperty("total", "total", reader),
        canRefresh = canRefresh ?: throw Util.missingProperty("canRefresh", "canRefresh", reader),
        notApplicable = notApplicable ?: throw Util.missingProperty("notApplicable", "notApplicable", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AdvancedStatsRoomModel.EntityModel.StatModel?) {
    if (value_ == null) {
      // Null values are rejected here, as the message says.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Position is written even when it is null.
    writer.name("position")
    nullableFloatAdapter.toJson(writer, value_.position)
    writer.name("event")
    floatAdapter.toJson(writer, value_.event)
    writer.name("manual")
    floatAdapter.toJson(writer, value_.manual)
    writer.name("total")
    floatAdapter.toJson(writer, value_.total)
    writer.name("canRefresh")
    booleanAdapter.toJson(writer, value_.canRefresh)
    writer.name("notApplicable")
    booleanAdapter.toJson(writer, value_.notApplicable)
    writer.endObject()
  }
}
