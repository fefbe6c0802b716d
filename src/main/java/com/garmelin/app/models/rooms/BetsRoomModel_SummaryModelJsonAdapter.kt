/*
 * Converts BetsRoomModel.SummaryModel to and from a JSON object of five nested sections through
 * Moshi. The keys bets, wagers, amount and vig share one ResultModel adapter, and balance uses a
 * BalanceModel adapter; each is taken from Moshi once. Every property is optional, so fromJson
 * never reports a missing or null field itself. A failure can only come from the nested adapters
 * or from malformed JSON.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BetsRoomModel_SummaryModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BetsRoomModel.SummaryModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("bets", "wagers", "amount", "vig",
      "balance")

  /**
   * This one adapter serves four properties, so any change to how one section decodes applies to
   * all four.
   */
  private val nullableResultModelAdapter:
      JsonAdapter<BetsRoomModel.SummaryModel.ResultModel?> =
      moshi.adapter(BetsRoomModel.SummaryModel.ResultModel::class.java, emptySet(), "bets")

  private val nullableBalanceModelAdapter:
      JsonAdapter<BetsRoomModel.SummaryModel.BalanceModel?> =
      moshi.adapter(BetsRoomModel.SummaryModel.BalanceModel::class.java, emptySet(), "balance")

  /**
   * 48 is the exact text length: 21 prefix characters, 26 for the type name and 1 parenthesis.
   */
  override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("BetsRoomModel.SummaryModel").append(')')
      }

  override fun fromJson(reader: JsonReader): BetsRoomModel.SummaryModel = reader.run {
    var bets: BetsRoomModel.SummaryModel.ResultModel? = null
    var wagers: BetsRoomModel.SummaryModel.ResultModel? = null
    var amount: BetsRoomModel.SummaryModel.ResultModel? = null
    var vig: BetsRoomModel.SummaryModel.ResultModel? = null
    var balance: BetsRoomModel.SummaryModel.BalanceModel? = null
    beginObject()
    while (hasNext()) {
      // An index from 0 to 4 picks the property in the order of options, and -1 marks an unlisted
      // key, which is skipped.
      when (selectName(options)) {
        0 -> bets = nullableResultModelAdapter.fromJson(this)
        1 -> wagers = nullableResultModelAdapter.fromJson(this)
        2 -> amount = nullableResultModelAdapter.fromJson(this)
        3 -> vig = nullableResultModelAdapter.fromJson(this)
        4 -> balance = nullableBalanceModelAdapter.fromJson(this)
        -1 -> {
          // Unknown name, skip it.
          skipName()
          skipValue()
        }
      }
    }
    endObject()
    // An empty JSON object yields a SummaryModel with all five properties null.
    BetsRoomModel.SummaryModel(
        bets = bets,
        wagers = wagers,
        amount = amount,
        vig = vig,
        balance = balance,
    )
  }

  override fun toJson(writer: JsonWriter, value_: BetsRoomModel.SummaryModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      name("bets")
      nullableResultModelAdapter.toJson(this, value_.bets)
      name("wagers")
      nullableResultModelAdapter.toJson(this, value_.wagers)
      name("amount")
      nullableResultModelAdapter.toJson(this, value_.amount)
      name("vig")
      nullableResultModelAdapter.toJson(this, value_.vig)
      name("balance")
      nullableBalanceModelAdapter.toJson(this, value_.balance)
      endObject()
    }
  }
}
