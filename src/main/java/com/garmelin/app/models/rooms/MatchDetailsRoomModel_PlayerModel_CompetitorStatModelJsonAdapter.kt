/*
 * Converts a CompetitorStatModel to and from a JSON object holding an optional matchStats map of
 * string keys to floats and an optional number. Neither key is required, so an absent field never
 * fails a read: an empty object {} yields a model with both values null. Writing always emits both
 * keys in the same order.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.rooms.MatchDetailsRoomModel.PlayerModel.CompetitorStatModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MatchDetailsRoomModel_PlayerModel_CompetitorStatModelJsonAdapter(moshi: Moshi) : JsonAdapter<CompetitorStatModel>() {
  /**
   * selectName returns 0 for matchStats and 1 for number, the indices the when branches in
   * fromJson rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("matchStats", "number")

  private val nullableMutableMapOfStringFloatAdapter: JsonAdapter<Map<String, Float>?> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      Float::class.javaObjectType), emptySet(), "matchStats")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "number")

  override fun toString(): String = buildString(75) {
      append("GeneratedJsonAdapter(").append("MatchDetailsRoomModel.PlayerModel.CompetitorStatModel").append(')') }

  override fun fromJson(reader: JsonReader): CompetitorStatModel {
    var matchStats: Map<String, Float>? = null
    var number: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> matchStats = nullableMutableMapOfStringFloatAdapter.fromJson(reader)
        // A repeated key overwrites the earlier value; for {"number":1,"number":2} the result
        // holds 2.
        1 -> number = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the loop aligned, so unknown keys of any
          // shape are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CompetitorStatModel(
        matchStats = matchStats,
        number = number
    )
  }

  /**
   * A null matchStats or number is written as JSON null, and the writer omits that entry with its
   * key unless serializeNulls is on.
   */
  override fun toJson(writer: JsonWriter, value_: CompetitorStatModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("matchStats")
    nullableMutableMapOfStringFloatAdapter.toJson(writer, value_.matchStats)
    writer.name("number")
    nullableIntAdapter.toJson(writer, value_.number)
    writer.endObject()
  }
}
