/*
 * Reads and writes ResultModel as a JSON object with two required integer keys, home and away.
 * fromJson rejects a JSON null for either key as soon as it is read, and rejects a key that is
 * absent once the object ends. toJson writes home, then away.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel.CompResultsModel.ResultModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CompetitorDetailsRoomModel_CompResultsModel_ResultModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<ResultModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("home", "away")

  /**
   * A single Int adapter is shared by both keys. It returns null for a JSON null, and the callers
   * turn that null into an error.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "home")

  public override fun toString(): String =
      buildString(77) {
          append("GeneratedJsonAdapter(").append("CompetitorDetailsRoomModel.CompResultsModel.ResultModel")
          append(')')
      }

  public override fun fromJson(reader: JsonReader): ResultModel {
    var home: Int? = null
    var away: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null value throws here at once, so a later valid value for the same key cannot
          // rescue it.
          home = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("home", "home", reader)
        }
        1 -> {
          away = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("away", "away", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that was never seen leaves its local null. For example, {"home": 2} ends here and
    // throws a missing-property error for away.
    return ResultModel(
        home = home ?: throw Util.missingProperty("home", "home", reader),
        away = away ?: throw Util.missingProperty("away", "away", reader)
    )
  }

  /**
   * A null ResultModel is refused, because this adapter has no way to write JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: ResultModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("home")
    intAdapter.toJson(writer, value_.home)
    writer.name("away")
    intAdapter.toJson(writer, value_.away)
    writer.endObject()
  }
}
