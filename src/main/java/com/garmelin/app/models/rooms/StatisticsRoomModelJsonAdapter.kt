/*
 * Converts StatisticsRoomModel to and from a JSON object with four map fields, handing each map to
 * an adapter taken from the supplied Moshi instance. fromJson accepts the keys in any order,
 * matches them by index against a fixed options list, and stores each in a local. It builds the
 * model only after the object closes, so a key that never appears fails only then. toJson always
 * writes the four keys in one fixed order. competitors and players share one adapter because both
 * map strings to StatisticEntityModel.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.StageBaseModel
import com.garmelin.app.models.StatSettingsModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class StatisticsRoomModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StatisticsRoomModel>() {
  /**
   * The position of each name is the index that selectName returns, so this order must match the
   * when branches in fromJson: "competitors" is 0 and "statSettings" is 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("competitors", "players",
      "stages", "statSettings")

  /**
   * Used for both competitors and players; the trailing string is the field name Moshi attaches to
   * lookup errors.
   */
  private val statisticEntityMapAdapter:
      JsonAdapter<MutableMap<String, StatisticsRoomModel.StatisticEntityModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      StatisticsRoomModel.StatisticEntityModel::class.java), emptySet(), "competitors")

  private val stageBaseMapAdapter: JsonAdapter<MutableMap<String, StageBaseModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      StageBaseModel::class.java), emptySet(), "stages")

  private val statSettingsMapAdapter: JsonAdapter<MutableMap<String, StatSettingsModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      StatSettingsModel::class.java), emptySet(), "statSettings")

  /**
   * 41 is the exact length of "GeneratedJsonAdapter(StatisticsRoomModel)" (21 + 19 + 1), so the
   * builder never grows.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("StatisticsRoomModel").append(')') }

  public override fun fromJson(reader: JsonReader): StatisticsRoomModel {
    var competitors: MutableMap<String, StatisticsRoomModel.StatisticEntityModel>? = null
    var players: MutableMap<String, StatisticsRoomModel.StatisticEntityModel>? = null
    var stages: MutableMap<String, StageBaseModel>? = null
    var statSettings: MutableMap<String, StatSettingsModel>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null throws unexpectedNull here, while an absent key is caught
        // only after the loop; a duplicate key overwrites the earlier value.
        0 -> competitors = statisticEntityMapAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("competitors", "competitors", reader)
        1 -> players = statisticEntityMapAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("players", "players", reader)
        2 -> stages = stageBaseMapAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("stages", "stages", reader)
        3 -> statSettings = statSettingsMapAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("statSettings", "statSettings", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed so that the next hasNext and selectName
          // start at the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any local still null throws missingProperty; for example, {"competitors":{},"players":{}}
    // fails on stages.
    return StatisticsRoomModel(
        competitors = competitors ?: throw Util.missingProperty("competitors", "competitors",
            reader),
        players = players ?: throw Util.missingProperty("players", "players", reader),
        stages = stages ?: throw Util.missingProperty("stages", "stages", reader),
        statSettings = statSettings ?: throw Util.missingProperty("statSettings", "statSettings",
            reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: StatisticsRoomModel?): Unit {
    if (value_ == null) {
      // A null model is refused instead of being written as JSON null, so callers needing nulls
      // must use the nullSafe wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("competitors")
    statisticEntityMapAdapter.toJson(writer, value_.competitors)
    writer.name("players")
    statisticEntityMapAdapter.toJson(writer, value_.players)
    writer.name("stages")
    stageBaseMapAdapter.toJson(writer, value_.stages)
    writer.name("statSettings")
    statSettingsMapAdapter.toJson(writer, value_.statSettings)
    writer.endObject()
  }
}
