/*
 * Reads and writes PlanModel as a JSON object with the keys type, sharedSlots and prices, handing
 * each value to an adapter obtained from the given Moshi instance. fromJson collects the fields in
 * any order into nullable locals and only then builds the model. Because of that, PlanModel's own
 * validation runs after parsing and can still throw.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PlanModelJsonAdapter(moshi: Moshi) : JsonAdapter<PlanModel>() {
  /**
   * The position of each name here is the branch number selectName returns in fromJson, so this
   * order must stay in step with those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "sharedSlots", "prices")

  private val typeAdapter: JsonAdapter<PlanModel.Type> = moshi.adapter(PlanModel.Type::class.java,
      emptySet(), "type")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "sharedSlots")

  private val listOfPriceModelAdapter:
      JsonAdapter<List<PlanModel.PriceModel>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      PlanModel.PriceModel::class.java), emptySet(), "prices")

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("PlanModel").append(')')
  }

  public override fun fromJson(reader: JsonReader): PlanModel {
    var type: PlanModel.Type? = null
    var sharedSlots: Int? = null
    var prices: List<PlanModel.PriceModel>? = null
    reader.beginObject()
    // A repeated key overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for any field throws at once, while an absent field throws only
        // after the whole object has been read.
        0 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        1 -> sharedSlots = intAdapter.fromJson(reader) ?: throw unexpectedNull("sharedSlots",
            "sharedSlots", reader)
        2 -> prices = listOfPriceModelAdapter.fromJson(reader) ?: throw unexpectedNull("prices",
            "prices", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PlanModel(
        type = type ?: throw missingProperty("type", "type", reader),
        sharedSlots = sharedSlots ?: throw missingProperty("sharedSlots", "sharedSlots", reader),
        prices = prices ?: throw missingProperty("prices", "prices", reader)
    )
  }

  /**
   * Always writes all three keys in the same fixed order. A null value throws, so callers that
   * need nulls must wrap the adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: PlanModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("sharedSlots")
    intAdapter.toJson(writer, value_.sharedSlots)
    writer.name("prices")
    listOfPriceModelAdapter.toJson(writer, value_.prices)
    writer.endObject()
  }
}
