/*
 * Reads and writes StageDetailsRoomModel.CompetitorModel.ScoreModel as a JSON object with two
 * required float scores and an optional isWinner flag. fromJson gathers the values in any key
 * order and builds the model after the object closes, while toJson writes the three keys in a
 * fixed order.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StageDetailsRoomModel_CompetitorModel_ScoreModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StageDetailsRoomModel.CompetitorModel.ScoreModel>() {
  /**
   * Indices 0 to 2 in this list are the branch numbers used in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("homeScore", "awayScore",
      "isWinner")

  /**
   * Shared by homeScore and awayScore.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "homeScore")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isWinner")

  override fun toString(): String = "GeneratedJsonAdapter(StageDetailsRoomModel.CompetitorModel.ScoreModel)"

  override fun fromJson(reader: JsonReader):
      StageDetailsRoomModel.CompetitorModel.ScoreModel {
    reader.beginObject()
    var homeScore: Float? = null
    var awayScore: Float? = null
    var isWinner: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null score throws immediately; an absent score throws only after the loop, from
          // missingProperty.
          homeScore = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("homeScore",
              "homeScore", reader)
        }
        1 -> {
          awayScore = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("awayScore",
              "awayScore", reader)
        }
        2 -> {
          // isWinner may be null or absent; both leave it null.
          isWinner = nullableBooleanAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example {"homeScore":2,"awayScore":1} gives 2.0 and 1.0 with isWinner null, while
    // {"homeScore":2} fails because awayScore is missing.
    return StageDetailsRoomModel.CompetitorModel.ScoreModel(
        homeScore = homeScore ?: throw Util.missingProperty("homeScore", "homeScore", reader),
        awayScore = awayScore ?: throw Util.missingProperty("awayScore", "awayScore", reader),
        isWinner = isWinner
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: StageDetailsRoomModel.CompetitorModel.ScoreModel?) {
    // Null input is refused; the caller must wrap this adapter with nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("homeScore")
    floatAdapter.toJson(writer, value_.homeScore)
    writer.name("awayScore")
    floatAdapter.toJson(writer, value_.awayScore)
    writer.name("isWinner")
    nullableBooleanAdapter.toJson(writer, value_.isWinner)
    writer.endObject()
  }
}
