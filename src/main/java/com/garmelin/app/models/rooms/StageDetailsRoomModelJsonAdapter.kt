/*
 * Converts a stage details room model to and from a JSON object, using one field per nested type,
 * each holding the Moshi adapter that type is delegated to. Reading walks the object's keys in any
 * order, matches each against a fixed name table and keeps the decoded value in a local variable.
 * Only after the closing brace does it check which fields were required and build the model.
 * Writing always emits the same sixteen keys in one fixed order. So a round trip keeps every value
 * but not the key order of the input.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.ChallengeMatchType
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.ModifierBaseModel
import com.garmelin.app.models.TableColumnModel
import com.garmelin.app.models.TiebreakerModel
import com.garmelin.app.models.rooms.StageDetailsRoomModel.CompetitorModel
import com.garmelin.app.models.rooms.StageDetailsRoomModel.GridModel
import com.garmelin.app.models.rooms.StageDetailsRoomModel.GroupModel
import com.garmelin.app.models.rooms.StageDetailsRoomModel.PlayerModel
import com.garmelin.app.models.rooms.StageDetailsRoomModel.RoundModel
import com.garmelin.app.models.rooms.StageDetailsRoomModel.SeriesModel
import com.garmelin.app.models.rooms.StageDetailsRoomModel.ZoneModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Every field except seriesLength and eliminations must appear and be non-null when read; those
 * two may be absent or null. The adapter holds no state between calls beyond the adapters looked
 * up at construction.
 */
