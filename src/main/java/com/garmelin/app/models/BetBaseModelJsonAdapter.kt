/*
 * Converts BetBaseModel to and from JSON through Moshi, with each field handled by an adapter
 * obtained once from the Moshi instance in the constructor. Reading gathers fields in any order
 * into nullable locals, matching names by index against options, then builds the model and throws
 * if a required field is absent or null. Writing emits all twelve names in one fixed order and
 * passes nullable fields to their adapters even when they are null. No state is kept between
 * calls, so one instance can serve repeated reads and writes.
 */
package com.garmelin.app.models

import com.garmelin.app.models.BetBaseModel.BetSelectionModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BetBaseModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BetBaseModel>() {
  /**
   * Indexes here must match the when branches in fromJson: selectName returns 0 for "id" through
   * 11 for "result", and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "entity", "entityId",
      "fixedOdds", "selectionMap", "count", "amount", "vig", "closeDate", "winnerSelection", "payout",
      "result")

  /**
   * Reused for entity and entityId despite the "id" label.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "fixedOdds")

  /**
   * Built from the parameterized Map<String, BetSelectionModel> type, so Moshi supplies a map
   * adapter whose values go through the BetSelectionModel adapter.
   */
  private val mutableMapOfStringBetSelectionModelAdapter: JsonAdapter<Map<String, BetSelectionModel>>
      = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      BetSelectionModel::class.java), emptySet(), "selectionMap")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "count")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "amount")

  /**
   * javaObjectType requests the boxed Double adapter, which accepts JSON null; payout and result
   * reuse it.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "vig")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "closeDate")

  /**
   * Separate from stringAdapter so that winnerSelection may stay null, while the other string
   * fields reject null in fromJson.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "winnerSelection")

  /**
   * Capacity 34 equals the built text length: 21 characters for the prefix with its parenthesis,
   * 12 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("BetBaseModel").append(')') }

  override fun fromJson(reader: JsonReader): BetBaseModel {
    // Locals start null so that an absent field can be told apart from a present one; a repeated
    // name overwrites the earlier value, so the last value wins.
    var id: String? = null
    var entity: String? = null
    var entityId: String? = null
    var fixedOdds: Boolean? = null
    var selectionMap: Map<String, BetSelectionModel>? = null
    var count: Int? = null
    var amount: Double? = null
    var vig: Double? = null
    var closeDate: Long? = null
    var winnerSelection: String? = null
    var payout: Double? = null
    var result: Double? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required fields fail as soon as an explicit JSON null is read, naming the field and the
        // reader path.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> entity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entity",
            "entity", reader)
        2 -> entityId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entityId",
            "entityId", reader)
        3 -> fixedOdds = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fixedOdds",
            "fixedOdds", reader)
        4 -> selectionMap = mutableMapOfStringBetSelectionModelAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("selectionMap", "selectionMap", reader)
        5 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count",
            "count", reader)
        6 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount",
            "amount", reader)
        // Nullable fields take null as read and stay null when absent.
        7 -> vig = nullableDoubleAdapter.fromJson(reader)
        8 -> closeDate = nullableLongAdapter.fromJson(reader)
        9 -> winnerSelection = nullableStringAdapter.fromJson(reader)
        10 -> payout = nullableDoubleAdapter.fromJson(reader)
        11 -> result = nullableDoubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unknown name and its value are skipped, so the loop resumes at the next name.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace before the model is built.
    reader.endObject()
    // Missing required fields are detected only here, after the whole object has been read; for
    // example, JSON lacking "count" fails with a missing-property error even if every other field
    // is valid.
    return BetBaseModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        entity = entity ?: throw Util.missingProperty("entity", "entity", reader),
        entityId = entityId ?: throw Util.missingProperty("entityId", "entityId", reader),
        fixedOdds = fixedOdds ?: throw Util.missingProperty("fixedOdds", "fixedOdds", reader),
        selectionMap = selectionMap ?: throw Util.missingProperty("selectionMap", "selectionMap",
            reader),
        count = count ?: throw Util.missingProperty("count", "count", reader),
        amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
        vig = vig,
        closeDate = closeDate,
        winnerSelection = winnerSelection,
        payout = payout,
        result = result
    )
  }

  override fun toJson(writer: JsonWriter, value_: BetBaseModel?) {
    // A null model is rejected here instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are written in the same order as options, so the output reads back through fromJson.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("entity")
    stringAdapter.toJson(writer, value_.entity)
    writer.name("entityId")
    stringAdapter.toJson(writer, value_.entityId)
    writer.name("fixedOdds")
    booleanAdapter.toJson(writer, value_.fixedOdds)
    writer.name("selectionMap")
    mutableMapOfStringBetSelectionModelAdapter.toJson(writer, value_.selectionMap)
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("amount")
    doubleAdapter.toJson(writer, value_.amount)
    writer.name("vig")
    // Null values are still handed to the adapter; whether a JSON null appears depends on the
    // writer's serializeNulls setting.
    nullableDoubleAdapter.toJson(writer, value_.vig)
    writer.name("closeDate")
    nullableLongAdapter.toJson(writer, value_.closeDate)
    writer.name("winnerSelection")
    nullableStringAdapter.toJson(writer, value_.winnerSelection)
    writer.name("payout")
    nullableDoubleAdapter.toJson(writer, value_.payout)
    writer.name("result")
    nullableDoubleAdapter.toJson(writer, value_.result)
    writer.endObject()
  }
}
