/*
 * Reads and writes BetsRoomModel.BettingStatsModel as a JSON object with five keys using Moshi.
 * fromJson gathers values into nullable locals as keys arrive in any order, then builds the model
 * once the object has closed. id, name, asc and isCurrency are required, while img may be null or
 * absent. toJson emits all five keys in a fixed order.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BetsRoomModel_BettingStatsModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BetsRoomModel.BettingStatsModel>() {
  /**
   * A key's position in this list is the number selectName returns, so it must match the branches
   * in fromJson. Any key not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "asc",
      "isCurrency")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "img")

  /**
   * Serves both asc and isCurrency.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "asc")

  override fun toString(): String = "GeneratedJsonAdapter(BetsRoomModel.BettingStatsModel)"

  override fun fromJson(reader: JsonReader): BetsRoomModel.BettingStatsModel {
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var asc: Boolean? = null
    var isCurrency: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> img = nullableStringAdapter.fromJson(reader)
        // An explicit null throws at once. An absent key throws only after endObject, when the
        // constructor arguments are checked.
        3 -> asc = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("asc", "asc", reader)
        4 -> isCurrency = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCurrency",
            "isCurrency", reader)
        -1 -> {
          reader.skipName()
          // Skips the unknown key's value, including any nested object or array, so the next
          // hasNext sees a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BetsRoomModel.BettingStatsModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        img = img,
        asc = asc ?: throw Util.missingProperty("asc", "asc", reader),
        isCurrency = isCurrency ?: throw Util.missingProperty("isCurrency", "isCurrency", reader)
    )
  }

  /**
   * Writing a null model throws; callers that need nulls wrap the adapter in nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: BetsRoomModel.BettingStatsModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("img")
    nullableStringAdapter.toJson(writer, value_.img)
    writer.name("asc")
    booleanAdapter.toJson(writer, value_.asc)
    writer.name("isCurrency")
    booleanAdapter.toJson(writer, value_.isCurrency)
    writer.endObject()
  }
}