class StageDetailsRoomModelJsonAdapter(moshi: Moshi) : JsonAdapter<StageDetailsRoomModel>() {
  /**
   * selectName returns a key's position in this list, so the order here must match the numbered
   * branches in fromJson; inserting a name in the middle would shift every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("competitors", "players", "name",
      "type", "seriesLength", "matchType", "tableColumns", "tiebreakers", "zones", "eliminations",
      "groups", "modifiers", "rounds", "grids", "series", "locations")

  /**
   * Each map field is keyed by string, and its values are decoded by whatever adapter Moshi
   * resolves for the value type. The trailing name is only used by Moshi when reporting a failed
   * lookup.
   */
  private val mutableMapOfStringCompetitorModelAdapter:
      JsonAdapter<MutableMap<String, CompetitorModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      CompetitorModel::class.java), emptySet(), "competitors")

  private val mutableMapOfStringPlayerModelAdapter:
      JsonAdapter<MutableMap<String, PlayerModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      PlayerModel::class.java), emptySet(), "players")

  /**
   * This adapter yields a nullable result, so fromJson adds its own null check for name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val challengeStageTypeAdapter: JsonAdapter<ChallengeStageType> =
      moshi.adapter(ChallengeStageType::class.java, emptySet(), "type")

  /**
   * javaObjectType asks for the boxed Integer adapter, which accepts JSON null. Both seriesLength
   * and eliminations share this one instance.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "seriesLength")

  private val challengeMatchTypeAdapter: JsonAdapter<ChallengeMatchType> =
      moshi.adapter(ChallengeMatchType::class.java, emptySet(), "matchType")

  private val mutableMapOfStringTableColumnModelAdapter:
      JsonAdapter<MutableMap<String, TableColumnModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      TableColumnModel::class.java), emptySet(), "tableColumns")

  private val mutableMapOfStringTiebreakerModelAdapter:
      JsonAdapter<MutableMap<String, TiebreakerModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      TiebreakerModel::class.java), emptySet(), "tiebreakers")

  private val mutableMapOfStringZoneModelAdapter:
      JsonAdapter<MutableMap<String, ZoneModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      ZoneModel::class.java), emptySet(), "zones")

  private val mutableMapOfStringGroupModelAdapter:
      JsonAdapter<MutableMap<String, GroupModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      GroupModel::class.java), emptySet(), "groups")

  private val mutableMapOfStringModifierBaseModelAdapter:
      JsonAdapter<MutableMap<String, ModifierBaseModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      ModifierBaseModel::class.java), emptySet(), "modifiers")

  private val mutableMapOfStringRoundModelAdapter:
      JsonAdapter<MutableMap<String, RoundModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      RoundModel::class.java), emptySet(), "rounds")

  private val mutableMapOfStringGridModelAdapter:
      JsonAdapter<MutableMap<String, GridModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      GridModel::class.java), emptySet(), "grids")

  private val mutableMapOfStringSeriesModelAdapter:
      JsonAdapter<MutableMap<String, SeriesModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      SeriesModel::class.java), emptySet(), "series")

  private val mutableMapOfStringLocationBaseModelAdapter:
      JsonAdapter<MutableMap<String, LocationBaseModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      LocationBaseModel::class.java), emptySet(), "locations")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("StageDetailsRoomModel").append(')')
      }

  /**
   * Reads one JSON object and returns a fully built model or throws; it never returns a partly
   * filled one.
   */
  override fun fromJson(reader: JsonReader): StageDetailsRoomModel {
    // Null in these locals means the key has not been seen yet, which the final constructor call
    // tells apart from a present value.
    var competitors: MutableMap<String, CompetitorModel>? = null
    var players: MutableMap<String, PlayerModel>? = null
    var name: String? = null
    var type: ChallengeStageType? = null
    var seriesLength: Int? = null
    var matchType: ChallengeMatchType? = null
    var tableColumns: MutableMap<String, TableColumnModel>? = null
    var tiebreakers: MutableMap<String, TiebreakerModel>? = null
    var zones: MutableMap<String, ZoneModel>? = null
    var eliminations: Int? = null
    var groups: MutableMap<String, GroupModel>? = null
    var modifiers: MutableMap<String, ModifierBaseModel>? = null
    var rounds: MutableMap<String, RoundModel>? = null
    var grids: MutableMap<String, GridModel>? = null
    var series: MutableMap<String, SeriesModel>? = null
    var locations: MutableMap<String, LocationBaseModel>? = null
    // Fails unless the next token opens an object, so a top-level array or scalar is rejected
    // before any field is read.
    reader.beginObject()
    while (reader.hasNext()) {
      // When a key appears twice, its branch runs twice and the later value replaces the earlier.
      // For example, "name":"A" followed by "name":"B" yields name B.
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null here throws unexpectedNull immediately. An absent key only
            // fails later, as a missing property.
            competitors = mutableMapOfStringCompetitorModelAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("competitors", "competitors", reader)
        }
        1 -> {
            players = mutableMapOfStringPlayerModelAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("players", "players", reader)
        }
        2 -> {
            name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                reader)
        }
        3 -> {
            type = challengeStageTypeAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("type", "type", reader)
        }
        4 -> {
            // No null check here: "seriesLength":null and an omitted seriesLength both leave the
            // field null in the result.
            seriesLength = nullableIntAdapter.fromJson(reader)
        }
        5 -> {
            matchType = challengeMatchTypeAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("matchType", "matchType", reader)
        }
        6 -> {
            tableColumns = mutableMapOfStringTableColumnModelAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("tableColumns", "tableColumns", reader)
        }
        7 -> {
            tiebreakers = mutableMapOfStringTiebreakerModelAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("tiebreakers", "tiebreakers", reader)
        }
        8 -> {
            zones = mutableMapOfStringZoneModelAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("zones", "zones", reader)
        }
        9 -> {
            // Same rule as seriesLength; eliminations stays null when absent or null.
            eliminations = nullableIntAdapter.fromJson(reader)
        }
        10 -> {
            groups = mutableMapOfStringGroupModelAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("groups", "groups", reader)
        }
        11 -> {
            modifiers = mutableMapOfStringModifierBaseModelAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("modifiers", "modifiers", reader)
        }
        12 -> {
            rounds = mutableMapOfStringRoundModelAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("rounds", "rounds", reader)
        }
        13 -> {
            grids = mutableMapOfStringGridModelAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("grids", "grids", reader)
        }
        14 -> {
            series = mutableMapOfStringSeriesModelAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("series", "series", reader)
        }
        15 -> {
            locations = mutableMapOfStringLocationBaseModelAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("locations", "locations", reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // skipName alone would leave the value in the stream. skipValue consumes it whole,
            // nested objects and arrays included, so the loop resumes at the next key.
            reader.skipValue()
        }
      }
    }
    // Requires the object to be closed here, after every key has been consumed.
    reader.endObject()
    // Required fields are checked in argument order, so the first absent one is the one reported.
    // For example, input lacking both zones and groups fails on zones. The nullable ints pass
    // through unchecked.
    return StageDetailsRoomModel(
        competitors = competitors ?: throw Util.missingProperty("competitors", "competitors",
            reader),
        players = players ?: throw Util.missingProperty("players", "players", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        seriesLength = seriesLength,
        matchType = matchType ?: throw Util.missingProperty("matchType", "matchType", reader),
        tableColumns = tableColumns ?: throw Util.missingProperty("tableColumns", "tableColumns",
            reader),
        tiebreakers = tiebreakers ?: throw Util.missingProperty("tiebreakers", "tiebreakers",
            reader),
        zones = zones ?: throw Util.missingProperty("zones", "zones", reader),
        eliminations = eliminations,
        groups = groups ?: throw Util.missingProperty("groups", "groups", reader),
        modifiers = modifiers ?: throw Util.missingProperty("modifiers", "modifiers", reader),
        rounds = rounds ?: throw Util.missingProperty("rounds", "rounds", reader),
        grids = grids ?: throw Util.missingProperty("grids", "grids", reader),
        series = series ?: throw Util.missingProperty("series", "series", reader),
        locations = locations ?: throw Util.missingProperty("locations", "locations", reader)
    )
  }

  /**
   * Writes keys in one fixed order whatever order they had when read. Nested values are delegated
   * to the same adapters fromJson uses, so output from this method reads back to an equal set of
   * values.
   */
  override fun toJson(writer: JsonWriter, value_: StageDetailsRoomModel?) {
    // A null model is refused rather than written as JSON null. Callers wanting null support must
    // wrap this adapter with nullSafe, as the message says.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each name call must be followed by exactly one value write; skipping a value write would
    // leave the writer expecting a value and make the next name call fail.
    writer.beginObject()
    writer.name("competitors")
    mutableMapOfStringCompetitorModelAdapter.toJson(writer, value_.competitors)
    writer.name("players")
    mutableMapOfStringPlayerModelAdapter.toJson(writer, value_.players)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("type")
    challengeStageTypeAdapter.toJson(writer, value_.type)
    writer.name("seriesLength")
    // A null seriesLength goes out through the Integer adapter as a null value. Whether the key
    // then appears in the output depends on the writer's serializeNulls setting.
    nullableIntAdapter.toJson(writer, value_.seriesLength)
    writer.name("matchType")
    challengeMatchTypeAdapter.toJson(writer, value_.matchType)
    writer.name("tableColumns")
    mutableMapOfStringTableColumnModelAdapter.toJson(writer, value_.tableColumns)
    writer.name("tiebreakers")
    mutableMapOfStringTiebreakerModelAdapter.toJson(writer, value_.tiebreakers)
    writer.name("zones")
    mutableMapOfStringZoneModelAdapter.toJson(writer, value_.zones)
    writer.name("eliminations")
    // eliminations follows the same null handling as seriesLength above.
    nullableIntAdapter.toJson(writer, value_.eliminations)
    writer.name("groups")
    mutableMapOfStringGroupModelAdapter.toJson(writer, value_.groups)
    writer.name("modifiers")
    mutableMapOfStringModifierBaseModelAdapter.toJson(writer, value_.modifiers)
    writer.name("rounds")
    mutableMapOfStringRoundModelAdapter.toJson(writer, value_.rounds)
    writer.name("grids")
    mutableMapOfStringGridModelAdapter.toJson(writer, value_.grids)
    writer.name("series")
    mutableMapOfStringSeriesModelAdapter.toJson(writer, value_.series)
    writer.name("locations")
    mutableMapOfStringLocationBaseModelAdapter.toJson(writer, value_.locations)
    // Closes the object opened at the start. After this call the writer is back at the enclosing
    // level.
    writer.endObject()
  }
}
