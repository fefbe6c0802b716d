/*
 * Converts TransfersRoomModel to and from a JSON object with the keys competitors, players and
 * transfers. Each value is handed to a Moshi adapter resolved once in the constructor. Reading
 * collects the three fields into nullable locals while the object is scanned and builds the model
 * only after the closing brace, so key order in the input does not matter.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.TransferBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TransfersRoomModelJsonAdapter(moshi: Moshi) : JsonAdapter<TransfersRoomModel>() {
  /**
   * Indices returned by selectName follow this order and must match the 0, 1 and 2 branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("competitors", "players",
      "transfers")

  /**
   * Resolving the nested adapters here lets every read and write reuse them instead of looking
   * them up per call.
   */
  private val mutableMapOfStringCompetitorModelAdapter:
      JsonAdapter<MutableMap<String, TransfersRoomModel.CompetitorModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      TransfersRoomModel.CompetitorModel::class.java), emptySet(), "competitors")

  private val mutableMapOfStringPlayerModelAdapter:
      JsonAdapter<MutableMap<String, TransfersRoomModel.PlayerModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      TransfersRoomModel.PlayerModel::class.java), emptySet(), "players")

  private val arrayOfTransferBaseModelAdapter: JsonAdapter<Array<TransferBaseModel>> =
      moshi.adapter(Types.arrayOf(TransferBaseModel::class.java), emptySet(), "transfers")

  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter").append("(").append("TransfersRoomModel").append(")")
  }

  override fun fromJson(reader: JsonReader): TransfersRoomModel {
    reader.beginObject()
    var competitors: MutableMap<String, TransfersRoomModel.CompetitorModel>? = null
    var players: MutableMap<String, TransfersRoomModel.PlayerModel>? = null
    var transfers: Array<TransferBaseModel>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws at once; a key given twice keeps the later value.
        0 -> competitors = mutableMapOfStringCompetitorModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("competitors", "competitors", reader)
        1 -> players = mutableMapOfStringPlayerModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("players",
            "players", reader)
        2 -> transfers = arrayOfTransferBaseModelAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("transfers", "transfers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value consumes nested objects or arrays whole, so unknown keys can hold
          // any JSON.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are reported only here, after the whole object has been read.
    return TransfersRoomModel(competitors ?: throw Util.missingProperty("competitors",
        "competitors", reader), players ?: throw Util.missingProperty("players", "players",
        reader), transfers ?: throw Util.missingProperty("transfers", "transfers", reader))
  }

  override fun toJson(writer: JsonWriter, value_: TransfersRoomModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in a fixed order: competitors, players, transfers.
    writer.beginObject()
    writer.name("competitors")
    mutableMapOfStringCompetitorModelAdapter.toJson(writer, value_.competitors)
    writer.name("players")
    mutableMapOfStringPlayerModelAdapter.toJson(writer, value_.players)
    writer.name("transfers")
    arrayOfTransferBaseModelAdapter.toJson(writer, value_.transfers)
    writer.endObject()
  }
}
