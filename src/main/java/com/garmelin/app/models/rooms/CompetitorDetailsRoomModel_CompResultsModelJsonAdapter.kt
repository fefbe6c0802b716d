/*
 * Converts CompResultsModel to and from a JSON object with Moshi. fromJson reads up to nine known
 * keys into local variables in any order and builds the model only after the object closes; toJson
 * writes the same nine keys back in a fixed order. No key is required and no value is checked, so
 * a missing key and a JSON null both leave that property null. Nested values go through adapters
 * fetched once from the Moshi instance in the constructor, and several keys share each adapter.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel.CompResultsModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class CompetitorDetailsRoomModel_CompResultsModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<CompResultsModel>() {
  /**
   * The position of each name here is the index selectName returns, so this list must stay in step
   * with the when branches in fromJson. For example, "positions" is index 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("wins", "losses", "draws",
      "matchResults", "positions", "bestMatch", "worstMatch", "bestGrid", "worstGrid")

  /**
   * One adapter serves wins, losses and draws. The "wins" argument only names the field for this
   * lookup.
   */
  private val nullableResultModelAdapter: JsonAdapter<CompResultsModel.ResultModel?> =
      moshi.adapter(CompResultsModel.ResultModel::class.java, emptySet(), "wins")

  private val nullableMapOfStringResultModelAdapter:
      JsonAdapter<Map<String, CompResultsModel.ResultModel>?> = moshi.adapter(Types.newParameterizedType(Map::class.java,
      String::class.java, CompResultsModel.ResultModel::class.java), emptySet(), "matchResults")

  /**
   * Keys use the boxed Integer type so that Moshi resolves a Map<Int, Int> adapter. JSON object
   * names are always strings, so on reading each name has to parse as an Int key.
   */
  private val nullableMapOfIntIntAdapter: JsonAdapter<Map<Int, Int>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Int::class.javaObjectType,
      Int::class.javaObjectType), emptySet(), "positions")

  /**
   * Shared by bestMatch, worstMatch, bestGrid and worstGrid.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "bestMatch")

  public override fun toString(): String =
      buildString(65) {
          append("GeneratedJsonAdapter(").append("CompetitorDetailsRoomModel.CompResultsModel")
          append(')')
      }

  public override fun fromJson(reader: JsonReader): CompResultsModel {
    var wins: CompResultsModel.ResultModel? = null
    var losses: CompResultsModel.ResultModel? = null
    var draws: CompResultsModel.ResultModel? = null
    var matchResults: Map<String, CompResultsModel.ResultModel>? = null
    var positions: Map<Int, Int>? = null
    var bestMatch: String? = null
    var worstMatch: String? = null
    var bestGrid: String? = null
    var worstGrid: String? = null
    reader.beginObject()
    // A key that appears twice keeps its last value, because each branch simply reassigns its
    // local.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> wins = nullableResultModelAdapter.fromJson(reader)
        1 -> losses = nullableResultModelAdapter.fromJson(reader)
        2 -> draws = nullableResultModelAdapter.fromJson(reader)
        3 -> matchResults = nullableMapOfStringResultModelAdapter.fromJson(reader)
        4 -> positions = nullableMapOfIntIntAdapter.fromJson(reader)
        5 -> bestMatch = nullableStringAdapter.fromJson(reader)
        6 -> worstMatch = nullableStringAdapter.fromJson(reader)
        7 -> bestGrid = nullableStringAdapter.fromJson(reader)
        8 -> worstGrid = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No presence checks happen before construction, so a key never seen in the object reaches the
    // constructor as null.
    return CompResultsModel(
        wins = wins,
        losses = losses,
        draws = draws,
        matchResults = matchResults,
        positions = positions,
        bestMatch = bestMatch,
        worstMatch = worstMatch,
        bestGrid = bestGrid,
        worstGrid = worstGrid
    )
  }

  /**
   * Only the whole value must be non-null. Null fields still get their name written, and whether a
   * null pair appears in the output depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: CompResultsModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("wins")
    nullableResultModelAdapter.toJson(writer, value_.wins)
    writer.name("losses")
    nullableResultModelAdapter.toJson(writer, value_.losses)
    writer.name("draws")
    nullableResultModelAdapter.toJson(writer, value_.draws)
    writer.name("matchResults")
    nullableMapOfStringResultModelAdapter.toJson(writer, value_.matchResults)
    writer.name("positions")
    nullableMapOfIntIntAdapter.toJson(writer, value_.positions)
    writer.name("bestMatch")
    nullableStringAdapter.toJson(writer, value_.bestMatch)
    writer.name("worstMatch")
    nullableStringAdapter.toJson(writer, value_.worstMatch)
    writer.name("bestGrid")
    nullableStringAdapter.toJson(writer, value_.bestGrid)
    writer.name("worstGrid")
    nullableStringAdapter.toJson(writer, value_.worstGrid)
    writer.endObject()
  }
}
