/*
 * Converts BetsRoomModel.SummaryModel.BalanceModel to and from a JSON object holding three
 * required numbers, raised, due and result. All three are read and written by one double adapter
 * taken from Moshi. fromJson collects the values while scanning keys and builds the model only
 * after the object ends. toJson writes the keys in the same order as options.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BetsRoomModel_SummaryModel_BalanceModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BetsRoomModel.SummaryModel.BalanceModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("raised", "due", "result")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "raised")

  /**
   * 61 is the exact text length: 21 prefix characters, 39 for the type name and 1 parenthesis.
   */
  override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("BetsRoomModel.SummaryModel.BalanceModel").append(')')
      }

  override fun fromJson(reader: JsonReader): BetsRoomModel.SummaryModel.BalanceModel = reader.run {
    var raised: Double? = null
    var due: Double? = null
    var result: Double? = null
    beginObject()
    while (hasNext()) {
      when (selectName(options)) {
        // An explicit null for any of the three keys fails at once with unexpectedNull.
        0 -> raised = doubleAdapter.fromJson(this) ?: throw Util.unexpectedNull("raised", "raised",
            this)
        1 -> due = doubleAdapter.fromJson(this) ?: throw Util.unexpectedNull("due", "due", this)
        2 -> result = doubleAdapter.fromJson(this) ?: throw Util.unexpectedNull("result", "result",
            this)
        -1 -> {
          // Unknown name, skip it.
          skipName()
          skipValue()
        }
      }
    }
    endObject()
    // A key that never appeared leaves its slot null and fails here with missingProperty. For
    // example, JSON with only raised and due throws for result.
    BetsRoomModel.SummaryModel.BalanceModel(
        raised = raised ?: throw Util.missingProperty("raised", "raised", this),
        due = due ?: throw Util.missingProperty("due", "due", this),
        result = result ?: throw Util.missingProperty("result", "result", this),
    )
  }

  override fun toJson(writer: JsonWriter, value_: BetsRoomModel.SummaryModel.BalanceModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      name("raised")
      doubleAdapter.toJson(this, value_.raised)
      name("due")
      doubleAdapter.toJson(this, value_.due)
      name("result")
      doubleAdapter.toJson(this, value_.result)
      endObject()
    }
  }
}
