/*
 * Converts a SeriesDetailsRoomModel to and from one flat JSON object with Moshi. The constructor
 * looks up one delegate adapter per value shape, and both fromJson and toJson reuse them for every
 * call. Reading fills one local variable per key, then builds the model once the object is closed.
 * Keys listed as required must be present and non-null, or reading fails. Writing emits the same
 * keys in the same order as the options list.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.DeciderBaseModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.ReferenceBaseModel
import com.garmelin.app.models.TimeSettingsModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only here, to look up delegate adapters; once built, the adapter
 * holds them as fields and keeps no per-call state.
 */
class SeriesDetailsRoomModelJsonAdapter(moshi: Moshi) : JsonAdapter<SeriesDetailsRoomModel>() {
  /**
   * selectName returns a key's position in this list, and fromJson's when branches rely on that
   * exact order. For example, "stageId" gives 7 and "timestamp" gives 28. Reordering or inserting
   * a name without renumbering the branches would route values into the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("matches", "competitors",
      "groups", "series", "references", "locations", "id", "stageId", "stageName", "stageType",
      "roundName", "name", "homeCompetitor", "awayCompetitor", "disabled", "homeScore", "awayScore",
      "winnerSlot", "fromHomeRefId", "fromAwayRefId", "toWinRefId", "toLossRefId", "allowDecider",
      "deciderLabel", "drawLabel", "seriesDecider", "matchResultSettings", "timeSettings",
      "timestamp")

  /**
   * Reads and writes the matches map keyed by string; the trailing "matches" argument is the name
   * Moshi reports if the lookup fails.
   */
  private val mutableMapOfStringMatchModelAdapter: JsonAdapter<MutableMap<String,
      SeriesDetailsRoomModel.MatchModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      SeriesDetailsRoomModel.MatchModel::class.java), emptySet(), "matches")

  private val mutableMapOfStringCompetitorModelAdapter:
      JsonAdapter<MutableMap<String, SeriesDetailsRoomModel.CompetitorModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      SeriesDetailsRoomModel.CompetitorModel::class.java), emptySet(), "competitors")

  /**
   * Follows the same pattern as the other map adapters. The element type GroupModel is nested in
   * SeriesDetailsRoomModel, so Moshi must be able to resolve an adapter for it when this field is
   * created.
   */
  private val mutableMapOfStringGroupModelAdapter:
      JsonAdapter<MutableMap<String, SeriesDetailsRoomModel.GroupModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      SeriesDetailsRoomModel.GroupModel::class.java), emptySet(), "groups")

  private val mutableMapOfStringSeriesModelAdapter:
      JsonAdapter<MutableMap<String, SeriesDetailsRoomModel.SeriesModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      SeriesDetailsRoomModel.SeriesModel::class.java), emptySet(), "series")

  private val mutableMapOfStringReferenceBaseModelAdapter:
      JsonAdapter<MutableMap<String, ReferenceBaseModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      ReferenceBaseModel::class.java), emptySet(), "references")

  private val mutableMapOfStringLocationBaseModelAdapter:
      JsonAdapter<MutableMap<String, LocationBaseModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      LocationBaseModel::class.java), emptySet(), "locations")

  /**
   * Five required properties share this adapter: id, stageId, stageName, stageType and roundName.
   * The "id" label only names the first of them.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * This is the same String lookup, typed as nullable so JSON null comes back as null. It is
   * shared by ten optional text properties, from name through drawLabel.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * This uses the primitive boolean type and is shared by disabled and allowDecider. fromJson
   * still guards each result with an elvis throw.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "disabled")

  /**
   * The boxed Float type lets homeScore and awayScore hold JSON null instead of failing.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "homeScore")

  private val nullableDeciderBaseModelAdapter: JsonAdapter<DeciderBaseModel?> =
      moshi.adapter(DeciderBaseModel::class.java, emptySet(), "seriesDecider")

  /**
   * Unlike the other maps, this one is a read-only Map and is optional, so a null or absent
   * matchResultSettings is allowed.
   */
  private val nullableMapOfStringMatchResultSettingsModelAdapter:
      JsonAdapter<Map<String, MatchResultSettingsModel>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      MatchResultSettingsModel::class.java), emptySet(), "matchResultSettings")

  private val timeSettingsModelAdapter: JsonAdapter<TimeSettingsModel> =
      moshi.adapter(TimeSettingsModel::class.java, emptySet(), "timeSettings")

  /**
   * This uses the primitive long type, and only timestamp uses it.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "timestamp")

  /**
   * The 44 passed to buildString is only an initial capacity hint for the label.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("SeriesDetailsRoomModel").append(')') }

  /**
   * Every local starts as null, so after the loop null means either the key never appeared or an
   * optional key held JSON null. If a key repeats, the later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): SeriesDetailsRoomModel {
    var matches: MutableMap<String, SeriesDetailsRoomModel.MatchModel>? = null
    var competitors: MutableMap<String, SeriesDetailsRoomModel.CompetitorModel>? = null
    var groups: MutableMap<String, SeriesDetailsRoomModel.GroupModel>? = null
    var series: MutableMap<String, SeriesDetailsRoomModel.SeriesModel>? = null
    var references: MutableMap<String, ReferenceBaseModel>? = null
    var locations: MutableMap<String, LocationBaseModel>? = null
    var id: String? = null
    var stageId: String? = null
    var stageName: String? = null
    var stageType: String? = null
    var roundName: String? = null
    var name: String? = null
    var homeCompetitor: String? = null
    var awayCompetitor: String? = null
    var disabled: Boolean? = null
    var homeScore: Float? = null
    var awayScore: Float? = null
    var winnerSlot: String? = null
    var fromHomeRefId: String? = null
    var fromAwayRefId: String? = null
    var toWinRefId: String? = null
    var toLossRefId: String? = null
    var allowDecider: Boolean? = null
    var deciderLabel: String? = null
    var drawLabel: String? = null
    var seriesDecider: DeciderBaseModel? = null
    var matchResultSettings: Map<String, MatchResultSettingsModel>? = null
    var timeSettings: TimeSettingsModel? = null
    var timestamp: Long? = null
    // Throws if the next token is not an object start, so a top-level array or primitive is
    // rejected before any key is read.
    reader.beginObject()
    while (reader.hasNext()) {
      // The result is an index into options, or -1 for any name not in that list.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a required key fails here through unexpectedNull, which is a
          // different error from the missingProperty raised after the loop for an absent key.
          matches = mutableMapOfStringMatchModelAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("matches", "matches", reader)
        }
        1 -> {
          competitors = mutableMapOfStringCompetitorModelAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("competitors", "competitors", reader)
        }
        2 -> {
          groups = mutableMapOfStringGroupModelAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("groups", "groups", reader)
        }
        3 -> {
          series = mutableMapOfStringSeriesModelAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("series", "series", reader)
        }
        4 -> {
          references = mutableMapOfStringReferenceBaseModelAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("references", "references", reader)
        }
        5 -> {
          locations = mutableMapOfStringLocationBaseModelAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("locations", "locations", reader)
        }
        6 -> {
          // Moshi's String adapter rejects non-string tokens with its own error, so only JSON null
          // reaches this elvis branch.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        7 -> {
          stageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageId",
          "stageId", reader)
        }
        8 -> {
          stageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageName",
          "stageName", reader)
        }
        9 -> {
          stageType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageType",
          "stageType", reader)
        }
        10 -> {
          roundName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roundName",
          "roundName", reader)
        }
        // Optional properties take the decoded value as-is, so JSON null simply leaves them null.
        11 -> name = nullableStringAdapter.fromJson(reader)
        12 -> homeCompetitor = nullableStringAdapter.fromJson(reader)
        13 -> awayCompetitor = nullableStringAdapter.fromJson(reader)
        14 -> {
          // A JSON null for disabled is treated as an error rather than defaulting to false.
          disabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("disabled",
          "disabled", reader)
        }
        // A JSON null score stays null, while a number is narrowed to Float.
        15 -> homeScore = nullableFloatAdapter.fromJson(reader)
        16 -> awayScore = nullableFloatAdapter.fromJson(reader)
        17 -> winnerSlot = nullableStringAdapter.fromJson(reader)
        18 -> fromHomeRefId = nullableStringAdapter.fromJson(reader)
        19 -> fromAwayRefId = nullableStringAdapter.fromJson(reader)
        20 -> toWinRefId = nullableStringAdapter.fromJson(reader)
        21 -> toLossRefId = nullableStringAdapter.fromJson(reader)
        22 -> {
          allowDecider = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowDecider",
          "allowDecider", reader)
        }
        23 -> deciderLabel = nullableStringAdapter.fromJson(reader)
        24 -> drawLabel = nullableStringAdapter.fromJson(reader)
        // The delegate decides how the seriesDecider object is shaped, and JSON null simply leaves
        // it null.
        25 -> seriesDecider = nullableDeciderBaseModelAdapter.fromJson(reader)
        26 -> matchResultSettings =
            nullableMapOfStringMatchResultSettingsModelAdapter.fromJson(reader)
        27 -> {
          // timeSettings is required even though it is an object, so both null and absence are
          // errors.
          timeSettings = timeSettingsModelAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("timeSettings", "timeSettings", reader)
        }
        28 -> {
          timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
          "timestamp", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // This discards the whole value, including nested objects and arrays, so unknown keys
          // add no fields and do not break parsing.
          reader.skipValue()
        }
      }
    }
    // Closing the object before validating means the reader has consumed the full object even when
    // a missingProperty error follows.
    reader.endObject()
    // Required properties are checked in the order listed, so the first missing one is the one
    // reported. For example, an object lacking both id and timestamp reports id. An absent
    // optional key such as name or winnerSlot just yields null.
    return SeriesDetailsRoomModel(
        matches = matches ?: throw Util.missingProperty("matches", "matches", reader),
        competitors = competitors ?: throw Util.missingProperty("competitors", "competitors",
        reader),
        groups = groups ?: throw Util.missingProperty("groups", "groups", reader),
        series = series ?: throw Util.missingProperty("series", "series", reader),
        references = references ?: throw Util.missingProperty("references", "references", reader),
        locations = locations ?: throw Util.missingProperty("locations", "locations", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        stageId = stageId ?: throw Util.missingProperty("stageId", "stageId", reader),
        stageName = stageName ?: throw Util.missingProperty("stageName", "stageName", reader),
        stageType = stageType ?: throw Util.missingProperty("stageType", "stageType", reader),
        roundName = roundName ?: throw Util.missingProperty("roundName", "roundName", reader),
        name = name,
        homeCompetitor = homeCompetitor,
        awayCompetitor = awayCompetitor,
        disabled = disabled ?: throw Util.missingProperty("disabled", "disabled", reader),
        homeScore = homeScore,
        awayScore = awayScore,
        winnerSlot = winnerSlot,
        fromHomeRefId = fromHomeRefId,
        fromAwayRefId = fromAwayRefId,
        toWinRefId = toWinRefId,
        toLossRefId = toLossRefId,
        allowDecider = allowDecider ?: throw Util.missingProperty("allowDecider", "allowDecider",
            reader),
        deciderLabel = deciderLabel,
        drawLabel = drawLabel,
        seriesDecider = seriesDecider,
        matchResultSettings = matchResultSettings,
        timeSettings = timeSettings ?: throw Util.missingProperty("timeSettings", "timeSettings",
            reader),
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader)
    )
  }

  /**
   * Writes all properties in the options order, so output written here reads back to the same
   * model.
   */
  override fun toJson(writer: JsonWriter, value_: SeriesDetailsRoomModel?) {
    // This adapter never writes a top-level null; callers that need one wrap it with nullSafe, as
    // the message states.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each key is written before its value; for optional properties holding null, whether the key
    // appears depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("matches")
    mutableMapOfStringMatchModelAdapter.toJson(writer, value_.matches)
    writer.name("competitors")
    mutableMapOfStringCompetitorModelAdapter.toJson(writer, value_.competitors)
    writer.name("groups")
    mutableMapOfStringGroupModelAdapter.toJson(writer, value_.groups)
    writer.name("series")
    mutableMapOfStringSeriesModelAdapter.toJson(writer, value_.series)
    writer.name("references")
    mutableMapOfStringReferenceBaseModelAdapter.toJson(writer, value_.references)
    writer.name("locations")
    mutableMapOfStringLocationBaseModelAdapter.toJson(writer, value_.locations)
    writer.name("id")
    // The same stringAdapter instance writes all five required strings, matching how fromJson
    // reads them.
    stringAdapter.toJson(writer, value_.id)
    writer.name("stageId")
    stringAdapter.toJson(writer, value_.stageId)
    writer.name("stageName")
    stringAdapter.toJson(writer, value_.stageName)
    writer.name("stageType")
    stringAdapter.toJson(writer, value_.stageType)
    writer.name("roundName")
    stringAdapter.toJson(writer, value_.roundName)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("homeCompetitor")
    nullableStringAdapter.toJson(writer, value_.homeCompetitor)
    writer.name("awayCompetitor")
    nullableStringAdapter.toJson(writer, value_.awayCompetitor)
    writer.name("disabled")
    // The model property is non-null here, so the primitive adapter always writes true or false.
    booleanAdapter.toJson(writer, value_.disabled)
    writer.name("homeScore")
    // A null score goes through the nullable adapter rather than being replaced by zero.
    nullableFloatAdapter.toJson(writer, value_.homeScore)
    writer.name("awayScore")
    nullableFloatAdapter.toJson(writer, value_.awayScore)
    writer.name("winnerSlot")
    nullableStringAdapter.toJson(writer, value_.winnerSlot)
    writer.name("fromHomeRefId")
    nullableStringAdapter.toJson(writer, value_.fromHomeRefId)
    writer.name("fromAwayRefId")
    nullableStringAdapter.toJson(writer, value_.fromAwayRefId)
    writer.name("toWinRefId")
    nullableStringAdapter.toJson(writer, value_.toWinRefId)
    writer.name("toLossRefId")
    nullableStringAdapter.toJson(writer, value_.toLossRefId)
    writer.name("allowDecider")
    booleanAdapter.toJson(writer, value_.allowDecider)
    writer.name("deciderLabel")
    nullableStringAdapter.toJson(writer, value_.deciderLabel)
    writer.name("drawLabel")
    nullableStringAdapter.toJson(writer, value_.drawLabel)
    writer.name("seriesDecider")
    nullableDeciderBaseModelAdapter.toJson(writer, value_.seriesDecider)
    writer.name("matchResultSettings")
    // matchResultSettings may be null and goes through the nullable map adapter.
    nullableMapOfStringMatchResultSettingsModelAdapter.toJson(writer,
        value_.matchResultSettings)
    writer.name("timeSettings")
    // timeSettings is required on read, so it is written unconditionally.
    timeSettingsModelAdapter.toJson(writer, value_.timeSettings)
    writer.name("timestamp")
    // The long is written as a JSON number, so very large values may lose precision in readers
    // that parse numbers as doubles.
    longAdapter.toJson(writer, value_.timestamp)
    // Ends the object opened at the start of toJson. Throwing partway through leaves the writer
    // with an unclosed object.
    writer.endObject()
  }
}
