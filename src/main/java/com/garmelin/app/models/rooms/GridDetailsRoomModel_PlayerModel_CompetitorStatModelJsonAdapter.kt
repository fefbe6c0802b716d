/*
 * Reads and writes CompetitorStatModel as a JSON object whose only known key is "number". A
 * missing key and an explicit null both give a null number. Other keys are skipped, and toJson
 * always writes the "number" key.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.rooms.GridDetailsRoomModel.PlayerModel.CompetitorStatModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Code Generated Adapter
 */
@Suppress("DEPRECATION")
internal class GridDetailsRoomModel_PlayerModel_CompetitorStatModelJsonAdapter(moshi:
Moshi): JsonAdapter<CompetitorStatModel>() {
  private val options:JsonReader.Options=JsonReader.Options.of("number")
  private val nullableIntAdapter:JsonAdapter<Int?>
      = moshi.adapter(Int::class.javaObjectType,emptySet(),"number")

  override fun toString(): String = buildString(74) {
      append("GeneratedJsonAdapter(").append("GridDetailsRoomModel.PlayerModel.CompetitorStatModel").append(')') }

  /**
   * An empty object {} still succeeds and yields CompetitorStatModel(number = null), because no
   * property is required.
   */
  override fun fromJson(reader:JsonReader): CompetitorStatModel {
    reader.beginObject()
    var number:Int?=null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If "number" repeats, the last value read replaces the earlier one.
        0 -> number = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CompetitorStatModel(
        number = number
    )
  }

  override fun toJson(writer:JsonWriter, value_:CompetitorStatModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("number")
    nullableIntAdapter.toJson(writer, value_.number)
    writer.endObject()
  }
}
