/*
 * Reads and writes ChampionBaseModel as a JSON object through Moshi. The constructor fetches one
 * delegate adapter per field type from the Moshi instance. fromJson matches each key against the
 * options table by index, keeps the values in nullable locals, then builds the model once the
 * object closes. toJson writes the five keys in a fixed order and hands the optional fields to the
 * nullable adapters.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChampionBaseModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChampionBaseModel>() {
  /**
   * The key order here sets the indices that selectName returns in fromJson, so any reordering
   * must be matched in the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "place", "competitorId",
      "playerId", "reference")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "place")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "competitorId")

  /**
   * Parsing of the nested reference is handed to whatever adapter Moshi resolves for
   * ReferenceBaseModel.
   */
  private val nullableReferenceBaseModelAdapter: JsonAdapter<ReferenceBaseModel?> =
      moshi.adapter(ReferenceBaseModel::class.java, emptySet(), "reference")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ChampionBaseModel").append(')') }

  override fun fromJson(reader: JsonReader): ChampionBaseModel {
    var id: String? = null
    var place: Int? = null
    var competitorId: String? = null
    var playerId: String? = null
    var reference: ReferenceBaseModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for id or place is rejected here at once, while a missing key is only caught
        // after the loop ends.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> place = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("place", "place", reader)
        2 -> competitorId = nullableStringAdapter.fromJson(reader)
        3 -> playerId = nullableStringAdapter.fromJson(reader)
        4 -> reference = nullableReferenceBaseModelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    // For example, {"id":"a"} with no place fails here with a missing-property error, while any
    // absent optional keys stay null.
    return ChampionBaseModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        place = place ?: throw Util.missingProperty("place", "place", reader),
        competitorId = competitorId,
        playerId = playerId,
        reference = reference
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChampionBaseModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("place")
    intAdapter.toJson(writer, value_.place)
    writer.name("competitorId")
    nullableStringAdapter.toJson(writer, value_.competitorId)
    writer.name("playerId")
    nullableStringAdapter.toJson(writer, value_.playerId)
    writer.name("reference")
    nullableReferenceBaseModelAdapter.toJson(writer, value_.reference)
    writer.endObject()
  }
}
