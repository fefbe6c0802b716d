/*
 * Converts a RoundDetailsRoomModel to and from a JSON object with eleven keys, using the Moshi
 * instance given at construction to get one delegate adapter per value type. fromJson walks the
 * object once, matching each key by index against the options table and holding each decoded value
 * in a local. It builds the model only after the object closes. Nine keys are required, while
 * drawLabel and matchResultSettings may be null or absent. toJson writes all eleven keys in a
 * fixed order through the same delegates.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.models.rooms.RoundDetailsRoomModel.CompetitorModel
import com.garmelin.app.models.rooms.RoundDetailsRoomModel.MatchModel
import com.garmelin.app.models.rooms.RoundDetailsRoomModel.RoundModel
import com.garmelin.app.models.rooms.RoundDetailsRoomModel.SeriesModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RoundDetailsRoomModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoundDetailsRoomModel>() {

  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson depend on this order: "timestamp" is 8 and "rounds" is 9, and inserting a name shifts
   * every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("competitors", "name", "series",
      "matches", "seriesLength", "drawLabel", "matchResultSettings", "timeSettings", "timestamp",
      "rounds", "locations")

  /**
   * Decodes the object under "competitors" as a map from string keys to CompetitorModel.
   */
  private val competitorsAdapter:
      JsonAdapter<MutableMap<String, CompetitorModel>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      CompetitorModel::class.java), emptySet(), "competitors")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val seriesAdapter:
      JsonAdapter<MutableMap<String, SeriesModel>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      SeriesModel::class.java), emptySet(), "series")

  private val matchesAdapter:
      JsonAdapter<MutableMap<String, MatchModel>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      MatchModel::class.java), emptySet(), "matches")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "seriesLength")

  /**
   * Uses the same String type as stringAdapter but is typed nullable, so drawLabel may decode to
   * null without throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "drawLabel")

  /**
   * Nullable map delegate for matchResultSettings, the only map field that fromJson accepts as
   * null.
   */
  private val nullableMatchResultSettingsAdapter:
      JsonAdapter<MutableMap<String, MatchResultSettingsModel>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      MatchResultSettingsModel::class.java), emptySet(), "matchResultSettings")

  private val timeSettingsAdapter: JsonAdapter<TimeSettingsModel> =
      moshi.adapter(TimeSettingsModel::class.java, emptySet(), "timeSettings")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "timestamp")

  private val roundsAdapter:
      JsonAdapter<MutableMap<String, RoundModel>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      RoundModel::class.java), emptySet(), "rounds")

  private val locationsAdapter:
      JsonAdapter<MutableMap<String, LocationBaseModel>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      LocationBaseModel::class.java), emptySet(), "locations")

  /**
   * The capacity 43 is the exact length: 21 characters for "GeneratedJsonAdapter(", 21 for the
   * model name and 1 for ')'.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("RoundDetailsRoomModel").append(')') }

  /**
   * Keys may arrive in any order, and unknown keys are ignored. A repeated key overwrites the
   * earlier value, so the last one wins. An explicit JSON null for a required key fails at once
   * with unexpectedNull, while a key that never appears fails only at construction with
   * missingProperty.
   */
  override fun fromJson(reader: JsonReader): RoundDetailsRoomModel {
    // Each local starts null, meaning "not seen yet", and the constructor call below relies on
    // this to detect absent keys.
    var competitors: MutableMap<String, CompetitorModel>? = null
    var name: String? = null
    var series: MutableMap<String, SeriesModel>? = null
    var matches: MutableMap<String, MatchModel>? = null
    var seriesLength: Int? = null
    var drawLabel: String? = null
    var matchResultSettings: MutableMap<String, MatchResultSettingsModel>? = null
    var timeSettings: TimeSettingsModel? = null
    var timestamp: Long? = null
    var rounds: MutableMap<String, RoundModel>? = null
    var locations: MutableMap<String, LocationBaseModel>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> competitors = competitorsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("competitors", "competitors", reader)

        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)

        2 -> series = seriesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("series",
            "series", reader)

        3 -> matches = matchesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("matches",
            "matches", reader)

        4 -> seriesLength = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("seriesLength", "seriesLength", reader)

        // There is no null check, so an explicit null and a missing key both leave drawLabel null
        // in the model.
        5 -> drawLabel = nullableStringAdapter.fromJson(reader)
        6 -> matchResultSettings = nullableMatchResultSettingsAdapter.fromJson(reader)
        7 -> timeSettings = timeSettingsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("timeSettings", "timeSettings", reader)

        8 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
            "timestamp", reader)

        9 -> rounds = roundsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rounds", "rounds",
            reader)

        10 -> locations = locationsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("locations", "locations", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped too, or the next selectName would land on a value where a
          // name is expected.
          reader.skipValue()
        }
      }
    }
    // The closing brace is consumed before validation, so missingProperty errors come only after
    // the whole object has been read.
    reader.endObject()
    // For example, a payload without "timestamp" throws here even if every other key was valid.
    return RoundDetailsRoomModel(
      competitors = competitors ?: throw Util.missingProperty("competitors", "competitors", reader),
      name = name ?: throw Util.missingProperty("name", "name", reader),
      series = series ?: throw Util.missingProperty("series", "series", reader),
      matches = matches ?: throw Util.missingProperty("matches", "matches", reader),
      seriesLength = seriesLength ?: throw Util.missingProperty("seriesLength", "seriesLength",
          reader),
      drawLabel = drawLabel,
      matchResultSettings = matchResultSettings,
      timeSettings = timeSettings ?: throw Util.missingProperty("timeSettings", "timeSettings",
          reader),
      timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
      rounds = rounds ?: throw Util.missingProperty("rounds", "rounds", reader),
      locations = locations ?: throw Util.missingProperty("locations", "locations", reader)
    )
  }

  /**
   * A null top-level value is rejected, so callers that must write null wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: RoundDetailsRoomModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in this fixed order whatever order they were read in.
    writer.beginObject()
    writer.name("competitors")
    competitorsAdapter.toJson(writer, value.competitors)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("series")
    seriesAdapter.toJson(writer, value.series)
    writer.name("matches")
    matchesAdapter.toJson(writer, value.matches)
    writer.name("seriesLength")
    intAdapter.toJson(writer, value.seriesLength)
    // drawLabel and matchResultSettings go through the nullable delegates, so a null value is
    // passed to the writer instead of throwing.
    writer.name("drawLabel")
    nullableStringAdapter.toJson(writer, value.drawLabel)
    writer.name("matchResultSettings")
    nullableMatchResultSettingsAdapter.toJson(writer, value.matchResultSettings)
    writer.name("timeSettings")
    timeSettingsAdapter.toJson(writer, value.timeSettings)
    writer.name("timestamp")
    longAdapter.toJson(writer, value.timestamp)
    writer.name("rounds")
    roundsAdapter.toJson(writer, value.rounds)
    writer.name("locations")
    locationsAdapter.toJson(writer, value.locations)
    writer.endObject()
  }
}
