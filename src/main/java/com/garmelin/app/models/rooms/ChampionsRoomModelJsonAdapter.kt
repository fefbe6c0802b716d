/*
 * Maps a ChampionsRoomModel to and from a JSON object holding five string-keyed maps and an
 * integer stagesCount. Each map field has its own Moshi adapter, built at construction from a
 * parameterized MutableMap type, so nested values go through whatever adapters Moshi supplies for
 * their value types. fromJson collects the fields in any order into nullable locals and skips
 * unknown names. It constructs the model once the object closes, and throws if any field was null
 * or absent. toJson emits the six fields in a fixed order.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.ChampionBaseModel
import com.garmelin.app.models.ChampionBaseModel.CompetitorModel
import com.garmelin.app.models.ChampionBaseModel.PlayerModel
import com.garmelin.app.models.rooms.ChampionsRoomModel.GroupModel
import com.garmelin.app.models.rooms.ChampionsRoomModel.SeriesModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ChampionsRoomModelJsonAdapter(moshi: Moshi) : JsonAdapter<ChampionsRoomModel>() {
  /**
   * The positions 0 to 5 in this list are the numbers the when in fromJson branches on, so the two
   * must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("competitors", "players",
      "groups", "series", "champions", "stagesCount")

  /**
   * Types.newParameterizedType keeps the String key and CompetitorModel value arguments, which a
   * plain class literal would lose at runtime, so Moshi can choose a map adapter for these exact
   * types.
   */
  private val mutableMapOfStringCompetitorModelAdapter: JsonAdapter<MutableMap<String, CompetitorModel>>
      =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      CompetitorModel::class.java), emptySet(), "competitors")

  private val mutableMapOfStringPlayerModelAdapter: JsonAdapter<MutableMap<String, PlayerModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      PlayerModel::class.java), emptySet(), "players")

  private val mutableMapOfStringGroupModelAdapter: JsonAdapter<MutableMap<String, GroupModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      GroupModel::class.java), emptySet(), "groups")

  private val mutableMapOfStringSeriesModelAdapter: JsonAdapter<MutableMap<String, SeriesModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      SeriesModel::class.java), emptySet(), "series")

  /**
   * Values here are declared as ChampionBaseModel itself, so they are handled by whatever adapter
   * Moshi has for that type, not by the CompetitorModel or PlayerModel adapters.
   */
  private val mutableMapOfStringChampionBaseModelAdapter:
      JsonAdapter<MutableMap<String, ChampionBaseModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      ChampionBaseModel::class.java), emptySet(), "champions")

  /**
   * stagesCount is a non-null Int, so a JSON null or a missing value ends in an exception rather
   * than a default.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "stagesCount")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ChampionsRoomModel").append(')')
    }

  override fun fromJson(reader: JsonReader): ChampionsRoomModel {
    var competitors: MutableMap<String, CompetitorModel>? = null
    var players: MutableMap<String, PlayerModel>? = null
    var groups: MutableMap<String, GroupModel>? = null
    var series: MutableMap<String, SeriesModel>? = null
    var champions: MutableMap<String, ChampionBaseModel>? = null
    var stagesCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a name appears twice, the later value overwrites the earlier one, because each branch
      // simply reassigns its local.
      when (reader.selectName(options)) {
        // A present but null map fails here, whereas an empty object {} gives an empty map and is
        // accepted.
        0 -> competitors = mutableMapOfStringCompetitorModelAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("competitors", "competitors", reader)
        1 -> players = mutableMapOfStringPlayerModelAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("players", "players", reader)
        2 -> groups = mutableMapOfStringGroupModelAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("groups", "groups", reader)
        3 -> series = mutableMapOfStringSeriesModelAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("series", "series", reader)
        4 -> champions = mutableMapOfStringChampionBaseModelAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("champions", "champions", reader)
        5 -> stagesCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stagesCount",
            "stagesCount", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any local still null means that the key never appeared; for example, input lacking "series"
    // throws a missingProperty error naming series.
    return ChampionsRoomModel(
        competitors = competitors ?: throw Util.missingProperty("competitors", "competitors",
            reader),
        players = players ?: throw Util.missingProperty("players", "players", reader),
        groups = groups ?: throw Util.missingProperty("groups", "groups", reader),
        series = series ?: throw Util.missingProperty("series", "series", reader),
        champions = champions ?: throw Util.missingProperty("champions", "champions", reader),
        stagesCount = stagesCount ?: throw Util.missingProperty("stagesCount", "stagesCount",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChampionsRoomModel?) {
    // Nullable models have to be written through a nullSafe wrapper, so this adapter never writes
    // a JSON null for the whole object.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output field order is fixed here and does not depend on the order in which the fields
    // were read.
    writer.beginObject()
    writer.name("competitors")
    mutableMapOfStringCompetitorModelAdapter.toJson(writer, value_.competitors)
    writer.name("players")
    mutableMapOfStringPlayerModelAdapter.toJson(writer, value_.players)
    writer.name("groups")
    mutableMapOfStringGroupModelAdapter.toJson(writer, value_.groups)
    writer.name("series")
    mutableMapOfStringSeriesModelAdapter.toJson(writer, value_.series)
    writer.name("champions")
    mutableMapOfStringChampionBaseModelAdapter.toJson(writer, value_.champions)
    writer.name("stagesCount")
    intAdapter.toJson(writer, value_.stagesCount)
    writer.endObject()
  }
}
