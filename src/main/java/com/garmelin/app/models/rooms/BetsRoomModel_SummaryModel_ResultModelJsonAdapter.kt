/*
 * Converts ResultModel values to and from a JSON object with three numeric fields: pending,
 * finalized and total. fromJson reads the names in any order into nullable locals, matching each
 * name by its index in the options list, and builds the model only after the object closes. toJson
 * writes the fields back in a fixed order through one shared Double adapter, which it takes from
 * the Moshi instance at construction.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.rooms.BetsRoomModel.SummaryModel.ResultModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BetsRoomModel_SummaryModel_ResultModelJsonAdapter(moshi: Moshi) : JsonAdapter<ResultModel>() {
  /**
   * The index of each name here must match a branch of the when in fromJson, so reordering this
   * list means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pending", "finalized", "total")

  /**
   * All three fields are Double, so this one adapter serves each of them.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "pending")

  override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("BetsRoomModel.SummaryModel.ResultModel").append(')')
    }

  override fun fromJson(reader: JsonReader): ResultModel {
    var pending: Double? = null
    var finalized: Double? = null
    var total: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns a name's position in options, or -1 if the name is not listed; for
      // {"total":3.5,"x":1} it yields 2 and then -1.
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected at once here instead of leaving the holder null.
        0 -> pending = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pending",
            "pending", reader)
        1 -> finalized = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("finalized",
            "finalized", reader)
        2 -> total = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field absent from the input leaves its holder null, so missingProperty throws; for
    // example, {"pending":1,"total":2} fails on finalized.
    return ResultModel(
        pending = pending ?: throw Util.missingProperty("pending", "pending", reader),
        finalized = finalized ?: throw Util.missingProperty("finalized", "finalized", reader),
        total = total ?: throw Util.missingProperty("total", "total", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ResultModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pending")
    doubleAdapter.toJson(writer, value_.pending)
    writer.name("finalized")
    doubleAdapter.toJson(writer, value_.finalized)
    writer.name("total")
    doubleAdapter.toJson(writer, value_.total)
    writer.endObject()
  }
}
